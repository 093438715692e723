/*
 * Drives the Community tab of a running MainActivity under Robolectric, against the shared
 * ShopServer, and provides the static helpers that CommunityRulesTest, PhotoViewerTest and
 * SendPostTest reuse. openCommunity opens the tab, page switches between its four inner tabs, and
 * row, rows and count read a page's RecyclerView. The one test walks the four pages in turn and
 * checks that each visible count change is also kept by the server, by pulling the list down to
 * reload it.
 */
package hbr.eshop.kobe.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import hbr.eshop.kobe.Adapter.TrendsAdapter;
import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.community.AttentionController;
import hbr.eshop.kobe.fragment.community.MyTrendsController;
import hbr.eshop.kobe.fragment.community.NewsController;
import hbr.eshop.kobe.fragment.community.RecommendController;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Community tab's four lists: paging by pulling, tab switching, like, share and delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class CommunityFeedTest {
    private MainActivity main;

    /**
     * TestApp.server clears the UserState singleton and the local-broadcast receivers, so each
     * test starts logged out and unaffected by screens from earlier tests.
     */
    @Before
    public void server() {
        TestApp.server();
    }

    /** Opens the Community tab of HomeFragment, as the user does. */
    static MainActivity openCommunity() {
        MainActivity main = TestApp.startMain();
        // top waits until HomeFragment is the current fragment, so its view exists before the tab
        // bar is searched.
        View home = TestApp.top(main, HomeFragment.class).getView();
        // find takes the first QMUITabSegment in depth-first order, and get(2) is its third tab
        // view; tap sends real touch events, because these tabs react through a GestureDetector
        // rather than performClick.
        TestApp.tap(TestApp.all(TestApp.find(home, QMUITabSegment.class), QMUITabView.class).get(2));
        return main;
    }

    /** Taps one of the Community tab's own four tabs and answers the page it shows. */
    static <T extends View> T page(MainActivity main, int index, Class<T> type) {
        // The decor view is searched because the inner pages are not children of the fragment
        // passed in.
        View decor = main.getWindow().getDecorView();
        for (QMUITabSegment tabs : TestApp.all(decor, QMUITabSegment.class)) {
            // Only the segment with id tabs2 is tapped, which skips the home tab bar found by the
            // same search; index is zero-based, so the test uses 0 Following, 1 Recommended, 2
            // Latest and 3 Mine.
            if (tabs.getId() == R.id.tabs2) {
                TestApp.tap(TestApp.all(tabs, QMUITabView.class).get(index));
            }
        }
        // Waits until the first view of the type is also shown, so a page that is already attached
        // but hidden is not returned too early.
        TestApp.waitFor(() -> TestApp.find(decor, type) != null && TestApp.find(decor, type).isShown());
        return TestApp.find(decor, type);
    }

    static int rows(View page) {
        // Counts adapter items rather than laid-out children, so rows scrolled off screen are
        // included.
        return TestApp.find(page, RecyclerView.class).getAdapter().getItemCount();
    }

    /** The row that shows this post text, scrolled into view; null when no row shows it. */
    static View row(View page, String content) {
        // Settling first lets pending replies bind their rows before the search.
        TestApp.settle();
        RecyclerView list = TestApp.find(page, RecyclerView.class);
        for (View child : TestApp.all(list, View.class)) {
            // Only direct children of the list are rows; all also returns their descendants, which
            // this check skips.
            if (child.getParent() == list && TestApp.text(child, content) != null) {
                return child;
            }
        }
        // Fallback for rows not laid out: each position is scrolled to and laid out by idling the
        // looper, because findViewHolderForAdapterPosition returns null for positions without a
        // bound view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && TestApp.text(holder.itemView, content) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    static String count(View row, int id) {
        // Returns the counter's text as shown; callers parse it with Integer.parseInt, so a
        // non-numeric label would throw.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPageLikeShareAndDelete() throws Exception {
        // Logging in first lets the like, share and delete steps reach the server instead of
        // asking for login.
        TestApp.login();
        main = openCommunity();

        // Recommended: only the posts the server recommends.
        RecommendController recommend = page(main, 1, RecommendController.class);
        assertNotNull(row(recommend, "球场实战测评"));
        assertNull(row(recommend, "今天入手的新鞋，脚感很棒！"));

        // Share: the sheet goes to WeChat; once WeChat takes it, the share count goes up.
        wxUtils.wx_Api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") ? Boolean.TRUE : null);
        // The row is looked up again before each use, because a settle or reload can rebind or
        // recycle the earlier view.
        String shares = count(row(recommend, "第一次晒单，求点赞"), R.id.titleShare);
        row(recommend, "第一次晒单，求点赞").findViewById(R.id.titleShare).performClick();
        TestApp.click(TestApp.dialog(), "分享到微信");
        // For example, a share count of "4" before the share must read "5" afterwards.
        assertEquals(String.valueOf(Integer.parseInt(shares) + 1), count(row(recommend, "第一次晒单，求点赞"), R.id.titleShare));

        // Following: the posts of the followed user.
        AttentionController attention = page(main, 0, AttentionController.class);
        // Waits for the rows to load, since switching pages triggers a fresh request.
        TestApp.waitFor(() -> rows(attention) == 3);
        assertNotNull(row(attention, "雨天穿搭，防滑很重要"));

        // Latest: ten a page (CommunityRulesTest pulls up for the next ones).
        NewsController news = page(main, 2, NewsController.class);
        TestApp.waitFor(() -> rows(news) == 10);

        // Like, then unlike: the count follows at once, and the server keeps it (pull down reloads).
        String before = count(row(news, "第一次晒单，求点赞"), R.id.titleLike);
        row(news, "第一次晒单，求点赞").findViewById(R.id.titleLike).performClick();
        // Checked before any settle, so the new count has to appear before the server replies.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), count(row(news, "第一次晒单，求点赞"), R.id.titleLike));
        // Lets the like reply arrive before the reload; otherwise the pull could fetch the old
        // count.
        TestApp.settle();
        // A pull at the top edge reloads the list from the server, so the assertion that follows
        // checks the stored value rather than the local one.
        TestApp.pull(news, false);
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), count(row(news, "第一次晒单，求点赞"), R.id.titleLike));
        row(news, "第一次晒单，求点赞").findViewById(R.id.titleLike).performClick();
        TestApp.settle();
        TestApp.pull(news, false);
        // After like and unlike, the reloaded count equals the first reading again.
        assertEquals(before, count(row(news, "第一次晒单，求点赞"), R.id.titleLike));

        // Mine: the own posts; delete one after confirming.
        MyTrendsController mine = page(main, 3, MyTrendsController.class);
        TestApp.waitFor(() -> row(mine, "开箱视频明天发") != null);
        // Kept so the row count after the delete can be compared with one less than it.
        int own = rows(mine);
        RecyclerView list = TestApp.find(mine, RecyclerView.class);
        // The swipe action and its callback are private, so they are read by reflection to trigger
        // the delete button without simulating a swipe gesture.
        Field field = MyTrendsController.class.getDeclaredField("swipeAction");
        field.setAccessible(true);
        QMUIRVItemSwipeAction swipe = (QMUIRVItemSwipeAction) field.get(mine);
        Field callback = QMUIRVItemSwipeAction.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((QMUIRVItemSwipeAction.Callback) callback.get(swipe)).onClickAction(swipe,
                list.getChildViewHolder(row(mine, "开箱视频明天发")), ((TrendsAdapter) list.getAdapter()).mDeleteAction);
        // The delete only happens after this confirmation in the dialog.
        TestApp.click(TestApp.dialog(), "删除");
        TestApp.waitFor(() -> rows(mine) == own - 1);
        // Reloading shows the delete was made on the server, not just removed from the adapter.
        TestApp.pull(mine, false);
        assertEquals(own - 1, rows(mine));
        assertNull(row(mine, "开箱视频明天发"));
    }
}
