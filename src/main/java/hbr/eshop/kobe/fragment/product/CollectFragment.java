/*
 * Shows the user's collected products in a two-column grid, with pull-down to refresh and pull-up
 * to load further pages. onCreateView binds the views, sets up the top bar and list, then loads
 * page 1. Each pull calls reloadData with a page number, and the HTTP callback parses the JSON
 * into Product objects, updates the paging state from "meta", replaces or extends mData, and then
 * refreshes the grid through reloadItemData. A long press offers removal through a DELETE request,
 * after which the list is loaded again. currentPage and lastPage are shared between the pull
 * listener and the response callbacks.
 */
package hbr.eshop.kobe.fragment.product;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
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

public class CollectFragment extends BaseFragment {
    private static final String TAG = CollectFragment.class.getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.emptyView)
    QMUILinearLayout emptyView;
    /**
     * The adapter holds this same list, and click positions index straight into it, so it should
     * only change right before the adapter is notified.
     */
    private List<Product> mData = new ArrayList<>();
    private CoinAdapter.ProductAdapter mItemAdapter;
    /**
     * Set to the requested page while a request is in flight, then overwritten by the server's
     * current_page, or restored if the request fails.
     */
    public int currentPage = 1;
    /**
     * Stays 0 until the first response arrives, so a bottom pull before then compares 0 > 1, finds
     * it false, and only shows the no-more tip.
     */
    public int lastPage;


    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }

    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout rootView = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
        ButterKnife.bind(this, rootView);
        // Pushes the content down by the status bar height so the top bar is not drawn under it.
        rootView.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        initTopBar();
        initRecyclerView();
        // The first load uses no pull action, so there is no indicator to finish when it returns.
        reloadData(0);
        return rootView;
    }

    //初始化ToolBar
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("我的收藏");
    }

    private void initRecyclerView() {
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                // A top pull restarts at page 1. A bottom pull fetches the next page only while
                // pages remain: with page 2 of 3 it asks for page 3, and with page 3 of 3 it shows
                // the tip and finishes the action at once so the spinner stops.
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    reloadData(action, 1);
                } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    if (lastPage > currentPage) {
                        reloadData(action, currentPage + 1);
                    } else {
                        showTip("没有更多商品了", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        mPullLayout.finishActionRun(action);
                    }
                }
            }
        });
        mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.homeBackgroud));
        // The adapter is built only once and keeps its reference to mData, so a recreated view
        // reuses the same list and listeners.
        if (mItemAdapter == null) {
            mItemAdapter = new CoinAdapter.ProductAdapter(getContext(), mData, 3, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // The clicked product's id is passed to ProductFragment in the Bundle under
                    // the key "id".
                    bundle.putInt("id", mData.get(position).id);
                    ProductFragment fragment = new ProductFragment();
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                }
            }, new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getContext());
                    builder.setTitle("是否取消收藏");
                    builder.setAddCancelBtn(true);
                    builder.addItem("取消收藏");
                    builder.setAddCancelBtn(true);
                    builder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                        @Override
                        public void onClick(QMUIBottomSheet dialog, View itemView, int index, String tag) {
                            // The position comes from the long press. The sheet's index is not
                            // checked because the sheet holds a single item.
                            Product p = mData.get(position);
                            collectProduct(p.id);
                            dialog.dismiss();
                        }
                    });
                    builder.build().show();
                    return false;
                }
            });
        }
        // The grid has two columns.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mItemAdapter);
    }

    public void reloadData(int cid) {
        // Always loads page 1 with no pull action.
        reloadData(null, 1);
    }

    public void reloadData(final QMUIPullLayout.PullAction pullAction, int page) {
        // Remembers the page shown before this request, so a failed or unparsable response can put
        // currentPage back.
        final int shownPage = currentPage;
        currentPage = page;
        Log.i(TAG, "**reloadData**");
        Map<String, String> params = new HashMap<>();
        // Page 1 is requested without a "page" parameter; only later pages send one.
        if (currentPage > 1) {
            params.put("page", String.valueOf(currentPage));
        }
        HttpHelper.getInstance().get(Constants.HI_COLLECT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int errno, String errmsg) {
                // The failed page is asked for again by the next pull.
                currentPage = shownPage;
                showMessage(errmsg);
                if(pullAction != null){
                    mPullLayout.finishActionRun(pullAction);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Items are collected in a local list first, so a parse error partway through
                    // leaves mData unchanged.
                    List<Product> items = new ArrayList<>();
                    JSONArray jsonProducts = response.getJSONArray("data");
                    for (int i = 0; i < jsonProducts.length(); i++) {
                        JSONObject jsonProduct = jsonProducts.getJSONObject(i);
                        Product product = new Product();
                        product.id = jsonProduct.getInt("id");
                        product.title = jsonProduct.getString("title");
                        product.cover = jsonProduct.getString("cover");
                        product.price = (float) jsonProduct.getDouble("price");
                        product.original_price = (float) jsonProduct.getDouble("original_price");
                        product.likecount = jsonProduct.getInt("like_count");
                        JSONArray jsonImages = jsonProduct.getJSONArray("images");
                        for (int j = 0; j < jsonImages.length(); j++) {
                            product.images.add(jsonImages.getString(j));
                        }
                        items.add(product);
                    }
                    JSONObject meta = response.getJSONObject("meta");
                    // The page number reported by the server replaces the one that was requested.
                    currentPage = meta.getInt("current_page");
                    lastPage = meta.getInt("last_page");
                    int total = meta.getInt("total");
                    Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage + ",total:" + total);
                    // Page 1 replaces the whole list, and later pages are appended after the items
                    // already shown.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(items);
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    currentPage = shownPage;
                    showMessage(R.string.json_error);
                }
                // The pull indicator is finished on success and on parse failure alike.
                if(pullAction != null){
                    mPullLayout.finishActionRun(pullAction);
                }
            }
        }, null);
    }

    /***
     * 取消收藏
     * @param pid 商品id
     */
    public void collectProduct(int pid) {
        // Sends a DELETE to the collect endpoint with the product id appended to the path, and an
        // empty parameter map.
        Log.i(TAG, "**reload**");
        HashMap<String, String> params = new HashMap<>();
        HttpHelper.HttpRequestListener listener = new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int errno, String errmsg) {
                showMessage(errmsg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    showTip("已成功取消收藏");
                    // reloadData(int) always fetches page 1, so after a removal the list restarts
                    // from its first page.
                    reloadData(currentPage);
                } catch (Exception e) {
                    Log.e(TAG, "collectProduct error:", e);
                    showMessage(R.string.json_error);
                }
            }
        };

        HttpHelper.getInstance().delete(Constants.HI_COLLECT + "/" + pid, params, getContext(), listener, null);
    }

    public void reloadItemData() {
        // Posting to the main looper keeps the view and adapter updates on the UI thread,
        // whichever thread the callback runs on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // An empty list hides the grid and shows the empty view instead.
                if (mData.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                }
                if (mItemAdapter != null)
                    mItemAdapter.notifyDataSetChanged();
            }
        });
    }
}
