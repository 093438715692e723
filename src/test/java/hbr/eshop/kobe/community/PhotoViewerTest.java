/*
 * Checks the full-screen picture viewer opened from a post in the Latest list. The test publishes
 * a three-picture post directly to the server, then taps its thumbnails. It counts open viewers as
 * the PhotoDialog fragments held by the activity's fragment manager, and reads the viewer's
 * ViewPager to find which picture is shown. It checks that the viewer opens at the tapped picture,
 * that a second tap adds no second viewer, and that the viewer can be opened again after it is
 * closed.
 */
package hbr.eshop.kobe.community;

import static hbr.eshop.kobe.community.CommunityFeedTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.common.PhotoDialog;
import hbr.eshop.kobe.fragment.community.NewsController;
import hbr.eshop.kobe.server.ShopServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Tapping a post's picture opens the viewer at that picture; closing it lets taps open it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class PhotoViewerTest {
    @Before
    public void server() {
        TestApp.server();
    }

    /** Publishes a post as the seeded account, straight to the server; answers its id. */
    static int publish(String json) throws Exception {
        // Shared with CommunityRulesTest, which needs a post it can later delete by the returned
        // id.
        HttpURLConnection c = (HttpURLConnection) new URL(ShopServer.start().api() + "/v1/communityPosts").openConnection();
        c.setRequestMethod("POST");
        // setDoOutput is needed before the request body can be written for the POST.
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + ShopServer.start().login(ShopServer.PHONE));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // getInputStream sends the request and reads the reply, and throws an IOException for an
        // error status; the reply's JSON id field is returned.
        return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("id");
    }

    static List<PhotoDialog> viewers(MainActivity main) {
        List<PhotoDialog> open = new ArrayList<>();
        // Viewers are found as PhotoDialog fragments, so the count includes any that the manager
        // still holds.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoDialog) {
                open.add((PhotoDialog) f);
            }
        }
        return open;
    }

    @Test
    public void viewerOpensAtTappedPictureAndClosesBeforeNextTap() throws Exception {
        // The picture URLs point at files served by the test server's own base address.
        String files = ShopServer.start().base + "/files/";
        publish("{\"content\":\"三张图看看\",\"images\":[\"" + files + "post1.png\",\"" + files + "post2.png\",\"" + files + "post4.png\"]}");
        TestApp.login();
        MainActivity main = CommunityFeedTest.openCommunity();
        NewsController news = CommunityFeedTest.page(main, 2, NewsController.class);
        TestApp.waitFor(() -> row(news, "三张图看看") != null);

        // The second picture: the viewer pages through all three, starting at it.
        row(news, "三张图看看").findViewById(R.id.imgCover2).performClick();
        TestApp.settle();
        // Exactly one viewer opens for one tap.
        assertEquals(1, viewers(main).size());
        // The viewer fragment's root view is the ViewPager, so the cast reads its pages directly.
        ViewPager pager = (ViewPager) viewers(main).get(0).getView();
        assertEquals(3, pager.getAdapter().getCount());
        // The pager index is zero-based, so imgCover2 opens it at position 1 of the three.
        assertEquals(1, pager.getCurrentItem());
        // Moving to the last page lets the later close use a picture other than the first.
        pager.setCurrentItem(2);
        TestApp.settle();

        // While it is open, another tap opens nothing.
        row(news, "三张图看看").findViewById(R.id.imgCover1).performClick();
        TestApp.settle();
        // Still one: a tap while the viewer is open must not add a second viewer.
        assertEquals(1, viewers(main).size());

        // A tap on the picture closes it; then a tap opens it again, at the first picture.
        View shown = null;
        for (PhotoView photo : TestApp.all(pager, PhotoView.class)) {
            // The page on screen is the PhotoView whose left edge equals the pager's horizontal
            // scroll offset; the other pages start a whole page width to either side.
            if (photo.getLeft() == pager.getScrollX()) {
                shown = photo;
            }
        }
        // Tapping the picture closes the viewer; shown is null if no page lines up with the scroll
        // offset, and the test then fails here.
        shown.performClick();
        TestApp.settle();
        // This checks whether any dialog is still showing rather than the fragment count, so a
        // closed viewer that is still listed does not fail it.
        assertFalse(viewers(main).stream().anyMatch(d -> d.getDialog() != null && d.getDialog().isShowing()));
        row(news, "三张图看看").findViewById(R.id.imgCover1).performClick();
        TestApp.settle();
        assertEquals(1, viewers(main).size());
        // Reopening from imgCover1 starts at position 0, not at the page the closed viewer last
        // showed.
        assertEquals(0, ((ViewPager) viewers(main).get(0).getView()).getCurrentItem());
    }
}
