/*
 * Drives the user tab of the home screen in Robolectric, with setUp starting the local ShopServer
 * and logging in before each test. The static helpers are shared with the other test classes:
 * tapTab sends touches to a tab, openUserTab and openTab wait for the tab to show a nickname, and
 * serverGet reads JSON with the app's stored Authorization header. The tests check the profile
 * texts, that each entry opens its screen and returns to home, and logging out. They also cover
 * the real-name form with its local and server checks, and the invite screen's copy, share and
 * save actions.
 */
package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.InviteFragment;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.home.UserController;
import hbr.eshop.kobe.fragment.income.WalletFragment;
import hbr.eshop.kobe.fragment.income.WithdrawFragment;
import hbr.eshop.kobe.fragment.order.OrderListFragment;
import hbr.eshop.kobe.fragment.product.CollectFragment;
import hbr.eshop.kobe.fragment.product.FrameFragment;
import hbr.eshop.kobe.fragment.user.AddressFragment;
import hbr.eshop.kobe.fragment.user.IDFragment;
import hbr.eshop.kobe.fragment.user.WebFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.server.ShopServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The User tab (index 4): profile from GET /v1/user, every entry opens its screen, the IM
 * nickname follows HeadChange, log out returns to tab 0; real-name verification; invite.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {
    @Before
    public void setUp() {
        TestApp.server();
        TestApp.login();
    }

    /** This test's screens must not answer later tests' broadcasts. */
    @After
    public void forgetReceivers() {
        TestApp.forgetReceivers();
    }

    /** Taps the "我的" tab; answers the tab's view once the profile has loaded. */
    static View openUserTab(MainActivity main) {
        View home = main.getCurrentFragment().getView();
        tapTab(home, 4);
        // Tabs are searched under the home fragment's view; both the controller view and the
        // profile nick must be present.
        TestApp.waitFor(() -> TestApp.find(home, UserController.class) != null
                && "阿杰".contentEquals(((TextView) home.findViewById(R.id.txtUser)).getText()));
        // Answers the UserController view, not home, so callers find the tab's ids inside it.
        return TestApp.find(home, UserController.class);
    }

    /** Taps a tab of the home tab bar (its views take taps as touches, not clicks). */
    static void tapTab(View home, int index) {
        QMUITabView tab = TestApp.all(home, QMUITabView.class).get(index);
        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // DOWN and UP share the down time now, are 50 ms apart and land at point (5,5) inside the
        // tab, which together make a tap.
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A GET of the logged-in user against the server, as the app would send it. */
    static JSONObject serverGet(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(ShopServer.start().api() + path).openConnection();
        // Sends the same Authorization value the app builds from UserState; an error status makes
        // getInputStream throw IOException.
        http.setRequestProperty("Authorization", UserState.getInstance(RuntimeEnvironment.getApplication()).getBaseHeader(null).get("Authorization"));
        try (InputStream in = http.getInputStream()) {
            // The body must be a JSON object, otherwise the JSONObject constructor throws.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Taps the view, checks the screen it opens, and goes back. */
    private static void opens(MainActivity main, View view, Class<? extends Fragment> screen, String webTitle) {
        view.performClick();
        Fragment top = TestApp.top(main, screen);
        if (webTitle != null) {
            // Web entries carry their title in the "no" argument, so that argument is compared
            // with the expected title.
            assertEquals(webTitle, top.getArguments().getString("no"));
        }
        main.popBackStack();
        // Home must be on top again before the next entry is tapped.
        TestApp.top(main, HomeFragment.class);
    }

    @Test
    public void userTabShowsProfileAndOpensScreens() throws Exception {
        MainActivity main = TestApp.startMain();
        View home = openUserTab(main);
        assertEquals("阿杰", ((TextView) home.findViewById(R.id.txtUser)).getText().toString());
        assertEquals("已认证", ((TextView) home.findViewById(R.id.txtState)).getText().toString());
        assertEquals("黄金会员", ((TextView) home.findViewById(R.id.txtVip)).getText().toString());
        // The balance is shown with two decimals: money 123.4 shows as 123.40.
        assertEquals(String.format("%.2f", serverGet("/v1/user").getDouble("money")), ((TextView) home.findViewById(R.id.txtBalance)).getText().toString());
        ImageView border = home.findViewById(R.id.imgHeadBorder);
        // The frame and avatar images must both have loaded.
        TestApp.waitFor(() -> border.getDrawable() != null && ((ImageView) home.findViewById(R.id.imgHead)).getDrawable() != null);

        String[] webs = {"关于我们", "发展规划", "GO范GFC"};
        // The first four list items map in order to these screens; every later item is a web page
        // taking the next title from webs.
        Class<?>[] screens = {OrderListFragment.class, CollectFragment.class, AddressFragment.class, InviteFragment.class};
        int web = 0;
        for (QMUICommonListItemView item : TestApp.all(home, QMUICommonListItemView.class)) {
            // indexOf over a fresh list gives this item's position.
            int i = TestApp.all(home, QMUICommonListItemView.class).indexOf(item);
            if (i < screens.length) {
                opens(main, item, screens[i].asSubclass(Fragment.class), null);
            } else {
                opens(main, item, WebFragment.class, webs[web++]);
            }
        }
        // Exactly three web entries follow the four screens; a fifth web item would overrun webs
        // and throw.
        assertEquals(3, web);
        opens(main, home.findViewById(R.id.txtVip), WebFragment.class, "等级规则");
        opens(main, home.findViewById(R.id.btnDetail), WalletFragment.class, null);
        opens(main, home.findViewById(R.id.btnWithdraw), WithdrawFragment.class, null);
        opens(main, home.findViewById(R.id.imgHead), FrameFragment.class, null);

        // a changed head: the tab redraws and the IM account gets the nickname and avatar
        NIMClient.getService(AuthService.class).logout(); // an earlier test's IM session may still be open
        main.initContact();
        TestApp.settle();
        main.createNewHead();
        TestApp.settle();
        // After the IM contact is set up and the new head is made, the IM profile of kobe1 carries
        // the nickname.
        assertEquals("阿杰", NIMClient.getService(UserService.class).getUserInfoList(Collections.singletonList("kobe1")).get(0).getName());
    }

    @Test
    public void logoutClearsSessionAndGoesToFirstTab() {
        MainActivity main = TestApp.startMain();
        View home = openUserTab(main);
        QMUITabSegment tabs = TestApp.find(main.getCurrentFragment().getView(), QMUITabSegment.class);
        // openUserTab leaves tab 4 selected.
        assertEquals(4, tabs.getSelectedIndex());
        home.findViewById(R.id.btnLogout).performClick();
        TestApp.settle();
        UserState user = UserState.getInstance(main);
        assertFalse(user.isLogin());
        assertEquals(0, tabs.getSelectedIndex());
        // Logging out empties the message list.
        assertTrue(main.messageItems.isEmpty());
        // only the phone stays, for the login form: no token, and the tab shows no old profile
        assertEquals(ShopServer.PHONE, user.getPhone());
        assertNull(user.getBaseHeader(null).get("Authorization"));
        tapTab(main.getCurrentFragment().getView(), 4);
        TestApp.settle();
        // With no profile, the same tab view shows the stored phone as its name.
        assertEquals(ShopServer.PHONE, text(home, R.id.txtUser));

        // another account without a frame shows none over its avatar
        String phone = "13700000004";
        user.setToken(ShopServer.start().login(phone), "Bearer", phone, 20160);
        // Another phone's token is stored and reloadUser loads its profile.
        main.reloadUser();
        View tab = openTab(main, "用户0004");
        // That account has no frame, so the border image is empty.
        assertNull(((ImageView) tab.findViewById(R.id.imgHeadBorder)).getDrawable());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void submit(View form, String name, String id) {
        ((TextView) form.findViewById(R.id.txtName)).setText(name);
        ((TextView) form.findViewById(R.id.txtID)).setText(id);
        form.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void submitVerificationAndSeeItMasked() {
        ShopServer server = TestApp.server();
        String phone = "13700000003";
        UserState.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setToken(server.login(phone), "Bearer", phone, 20160);
        MainActivity main = TestApp.startMain();
        View tab = openTab(main, "用户0003");
        assertEquals("未认证", text(tab, R.id.txtState));
        tab.findViewById(R.id.txtState).performClick();
        View form = TestApp.top(main, IDFragment.class).getView();

        submit(form, "张", "110105199003070017");
        // A one-character name fails; the 17-digit ID fails the length check.
        assertTrue(LoginTest.dialogText().contains("真实姓名填写不正确"));
        submit(form, "张三", "11010519900307001");
        assertTrue(LoginTest.dialogText().contains("身份证号填写不正确"));
        submit(form, "张三", "110105199003070018");
        // An 18-digit ID one digit away from the first gets a different tip, so its content is
        // checked beyond the length.
        assertTrue(LoginTest.dialogText().contains("身份证号码不正确"));
        // None of the refused submits changed the approval state.
        assertEquals(UserState.Approve_Unkonw, UserState.getInstance(main).getApprove());

        // the old 15-digit form is valid too
        submit(form, "张三", "320508880229372");
        TestApp.waitFor(() -> "等待认证结果".equals(text(form, R.id.btnSubmit)));
        assertFalse(form.findViewById(R.id.btnSubmit).isEnabled());
        assertEquals("张*", text(form, R.id.txtName));
        // Masking keeps the first character of the name; the ID keeps its first four and last five
        // digits around ten asterisks, so 320508880229372 shows as 3205, ten stars, then 29372.
        assertEquals("3205**********29372", text(form, R.id.txtID));
        assertEquals(UserState.Approve_Waiting, UserState.getInstance(main).getApprove());

        // back on the tab, and again into the screen: the status comes from the server
        main.popBackStack();
        TestApp.top(main, HomeFragment.class);
        tab.findViewById(R.id.txtState).performClick();
        View again = TestApp.top(main, IDFragment.class).getView();
        // The reopened screen shows the waiting state loaded from the server.
        TestApp.waitFor(() -> "等待认证结果".equals(text(again, R.id.btnSubmit)));
        assertEquals("张*", text(again, R.id.txtName));
    }

    /**
     * Like openUserTab but waits for the given nick and answers the home view, not the controller.
     */
    static View openTab(MainActivity main, String nick) {
        View home = main.getCurrentFragment().getView();
        UserTabTest.tapTab(home, 4);
        TestApp.waitFor(() -> home.findViewById(R.id.txtUser) != null
                && nick.contentEquals(((TextView) home.findViewById(R.id.txtUser)).getText()));
        return home;
    }

    /** Taps the share sheet's item of this position. */
    private static void sheetItem(View screen, int position) {
        // Opens a new sheet on each call and taps the first view whose tag equals position; settle
        // lets its action finish.
        screen.findViewById(R.id.btn_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (View view : TestApp.all(sheet.getWindow().getDecorView(), View.class)) {
            if (Integer.valueOf(position).equals(view.getTag())) {
                view.performClick();
                TestApp.settle();
                return;
            }
        }
        // Reached only when no view in the sheet carries that tag.
        throw new AssertionError("no sheet item " + position);
    }

    private static String clip(MainActivity main) {
        return ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteCodeQrCopyShareAndSave() {
        MainActivity main = TestApp.startMain();
        View tab = UserTabTest.openUserTab(main);
        for (QMUICommonListItemView item : TestApp.all(tab, QMUICommonListItemView.class)) {
            // The invite entry is found by its label, not by its position.
            if ("邀请好友".contentEquals(item.getText())) item.performClick();
        }
        View screen = TestApp.top(main, InviteFragment.class).getView();
        TextView code = screen.findViewById(R.id.txtInvite);
        assertEquals("邀请码:KB8A3F", code.getText().toString());
        TestApp.waitFor(() -> ((ImageView) screen.findViewById(R.id.imgCode)).getDrawable() != null);

        code.performClick();
        assertEquals("KB8A3F", clip(main));
        assertTrue(LoginTest.dialogText().contains("邀请码已经复制到剪贴板"));
        sheetItem(screen, 3);
        assertEquals(TestApp.server().api().replace("/api", "/pages/invite/KB8A3F"), clip(main));
        sheetItem(screen, 5);
        assertEquals("KB8A3F", clip(main));

        sheetItem(screen, 0);
        // Item 0 goes to WeChat, which cannot open here.
        assertEquals("无法打开微信，请确认已安装微信", ShadowToast.getTextOfLatestToast());

        // saving asks for the storage permission first, and saves once it is given
        sheetItem(screen, 4);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        shadowOf(main.getApplication()).grantPermissions(request.requestedPermissions);
        // The result is sent by hand with two grants, so the request is expected to ask for two
        // permissions.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TestApp.settle();
        assertTrue(LoginTest.dialogText().contains("图片已经保存到相册"));
        File dir = new File(InviteFragment.getDiskDir(main), "/Kobe/image/");
        // Exactly one image must have been saved in the Kobe/image folder of the disk directory.
        assertEquals(1, dir.listFiles().length);
    }
}
