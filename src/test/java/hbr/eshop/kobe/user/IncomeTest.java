/*
 * Drives the money screens of the user tab in Robolectric against the local ShopServer. Each test
 * starts the server, stores a login token, starts MainActivity and taps views, then checks texts,
 * dialogs and toasts against what the server returns through UserTabTest.serverGet. The wallet
 * test follows the first page of ten rows, paging up to the server's total and a row's detail. The
 * withdraw tests check the code and amount rules, a successful withdrawal, and refusals reached by
 * changing the stored approval state between taps. The frame test reaches the pay view and its
 * failure without WeChat. Every dialog check reads the latest dialog through LoginTest.dialogText.
 */
package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.common.PayView;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.income.DetailWalletFragment;
import hbr.eshop.kobe.fragment.income.WalletFragment;
import hbr.eshop.kobe.fragment.income.WithdrawFragment;
import hbr.eshop.kobe.fragment.product.FrameFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.server.ShopServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Money from the User tab: wallet history paged and a record's detail; withdraw with its gates;
 * buying an avatar frame level (unpaid here) and the WeChat binding asked for before.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
    /** Screens of earlier tests must not answer this test's broadcasts, nor this test's screens later ones. */
    @Before
    @After
    public void forgetReceivers() {
        TestApp.forgetReceivers();
    }

    @Test
    public void walletPagesAndDetail() throws Exception {
        // Server and login come before startMain, so the activity starts logged in and the user
        // tab can load the profile that openUserTab waits for.
        TestApp.server();
        TestApp.login();
        MainActivity main = TestApp.startMain();
        UserTabTest.openUserTab(main).findViewById(R.id.btnDetail).performClick();
        View screen = TestApp.top(main, WalletFragment.class).getView();
        RecyclerView list = TestApp.find(screen, RecyclerView.class);
        // Ten rows is the first page; the check against meta.total below shows that one bottom
        // pull loads the rest.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 10);

        // total is the full row count the list must reach after a single pull, so the server's
        // rows must fit in two pages for this test.
        JSONObject meta = UserTabTest.serverGet("/v1/moneyLogs").getJSONObject("meta");
        QMUIPullLayout pull = TestApp.find(screen, QMUIPullLayout.class);
        TestApp.pull(pull, QMUIPullLayout.PULL_EDGE_BOTTOM);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == meta.optInt("total"));
        // A second bottom pull, with every row already shown, must give the no-more-data tip
        // instead of loading.
        TestApp.pull(pull, QMUIPullLayout.PULL_EDGE_BOTTOM);
        assertTrue(LoginTest.dialogText().contains("没有更多明细数据了"));

        // The first entry of the server's data is taken to be the list's top row, so its trade
        // number must appear on the detail screen opened from child 0.
        String newest = UserTabTest.serverGet("/v1/moneyLogs").getJSONArray("data").getJSONObject(0).getString("no");
        TestApp.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        View detail = TestApp.top(main, DetailWalletFragment.class).getView();
        boolean found = false;
        for (QMUICommonListItemView item : TestApp.all(detail, QMUICommonListItemView.class)) {
            // found is ORed over every item, so the check passes if any one item pairs the
            // trade-number label with that number, in whatever order the items come.
            found |= "交易单号".contentEquals(item.getText()) && newest.contentEquals(item.getDetailText());
        }
        assertTrue(found);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is absent under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawReloadsBalance() throws Exception {
        // The server is kept to read the SMS code it last issued for PHONE.
        ShopServer server = TestApp.server();
        TestApp.login();
        MainActivity main = TestApp.startMain();
        UserTabTest.openUserTab(main).findViewById(R.id.btnWithdraw).performClick();
        View screen = TestApp.top(main, WithdrawFragment.class).getView();
        UserState user = UserState.getInstance(main);
        float before = user.getBalance();
        // The label joins a float by string concatenation, so a balance of 100.5 shows as 100.5
        // and 100 shows as 100.0.
        assertEquals("可提现金额:" + before, text(screen, R.id.titleMoney));
        assertEquals("发送验证码至:138****8000", text(screen, R.id.titlePhone));

        screen.findViewById(R.id.btnCode).performClick();
        // The code button showing the 60-second countdown marks the request as sent; only then is
        // the server's last code typed in.
        TestApp.waitFor(() -> "60秒".equals(text(screen, R.id.btnCode)));
        ((TextView) screen.findViewById(R.id.txtCode)).setText(server.lastCode(ShopServer.PHONE));
        screen.findViewById(R.id.btnSubmit).performClick();
        // With no amount typed, submit gives the wrong-amount tip; a lone "." is refused the same
        // way.
        TestApp.waitFor(() -> LoginTest.dialogText().contains("提现金额填写不正确"));
        ((TextView) screen.findViewById(R.id.txtMoney)).setText(".");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertTrue(LoginTest.dialogText().contains("提现金额填写不正确"));

        ((TextView) screen.findViewById(R.id.txtMoney)).setText("10");
        screen.findViewById(R.id.btnSubmit).performClick();
        TestApp.waitFor(() -> LoginTest.dialogText().contains("提现成功"));
        // Floats are compared within 0.001; the balance in UserState must drop by exactly the 10
        // withdrawn.
        TestApp.waitFor(() -> Math.abs(user.getBalance() - (before - 10)) < 0.001);
        // The label must show the reloaded balance, so the screen refreshes after the withdrawal.
        assertEquals("可提现金额:" + user.getBalance(), text(screen, R.id.titleMoney));
        JSONObject log = UserTabTest.serverGet("/v1/moneyLogs").getJSONArray("data").getJSONObject(0);
        assertEquals(10, log.getDouble("money"), 0.001);
        // The newest log records the amount in money and the balance left in dispose; a balance of
        // 100 before gives money 10 and dispose 90.
        assertEquals(before - 10, log.getDouble("dispose"), 0.001);
    }

    @Test
    public void gatesOfWithdraw() throws Exception {
        ShopServer server = TestApp.server();
        String phone = "13700000004";
        UserState user = UserState.getInstance(RuntimeEnvironment.getApplication());
        // The token comes straight from the server for a second phone; 20160 is the expiry in
        // minutes, which is 14 days.
        user.setToken(server.login(phone), "Bearer", phone, 20160);
        MainActivity main = TestApp.startMain();
        View tab = UserTabTest.openTab(main, "用户0004");
        tab.findViewById(R.id.btnWithdraw).performClick();
        // With this account's stored approval not passed, tapping withdraw shows the tip and
        // leaves home on top.
        assertTrue(LoginTest.dialogText().contains("实名认证尚未通过，请稍后再试……"));
        TestApp.top(main, HomeFragment.class);

        // Pass lets the tab open the withdraw screen; the state is then changed under the open
        // screen, so submit checks it again at each tap.
        user.setInt(UserState.UserInfoApproved, UserState.Approve_Pass);
        tab.findViewById(R.id.btnWithdraw).performClick();
        View submit = TestApp.top(main, WithdrawFragment.class).getView().findViewById(R.id.btnSubmit);
        user.setInt(UserState.UserInfoApproved, UserState.Approve_Unkonw);
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("账户还未提交实名认证信息，无法绑定提现账户."));
        // The tip is dismissed before the next tap brings the next refusal.
        ShadowDialog.getLatestDialog().dismiss();
        user.setInt(UserState.UserInfoApproved, UserState.Approve_Waiting);
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("账户还实名认证未通过，无法绑定提现账户."));

        // verified but no WeChat: authorising calls WeChat, which is not on this device
        user.setInt(UserState.UserInfoApproved, UserState.Approve_Pass);
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("提现到微信账号需要微信授权。"));
        // Taps the dialog's authorise button; with no WeChat app on the device, the app shows the
        // toast.
        TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去授权").performClick();
        assertEquals("无法打开微信，请确认已安装微信", ShadowToast.getTextOfLatestToast());

        // with WeChat's ids known, WeChat and then the withdraw account are bound on the server;
        // the reloaded profile (not verified there) stops the withdraw at the first gate
        user.setUserData(UserState.UserInfoOpenID, "o_wx_0004");
        user.setUserData(UserState.UserInfoUnionID, "u_wx_0004");
        submit.performClick();
        // Both must hold at once: the bind flag is set, and the dialog comes from the reloaded
        // profile.
        TestApp.waitFor(() -> user.isWeixinBind() && LoginTest.dialogText().contains("账户还未提交实名认证信息"));
        // The server's withdraw account list now starts with an account named after the user's
        // nickname.
        assertEquals("用户0004", UserTabTest.serverGet("/v1/collections").getJSONArray("data").getJSONObject(0).getString("account"));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void buyFrameLevel() {
        TestApp.server();
        TestApp.login();
        MainActivity main = TestApp.startMain();
        View tab = UserTabTest.openUserTab(main);
        UserState user = UserState.getInstance(main);
        // While WeChat is unbound, tapping the avatar first tries WeChat authorisation; it fails
        // with the toast and home stays current.
        user.setBool(UserState.UserInfoWeixinBind, false);
        tab.findViewById(R.id.imgHead).performClick();
        assertEquals("无法打开微信，请确认已安装微信", ShadowToast.getTextOfLatestToast());
        TestApp.settle();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);

        user.setBool(UserState.UserInfoWeixinBind, true);
        // The toast is cleared so that the later toast check can only match the payment's own
        // toast.
        ShadowToast.reset();
        tab.findViewById(R.id.imgHead).performClick();
        View screen = TestApp.top(main, FrameFragment.class).getView();
        RecyclerView list = TestApp.find(screen, RecyclerView.class);
        // The 38.0 row appearing shows the levels have loaded; the 18.0 row is the one bought.
        TestApp.waitFor(() -> TestApp.text(list, "￥38.0") != null);
        View level2 = TestApp.text(list, "￥18.0");
        while (level2.getParent() != list) level2 = (View) level2.getParent();
        level2.findViewById(R.id.btnBuy).performClick();

        View decor = main.getWindow().getDecorView();
        // The pay view is looked up under the activity's decor view, not under the fragment's
        // view.
        TestApp.waitFor(() -> TestApp.find(decor, PayView.class) != null);
        PayView pay = TestApp.find(decor, PayView.class);
        pay.findViewById(R.id.btnDone).performClick();
        // Done before a method is chosen gives the choose-method tip; after choosing WeChat, the
        // payment fails because WeChat cannot open, giving both the failure dialog and the toast.
        assertTrue(LoginTest.dialogText().contains("请选择支付方式"));
        pay.findViewById(R.id.btnWeixin).performClick();
        pay.findViewById(R.id.btnDone).performClick();
        TestApp.waitFor(() -> LoginTest.dialogText().contains("支付失败"));
        assertEquals("无法打开微信，请确认已安装微信", ShadowToast.getTextOfLatestToast());
    }
}
