/*
 * Shop home tab: a search box, a grid of categories and a grid of products, placed in the top and
 * bottom areas of a QMUI continuous nested scroll layout. onEnterControl calls getType, which
 * fetches categories. On success getType refills mTypeData, redraws, and then calls reloadData.
 * reloadData fetches one page of products, filtered by the search text, refills mData and stores
 * the paging values. Both adapters hold mTypeData and mData by reference, so the lists are cleared
 * and refilled in place, and redraws are posted to the main thread through reloadItemData.
 */
package hbr.eshop.kobe.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedBottomRecyclerView;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopAreaBehavior;
import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedTopLinearLayout;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import hbr.eshop.kobe.Adapter.ClassifyAdapter;
import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseController;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.fragment.product.ProductFragment;
import hbr.eshop.kobe.fragment.product.ProductListFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Classify;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopController extends BaseController {
    /**
     * Log tag built from the runtime class name.
     */
    private String TAG = getClass().getName();

    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.txtSearch)
    SearchView txtSearch;
    @BindView(R.id.coordinator)
    QMUIContinuousNestedScrollLayout mCoordinatorLayout;

    private QMUIContinuousNestedTopLinearLayout mTopLinearLayout;

    private RecyclerView mRecyclerView1;
    private ClassifyAdapter mItemAdapter1;
    private QMUIContinuousNestedBottomRecyclerView mRecyclerView2;
    private CoinAdapter.ProductAdapter mItemAdapter2;

    /**
     * These lists are replaced again in initUI, which the constructor runs before
     * initCoordinatorLayout hands them to the adapters. After that point they must only be changed
     * in place, or the adapters would keep showing the old lists.
     */
    private List<Product> mData = new ArrayList<>();
    private List<Classify> mTypeData = new ArrayList<>();

    private ConstraintLayout layoutCoupon;
    private ConstraintLayout layoutLottery;

    /**
     * Set from the "meta" object of each product response. The page is sent to the server only
     * when it is not 1.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    public ShopController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controller_shop, this);
        ButterKnife.bind(this);
        initUI();
        initCoordinatorLayout();
    }

    @Override
    protected String getTitle() {
        return null;
    }

    private void initUI() {
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        // Keeps the search field expanded instead of collapsing it to an icon.
        txtSearch.setIconifiedByDefault(false);
        // Clears the background of the SearchView's internal search plate.
        txtSearch.findViewById(R.id.search_plate).setBackground(null);
        txtSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                reloadData();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only submit does.
                return false;
            }
        });

        mData = new ArrayList<>();
        mTypeData = new ArrayList<>();
    }

    private void getType() {
        Map<String, String> params = new HashMap<>();

        HttpHelper.getInstance().get(Constants.HI_SPECIALS, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                showMessage(error_msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // All categories are parsed into a local list before mTypeData is cleared. A
                // missing "name" or "icon" throws, lands in the catch below and leaves the old
                // categories on screen. "id" is optional.
                try {
                    List<Classify> list = new ArrayList<Classify>();
                    JSONArray arry = response.getJSONArray("data");

                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);

                        Classify s = new Classify();
                        if (jsonObject.has("id"))
                            s.id = jsonObject.getString("id");
                        s.title = jsonObject.getString("name");
                        s.img = jsonObject.getString("icon");
                        s.color = R.color.qmui_config_color_black;
                        list.add(s);
                    }

                    mTypeData.clear();
                    mTypeData.addAll(list);
                    // Products are requested only after the category request succeeds. If it
                    // fails, only the error message is shown.
                    reloadItemData();
                    reloadData();
                } catch (Exception e) {
                    Log.e(TAG, "getType error:", e);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    /**
     * Posting to the main looper makes notifyDataSetChanged run on the main thread whatever thread
     * the HTTP callback uses. The null checks cover a call made before the adapters are built.
     */
    public void reloadItemData() {
        new Handler(getContext().getMainLooper())
                .post(new Runnable() {
                    @Override
                    public void run() {
                        if (mItemAdapter1 != null)
                            mItemAdapter1.notifyDataSetChanged();

                        if (mItemAdapter2 != null)
                            mItemAdapter2.notifyDataSetChanged();
                    }
                });
    }

    public void reloadData() {
        // Dropping focus and hiding the keyboard leave the results visible after a submit.
        txtSearch.clearFocus();
        QMUIKeyboardHelper.hideKeyboard(txtSearch);

        Log.i(TAG, "**reload**");

        Map<String, String> params = new HashMap<>();
        // For example, currentPage 3 with query "shoe" sends page=3 and keywords=shoe. Page 1 with
        // an empty query sends no parameters.
        if (currentPage != 1)
            params.put("page", String.valueOf(currentPage));
        if (!TextUtils.isEmpty(txtSearch.getQuery().toString()))
            params.put("keywords", txtSearch.getQuery().toString());

        HttpHelper.getInstance().get(Constants.HI_PRODUCT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                showMessage(error_msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Every product field, the "images" array and each size's id, size and stock are
                // required. One missing field aborts the whole page into the catch, and mData
                // keeps its previous contents.
                try {
                    List<Product> list = new ArrayList<Product>();
                    JSONArray arry = response.getJSONArray("data");

                    for (int i = 0; i < arry.length(); i++) {
                        JSONObject jsonObject = arry.getJSONObject(i);

                        Product s = new Product();
                        s.id = jsonObject.getInt("id");
                        s.title = jsonObject.getString("title");
                        s.cover = jsonObject.getString("cover");
                        s.price = (float) jsonObject.getDouble("price");
                        s.original_price = (float) jsonObject.getDouble("original_price");
                        s.content = jsonObject.getString("content");
                        s.published_at = jsonObject.getString("published_at");

                        JSONArray imgs = jsonObject.getJSONArray("images");
                        for (int j = 0; j < imgs.length(); j++) {
                            String img = imgs.getString(j);
                            s.images.add(img);
                        }

                        JSONArray parameters = jsonObject.getJSONArray("sizes");
                        for (int j = 0; j < parameters.length(); j++) {
                            JSONObject object = parameters.getJSONObject(j);
                            Product.ProductParameters param = new Product.ProductParameters();
                            param.id = object.getInt("id");
                            param.size = object.getString("size");
                            param.stock = object.getInt("stock");
                            s.sizes.add(param);
                        }
                        list.add(s);
                    }

                    // The page values come from the server, so the next reload sends whatever page
                    // the server last reported.
                    JSONObject info = response.getJSONObject("meta");
                    currentPage = info.getInt("current_page");
                    totalPage = info.getInt("total");

                    // Each response replaces the list rather than appending to it.
                    mData.clear();
                    mData.addAll(list);
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    /**
     * Builds the scroll content in code. The top area is a vertical layout wrapping shop_layout,
     * which holds the category grid and the coupon and lottery blocks. The bottom area is a
     * product RecyclerView that fills the rest. The layout params carry QMUI behaviors so both
     * areas scroll as one continuous surface.
     */
    private void initCoordinatorLayout() {
        mTopLinearLayout = new QMUIContinuousNestedTopLinearLayout(getContext());
        mTopLinearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.homeBackgroud));
        mTopLinearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.shop_layout, null);
        mTopLinearLayout.addView(layout);

        mRecyclerView1 = layout.findViewById(R.id.recyclerView1);
        layoutCoupon = layout.findViewById(R.id.layoutCoupon);
        layoutLottery = layout.findViewById(R.id.layoutLottery);

        CoordinatorLayout.LayoutParams lp4 = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp4.setBehavior(new QMUIContinuousNestedTopAreaBehavior(getContext()));
        mCoordinatorLayout.setTopAreaView(mTopLinearLayout, lp4);

        // A category tap opens ProductListFragment with that category's id. The position indexes
        // mTypeData, the same list this adapter displays.
        mItemAdapter1 = new ClassifyAdapter(getContext(), mTypeData, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductListFragment fragment = new ProductListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("category_id", mTypeData.get(position).id);
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });

        // Four-column category grid with its own scrolling turned off, so the nested layout does
        // the scrolling.
        CustomGridLayoutManager manager = new CustomGridLayoutManager(getContext(), 4);
        manager.setScrollEnabled(false);
        mRecyclerView1.setLayoutManager(manager);
        mRecyclerView1.setAdapter(mItemAdapter1);

        mRecyclerView2 = new QMUIContinuousNestedBottomRecyclerView(getContext());
        CoordinatorLayout.LayoutParams lp5 = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp5.setBehavior(new QMUIContinuousNestedBottomAreaBehavior());
        mCoordinatorLayout.setBottomAreaView(mRecyclerView2, lp5);

        // A product tap opens ProductFragment with the product's int id as the "id" argument.
        mItemAdapter2 = new CoinAdapter.ProductAdapter(getContext(), mData, 2, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", mData.get(position).id);
                ProductFragment fragment = new ProductFragment();
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        }, null);

        // Two-column grid for the product list.
        CustomGridLayoutManager manager2 = new CustomGridLayoutManager(getContext(), 2);
        manager.setScrollEnabled(false);
        mRecyclerView2.setLayoutManager(manager2);
        mRecyclerView2.setAdapter(mItemAdapter2);
    }

    /**
     * Nothing is registered on enter, so there is nothing to undo on leave.
     */
    @Override
    public void onLeaveControl() {

    }

    /**
     * Every time the tab is entered, categories are fetched again, and products follow if that
     * request succeeds.
     */
    @Override
    public void onEnterControl(int i) {
        getType();
    }
}
