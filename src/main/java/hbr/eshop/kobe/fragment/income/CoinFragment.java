/*
 * Shows a paged list of coin records from the server, with pull-to-refresh at the top and
 * load-more at the bottom. onCreateView inflates the list layout, binds the views, then sets up
 * the top bar, the pull listener and the adapter, and each onResume reloads page 1. reloadData
 * sends a request to Constants.HI_COIN through HttpHelper. onSuccess parses the "data" array into
 * Coin objects, takes the paging state from "meta", and either replaces or extends mData before
 * notifying the adapter on the UI thread. The pull listener, the request callbacks and the adapter
 * all share mData, currentPage and lastPage, and each pull action is finished once its request
 * settles.
 */
package hbr.eshop.kobe.fragment.income;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Coin;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoinFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    /**
     * Built once in initRecyclerView around mData itself, so changes to mData appear after a
     * notify, with no new adapter.
     */
    private CoinAdapter mItemAdapter;
    /**
     * Cleared only when a page-1 response arrives; later pages append to it.
     */
    private List<Coin> mData = new ArrayList<>();
    /**
     * The page most recently requested or, after a response with "meta", the page the server
     * reports. Load-more asks for the page after this one.
     */
    public int currentPage = 1;
    /**
     * Page count reported by the server. reloadData() sets it to 1, so load-more is off until a
     * response says there are more pages.
     */
    public int lastPage;
    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout layout = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
        // Top padding equal to the status bar height keeps the top bar clear of the status bar.
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        // Must run before initTopbar and initRecyclerView, which use the bound fields.
        ButterKnife.bind(this, layout);
        initTopbar();
        initRecyclerView();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen replaces the list with a fresh first page.
        reloadData();
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("GFC币明细");
    }

    /**
     * Posts the notify to the UI thread whatever thread the callback ran on, and does nothing once
     * the fragment has no activity.
     */
    public void reloadItemData() {
        if (getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mItemAdapter!=null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void reloadData() {
        lastPage = 1;
        reloadData(null, 1);
    }

    /**
     * pullAction is null for loads started by onResume; otherwise it is the pull that must be
     * finished when the request ends.
     */
    public void reloadData(final QMUIPullLayout.PullAction pullAction, int page) {
        // Keeps the page shown before this request so a failure can roll back. For example, on
        // page 2 a failed load-more for page 3 leaves currentPage at 2.
        final int shownPage = currentPage;
        currentPage = page;
        Map<String, String> params = new HashMap<>();
        // Page 1 is requested with no page parameter.
        if (currentPage > 1) {
            params.put("page", String.valueOf(currentPage));
        }
        HttpHelper.getInstance().get(Constants.HI_COIN, params, getContext(), new HttpHelper.HttpRequestListener() {

            @Override
            public void onFailure(int code, String msg) {
                // The failed page is asked for again by the next pull.
                currentPage = shownPage;
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
                showMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = null;
                try {
                    List<Coin> list = new ArrayList<>();
                    array = response.getJSONArray("data");
                    int len = array.length();
                    JSONObject obj = null;
                    for (int i=0;i< len;i++) {
                        obj = array.getJSONObject(i);
                        Coin item = new Coin();
                        item.description=obj.getString("description");
                        item.type = obj.getInt("type");
                        item.coin = (float)obj.getDouble("coin");
                        item.created_at=obj.getString("created_at");
                        list.add(item);
                    }
                    // Without "meta", currentPage stays at the page requested and lastPage keeps
                    // its old value.
                    if (response.has("meta")) {
                        obj = response.getJSONObject("meta");
                        currentPage = obj.getInt("current_page");
                        lastPage = obj.getInt("last_page");
                        int total = obj.getInt("total");
                        Log.i("productlist","currentPage:"+currentPage+",lastPage:"+lastPage+",total:"+total);
                    }
                    // Page 1 replaces the list so a refresh doesn't duplicate rows. For example,
                    // with pages 1 and 2 shown (20 rows), a top pull returning 10 rows leaves 10.
                    // This step runs only after every row has parsed, so a bad response leaves
                    // mData untouched.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(list);
                    reloadItemData();

                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
                // Runs on the success path and the parse-error path alike, so the pull indicator
                // is always released.
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }

        }, null);
    }

    private void initRecyclerView() {
        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    reloadData(action, 1);
                } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    // With currentPage 2 and lastPage 3, this requests page 3. Once "meta" reports
                    // page 3 of 3, the next bottom pull only shows the tip and finishes the action
                    // at once.
                    if(lastPage>currentPage){
                        reloadData(action,currentPage+1);
                    }else{
                        showTip("没有更多明细数据了", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        mPullLayout.finishActionRun(action);
                    }
                }
            }
        });
        // The adapter, the layout manager and the RecyclerView hookup are set up only when no
        // adapter exists yet.
        if(mItemAdapter==null){
            mItemAdapter = new CoinAdapter(getContext(), mData, new AdapterView.OnItemClickListener() {

                // Tapping a row does nothing.
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mItemAdapter);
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
