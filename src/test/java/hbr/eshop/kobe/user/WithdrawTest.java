package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.income.WithdrawFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.server.ShopServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Withdraw from the User tab: code, amount, submit to POST /v2/withdraws and the reloaded
 * balance; the gates (verified, WeChat bound) and their messages.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawReloadsBalance() throws Exception {
        ShopServer server = TestApp.server();
        TestApp.login();
        MainActivity main = TestApp.startMain();
        UserTabTest.openUserTab(main).findViewById(R.id.btnWithdraw).performClick();
        View screen = TestApp.top(main, WithdrawFragment.class).getView();
        UserState user = UserState.getInstance(main);
        float before = user.getBalance();
        assertEquals("可提现金额:" + before, text(screen, R.id.titleMoney));
        assertEquals("发送验证码至:138****8000", text(screen, R.id.titlePhone));

        screen.findViewById(R.id.btnCode).performClick();
        TestApp.waitFor(() -> "60秒".equals(text(screen, R.id.btnCode)));
        ((TextView) screen.findViewById(R.id.txtCode)).setText(server.lastCode(ShopServer.PHONE));
        screen.findViewById(R.id.btnSubmit).performClick();
        TestApp.waitFor(() -> LoginTest.dialogText().contains("提现金额填写不正确"));

        ((TextView) screen.findViewById(R.id.txtMoney)).setText("10");
        screen.findViewById(R.id.btnSubmit).performClick();
        TestApp.waitFor(() -> LoginTest.dialogText().contains("提现成功"));
        TestApp.waitFor(() -> Math.abs(user.getBalance() - (before - 10)) < 0.001);
        assertEquals("可提现金额:" + user.getBalance(), text(screen, R.id.titleMoney));
        JSONObject log = UserTabTest.serverGet("/v1/moneyLogs").getJSONArray("data").getJSONObject(0);
        assertEquals(10, log.getDouble("money"), 0.001);
        assertEquals(before - 10, log.getDouble("dispose"), 0.001);
    }

    @Test
    public void gatesOfWithdraw() {
        ShopServer server = TestApp.server();
        String phone = "13700000004";
        UserState user = UserState.getInstance(RuntimeEnvironment.getApplication());
        user.setToken(server.login(phone), "Bearer", phone, 20160);
        MainActivity main = TestApp.startMain();
        View tab = IDTest.openTab(main, "用户0004");
        tab.findViewById(R.id.btnWithdraw).performClick();
        assertTrue(LoginTest.dialogText().contains("实名认证尚未通过，请稍后再试……"));
        TestApp.top(main, HomeFragment.class);

        user.setInt(UserState.UserInfoApproved, UserState.Approve_Pass);
        tab.findViewById(R.id.btnWithdraw).performClick();
        View submit = TestApp.top(main, WithdrawFragment.class).getView().findViewById(R.id.btnSubmit);
        user.setInt(UserState.UserInfoApproved, UserState.Approve_Unkonw);
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("账户还未提交实名认证信息，无法绑定提现账户."));
        ShadowDialog.getLatestDialog().dismiss();
        user.setInt(UserState.UserInfoApproved, UserState.Approve_Waiting);
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("账户还实名认证未通过，无法绑定提现账户."));

        // verified but no WeChat: authorising calls WeChat, which is not on this device
        user.setInt(UserState.UserInfoApproved, UserState.Approve_Pass);
        submit.performClick();
        assertTrue(LoginTest.dialogText().contains("提现到微信账号需要微信授权。"));
        TestApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去授权").performClick();
        assertEquals("无法打开微信，请确认已安装微信", ShadowToast.getTextOfLatestToast());
    }
}
