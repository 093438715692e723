/*
 * Walks the shopping screens end to end under Robolectric. Each test starts MainActivity over
 * TestApp's server and reaches a screen by tapping through HomeFragment. It then checks the views,
 * the server's JSON through TestApp.api, and the lists kept in UserState. The static helpers at
 * the end do four jobs: turn taps and swipes into touch events, open a tab or a product, read
 * private fields of the card stack and QMUI classes by reflection, and find views by id or label.
 * Any reflection failure becomes an AssertionError. The product, size and cart tests all start
 * from the Go grid through openProduct.
 */
package hbr.eshop.kobe.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.qmuiteam.qmui.layout.QMUILayoutHelper;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import hbr.eshop.kobe.Adapter.BaseCardAdapter;
import hbr.eshop.kobe.Adapter.CarAdapter;
import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.common.AlertNewView;
import hbr.eshop.kobe.common.ChooseParmsView;
import hbr.eshop.kobe.common.CostomSwipeCardsView;
import hbr.eshop.kobe.fragment.ChatFragment;
import hbr.eshop.kobe.fragment.LoginFragment;
import hbr.eshop.kobe.fragment.home.BoomController;
import hbr.eshop.kobe.fragment.home.GoController;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.product.BuyFragment;
import hbr.eshop.kobe.fragment.product.CarFragment;
import hbr.eshop.kobe.fragment.product.ProductFragment;
import hbr.eshop.kobe.fragment.user.WebFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.ProductInCar;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The shopping jobs from HomeFragment's Go (0) and Boom (1) tabs: the Go page, the poster cards,
 * the product page, choosing a size and the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    @Before
    public void server() {
        TestApp.server();
    }

    /** Job 7/8: carousel thumbnails and turning, tiles, the new-user popup once, the grid, search, open a product. */
    @Test
    public void goTab() {
        MainActivity main = TestApp.startMain();
        HomeFragment home = TestApp.top(main, HomeFragment.class);
        GoController go = TestApp.find(home.getView(), GoController.class);
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();

        // The new-user popup is searched from the window's decor view, not the fragment's view,
        // and it is closed before the banner taps.
        AlertNewView popup = TestApp.find(decor, AlertNewView.class);
        assertNotNull(popup);
        popup.findViewById(R.id.btnClose).performClick();
        TestApp.settle();
        assertEquals(View.VISIBLE, go.findViewById(R.id.btnBanner3).getVisibility());
        assertEquals(View.GONE, go.findViewById(R.id.btnBanner4).getVisibility());
        // Tapping the third thumbnail moves the carousel there, so afterward its indicator shows
        // and the first one is hidden.
        go.findViewById(R.id.btnBanner3).performClick();
        TestApp.settle();
        assertEquals(View.VISIBLE, go.findViewById(R.id.imgIndicator3).getVisibility());
        assertEquals(View.GONE, go.findViewById(R.id.imgIndicator1).getVisibility());

        RecyclerView grid = go.findViewById(R.id.recyclerView);
        // The grid starts with the first page of 10 products.
        assertEquals(10, grid.getAdapter().getItemCount());

        go.findViewById(R.id.btnHalf).performClick();
        WebFragment web = TestApp.top(main, WebFragment.class);
        // The half tile opens a WebFragment whose url ends with the path of ad 4.
        assertTrue(web.getArguments().getString("url").endsWith("/pages/ad/4"));
        main.popBackStack();
        TestApp.top(main, HomeFragment.class);
        // back from the page, the carousel turns on
        ViewPager2 pages = TestApp.find(go.findViewById(R.id.banner), ViewPager2.class);
        int shown = pages.getCurrentItem();
        // Six idle seconds on the main looper let the automatic turn run. The check only asks that
        // the page changed, not by how many pages.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNotEquals(shown, pages.getCurrentItem());
        // the shown page, selected again by a scroll, keeps its mark and only it
        TestApp.settle();
        ((RecyclerView) pages.getChildAt(0)).scrollBy(1, 0);
        TestApp.settle();
        int[] marks = {R.id.imgIndicator1, R.id.imgIndicator2, R.id.imgIndicator3, R.id.imgIndicator4, R.id.imgIndicator5};
        // Exactly one of the five marks is visible: the one at the pager's current index. For
        // example, current item 2 shows imgIndicator3 only.
        for (int i = 0; i < marks.length; i++) {
            assertEquals(i == pages.getCurrentItem() ? View.VISIBLE : View.GONE, go.findViewById(marks[i]).getVisibility());
        }
        // Going home again must not bring the popup back.
        home.goHome();
        TestApp.settle();
        assertEquals(null, TestApp.find(decor, AlertNewView.class));

        ((SearchView) go.findViewById(R.id.txtSearch)).setQuery("板鞋", true);
        TestApp.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        TestApp.row(grid, "经典低帮板鞋").performClick();
        assertEquals(11, TestApp.top(main, ProductFragment.class).getArguments().getInt("id"));
    }

    /** Job 9: all poster pages; left skips, right opens and collects; the stack resumes after the last seen. */
    @Test
    public void boomTab() {
        TestApp.login();
        MainActivity main = TestApp.startMain();
        BoomController boom = openTab(main, 1, BoomController.class);
        CostomSwipeCardsView cards = boom.findViewById(R.id.swipCardsView);
        // Five cards are laid out at once, and the adapter reports 12 posters × 1000 = 12000
        // cards.
        TestApp.waitFor(() -> cards.getChildCount() == 5 && cardCount(cards) == 12 * 1000);
        // A left swipe skips the first card and stores poster index 1 in UserState.
        swipe(cards, -1);
        assertEquals(1, UserState.getInstance(main).getPoster());
        // A right swipe on the next card opens product 2 and marks it liked on the server.
        swipe(cards, 1);
        assertEquals(2, TestApp.top(main, ProductFragment.class).getArguments().getInt("id"));
        TestApp.waitFor(() -> TestApp.api("GET", "/v1/products/2").contains("\"is_like\":true"));

        // A new MainActivity resumes the stack after the stored poster, so its first right swipe
        // opens product 3, not product 1.
        MainActivity again = TestApp.startMain();
        CostomSwipeCardsView cards2 = openTab(again, 1, BoomController.class).findViewById(R.id.swipCardsView);
        TestApp.waitFor(() -> cards2.getChildCount() == 5);
        swipe(cards2, 1);
        assertEquals(3, TestApp.top(again, ProductFragment.class).getArguments().getInt("id"));
    }

    /** Job 10: images, price, collect behind login, collect and uncollect, share sheet, contact service, cart. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void productDetail() {
        // Native graphics mode gives the icons real pixel data, which ink() reads to tell the two
        // collect states apart.
        MainActivity main = TestApp.startMain();
        ProductFragment product = openProduct(main, "复古跑步鞋");
        View page = product.getView();
        TestApp.waitFor(() -> TestApp.text(page, "￥329.0") != null);
        // The product has one banner image and two children in layoutBox.
        assertEquals(1, TestApp.find(page.findViewById(R.id.banner), ViewPager.class).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.layoutBox)).getChildCount());
        // Collecting while logged out opens LoginFragment instead.
        page.findViewById(R.id.btn_collect).performClick();
        TestApp.top(main, LoginFragment.class);
        main.popBackStack();

        TestApp.login();
        // After login and a user reload, the product page is back on top and layoutBox still has 2
        // children, so the reload did not add its content twice.
        main.reloadUser();
        TestApp.top(main, ProductFragment.class);
        TestApp.settle();
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.layoutBox)).getChildCount());
        // The starting like state is read from the server, so the toggle is checked from whichever
        // side it starts. One click flips it and changes the icon's colour, and a second click
        // restores both.
        boolean liked = TestApp.api("GET", "/v1/products/5").contains("\"is_like\":true");
        ImageView collect = page.findViewById(R.id.btn_collect);
        int before = ink(collect);
        collect.performClick();
        TestApp.waitFor(() -> TestApp.api("GET", "/v1/products/5").contains("\"is_like\":" + !liked));
        TestApp.settle();
        assertNotEquals(before, ink(collect));
        collect.performClick();
        TestApp.waitFor(() -> TestApp.api("GET", "/v1/products/5").contains("\"is_like\":" + liked));
        TestApp.settle();
        assertEquals(before, ink(collect));

        page.findViewById(R.id.btn_share).performClick();
        TestApp.settle();
        // Copy link puts a text containing the invite path on the clipboard.
        tapSheet("复制链接");
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("/pages/invite/KB8A3F"));
        page.findViewById(R.id.btn_share).performClick();
        TestApp.settle();
        tapSheet("分享到微信");
        // Without WeChat present, sharing to WeChat ends in this toast.
        assertEquals("无法打开微信，请确认已安装微信", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.btn_linkman).performClick();
        TestApp.top(main, ChatFragment.class);
        main.popBackStack();
        TestApp.top(main, ProductFragment.class);
        // The product page's btnCheck opens the cart.
        page.findViewById(R.id.btnCheck).performClick();
        TestApp.top(main, CarFragment.class);
    }

    /** Job 11: no size gives its tip; a chosen size (tapped twice, still chosen) buys now. */
    @Test
    public void chooseSizeAndBuy() {
        TestApp.login();
        MainActivity main = TestApp.startMain();
        ProductFragment product = openProduct(main, "老爹运动鞋");
        TestApp.waitFor(() -> TestApp.text(product.getView(), "￥199.0") != null);
        product.getView().findViewById(R.id.btnBuy).performClick();
        TestApp.settle();
        ChooseParmsView sheet = TestApp.find(main.getWindow().getDecorView(), ChooseParmsView.class);
        // Tapping Done with no size chosen shows the choose-size tip.
        sheet.findViewById(R.id.btnDone).performClick();
        assertTrue(TestApp.dialogShows("请选择要购买的尺码"));
        RecyclerView sizes = sheet.findViewById(R.id.recyclerView);
        TestApp.row(sizes, "39码").performClick();
        // A second tap on the same size leaves it chosen instead of clearing it. The chosen row's
        // border takes the red config colour, read here from its layout helper.
        TestApp.row(sizes, "39码").performClick();
        assertEquals(ContextCompat.getColor(main, R.color.qmui_config_color_red), borderColor(TestApp.row(sizes, "39码").findViewById(R.id.layoutBox)));
        sheet.findViewById(R.id.btnDone).performClick();
        TestApp.top(main, BuyFragment.class);
        List<ProductInCar> buy = UserState.getInstance(main).arrBuy;
        assertEquals(1, buy.size());
        // Buying now puts exactly one entry into UserState.arrBuy: size_id 102 for the 39码 row,
        // with amount 1.
        assertEquals(102, buy.get(0).size_id);
        assertEquals(1, buy.get(0).amount);
    }

    /** Job 12: cart rows, select one and all with the total, swipe delete, checkout, recommendations. */
    @Test
    public void cart() {
        TestApp.login();
        MainActivity main = TestApp.startMain();
        openProduct(main, "老爹运动鞋").getView().findViewById(R.id.btnCheck).performClick();
        CarFragment car = TestApp.top(main, CarFragment.class);
        // The cart screen holds two RecyclerViews. The test takes the second one as the cart rows
        // (4) and the first as the recommendations (10).
        List<RecyclerView> lists = TestApp.all(car.getView(), RecyclerView.class);
        RecyclerView rows = lists.get(1);
        TestApp.waitFor(() -> rows.getAdapter().getItemCount() == 4 && lists.get(0).getAdapter().getItemCount() == 10);
        TestApp.settle();
        // own() picks the screen's own total and skips any view with the same id inside a list
        // row, which findViewById could return first.
        TextView total = own(car.getView(), R.id.titlePrice);
        // Nothing is selected at first, so the total is ￥0.0.
        assertEquals("￥0.0", total.getText().toString());
        TestApp.row(rows, "加绒马丁靴").performClick();
        assertEquals("￥478.0", total.getText().toString());
        car.getView().findViewById(R.id.btnCheck).performClick();
        // Selecting all adds the other three rows: 478.0 + 478.0 = ￥956.0.
        assertEquals("￥956.0", total.getText().toString());

        // Deleting a selected row takes its price out of the total: 956.0 − 737.0 = 219.0 for
        // 厚底松糕鞋. Afterward the server's cart no longer holds size_id 1003.
        tapSwipeAction(rows, TestApp.row(rows, "厚底松糕鞋"));
        TestApp.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("￥737.0", total.getText().toString());
        assertTrue(!TestApp.api("GET", "/v1/carts").contains("\"size_id\":1003"));
        // Checkout passes two entries in UserState.arrBuy and the same ￥737.0 total to
        // BuyFragment.
        car.getView().findViewById(R.id.btnBuy).performClick();
        BuyFragment buy = TestApp.top(main, BuyFragment.class);
        assertEquals(2, UserState.getInstance(main).arrBuy.size());
        assertEquals("￥737.0", own(buy.getView(), R.id.titlePrice).getText().toString());
        main.popBackStack();
        TestApp.top(main, CarFragment.class);
        // Back on the cart, the total returns to ￥0.0.
        TestApp.waitFor(() -> "￥0.0".equals(total.getText().toString()));
    }

    /**
     * Taps tab number index in HomeFragment's tab bar with a down/up pair at (1, 1), 50 ms apart.
     * After the UI settles, it returns the first view of the given type under the home view.
     */
    static <T extends View> T openTab(MainActivity main, int index, Class<T> type) {
        HomeFragment home = TestApp.top(main, HomeFragment.class);
        QMUITabSegment tabs = TestApp.find(home.getView(), QMUITabSegment.class);
        View tab = TestApp.all(tabs, QMUITabView.class).get(index);
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        TestApp.settle();
        return TestApp.find(home.getView(), type);
    }

    /** Opens a product from the Go tab's grid, as a tap on it does. */
    static ProductFragment openProduct(MainActivity main, String title) {
        HomeFragment home = TestApp.top(main, HomeFragment.class);
        RecyclerView grid = TestApp.find(home.getView(), GoController.class).findViewById(R.id.recyclerView);
        // The row can appear only after the grid has loaded, so the tap waits until it is there.
        TestApp.waitFor(() -> TestApp.row(grid, title) != null);
        TestApp.row(grid, title).performClick();
        return TestApp.top(main, ProductFragment.class);
    }

    /** A tap on the row's swiped-open action (its only one), as QMUIRVItemSwipeAction reports it. */
    static void tapSwipeAction(RecyclerView list, View row) {
        // Lets 100 ms of pending main-looper work run before the action is called.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        try {
            // The list's first item decoration must be the swipe action. Its private callback is
            // then called with the adapter's delete action.
            QMUIRVItemSwipeAction swipe = (QMUIRVItemSwipeAction) list.getItemDecorationAt(0);
            Field callback = QMUIRVItemSwipeAction.class.getDeclaredField("mCallback");
            callback.setAccessible(true);
            ((QMUIRVItemSwipeAction.Callback) callback.get(swipe)).onClickAction(swipe, list.getChildViewHolder(row), ((CarAdapter) list.getAdapter()).mDeleteAction);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        TestApp.settle();
    }

    /**
     * Drags through the view's centre by direction × max(width, 600) px. For a 360 px wide view,
     * dx is ±600, sent as ten moves of 60 px every 30 ms and an up event at 330 ms. One second of
     * looper time then lets the posted work run.
     */
    static void swipe(View view, int direction) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, dx = direction * Math.max(view.getWidth(), 600);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestApp.settle();
    }

    /** The number of cards the stack's adapter offers (its posters repeated 1000 times). */
    static int cardCount(CostomSwipeCardsView cards) {
        // A null adapter counts as 0, so the count can be polled before the stack has data.
        try {
            Field adapter = CostomSwipeCardsView.class.getDeclaredField("adapter");
            adapter.setAccessible(true);
            return adapter.get(cards) == null ? 0 : ((BaseCardAdapter<?>) adapter.get(cards)).getCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The colour of the first opaque pixel of the image shown. */
    static int ink(ImageView view) {
        // The shown drawable must be a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Scans row by row: index i is column i % width and row i / width, so with width 48, i =
        // 50 is pixel (2, 1). If no pixel is opaque, the scan passes the last row and getPixel
        // throws.
        for (int i = 0; ; i++) {
            int color = bitmap.getPixel(i % bitmap.getWidth(), i / bitmap.getWidth());
            if (Color.alpha(color) == 255) {
                return color;
            }
        }
    }

    /**
     * Reads the border colour of a QMUILinearLayout from the mBorderColor field of its private
     * layout helper.
     */
    static int borderColor(View layout) {
        try {
            Field helper = QMUILinearLayout.class.getDeclaredField("mLayoutHelper");
            helper.setAccessible(true);
            Field color = QMUILayoutHelper.class.getDeclaredField("mBorderColor");
            color.setAccessible(true);
            return color.getInt(helper.get(layout));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The view with this id that is not inside a list row. */
    static TextView own(View root, int id) {
        for (TextView view : TestApp.all(root, TextView.class)) {
            View parent = view;
            // Climbs until it reaches root or a view whose parent is a RecyclerView, which is a
            // row. Only views whose climb reaches root lie outside every list.
            while (parent != root && !(parent.getParent() instanceof RecyclerView)) {
                parent = (View) parent.getParent();
            }
            if (view.getId() == id && parent == root) {
                return view;
            }
        }
        // Returns null when no view with this id lies outside the rows.
        return null;
    }

    /**
     * Taps the item in the latest dialog that shows this label. The label's own view may not be
     * clickable, so the climb stops at its first ancestor with a click listener.
     */
    static void tapSheet(String label) {
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View item = TestApp.text(sheet, label);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        TestApp.settle();
    }
}
