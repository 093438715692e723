/*
 * Checks two rules of the shopping flow under Robolectric: how the Go grid pages, and the three
 * outcomes of PayFragment. Each test starts MainActivity and drives it with pulls, clicks and idle
 * time on the main looper. It then reads the result from adapter counts, shown texts,
 * UserState.intState and the server's order count. The pay test runs its branches in order. The
 * first two set intState before the step that reads it, and the third starts on a new
 * MainActivity.
 */
package hbr.eshop.kobe.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.fragment.home.GoController;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.order.PayDoneFragment;
import hbr.eshop.kobe.fragment.product.PayFragment;
import hbr.eshop.kobe.helper.UserState;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules the shopping jobs rest on: the Go grid's paging without duplicates and the pay
 * result branches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShopRulesTest {
    @Before
    public void server() {
        TestApp.server();
    }

    /** Pulling up past the last page asks the same page again and adds nothing twice; pulling down starts over. */
    @Test
    public void goGridPagesWithoutDuplicates() {
        MainActivity main = TestApp.startMain();
        GoController go = TestApp.find(TestApp.top(main, HomeFragment.class).getView(), GoController.class);
        RecyclerView grid = go.findViewById(R.id.recyclerView);
        QMUIPullLayout pull = go.findViewById(R.id.pull_layout);
        // The first page holds 10 products, and the pulls below are counted from there.
        TestApp.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        TestApp.pull(pull, QMUIPullLayout.PULL_EDGE_BOTTOM);
        // One bottom pull adds the 4 products of the second page: 10 + 4 = 14.
        assertEquals(14, grid.getAdapter().getItemCount());
        TestApp.pull(pull, QMUIPullLayout.PULL_EDGE_BOTTOM);
        // Past the last page the count stays at 14, so the repeated page request added nothing
        // twice, and the no-more-products dialog shows instead.
        assertEquals(14, grid.getAdapter().getItemCount());
        assertTrue(TestApp.dialogShows("没有更多商品了"));
        TestApp.pull(pull, QMUIPullLayout.PULL_EDGE_TOP);
        // A top pull reloads from the first page, so the count drops back to 10 instead of adding
        // to 14.
        assertEquals(10, grid.getAdapter().getItemCount());
    }

    /** A failed WeChat return, a paid one (with the order count), and running out of time. */
    @Test
    public void payResultBranches() throws Exception {
        TestApp.login();
        MainActivity main = TestApp.startMain();
        // Seeding intState with 1 makes this pay attempt end on the failure page. After that page
        // the test expects intState to read -1.
        UserState.getInstance(main).intState = 1;
        main.startFragment(pay("6", "758.0"));
        PayDoneFragment failure = TestApp.top(main, PayDoneFragment.class);
        View failed = failure.getView();
        TestApp.waitFor(() -> TestApp.text(failed, "联系客服") != null);
        assertEquals(-1, UserState.getInstance(main).intState);

        // Resetting intState to 0 before the retry from the failure page's top button leads to the
        // paid branch. The paid page must be a new PayDoneFragment, not the failure instance.
        UserState.getInstance(main).intState = 0;
        failed.findViewById(R.id.btnTop).performClick();
        TestApp.waitFor(() -> main.getCurrentFragment() instanceof PayDoneFragment && main.getCurrentFragment() != failure);
        View paid = main.getCurrentFragment().getView();
        TestApp.waitFor(() -> TestApp.text(paid, "继续逛逛") != null);
        // The count is read from the server instead of being fixed, and the paid text must name it
        // with the price. For example, an order_count of 3 must give 第3件.
        int count = new JSONObject(TestApp.api("GET", "/v1/user/orderCount")).getInt("order_count");
        assertTrue(TestApp.all(paid, TextView.class).stream().anyMatch(t -> t.getText().toString().contains("(￥758.0)，这是您在GO范购买的第" + count + "件潮品")));
        paid.findViewById(R.id.btnBottom).performClick();
        TestApp.top(main, HomeFragment.class);

        // The third branch opens the pay screen on a new MainActivity and only lets time pass.
        MainActivity again = TestApp.startMain();
        again.startFragment(pay("6", "758.0"));
        TestApp.top(again, PayFragment.class);
        // After 3000 idle seconds the pay screen is still on top, and after 1000 more the failure
        // page has replaced it. This places the time limit between 3000 and 4000 seconds of
        // main-looper time.
        ShadowLooper.idleMainLooper(3000, TimeUnit.SECONDS);
        assertTrue(again.getCurrentFragment() instanceof PayFragment);
        ShadowLooper.idleMainLooper(1000, TimeUnit.SECONDS);
        View late = TestApp.top(again, PayDoneFragment.class).getView();
        TestApp.waitFor(() -> TestApp.text(late, "非常抱歉，支付未成功") != null);
    }

    /** PayFragment with the arguments BuyFragment and OrderFragment give it. */
    static PayFragment pay(String id, String price) {
        PayFragment fragment = new PayFragment();
        Bundle bundle = new Bundle();
        // Price and id are both passed as strings.
        bundle.putString("price", price);
        bundle.putString("id", id);
        bundle.putString("name", "气垫训练鞋");
        fragment.setArguments(bundle);
        return fragment;
    }
}
