/*
 * Checks the community lists in edge cases: a page request that fails and is retried, pulling past
 * the last page, a like on a post deleted from the server, liking while logged out, and the send
 * screen's empty-text tip and cleared city. Each test starts from TestApp.server, so it begins
 * logged out, and logs in only where that is needed. Posts are created and deleted directly over
 * HTTP, so the screen has to react to changes it did not make itself.
 */
package hbr.eshop.kobe.community;

import static hbr.eshop.kobe.community.CommunityFeedTest.count;
import static hbr.eshop.kobe.community.CommunityFeedTest.row;
import static hbr.eshop.kobe.community.CommunityFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.LoginFragment;
import hbr.eshop.kobe.fragment.community.NewsController;
import hbr.eshop.kobe.fragment.community.SendFragment;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.server.ShopServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules the community jobs rest on: paging past the end, like rollback, login first, the
 * empty-text tip and a cleared city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CommunityRulesTest {
    @Before
    public void server() {
        TestApp.server();
    }

    @Test
    public void pagePastTheEndKeepsListAndFailedLikeIsUndone() throws Exception {
        // Published before the screen opens, and its id is kept so the same post can be deleted
        // later behind the list's back.
        int id = PhotoViewerTest.publish("{\"content\":\"马上删掉的动态\"}");
        TestApp.login();
        MainActivity main = CommunityFeedTest.openCommunity();
        NewsController news = CommunityFeedTest.page(main, 2, NewsController.class);
        // The first page holds ten rows; the bottom pulls below load more after that.
        TestApp.waitFor(() -> rows(news) == 10);
        // A failed page is asked for again by the next pull.
        ShopServer.start().failNext = "/v1/communityPosts/newest";
        TestApp.pull(news, true);
        TestApp.pull(news, true);
        int all = rows(news);
        assertTrue(all > 10);
        // The server answers an empty page past the last one; the list stays as it was.
        TestApp.pull(news, true);
        TestApp.pull(news, true);
        assertEquals(all, rows(news));

        // The post is gone from the server: the like shows at once and is undone with the message.
        TestApp.waitFor(() -> row(news, "马上删掉的动态") != null);
        HttpURLConnection delete = (HttpURLConnection) new URL(ShopServer.start().api() + "/v1/communityPosts/" + id).openConnection();
        delete.setRequestMethod("DELETE");
        delete.setRequestProperty("Authorization", "Bearer " + ShopServer.start().login(ShopServer.PHONE));
        // HttpURLConnection sends the request lazily, and reading the response code is what makes
        // the DELETE happen.
        delete.getResponseCode();
        row(news, "马上删掉的动态").findViewById(R.id.titleLike).performClick();
        TestApp.settle();
        // The new post had no likes, so "0" means the count shown at the click was rolled back
        // after the failed reply.
        assertEquals("0", count(row(news, "马上删掉的动态"), R.id.titleLike));
        assertNotNull(TestApp.text(TestApp.dialog(), "动态不存在"));
    }

    @Test
    public void likeAsksForLoginFirst() {
        MainActivity main = CommunityFeedTest.openCommunity();
        NewsController news = CommunityFeedTest.page(main, 2, NewsController.class);
        TestApp.waitFor(() -> row(news, "第一次晒单，求点赞") != null);
        String likes = count(row(news, "第一次晒单，求点赞"), R.id.titleLike);
        row(news, "第一次晒单，求点赞").findViewById(R.id.titleLike).performClick();
        // Waits until the login screen is on top, which proves the like was sent there instead of
        // to the server.
        TestApp.top(main, LoginFragment.class);
        // The count is unchanged, so a logged-out like shows nothing before login.
        assertEquals(likes, count(row(news, "第一次晒单，求点赞"), R.id.titleLike));
    }

    @Test
    public void emptyTextTipAndClearedCity() {
        TestApp.login();
        MainActivity main = CommunityFeedTest.openCommunity();
        // The add button on the Latest page opens the send screen.
        CommunityFeedTest.page(main, 2, NewsController.class).findViewById(R.id.btnSend).performClick();
        View page = TestApp.top(main, SendFragment.class).getView();

        // No text: the tip, nothing sent.
        page.findViewById(R.id.btn_send).performClick();
        // The tip dialog appearing is the only effect of sending with no text.
        assertNotNull(TestApp.text(TestApp.dialog(), "内容不能为空"));

        // A city chosen, then cleared: the post goes without it.
        UserState.getInstance(main).strCity = "昆明";
        // The permission is granted in advance, so the location button uses the city directly
        // instead of going through the request round trip that SendPostTest answers.
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        page.findViewById(R.id.btnLocation).performClick();
        TestApp.settle();
        // The second click clears the city chosen by the first one.
        page.findViewById(R.id.btnLocation).performClick();
        assertEquals("所在位置", ((TextView) page.findViewById(R.id.btnLocation)).getText().toString());
        ((EditText) page.findViewById(R.id.txtContent)).setText("不带位置的动态");
        page.findViewById(R.id.btn_send).performClick();
        // Returning to HomeFragment marks the send as finished before the list is reloaded.
        TestApp.top(main, HomeFragment.class);
        NewsController news = TestApp.find(main.getWindow().getDecorView(), NewsController.class);
        TestApp.pull(news, false);
        // GONE rather than an empty label shows that the post was stored without a city.
        assertEquals(View.GONE, row(news, "不带位置的动态").findViewById(R.id.titleLocal).getVisibility());
    }
}
