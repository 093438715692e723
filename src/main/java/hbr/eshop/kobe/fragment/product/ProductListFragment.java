/*
 * Shows a searchable, sortable, paged two-column grid of products. onCreateView binds the views
 * and sets up the search bar, three sort tabs and the pull-to-refresh grid, then loads the first
 * page in the default order. Every load goes through reloadData: initial display, search submit,
 * tab change, top pull and bottom pull. It builds query parameters from the sort code, page,
 * fragment arguments and search text, then calls the product endpoint through HttpHelper. A page-1
 * response replaces the items in mData and later pages append to them, then the adapter is
 * notified on the UI thread. selectClassify, currentPage and lastPage are the state shared between
 * the listeners and the request callbacks.
 */
package hbr.eshop.kobe.fragment.product;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListFragment extends BaseFragment {
    private static final String TAG = ProductListFragment.class.getSimpleName();

    @BindView(R.id.tabs)
    TabLayout mTabSegment;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.btnBack)
    AppCompatImageButton btnBack;
    @BindView(R.id.txtSearch)
    SearchView txtSearch;

    private List<Product> mData = new ArrayList<>();
    private CoinAdapter.ProductAdapter mItemAdapter;
    /**
     * The search submit and both pull directions reuse this value, so they keep whatever order the
     * tabs last chose.
     */
    private int selectClassify = 0; //0=综合,1=销量降序,2=销量升序,3=价格降序,4=价格升序
    /**
     * currentPage is set to the requested page before a fetch and then overwritten from the
     * response meta, or set back when the fetch fails. lastPage starts at 0, so a bottom pull before the first response only shows
     * the tip.
     */
    public int currentPage=1,lastPage=0;
    /**
     * Listeners tell which tab fired by comparing against these references. The arrow at the end
     * of the sales and price texts doubles as the current sort direction.
     */
    TabLayout.Tab tabSynthesis,tabSales,tabPrice,lastTab;

    @Override
    protected View onCreateView() {
        // The layout's root must be a LinearLayout, or this cast fails.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_list, null);
        ButterKnife.bind(this,root);
        // Adds the status bar height as top padding so the tabs and search bar do not start under
        // the status bar.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        initTopBar();
        initTabs();
        initRecyclerView();
        // The first load runs last, after the search view it reads and the adapter it notifies
        // have been set up.
        reloadData(0);
        return root;
    }

    private void initTopBar() {

        // Keeps the query field expanded, so the text reloadData reads with getQuery is always the
        // text on screen.
        txtSearch.setIconifiedByDefault(false);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMUIKeyboardHelper.hideKeyboard(txtSearch);
                popBackStack();
            }
        });
        // Submitting reloads from page 1 with the current sort. Returning false also leaves the
        // submit to SearchView's default handling.
        txtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                txtSearch.clearFocus();
                reloadData(selectClassify);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void initTabs() {
       tabSynthesis= mTabSegment.newTab();
        tabSynthesis.setText("综合");
        mTabSegment.addTab(tabSynthesis);
        tabSales= mTabSegment.newTab();
        tabSales.setText("销量▾");
        mTabSegment.addTab(tabSales);
        tabPrice= mTabSegment.newTab();
        tabPrice.setText("价格▾");
        mTabSegment.addTab(tabPrice);
        lastTab=tabSynthesis;

        mTabSegment.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab always starts in descending order. The sales tab is reset to
                // "销量▾" with code 1 and the price tab to "价格▾" with code 3; the overall tab keeps
                // code 0.
                int classify=0;
                if (tab.equals(tabSales)){
                    tab.setText("销量▾");
                    classify=1;
                }else if (tab.equals(tabPrice)){
                    tab.setText("价格▾");
                    classify=3;
                }
                lastTab=tab;
                reloadData(classify);//加载数据
                // changeTabTextView copies the tab's text into its custom view, so it runs after
                // the arrow text has been reset above.
                changeTabTextView(tab,true);//修改tab样式
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                 changeTabTextView(tab,false);//修改tab样式
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting flips the direction by reading the arrow. For example, tabSales
                // showing "销量▾" becomes "销量▴" and loads code 2, and tapping again returns it to
                // "销量▾" with code 1. The overall tab leaves classify at 0, so reselecting it does
                // not reload.
                int classify=0;
                if (tab.equals(tabSales)){
                    if (tab.getText().equals("销量▾")){
                        classify=2;
                        tab.setText("销量▴");
                    }else{
                        classify=1;
                        tab.setText("销量▾");
                    }
                }else if (tab.equals(tabPrice)){
                    if (tab.getText().equals("价格▾")){
                        classify=4;
                        tab.setText("价格▴");
                    }else{
                        classify=3;
                        tab.setText("价格▾");
                    }
                }

                if (classify>0){ reloadData(classify); }
            }
        });
    }

    /**
     * Gives the tab the custom_tab view on first use, then restyles it: bold when selected, plain
     * otherwise. The text color comes from the TabLayout and the text from the tab.
     */
    public void changeTabTextView(TabLayout.Tab tab,boolean selected){
        if(tab.getCustomView()==null){
            tab.setCustomView(R.layout.custom_tab);
        }
        AppCompatTextView textView = tab.getCustomView().findViewById(R.id.titleTab);
        if (selected){
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }else{
            textView.setTypeface(Typeface.DEFAULT);
        }
        textView.setTextColor(mTabSegment.getTabTextColors());
        textView.setText(tab.getText());
    }


    private void initRecyclerView() {

        // A top pull always reloads page 1. A bottom pull asks for the next page only while
        // lastPage is greater than currentPage. For example, after a response with current_page 2
        // and last_page 3, a bottom pull requests page 3; after that response both are 3 and the
        // next pull shows the tip.
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                if (action.getPullEdge()==QMUIPullLayout.PULL_EDGE_TOP){
                    reloadData(selectClassify,action,1);
                }else if (action.getPullEdge()==QMUIPullLayout.PULL_EDGE_BOTTOM){
                    if (lastPage>currentPage){
                        reloadData(selectClassify,action,currentPage+1);
                    }else{
                        showTip("没有更多商品了",QMUITipDialog.Builder.ICON_TYPE_INFO);
                        // No request will finish this pull, so it is ended here; otherwise the
                        // indicator would stay visible.
                        mPullLayout.finishActionRun(action);
                    }
                }
            }
        });

        // mData is handed to the adapter once and reloadData only changes that list in place with
        // clear and addAll, never by reassignment, so a notify is enough to refresh the grid.
        if (mItemAdapter == null) {
            mItemAdapter = new CoinAdapter.ProductAdapter(getContext(), mData, 2, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // position indexes mData, so a click depends on mData matching what the
                    // adapter shows; the product's id reaches ProductFragment under the key "id".
                    bundle.putInt("id", mData.get(position).id);
                    ProductFragment page = new ProductFragment();
                    page.setArguments(bundle);
                    startFragment(page);
                }
            }, null);

            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), 2);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mItemAdapter);

        }
    }

    /**
     * Starts over at page 1 with no pull indicator to finish.
     */
    public void reloadData( int selectClassify) {
        reloadData(selectClassify,null,1);
    }

    /**
     * Records the classify and page before the request; a failed request sets the page back, so
     * the next pull asks for it again. Page 1 is sent without a page parameter.
     */
    public void reloadData(final int selectClassify,final QMUIPullLayout.PullAction pullAction, int page) {

        // Hides the keyboard, since a tab change or pull can also trigger a load while the search
        // field has focus.
        QMUIKeyboardHelper.hideKeyboard(txtSearch);
        this.selectClassify=selectClassify;
        // For example, a bottom pull from page 2 sets currentPage to 3; if that request fails,
        // onFailure puts 2 back and the next pull asks for 3 again.
        final int shownPage=currentPage;
        this.currentPage=page;
        Log.i(TAG, "**reloadData**");
        // The query is read at request time, so tab changes and pulls also apply the text
        // currently in the field, even if it was never submitted.
        String keywords= txtSearch.getQuery().toString();

        Map<String, String> params = new HashMap<>();
        if (currentPage>1){
            params.put("page", String.valueOf(currentPage));
        }
        Bundle bundle=getArguments();
        if (bundle!=null){
            // These arguments narrow the listing and are read with getString, so callers must
            // store these ids as strings.
            if (bundle.containsKey("category_id")){ params.put("category_id", bundle.getString("category_id")); }
            if (bundle.containsKey("brand_id")){ params.put("brand_id", bundle.getString("brand_id")); }
            if (bundle.containsKey("specials_id")){ params.put("specials_id", bundle.getString("specials_id")); }
        }
        // An empty query is left out instead of being sent as an empty keyword.
        if (!TextUtils.isEmpty(keywords)){ params.put("keywords", keywords); }

        // At most one sort parameter is sent; code 0 sends neither, leaving the order to the
        // server.
        if (selectClassify==1){
            params.put("sold_sort", "desc");
        }
        if (selectClassify==2){
            params.put("sold_sort", "asc");
        }
        if (selectClassify==3){
            params.put("price_sort", "desc");
        }
        if (selectClassify==4){
            params.put("price_sort", "asc");
        }

        HttpHelper.getInstance().get(Constants.HI_PRODUCT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    List<Product> list = new ArrayList<>();
                    // The records are parsed into a local list first, so a missing key or a wrong
                    // type throws before mData is touched. The exception is caught below and the
                    // grid keeps its old items.
                    JSONArray arr = response.getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject record = arr.getJSONObject(i);
                        Product data = new Product();
                        data.id = record.getInt("id");
                        data.title = record.getString("title");
                        data.price = (float) record.getDouble("price");
                        data.original_price = (float) record.getDouble("original_price");

                        JSONArray imgs = record.getJSONArray("images");
                        for (int j = 0; j < imgs.length(); j++) {
                            data.images.add(imgs.getString(j));
                        }
                        list.add(data);
                    }

                    JSONObject meta = response.getJSONObject("meta");
                    // The server's meta overrides the requested page number. Clearing mData only
                    // for page 1 makes a refresh, a new sort or a new search replace the grid,
                    // while later pages append to it.
                    currentPage = meta.getInt("current_page");
                    lastPage = meta.getInt("last_page");
                    int total= meta.getInt("total");
                    Log.i("productlist","currentPage:"+currentPage+",lastPage:"+lastPage+",total:"+total);

                    if (currentPage==1){
                        mData.clear();
                    }
                    mData.addAll(list);
                    reloadItemData();

                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
                // Runs after both a successful parse and a parse error, so the pull indicator
                // stops either way.
                if (pullAction!=null){
                    mPullLayout.finishActionRun(pullAction);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                currentPage=shownPage;
                showMessage(error_msg);
                if (pullAction!=null){
                    mPullLayout.finishActionRun(pullAction);
                }
            }
        }, null);

    }

    public void reloadItemData() {
        // Posts the notify through the activity's UI thread. With no activity attached the notify
        // is skipped, so mData can hold new items the grid does not show until a later notify.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }

}
