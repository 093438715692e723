package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import hbr.eshop.kobe.fragment.user.WebFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.server.ShopServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The User tab (index 4): profile from GET /v1/user, every entry opens its screen, the IM
 * nickname follows HeadChange, and log out returns to tab 0.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {
    @Before
    public void setUp() {
        TestApp.server();
        TestApp.login();
    }

    /** Taps the "我的" tab; answers the tab's view once the profile has loaded. */
    static View openUserTab(MainActivity main) {
        View home = main.getCurrentFragment().getView();
        tapTab(home, 4);
        TestApp.waitFor(() -> TestApp.find(home, UserController.class) != null
                && "阿杰".contentEquals(((TextView) home.findViewById(R.id.txtUser)).getText()));
        return TestApp.find(home, UserController.class);
    }

    /** Taps a tab of the home tab bar (its views take taps as touches, not clicks). */
    static void tapTab(View home, int index) {
        QMUITabView tab = TestApp.all(home, QMUITabView.class).get(index);
        long now = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** A GET of the logged-in user against the server, as the app would send it. */
    static JSONObject serverGet(String path) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(ShopServer.start().api() + path).openConnection();
        http.setRequestProperty("Authorization", UserState.getInstance(RuntimeEnvironment.getApplication()).getBaseHeader(null).get("Authorization"));
        try (InputStream in = http.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Taps the view, checks the screen it opens, and goes back. */
    private static void opens(MainActivity main, View view, Class<? extends Fragment> screen, String webTitle) {
        view.performClick();
        Fragment top = TestApp.top(main, screen);
        if (webTitle != null) {
            assertEquals(webTitle, top.getArguments().getString("no"));
        }
        main.popBackStack();
        TestApp.top(main, HomeFragment.class);
    }

    @Test
    public void userTabShowsProfileAndOpensScreens() throws Exception {
        MainActivity main = TestApp.startMain();
        View home = openUserTab(main);
        assertEquals("阿杰", ((TextView) home.findViewById(R.id.txtUser)).getText().toString());
        assertEquals("已认证", ((TextView) home.findViewById(R.id.txtState)).getText().toString());
        assertEquals("黄金会员", ((TextView) home.findViewById(R.id.txtVip)).getText().toString());
        assertEquals(String.format("%.2f", serverGet("/v1/user").getDouble("money")), ((TextView) home.findViewById(R.id.txtBalance)).getText().toString());
        ImageView border = home.findViewById(R.id.imgHeadBorder);
        TestApp.waitFor(() -> border.getDrawable() != null && ((ImageView) home.findViewById(R.id.imgHead)).getDrawable() != null);

        String[] webs = {"关于我们", "发展规划", "GO范GFC"};
        Class<?>[] screens = {OrderListFragment.class, CollectFragment.class, AddressFragment.class, InviteFragment.class};
        int web = 0;
        for (QMUICommonListItemView item : TestApp.all(home, QMUICommonListItemView.class)) {
            int i = TestApp.all(home, QMUICommonListItemView.class).indexOf(item);
            if (i < screens.length) {
                opens(main, item, screens[i].asSubclass(Fragment.class), null);
            } else {
                opens(main, item, WebFragment.class, webs[web++]);
            }
        }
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
        assertEquals("阿杰", NIMClient.getService(UserService.class).getUserInfoList(Collections.singletonList("kobe1")).get(0).getName());
    }

    @Test
    public void logoutClearsSessionAndGoesToFirstTab() {
        MainActivity main = TestApp.startMain();
        View home = openUserTab(main);
        QMUITabSegment tabs = TestApp.find(main.getCurrentFragment().getView(), QMUITabSegment.class);
        assertEquals(4, tabs.getSelectedIndex());
        home.findViewById(R.id.btnLogout).performClick();
        TestApp.settle();
        UserState user = UserState.getInstance(main);
        assertFalse(user.isLogin());
        assertEquals(0, tabs.getSelectedIndex());
        assertTrue(main.messageItems.isEmpty());
        // the phone stays for the login form; a fresh UserState reads no token back
        TestApp.server();
        assertEquals(ShopServer.PHONE, UserState.getInstance(main).getPhone());
        assertFalse(UserState.getInstance(main).isLogin());
        assertNull(UserState.getInstance(main).getBaseHeader(null).get("Authorization"));
    }
}
