package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.common.PayView;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.product.FrameFragment;
import hbr.eshop.kobe.helper.UserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Avatar frames from the User tab's avatar: without WeChat binding the WeChat login is asked
 * for (and fails here); with it, the levels load and buying one orders and pays (unpaid here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FrameTest {
    @Test
    public void buyFrameLevel() {
        TestApp.server();
        TestApp.login();
        MainActivity main = TestApp.startMain();
        View tab = UserTabTest.openUserTab(main);
        UserState user = UserState.getInstance(main);
        user.setBool(UserState.UserInfoWeixinBind, false);
        tab.findViewById(R.id.imgHead).performClick();
        assertEquals("无法打开微信，请确认已安装微信", ShadowToast.getTextOfLatestToast());
        TestApp.settle();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);

        user.setBool(UserState.UserInfoWeixinBind, true);
        ShadowToast.reset();
        tab.findViewById(R.id.imgHead).performClick();
        View screen = TestApp.top(main, FrameFragment.class).getView();
        RecyclerView list = TestApp.find(screen, RecyclerView.class);
        TestApp.waitFor(() -> TestApp.text(list, "￥38.0") != null);
        View level2 = TestApp.text(list, "￥18.0");
        while (level2.getParent() != list) level2 = (View) level2.getParent();
        level2.findViewById(R.id.btnBuy).performClick();

        View decor = main.getWindow().getDecorView();
        TestApp.waitFor(() -> TestApp.find(decor, PayView.class) != null);
        PayView pay = TestApp.find(decor, PayView.class);
        pay.findViewById(R.id.btnDone).performClick();
        assertTrue(LoginTest.dialogText().contains("请选择支付方式"));
        pay.findViewById(R.id.btnWeixin).performClick();
        pay.findViewById(R.id.btnDone).performClick();
        TestApp.waitFor(() -> LoginTest.dialogText().contains("支付失败"));
        assertEquals("无法打开微信，请确认已安装微信", ShadowToast.getTextOfLatestToast());
    }
}
