/*
 * Lists income and expense records under all, income and expense tabs, with pull-to-refresh at the
 * top and loading of further pages at the bottom. Every load goes through reloadData(type,
 * pullAction, page). It posts the type and page, builds Income objects from the response, and
 * keeps only those whose price sign fits the tab. Page 1 replaces mData and later pages append to
 * it. The tab listener, the pull listener and the response handler share currentState, currentPage
 * and lastPage. Tapping a row stores that record in UserState and opens DetailInfoFragment.
 */
package hbr.eshop.kobe.fragment.team;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Income;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamDetailFragment extends BaseFragment {
    private static final String TAG = TeamDetailFragment.class.getSimpleName();

    /**
     * Last page reported by the response meta; a bottom pull loads more only while this is above
     * currentPage.
     */
    public int lastPage;//最后一页,
    @BindView(R.id.tabs)
    TabLayout mTabSegment;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private CoinAdapter.IncomeAdapter mItemAdapter;
    /**
     * Rows passed to the adapter; each change to this list is followed by reloadItemData.
     */
    private List<Income> mData = new ArrayList<>();
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;

    protected boolean translucentFull() {
        return true;
    }
    protected boolean canDragBack() {
        return true;
    }
    /**
     * Type filter of the last request (0 all, 1 income, 2 expense), which both pull directions
     * reuse.
     */
    private int currentState = 0;
    /**
     * Page currently held in mData, overwritten by the meta current_page when the response has
     * one.
     */
    public int currentPage = 1;
    @Override
    protected View onCreateView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_detail, null);
        ButterKnife.bind(this, root);
        // With translucentFull the content runs under the status bar, so the root is padded down
        // by its height.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        initTopBar();
        initTabs();
        initRecyclerView();
        reloadData(0);
        return root;
    }

    private void initTopBar() {
        QMUIAlphaImageButton btnBack = mTopBar.addLeftBackImageButton();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("交易明细");
    }
    private void initTabs() {
        String[] arrTabs = { "全部", "收入", "支出"};
        for (int i = 0; i < arrTabs.length; i++) {
            TabLayout.Tab tab = mTabSegment.newTab();
            tab.setText(arrTabs[i]);
            mTabSegment.addTab(tab);
        }
        mTabSegment.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                // The tab's position comes from matching its text against arrTabs, giving 0, 1 or
                // 2, and stays 0 if nothing matches.
                int index = 0;
                for(int i = 0; i<arrTabs.length; i++) {
                    if(tab.getText().equals(arrTabs[i])) {
                        index = i;
                        break;
                    }
                }
                // A tab switch resets paging and starts again from page 1 with the new filter.
                reloadData(index);
                changeTabTextView(tab, true);
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
                changeTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {

            }
        });
    }
    public void changeTabTextView(TabLayout.Tab tab, boolean focus) {
        if (tab.getCustomView() == null) {
            // The custom tab layout is attached on the first call only, and later calls reuse it.
            tab.setCustomView(R.layout.custom_tab);
        }
        View tabView = tab.getCustomView();
        AppCompatTextView tabTextView = tabView.findViewById(R.id.titleTab);
        if(focus) {
            tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        else {
            tabTextView.setTypeface(Typeface.DEFAULT);
        }

        // Colors and text are copied from the TabLayout, so only the bold typeface marks the
        // selected tab.
        tabTextView.setTextColor(mTabSegment.getTabTextColors());
        tabTextView.setText(tab.getText());
    }
    public void reloadItemData() {
        // Posting to the main looper makes the adapter refresh run on the UI thread, whichever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if(mItemAdapter != null) {
                    mItemAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    public void reloadData(int type) {
        // lastPage drops to 1 until a response meta says otherwise.
        lastPage = 1;//重新从头开始
        reloadData(type, null, 1);
    }

    public void reloadData(int type, final QMUIPullLayout.PullAction pullAction, int page) {
        currentState = type;
        // Remembers the page held before this request, so onFailure can put it back.
        final int shownPage = currentPage;
        currentPage = page;

        Map<String,String> param = new HashMap<>();
        param.put("Type", String.valueOf(currentState));//typ:0,全部；1,收入；2,支出
        // Page 1 is requested with no page parameter.
        if(currentPage > 1) {
            param.put("page", String.valueOf(currentPage));
        }
        HttpHelper.getInstance().post(Constants.HI_GET_INCOME_LIST, param, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                // The failed page is asked for again by the next pull.
                currentPage = shownPage;
                showMessage(msg);
                if(pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }
            @Override
            public void onSuccess(org.json.JSONObject response) {
                try {
                    List<Income> orders = new ArrayList<>();
                    JSONArray result = response.getJSONArray("data");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject jo = result.getJSONObject(i);
                        Income order = new Income();
                        order.id = jo.getString("id");
                        order.title = jo.getString("title");
                        order.detail = jo.getString("detail");
                        order.price = (float)(jo.getDouble("price"));
                        order.date = jo.getString("date");
                        order.img = jo.getString("img");
                        // Filtering happens on the client by the sign of price. Type 1 drops a
                        // record at 0 or below, type 2 drops one at 0 or above, and type 0 keeps
                        // every row.
                        if (type == 0 || (type == 1 && order.price > 0) || (type == 2 && order.price < 0)) {
                            orders.add(order);
                        }
                    }
                    if(response.has("meta")) {
                        JSONObject jo = response.getJSONObject("meta");
                        // The server's page numbers override the requested one. For example, a
                        // bottom pull at page 1 with last_page 3 asks for page 2, and once
                        // current_page 2 comes back the next pull asks for page 3.
                        currentPage = jo.getInt("current_page");
                        lastPage = jo.getInt("last_page");
                        int total = jo.getInt("total");
                        Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage + ",total:" + total);
                    }

                    // Page 1 replaces the list and any later page appends to it, so a refresh or
                    // tab switch never mixes old and new rows.
                    if(currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(orders);
                    reloadItemData();
                }
                catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
                // The pull indicator is finished after success and after a parse error alike.
                if(pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }
        }, Constants.getTestIncomeJson());
    }
    private void initRecyclerView() {
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(@NonNull QMUIPullLayout.PullAction pullAction) {
                //下拉刷新
                if (pullAction.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    // A top pull reloads page 1 of the current filter without resetting lastPage.
                    reloadData(currentState, pullAction, 1);
                }
                else if(pullAction.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    // The next page is requested only while the server reported more. Otherwise a
                    // tip is shown and the pull is finished at once, so the indicator does not
                    // keep running.
                    if(lastPage > currentPage) {
                        reloadData(currentState, pullAction, currentPage + 1);
                    }
                    else {
                        showTip("没有更多订单了", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        mPullLayout.finishActionRun(pullAction);
                    }
                }
            }
        });

        if(mItemAdapter == null) {
            mItemAdapter = new CoinAdapter.IncomeAdapter(getContext(), mData, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The record must be stored before the detail page starts, because
                    // DetailInfoFragment reads it while building its view.
                    UserState.getInstance(getContext()).tempIncom = mData.get(position);
                    DetailInfoFragment detailInfoFragment = new DetailInfoFragment();
                    startFragment(detailInfoFragment);
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mItemAdapter);
        }
    }
}
