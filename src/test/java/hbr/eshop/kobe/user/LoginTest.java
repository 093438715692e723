/*
 * Drives the login screen in Robolectric against the local ShopServer, which setUp starts before
 * each test. A test opens the screen by calling canDo() while logged out, fills in the phone and
 * the code from server.lastCode, and then checks UserState and which fragment is on top. Other
 * tests cover a first login that needs an invite code, tips for bad input, the keyboard hiding the
 * privacy line, token expiry and web pages opened through goUrl with their share sheet. The
 * package's other test classes use dialogText to read the latest dialog.
 */
package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.LoginFragment;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.user.WebFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.server.ShopServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

/**
 * Log in from canDo(): code with countdown, submit, token and profile, the page closes; the
 * first login's invite step; the tips for a short phone or code; the token's expiry; web pages
 * through goUrl and the privacy link.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set in setUp before each test, and used to read the codes the server issued.
     */
    private ShopServer server;

    /** This test's screens must not answer later tests' broadcasts. */
    @After
    public void forgetReceivers() {
        TestApp.forgetReceivers();
    }

    @Before
    public void setUp() {
        server = TestApp.server();
    }

    /** Texts of the latest dialog (tips and messages are dialogs). */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder sb = new StringBuilder();
        // With no dialog shown, the result is empty, so a contains check fails instead of
        // throwing.
        if (dialog != null) {
            for (TextView view : TestApp.all(dialog.getWindow().getDecorView(), TextView.class)) {
                // Each text is followed by '|', so a title and a message give "title|message|";
                // callers use contains, so the order of views does not matter.
                sb.append(view.getText()).append('|');
            }
        }
        return sb.toString();
    }

    private LoginFragment openLogin(MainActivity main) {
        // While logged out, canDo answers false and must leave LoginFragment on top.
        assertFalse(main.canDo());
        return TestApp.top(main, LoginFragment.class);
    }

    private void getCode(View root, String phone) {
        ((TextView) root.findViewById(R.id.txtPhone)).setText(phone);
        root.findViewById(R.id.btnCode).performClick();
        // The disabled code button marks the send as done, so the server's lastCode for that phone
        // is then set.
        TestApp.waitFor(() -> !root.findViewById(R.id.btnCode).isEnabled());
    }

    /** The keyboard takes this much of the screen (Robolectric's visible frame is the display). */
    private static void keyboard(MainActivity main, int height) {
        // A height of 0 gives the full 470 pixels and 300 leaves 170; the global-layout dispatch
        // makes the screen's listeners measure the new visible frame.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470 - height);
        main.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void loginWithPhoneAndCode() throws Exception {
        MainActivity main = TestApp.startMain();
        View root = openLogin(main).getView();
        // the privacy page and back: the screen resumes again
        TextView privacy = root.findViewById(R.id.titleInfo2);
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[0].onClick(privacy);
        TestApp.top(main, WebFragment.class);
        main.popBackStack();
        // Back from the web page, LoginFragment is on top again and root is still its view, so the
        // form keeps working after it resumes.
        TestApp.top(main, LoginFragment.class);
        getCode(root, ShopServer.PHONE);
        TextView btnCode = root.findViewById(R.id.btnCode);
        assertEquals("60s", btnCode.getText().toString());
        // Advancing the main looper by one second takes one step off the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", btnCode.getText().toString());

        ((TextView) root.findViewById(R.id.txtCode)).setText(server.lastCode(ShopServer.PHONE));
        root.findViewById(R.id.btnSubmit).performClick();
        TestApp.top(main, HomeFragment.class);
        // settle lets the pending fragment changes finish before getCurrentFragment is read.
        TestApp.settle();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        // Logging in through canDo must leave the activity running.
        assertFalse(main.isFinishing());
        UserState user = UserState.getInstance(main);
        assertTrue(user.isLogin());
        assertEquals("阿杰", user.getNick());
        assertEquals("黄金会员", user.getVIPName());
        // The stored balance must equal the server's money field within 0.001.
        assertEquals(UserTabTest.serverGet("/v1/user").getDouble("money"), user.getBalance(), 0.001);
        assertTrue(user.isWeixinBind());
        assertEquals("kobe1", user.getNeteaseAcct());
        assertTrue(main.msgLoaded);
    }

    @Test
    public void firstLoginAsksInviteCode() {
        MainActivity main = TestApp.startMain();
        View root = openLogin(main).getView();
        String phone = "13700000001";
        getCode(root, phone);
        ((TextView) root.findViewById(R.id.txtCode)).setText(server.lastCode(phone));
        root.findViewById(R.id.btnSubmit).performClick();
        // For a phone the server has not seen, the code step switches the form to the invite step:
        // the phone field is hidden and submit is relabelled.
        TestApp.waitFor(() -> root.findViewById(R.id.txtInvite).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.txtPhone).getVisibility());
        assertEquals("立即体验", ((TextView) root.findViewById(R.id.btnSubmit)).getText().toString());

        ((TextView) root.findViewById(R.id.txtInvite)).setText("KB8A3F");
        root.findViewById(R.id.btnSubmit).performClick();
        TestApp.top(main, HomeFragment.class);
        // The new account's nick ends with the phone's last four digits, like the other
        // 1370000000x accounts in these tests.
        assertEquals("用户0001", UserState.getInstance(main).getNick());
    }

    @Test
    public void closingTheInviteStepLogsOut() {
        MainActivity main = TestApp.startMain();
        View root = openLogin(main).getView();
        String phone = "13700000002";
        getCode(root, phone);
        ((TextView) root.findViewById(R.id.txtCode)).setText(server.lastCode(phone));
        root.findViewById(R.id.btnSubmit).performClick();
        TestApp.waitFor(() -> root.findViewById(R.id.txtInvite).getVisibility() == View.VISIBLE);
        // The token is already stored during the invite step; closing it logs out and finishes the
        // activity.
        assertTrue(UserState.getInstance(main).isLogin());
        root.findViewById(R.id.btnClose).performClick();
        assertFalse(UserState.getInstance(main).isLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void shortPhoneOrCodeGivesTips() {
        MainActivity main = TestApp.startMain();
        View root = openLogin(main).getView();
        ((TextView) root.findViewById(R.id.txtPhone)).setText("1380013");
        root.findViewById(R.id.btnCode).performClick();
        // Seven digits fail the phone check both on the code button and on submit.
        assertTrue(dialogText().contains("手机号填写不正确"));
        root.findViewById(R.id.btnSubmit).performClick();
        assertTrue(dialogText().contains("手机号填写不正确"));

        ((TextView) root.findViewById(R.id.txtPhone)).setText(ShopServer.PHONE);
        root.findViewById(R.id.btnSubmit).performClick();
        // A valid phone with no code requested yet gives the ask-for-code tip.
        assertTrue(dialogText().contains("请先获取验证码"));
        getCode(root, ShopServer.PHONE);
        ((TextView) root.findViewById(R.id.txtCode)).setText("12");
        root.findViewById(R.id.btnSubmit).performClick();
        // Two digits fail the local code-length check.
        assertTrue(dialogText().contains("验证码填写不正确"));

        // the keyboard (the window's visible part shrinks) hides the privacy line, and shows it again
        View privacy = root.findViewById(R.id.titleInfo2);
        // The first call at 0 gives a full-height baseline before the 300-pixel keyboard shrinks
        // the frame.
        keyboard(main, 0);
        keyboard(main, 300);
        assertEquals(View.INVISIBLE, privacy.getVisibility());
        keyboard(main, 0);
        assertEquals(View.VISIBLE, privacy.getVisibility());

        ((TextView) root.findViewById(R.id.txtCode)).setText("00000");
        root.findViewById(R.id.btnSubmit).performClick();
        // Five zeros pass the local check but the server rejects them, so the user stays logged
        // out on the login screen.
        TestApp.waitFor(() -> dialogText().contains("验证码错误"));
        assertFalse(UserState.getInstance(main).isLogin());
        assertNotNull(TestApp.top(main, LoginFragment.class));
    }

    @Test
    public void tokenIsStoredAndExpires() {
        UserState user = UserState.getInstance(RuntimeEnvironment.getApplication());
        // An expiry of 1 minute still counts as logged in; the header joins the type and the token
        // with a space.
        user.setToken("tok123", "Bearer", ShopServer.PHONE, 1);
        assertTrue(user.isLogin());
        TestApp.server();
        assertEquals("Bearer tok123", UserState.getInstance(RuntimeEnvironment.getApplication()).getBaseHeader(null).get("Authorization"));

        // expires_in is in minutes: 0 is already over, and no header is sent then
        user = UserState.getInstance(RuntimeEnvironment.getApplication());
        user.setToken("tok456", "Bearer", ShopServer.PHONE, 0);
        assertFalse(user.isLogin());
        assertEquals(null, user.getBaseHeader(null).get("Authorization"));
    }

    private static View page(MainActivity main, String title, String url) {
        // The condition needs both the WebFragment on top and the expected title in its top bar.
        TestApp.waitFor(() -> main.getCurrentFragment() instanceof WebFragment
                && title.contentEquals(((QMUITopBar) main.getCurrentFragment().getView().findViewById(R.id.topbar)).getTitle()));
        View view = main.getCurrentFragment().getView();
        // Checks the URL the WebView last loaded.
        assertEquals(url, shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadedUrl());
        return view;
    }

    @Test
    public void pagesOpenWithTitleAndShare() {
        TestApp.server();
        MainActivity main = TestApp.startMain();
        String about = "https://www.shop.example/m#/about";
        // goUrl opens the page with that title even while logged out.
        main.goUrl(about, "关于我们");
        page(main, "关于我们", about).findViewById(R.id.btn_share).performClick();
        // Sharing while logged out opens the login screen; its privacy link then opens the privacy
        // page.
        TextView privacy = TestApp.top(main, LoginFragment.class).getView().findViewById(R.id.titleInfo2);
        Spanned text = (Spanned) privacy.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        page(main, "隐私政策", "https://www.shop.example/m#/privacy");

        // Once logged in, share opens the sheet, and the item tagged 3 must put the page's URL on
        // the clipboard.
        TestApp.login();
        String plan = "https://www.shop.example/m#/articles/plan";
        main.goUrl(plan, "发展规划");
        page(main, "发展规划", plan).findViewById(R.id.btn_share).performClick();
        for (View item : TestApp.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.class)) {
            if (Integer.valueOf(3).equals(item.getTag())) item.performClick();
        }
        assertEquals(plan, ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }
}
