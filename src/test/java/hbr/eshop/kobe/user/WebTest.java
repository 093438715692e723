package hbr.eshop.kobe.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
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
import hbr.eshop.kobe.fragment.user.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Web pages through MainActivity.goUrl and the login screen's privacy link: title, page, and
 * the share button (login first, then the sheet).
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    private static View page(MainActivity main, String title, String url) {
        TestApp.waitFor(() -> main.getCurrentFragment() instanceof WebFragment
                && title.contentEquals(((QMUITopBar) main.getCurrentFragment().getView().findViewById(R.id.topbar)).getTitle()));
        View view = main.getCurrentFragment().getView();
        assertEquals(url, shadowOf((WebView) view.findViewById(R.id.webview)).getLastLoadedUrl());
        return view;
    }

    @Test
    public void pagesOpenWithTitleAndShare() {
        TestApp.server();
        MainActivity main = TestApp.startMain();
        String about = "https://www.shop.example/m#/about";
        main.goUrl(about, "关于我们");
        page(main, "关于我们", about).findViewById(R.id.btn_share).performClick();
        TextView privacy = TestApp.top(main, LoginFragment.class).getView().findViewById(R.id.titleInfo2);
        Spanned text = (Spanned) privacy.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy);
        page(main, "隐私政策", "https://www.shop.example/m#/privacy");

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
