/*
 * Walks the shop's checkout and order screens end to end against the test server. buyNow opens a
 * product, picks a size on the ChooseParmsView sheet and confirms it, which lands on BuyFragment;
 * openMenu opens the user tab and taps a list item by its label. The steps use TestApp.waitFor for
 * text from asynchronous loads and read server state through TestApp.api, so the checks cover both
 * the screen and the stored orders. A successful WeChat payment is produced by putting a proxy in
 * wxUtils.wx_Api that answers each call by passing a PayResp with errCode 0 to the handler given
 * as the call's second argument, and then creating WXPayEntryActivity.
 */
package hbr.eshop.kobe.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.common.ChooseParmsView;
import hbr.eshop.kobe.fragment.home.UserController;
import hbr.eshop.kobe.fragment.order.LogisticsFragment;
import hbr.eshop.kobe.fragment.order.OrderFragment;
import hbr.eshop.kobe.fragment.order.OrderListFragment;
import hbr.eshop.kobe.fragment.order.PayDoneFragment;
import hbr.eshop.kobe.fragment.product.BuyFragment;
import hbr.eshop.kobe.fragment.product.CollectFragment;
import hbr.eshop.kobe.fragment.product.PayFragment;
import hbr.eshop.kobe.fragment.product.ProductFragment;
import hbr.eshop.kobe.fragment.user.AddressFragment;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.server.ShopServer;
import hbr.eshop.kobe.wxapi.WXPayEntryActivity;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Checkout, pay, the pay result, the orders, order detail, logistics and collected products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrderTest {
    @Before
    public void server() {
        TestApp.server();
    }

    /** Jobs 13-15: the item's price and amount, address chosen, order placed, countdown, WeChat and Alipay unpaid, WeChat paid, view the order. */
    @Test
    public void checkoutAndPay() {
        TestApp.login();
        MainActivity main = TestApp.startMain();
        buyNow(main, "老爹运动鞋", "38码");
        View buy = TestApp.top(main, BuyFragment.class).getView();
        // The receiver line shows once the default address has loaded, and only then is the order
        // content checked.
        TestApp.waitFor(() -> TestApp.text(buy, "收货人:李杰") != null);
        RecyclerView rows = buy.findViewById(R.id.recyclerView);
        assertNotNull(TestApp.text(rows, "￥199.0"));
        assertNotNull(TestApp.text(rows, "x1"));
        // The address area opens AddressFragment, and picking a row there returns to BuyFragment.
        buy.findViewById(R.id.layoutBox).performClick();
        RecyclerView addresses = TestApp.find(TestApp.top(main, AddressFragment.class).getView(), RecyclerView.class);
        TestApp.waitFor(() -> TestApp.row(addresses, "王芳") != null);
        TestApp.row(addresses, "王芳").performClick();
        TestApp.top(main, BuyFragment.class);
        // settle lets BuyFragment redraw with the chosen address before the receiver text is
        // checked.
        TestApp.settle();
        assertNotNull(TestApp.text(buy, "收货人:王芳"));
        buy.findViewById(R.id.btnBuy).performClick();

        PayFragment pay = TestApp.top(main, PayFragment.class);
        String id = pay.getArguments().getString("id");
        // The order saved on the server carries the address chosen on screen, not the default one.
        assertTrue(TestApp.api("GET", "/v1/orders/" + id).contains("王芳"));
        TextView time = pay.getView().findViewById(R.id.txtTime);
        // The countdown starts at 60:00, and one second of main looper time makes it 59:59, so the
        // looper clock drives it.
        assertEquals("请您在60:00内完成支付", time.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("请您在59:59内完成支付", time.getText().toString());
        // Submitting before a pay method is chosen only shows the tip.
        pay.getView().findViewById(R.id.btnSubmit).performClick();
        assertTrue(TestApp.dialogShows("请选择支付方式"));

        // With no pay answer given yet, choosing WeChat and submitting leads to the failure page,
        // and its top button goes back to PayFragment.
        pay.getView().findViewById(R.id.btnWeixin).performClick();
        pay.getView().findViewById(R.id.btnSubmit).performClick();
        View done = TestApp.top(main, PayDoneFragment.class).getView();
        TestApp.waitFor(() -> TestApp.text(done, "非常抱歉，支付未成功") != null);
        done.findViewById(R.id.btnTop).performClick();
        TestApp.top(main, PayFragment.class);

        // The other pay method also ends on the failure page, and after settle a dialog with the
        // OK button text is shown as well.
        pay.getView().findViewById(R.id.btnAlipay).performClick();
        pay.getView().findViewById(R.id.btnSubmit).performClick();
        View failed = TestApp.top(main, PayDoneFragment.class).getView();
        TestApp.waitFor(() -> TestApp.text(failed, "非常抱歉，支付未成功") != null);
        TestApp.settle();
        assertTrue(TestApp.dialogShows(main.getString(R.string.ok)));
        failed.findViewById(R.id.btnTop).performClick();
        TestApp.top(main, PayFragment.class);

        wxUtils.wx_Api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            PayResp resp = new PayResp();
            // errCode 0 is the WeChat SDK's success code; casting args[1] assumes the activity
            // passes its handler as the second argument of whatever call it makes.
            resp.errCode = 0;
            ((IWXAPIEventHandler) args[1]).onResp(resp);
            return true;
        });
        // Creating the entry activity is what makes it call wx_Api and receive the success answer,
        // which leads the app to the paid page.
        Robolectric.buildActivity(WXPayEntryActivity.class).create();
        View paid = TestApp.top(main, PayDoneFragment.class).getView();
        TestApp.waitFor(() -> TestApp.text(paid, "继续逛逛") != null);
        // The success line names the product title and its price, ￥199.0, as the buy page showed.
        assertTrue(TestApp.all(paid, TextView.class).stream().anyMatch(t -> t.getText().toString().contains("您已成功购买老爹运动鞋(￥199.0)")));
        paid.findViewById(R.id.btnTop).performClick();
        // The top button on the paid page opens OrderFragment for the same order id that
        // PayFragment got.
        assertEquals(id, TestApp.top(main, OrderFragment.class).getArguments().getString("id"));
    }

    /** Job 13: without an address the order is not placed and the tip shows. */
    @Test
    public void checkoutWithoutAddress() {
        UserState user = UserState.getInstance(RuntimeEnvironment.getApplication());
        // A separate phone number is logged in on the server and its token stored directly, so
        // this account has no address, as the wait for 添加收货地址 shows.
        user.setToken(ShopServer.start().login("13900000123"), "Bearer", "13900000123", 20160);
        MainActivity main = TestApp.startMain();
        buyNow(main, "老爹运动鞋", "38码");
        View buy = TestApp.top(main, BuyFragment.class).getView();
        TestApp.waitFor(() -> TestApp.text(buy, "添加收货地址") != null);
        buy.findViewById(R.id.btnBuy).performClick();
        // Placing the order without an address shows the tip, and after settle BuyFragment is
        // still on top.
        assertTrue(TestApp.dialogShows("收货地址不能为空"));
        TestApp.settle();
        assertTrue(main.getCurrentFragment() instanceof BuyFragment);
    }

    /** Job 16: status tabs; item prices; remind shipping; logistics; confirm receipt after the dialog; open and pay. */
    @Test
    public void orderList() {
        TestApp.login();
        MainActivity main = TestApp.startMain();
        OrderListFragment orders = (OrderListFragment) openMenu(main, "我的订单");
        RecyclerView list = orders.getView().findViewById(R.id.recyclerView);
        TabLayout tabs = orders.getView().findViewById(R.id.tabs);

        // The wait needs one order to appear and another to be gone, so rows from the previous tab
        // no longer count.
        tabs.getTabAt(2).select();
        TestApp.waitFor(() -> TestApp.text(list, "网红椰子鞋") != null && TestApp.text(list, "高帮篮球鞋 烟灰") == null);
        TestApp.text(list, "提醒发货").performClick();
        TestApp.settle();
        assertTrue(TestApp.dialogShows("提醒成功"));
        // A bottom pull with no further page shows the no-more-orders tip.
        TestApp.pull(orders.getView().findViewById(R.id.pull_layout), QMUIPullLayout.PULL_EDGE_BOTTOM);
        assertTrue(TestApp.dialogShows("没有更多订单了"));

        tabs.getTabAt(3).select();
        TestApp.waitFor(() -> TestApp.text(list, "高帮篮球鞋 烟灰") != null);
        assertNotNull(TestApp.text(list, "￥129.0"));
        TestApp.text(list, "查看物流").performClick();
        TestApp.top(main, LogisticsFragment.class);
        // Returning from logistics reloads the list, so the code waits for the confirm button
        // again before tapping it.
        main.popBackStack();
        TestApp.top(main, OrderListFragment.class);
        TestApp.settle();
        TestApp.waitFor(() -> TestApp.text(list, "确认收货") != null);
        TestApp.text(list, "确认收货").performClick();
        TestApp.settle();
        assertTrue(TestApp.dialogShows("是否确认收货"));
        // The OK button in the confirm dialog is found by its string resource text; the server
        // order 2 then reaches status 4 and the order leaves this tab.
        TestApp.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.ok)).performClick();
        TestApp.waitFor(() -> TestApp.api("GET", "/v1/orders/2").contains("\"status\":4"));
        TestApp.waitFor(() -> TestApp.text(list, "高帮篮球鞋 烟灰") == null);

        tabs.getTabAt(1).select();
        TestApp.waitFor(() -> TestApp.text(list, "复古跑步鞋") != null);
        TestApp.row(list, "复古跑步鞋").performClick();
        OrderFragment order = TestApp.top(main, OrderFragment.class);
        // Tab 1 holds order 4, and the order screen gets its id as a string argument.
        assertEquals("4", order.getArguments().getString("id"));
        TestApp.waitFor(() -> TestApp.text(order.getView().findViewById(R.id.recyclerView), "复古跑步鞋") != null);
        order.getView().findViewById(R.id.btnBuy).performClick();
        PayFragment pay = TestApp.top(main, PayFragment.class);
        assertEquals("4", pay.getArguments().getString("id"));
        // Paying from the order screen passes the id and the price, as the string "329.0", to
        // PayFragment.
        assertEquals("329.0", pay.getArguments().getString("price"));
    }

    /** Jobs 17-18: the detail lists the order's own items; logistics shows the express state and timeline. */
    @Test
    public void orderDetailAndLogistics() {
        TestApp.login();
        MainActivity main = TestApp.startMain();
        OrderListFragment orders = (OrderListFragment) openMenu(main, "我的订单");
        RecyclerView list = orders.getView().findViewById(R.id.recyclerView);
        ((TabLayout) orders.getView().findViewById(R.id.tabs)).getTabAt(4).select();
        TestApp.waitFor(() -> TestApp.row(list, "老爹运动鞋") != null);
        TestApp.row(list, "老爹运动鞋").performClick();
        View detail = TestApp.top(main, OrderFragment.class).getView();
        TestApp.waitFor(() -> TestApp.text(detail, "已收货") != null);
        RecyclerView items = detail.findViewById(R.id.recyclerView);
        TestApp.settle();
        assertEquals(1, items.getAdapter().getItemCount());
        assertNotNull(TestApp.text(items, "老爹运动鞋"));
        // On a received order the buy button leaves OrderFragment on top.
        detail.findViewById(R.id.btnBuy).performClick();
        TestApp.settle();
        assertTrue(main.getCurrentFragment() instanceof OrderFragment);

        detail.findViewById(R.id.btnFreight).performClick();
        View express = TestApp.top(main, LogisticsFragment.class).getView();
        TestApp.waitFor(() -> TestApp.text(express, "已签收") != null);
        assertNotNull(TestApp.text(express, "王师傅"));
        RecyclerView timeline = express.findViewById(R.id.recyclerView);
        // The logistics screen shows the courier and a timeline of three entries, one of them the
        // signed-for entry.
        assertEquals(3, timeline.getAdapter().getItemCount());
        assertNotNull(TestApp.text(timeline, "已签收，签收人：本人"));
    }

    /** Job 19: collected products; tap opens the product; long press uncollects. */
    @Test
    public void collected() {
        TestApp.login();
        MainActivity main = TestApp.startMain();
        CollectFragment collect = (CollectFragment) openMenu(main, "我的收藏");
        RecyclerView list = collect.getView().findViewById(R.id.recyclerView);
        // The code waits for one collected row before tapping another, so the list has loaded.
        TestApp.waitFor(() -> TestApp.row(list, "加绒马丁靴") != null);
        TestApp.row(list, "高帮篮球鞋 烟灰").performClick();
        ProductFragment product = TestApp.top(main, ProductFragment.class);
        // The product screen receives the id as an int argument, 4 for this row.
        assertEquals(4, product.getArguments().getInt("id"));
        TestApp.waitFor(() -> TestApp.text(product.getView(), "￥899.0") != null);
        TestApp.settle();
        main.popBackStack();
        TestApp.top(main, CollectFragment.class);
        TestApp.settle();
        // A long press opens a sheet; choosing 取消收藏 removes the row, sets is_like to false for
        // product 6 on the server and keeps the other row.
        TestApp.row(list, "加绒马丁靴").performLongClick();
        TestApp.settle();
        ShopTest.tapSheet("取消收藏");
        TestApp.waitFor(() -> TestApp.row(list, "加绒马丁靴") == null);
        assertTrue(TestApp.api("GET", "/v1/products/6").contains("\"is_like\":false"));
        assertNotNull(TestApp.row(list, "高帮篮球鞋 烟灰"));
    }

    static void buyNow(MainActivity main, String title, String size) {
        ProductFragment product = ShopTest.openProduct(main, title);
        // The description is built from the title, so waiting for it means this product has loaded
        // before buy is tapped.
        TestApp.waitFor(() -> TestApp.text(product.getView(), title + "，舒适百搭，四季可穿。") != null);
        product.getView().findViewById(R.id.btnBuy).performClick();
        TestApp.settle();
        // The size sheet is searched from the window's decor view rather than from the product
        // fragment's view.
        ChooseParmsView sheet = TestApp.find(main.getWindow().getDecorView(), ChooseParmsView.class);
        TestApp.row((RecyclerView) sheet.findViewById(R.id.recyclerView), size).performClick();
        sheet.findViewById(R.id.btnDone).performClick();
    }

    static Object openMenu(MainActivity main, String label) {
        UserController user = ShopTest.openTab(main, 4, UserController.class);
        for (QMUICommonListItemView item : TestApp.all(user, QMUICommonListItemView.class)) {
            // contentEquals compares the label with the CharSequence from getText, and every item
            // that matches is clicked.
            if (label.contentEquals(item.getText())) {
                item.performClick();
            }
        }
        // The menu is treated as opened once HomeFragment is no longer on top; the new fragment is
        // returned as Object for the caller to cast.
        TestApp.waitFor(() -> !(main.getCurrentFragment() instanceof hbr.eshop.kobe.fragment.home.HomeFragment));
        TestApp.settle();
        return main.getCurrentFragment();
    }
}
