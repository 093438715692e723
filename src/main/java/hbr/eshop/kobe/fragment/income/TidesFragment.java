/*
 * Shows a paged list of Tides records from Constants.HI_TIDES, refreshed by a top pull and
 * extended by a bottom pull. onCreateView binds the views and sets up the top bar, the pull
 * listener and the adapter, and each onResume reloads page 1. A successful response is parsed into
 * Tides objects, the "meta" paging values are stored, and mData is replaced on page 1 or extended
 * on later pages before the adapter is notified on the UI thread. The listener, the callbacks and
 * the TidesAdapter share mData, currentPage and lastPage, and every pull action is finished when
 * its request ends.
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
import hbr.eshop.kobe.model.Tides;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TidesFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    /**
     * Holds mData itself, so refreshing it only needs a notify.
     */
    private CoinAdapter.TidesAdapter mItemAdapter;
    private List<Tides> mData = new ArrayList<>();
    /**
     * The page last requested, or the page named in the latest "meta". Load-more requests the page
     * after it.
     */
    public int currentPage = 1;
    /**
     * Server-reported page count; it is reset to 1 by reloadData(), which keeps load-more off
     * until a response arrives.
     */
    public int lastPage;
    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout layout = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
        // Pads the top by the status bar height so the top bar sits below it.
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        // Must precede the init calls, which use the bound views.
        ButterKnife.bind(this, layout);
        initTopbar();
        initRecyclerView();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume swaps in a fresh first page.
        reloadData();
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("潮点明细");
    }

    /**
     * Notifies the adapter on the UI thread, and skips it if the fragment is detached.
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

    public void reloadData(final QMUIPullLayout.PullAction pullAction, int page) {
        // Set before the request is sent; this handler changes it only through "meta" on success.
        currentPage = page;
        Map<String, String> params = new HashMap<>();
        // Page 1 goes out with no page parameter.
        if (currentPage > 1) {
            params.put("page", String.valueOf(currentPage));
        }
        HttpHelper.getInstance().get(Constants.HI_TIDES, params, getContext(), new HttpHelper.HttpRequestListener() {

            // currentPage keeps the page just requested; only the message and the finished pull
            // follow.
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = null;
                try {
                    List<Tides> list = new ArrayList<>();
                    array = response.getJSONArray("data");
                    int len = array.length();
                    JSONObject obj = null;
                    for (int i=0;i< len;i++) {
                        obj = array.getJSONObject(i);
                        Tides item = new Tides();
                        item.type=obj.getInt("type");
                        item.source_type=obj.getInt("source_type");
                        item.tide = (float)obj.getDouble("tide");
                        item.created_at=obj.getString("created_at");
                        item.description=obj.getString("description");
                        list.add(item);
                    }
                    // When "meta" is absent, currentPage stays at the page requested and lastPage
                    // keeps its old value.
                    if (response.has("meta")) {
                        obj = response.getJSONObject("meta");
                        currentPage = obj.getInt("current_page");
                        lastPage = obj.getInt("last_page");
                        int total = obj.getInt("total");
                        Log.i("productlist","currentPage:"+currentPage+",lastPage:"+lastPage+",total:"+total);
                    }
                    // For example, with pages 1 and 2 loaded (20 rows), a top pull that returns 10
                    // rows leaves exactly 10. Parsing finishes before this clear, so a failed
                    // parse never empties the list.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(list);
                    reloadItemData();

                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
                // Finishes the pull on both the success and parse-error paths.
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
                    // For example, page 1 of 3 requests page 2. When page 3 of 3 is reached, the
                    // tip is shown and the action ends without a request.
                    if(lastPage>currentPage){
                        reloadData(action,currentPage+1);
                    }else{
                        showTip("没有更多明细数据了", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        mPullLayout.finishActionRun(action);
                    }
                }
            }
        });
        // Created only once; the adapter shares mData, so reloads just notify it. A new list view
        // gets it again.
        if(mItemAdapter==null){
            mItemAdapter = new CoinAdapter.TidesAdapter(getContext(), mData, new AdapterView.OnItemClickListener() {

                // Row taps are ignored.
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                }
            });
        }
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mItemAdapter);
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
