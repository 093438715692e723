package hbr.eshop.kobe.community;

import static hbr.eshop.kobe.community.CommunityFeedTest.count;
import static hbr.eshop.kobe.community.CommunityFeedTest.row;
import static hbr.eshop.kobe.community.CommunityFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.community.NewsController;
import hbr.eshop.kobe.fragment.community.TrendsDetailFragment;
import hbr.eshop.kobe.server.ShopServer;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Post detail, opened from a row of the Latest list: content, comments paged, likes, follow and
 * writing a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class TrendsDetailTest {
    private static final String POST = "雨天穿搭，防滑很重要";

    @Before
    public void server() {
        TestApp.server();
    }

    /** Writes a comment on post 5 as the seeded account, straight to the server. */
    static void comment(String token, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.start().api() + "/v1/communityComments").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(("post_id=5&content=" + text).getBytes(StandardCharsets.UTF_8));
        c.getResponseCode();
    }

    static TrendsDetailFragment openDetail(MainActivity main) {
        NewsController news = CommunityFeedTest.page(main, 2, NewsController.class);
        TestApp.waitFor(() -> row(news, POST) != null);
        row(news, POST).performClick();
        return TestApp.top(main, TrendsDetailFragment.class);
    }

    @Test
    public void detailCommentsLikesFollowAndComment() throws Exception {
        String token = ShopServer.start().login(ShopServer.PHONE);
        for (int i = 1; i <= 11; i++) {
            comment(token, "c" + i);
        }
        TestApp.login();
        MainActivity main = CommunityFeedTest.openCommunity();
        View page = openDetail(main).getView();

        // Content and images, then the newest ten comments; pulling up adds the rest.
        TestApp.waitFor(() -> rows(page) == 11);
        View head = row(page, POST);
        assertEquals(View.VISIBLE, head.findViewById(R.id.imgCover1).getVisibility());
        assertNotNull(row(page, "c11"));
        // A failed page is asked for again by the next pull.
        ShopServer.start().failNext = "/v1/communityPosts/5/comments";
        TestApp.pull(page, true);
        TestApp.pull(page, true);
        TestApp.waitFor(() -> rows(page) == 12);
        assertNotNull(row(page, "c1"));

        // Unlike and like the post again (applied once the server answers).
        String likes = count(row(page, POST), R.id.titleLike);
        row(page, POST).findViewById(R.id.titleLike).performClick();
        assertEquals(String.valueOf(Integer.parseInt(likes) - 1), count(row(page, POST), R.id.titleLike));
        row(page, POST).findViewById(R.id.titleLike).performClick();
        assertEquals(likes, count(row(page, POST), R.id.titleLike));

        // Like and unlike a comment.
        row(page, "c1").findViewById(R.id.titleLike).performClick();
        assertEquals("1", count(row(page, "c1"), R.id.titleLike));
        row(page, "c1").findViewById(R.id.titleLike).performClick();
        assertEquals("0", count(row(page, "c1"), R.id.titleLike));

        // Unfollow and follow the author again.
        assertEquals("已关注", count(row(page, POST), R.id.titleAttention));
        row(page, POST).findViewById(R.id.titleAttention).performClick();
        assertEquals("未关注", count(row(page, POST), R.id.titleAttention));
        row(page, POST).findViewById(R.id.titleAttention).performClick();
        assertEquals("已关注", count(row(page, POST), R.id.titleAttention));

        // A written comment shows in the list and the count.
        ((EditText) page.findViewById(R.id.txtContent)).setText("防滑确实重要");
        page.findViewById(R.id.btnSend).performClick();
        TestApp.settle();
        assertNotNull(row(page, "防滑确实重要"));
        assertEquals("12", count(row(page, POST), R.id.titleCommend));

        // A post reply without its city ends the pull with the message, so the next pull reloads.
        Object state = ShopServer.start().state;
        Field posts = state.getClass().getDeclaredField("posts");
        posts.setAccessible(true);
        JsonObject post = null;
        for (JsonElement p : (JsonArray) posts.get(state)) {
            if (p.getAsJsonObject().get("id").getAsInt() == 5) {
                post = p.getAsJsonObject();
            }
        }
        JsonElement city = post.remove("city");
        TestApp.pull(page, false);
        post.add("city", city);
        comment(token, "c12");
        TestApp.pull(page, false);
        assertNotNull(row(page, "c12"));
    }
}
