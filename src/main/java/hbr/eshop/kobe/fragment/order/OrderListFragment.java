/*
 * Shows the user's orders in a tabbed, paged list. Each tab picks a status filter, and reloadData
 * fetches one page of orders from the order endpoint. It parses the JSON into Order, ProductInCar
 * and Product objects, then replaces or extends mData before notifying the adapter. Paging state
 * lives in currentIndex, currentPage and lastPage, which reloadData, the pull listener and the
 * server's meta block all read and write. Pulling the top edge refreshes page 1, and pulling the
 * bottom edge asks for the next page while one remains. The adapter's button callbacks open detail
 * or logistics screens, send a shipping reminder, or confirm receipt after a dialog and then
 * reload.
 */
package hbr.eshop.kobe.fragment.order;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Order;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.model.ProductInCar;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment {
    private static final String TAG = OrderListFragment.class.getSimpleName();
    /**
     * Built once in initRecyclerView and reused if the view is recreated. It is given mData, which
     * this class only changes in place with clear and addAll before notifying it.
     */
    private CoinAdapter.OrderAdapter mItemAdapter;
    private List<Order> mData = new ArrayList<>();
    /**
     * Tab position last requested. It is sent to the server as the status filter and reused by
     * onResume, pull actions and confirmProduct.
     */
    private int currentIndex = 0;
    /**
     * Page last requested. It is set before the request is sent so the bottom-edge check sees it,
     * restored on failure, and overwritten by meta.current_page on success.
     */
    public int currentPage = 1;
    /**
     * Last page reported by the server's meta block. It is reset to 1 on each tab reload, so
     * bottom pulls show the no-more tip until a reply says otherwise.
     */
    public int lastPage;
    @BindView(R.id.tabs)
    TabLayout mTabSegment;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;

    @Override
    protected View onCreateView() {
        LinearLayout rootView = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.fragment_detail,null);
        ButterKnife.bind(this, rootView);
        // Top padding equals the status bar height so the top bar sits below it.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        initTopBar();
        initTabs();
        initRecyclerView();
        // The first load uses tab 0 because currentIndex starts at 0.
        reloadData(currentIndex);
        return rootView;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("我的订单");
    }

    private void initTabs() {
        // A tab's index in this array is the status value sent with the request, so reordering the
        // labels changes the filter each tab asks for.
        String[] arrTabs = new String[]{"全部","待付款","待发货","待收货","已完成"};
        for(int i=0;i<arrTabs.length;i++){
            TabLayout.Tab tab = mTabSegment.newTab();
            tab.setText(arrTabs[i]);
            mTabSegment.addTab(tab);
        }

        mTabSegment.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int selIndex=0;
                // The selected tab is found by matching its text against the labels; with no
                // match, selIndex stays 0.
                for(int i=0;i<arrTabs.length;i++){
                    if(tab.getText().equals(arrTabs[i])) {
                        selIndex=i;
                        break;
                    }
                }
                // The single-argument reloadData resets lastPage and loads page 1, so switching
                // tabs always starts from the first page.
                reloadData(selIndex);
                changeTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                changeTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void changeTabTextView( TabLayout.Tab tab, boolean isSelect) {
        // The custom view is inflated on first use; after that the same view is updated on each
        // selection change.
        if (tab.getCustomView() == null) {
            tab.setCustomView(R.layout.custom_tab);
        }
        View tabView = tab.getCustomView();
         AppCompatTextView tabTextView = tabView.findViewById(R.id.titleTab);

        if (isSelect) {
            tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            tabTextView.setTypeface(Typeface.DEFAULT);
        }

        // Copies the TabLayout's colour state list so the custom text keeps the normal selected
        // and unselected colours.
        tabTextView.setTextColor(mTabSegment.getTabTextColors());

        tabTextView.setText(tab.getText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1 of the current tab, so the list is fetched again after
        // returning from another screen.
        reloadData(currentIndex);
    }

    private void  initRecyclerView(){
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(@NonNull QMUIPullLayout.PullAction action) {
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) { //top edge: refresh
                    reloadData(currentIndex,action,1);
                }else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) { //bottom edge: load next page
                    // Example: with currentPage 2 and lastPage 3, page 3 is requested. At
                    // currentPage 3 the tip shows and the pull is ended here, since no request
                    // will end it.
                    if(lastPage>currentPage)
                        reloadData(currentIndex,action,currentPage+1);
                    else{
                        showTip("没有更多订单了",QMUITipDialog.Builder.ICON_TYPE_INFO);
                        mPullLayout.finishActionRun(action);
                    }
                }
            }
        });


        // The null check keeps one adapter, and with it the same data list, across view
        // recreation.
        if(mItemAdapter==null) {
            mItemAdapter = new CoinAdapter.OrderAdapter(getContext(), mData, new CoinAdapter.OrderAdapter.OnOrderButtonClick() {
                @Override
                public void onItemClick(Order order) {
                    OrderFragment orderFragment = new OrderFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", String.valueOf(order.id));
                    orderFragment.setArguments(bundle);
                    startFragment(orderFragment);
                }

                // Left button: statuses up to 2 open the activity's contact view. Status 3 opens
                // logistics only when a freight number is present. Other statuses do nothing.
                @Override
                public void onLeftClick(Order order) {
                    if(order.status<=1){ //未付款
                        ((MainActivity)getActivity()).showContact();
                    }
                    else if(order.status==2) {//待发货
                        ((MainActivity)getActivity()).showContact();
                    }
                    else if(order.status==3) {//待收货：查看物流
                        if(!TextUtils.isEmpty(order.FreightNo)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", String.valueOf(order.id));
                            LogisticsFragment logisticsFragment = new LogisticsFragment();
                            logisticsFragment.setArguments(bundle);
                            startFragment(logisticsFragment);
                        }else {
                            showTip("物流信息有误");
                        }
                    }
                }

                // Right button: status 1 opens order detail, 2 sends a shipping reminder, and 3
                // asks for confirmation before confirmProduct. Other statuses do nothing.
                @Override
                public void onRightClick(Order order) {
                    if(order.status==1){
                        OrderFragment orderFragment = new OrderFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", String.valueOf(order.id));
                        orderFragment.setArguments(bundle);
                        startFragment(orderFragment);
                    }
                    else if(order.status==2){//通知发货
                        noticeSend(String.valueOf(order.id));
                    }
                    else if(order.status==3){//确认收货
                        new QMUIDialog.MessageDialogBuilder(getContext())
                                .setTitle("是否确认收货")
                                .setMessage("确认收货将把货款打给商家。")
                                .addAction(getResources().getString(R.string.ok), new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        confirmProduct(String.valueOf(order.id));
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(getResources().getString(R.string.qmui_cancel), new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }
                }
            });
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mItemAdapter);

    }

    public void reloadData(int status){
        // Resetting lastPage before the request means a bottom pull made before the reply arrives
        // shows the no-more tip rather than asking for page 2.
        lastPage=1;
        reloadData(status,null,1);
    }
    public void reloadData(int status,@Nullable final QMUIPullLayout.PullAction pullAction,int page){
        this.currentIndex =status;
        // The page shown before this call is kept so a failed request can roll currentPage back.
        final int shownPage =currentPage;
        this.currentPage =page;
        Log.i(TAG, "load order list:" + this.currentIndex);
        Map<String, String> params = new HashMap<String, String>();
        params.put("status",String.valueOf(status));
        // Page 1 is requested without a page parameter; later pages add it.
        if(currentPage>1)params.put("page",String.valueOf(currentPage));

        HttpHelper.getInstance().get(Constants.HI_ORDER,params, getContext(),new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String errMsg) {
                // The failed page is asked for again by the next pull.
                currentPage =shownPage;
                showMessage(errMsg);
                // The pull action is ended on failure as well, so a triggered pull never stays
                // running.
                if(pullAction!=null)
                    mPullLayout.finishActionRun(pullAction);
            }

            @Override
            public void onSuccess(JSONObject jsonRespone) {
                // Any missing or mistyped key throws, which drops the whole page: mData is left
                // untouched and a JSON error message is shown.
                try {
                    List<Order> items = new ArrayList<>();
                    // Each entry becomes an Order holding ProductInCar lines, each carrying its
                    // full Product with image list and sizes.
                    JSONArray orders = jsonRespone.getJSONArray("data");
                    for (int i = 0; i < orders.length(); i++) {
                        JSONObject item = orders.getJSONObject(i);
                        Order order = new Order();
                        order.id = item.getInt("id");
                        order.no = item.getString("no");
                        order.status = item.getInt("status");
                        order.total_amount = (float) item.getDouble("total_amount");

                        order.CreateDate = item.getString("created_at");
                        order.PayDate = item.getString("paid_at");

                        order.Freight = item.getString("express_company");
                        order.FreightNo = item.getString("express_no");

                        JSONArray orderitems = item.getJSONArray("items");
                        for (int t = 0; t < orderitems.length(); t++) {
                            JSONObject oi = orderitems.getJSONObject(t);
                            ProductInCar pi = new ProductInCar();
                            pi.amount = oi.getInt("amount");
                            pi.size_id =oi.getInt("size_id");
                            JSONObject objProduct = oi.getJSONObject("product");
                            Product product = new Product();
                            product.id = objProduct.getInt("id");
                            product.title = objProduct.getString("title");
                            product.cover = objProduct.getString("cover");
                            product.price = (float) objProduct.getDouble("price");
                            product.original_price = (float) objProduct.getDouble("original_price");
                            product.content = objProduct.getString("content");
                            product.published_at = objProduct.getString("published_at");

                            JSONArray images = objProduct.getJSONArray("images");
                            for (int n = 0; n < images.length(); n++) {
                                product.images.add(images.getString(n));
                            }
                            JSONArray arrSizes = objProduct.getJSONArray("sizes");
                            for (int n = 0; n < arrSizes.length(); n++) {
                                JSONObject objSize = arrSizes.getJSONObject(n);
                                Product.ProductParameters size = new Product.ProductParameters();
                                size.id = objSize.getInt("id");
                                size.size = objSize.getString("size");
                                size.stock = objSize.getInt("stock");
                                product.sizes.add(size);
                            }
                            pi.product = product;
                            order.items.add(pi);
                        }
                        items.add(order);
                    }
                    // Without meta, currentPage keeps the requested page and lastPage keeps its
                    // earlier value.
                    if(jsonRespone.has("meta")){
                        JSONObject meta = jsonRespone.getJSONObject("meta");
                        currentPage=meta.getInt("current_page");
                        lastPage=meta.getInt("last_page");
                        int total=meta.getInt("total");
                        Log.i("productlist", "currentPage:"+currentPage+",lastPage:"+lastPage+",total:"+total);
                    }

                    // Page 1 replaces the list and later pages append. For example, a reply with
                    // current_page 2 adds its orders after those already shown.
                    if(currentPage==1) mData.clear();
                    mData.addAll(items);
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
                // Reached after both success and a parse error, so the pull is ended either way.
                if(pullAction!=null)
                    mPullLayout.finishActionRun(pullAction);
            }
        },null);
    }

    public void reloadItemData(){
        // Skipped once the fragment is detached from its activity. Otherwise the adapter refresh
        // is posted to the UI thread, whatever thread this callback runs on.
        if(getActivity()!=null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mItemAdapter!=null)
                        mItemAdapter.notifyDataSetChanged();
                }
            });
    }


    /**
     * Base-class hooks; this screen answers true to both.
     */
    @Override
    protected boolean translucentFull(){
        return true;
    }

    @Override
    protected boolean canDragBack(){
        return true;
    }

    public void confirmProduct(String oid){
        Log.i(TAG, "**confirmProduct**");
        // Sends the user's base params from UserState. On success it reloads page 1 of the current
        // tab, so the list is fetched again.
        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();

        // PATCH to the order's confirmReceipt path under HI_ORDER; a failure only shows the
        // server's message.
        HttpHelper.getInstance().patch(Constants.HI_ORDER+"/"+oid+"/confirmReceipt",params, getContext(),new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String errMsg) {
                showMessage(errMsg);
            }

            @Override
            public void onSuccess(JSONObject jsonRespone) {
                try {
                    reloadData(currentIndex);
                } catch (Exception e) {
                    Log.e(TAG, "confirmProduct error:", e);
                    showMessage(R.string.json_error);
                }
            }
        },null);
    }

    public void noticeSend(String oid){
        Log.i(TAG, "**noticeSend**");
        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();

        // POST to the order's remindShipping path. Success only shows a tip and leaves the list
        // unchanged.
        HttpHelper.getInstance().post(Constants.HI_ORDER+"/"+oid+"/remindShipping",params, getContext(),new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String errMsg) {
                showMessage(errMsg);
            }

            @Override
            public void onSuccess(JSONObject jsonRespone) {
                try {
                    showTip("提醒成功",QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                } catch (Exception e) {
                    Log.e(TAG, "noticeSend error:", e);
                    showMessage(R.string.json_error);
                }
            }
        },null);
    }


}
