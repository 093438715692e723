/*
 * Shows a paged list of wallet entries. onCreateView inflates the list layout, binds its three
 * views, then sets up the top bar, the pull layout and the RecyclerView. Each onResume calls
 * reloadData(), which fetches page 1 from Constants.HI_WALLET. Pulling from the top fetches page 1
 * again, and pulling from the bottom asks for currentPage + 1 while lastPage is larger. Responses
 * are parsed into Money objects and written into mData, the list the adapter holds, and the
 * adapter is then refreshed on the UI thread. Tapping a row stores that entry in UserState and
 * opens DetailWalletFragment.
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
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Money;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;

    /**
     * Rows shown by the adapter, which is given this same list object; the code here only clears
     * it and appends to it, so the adapter always sees the current contents.
     */
    private List<Money> mData = new ArrayList<>();
    private CoinAdapter.MoneyAdapter mItemAdapter;
    /**
     * Last page number from the response's meta block; reloadData() resets it to 1, and a bottom
     * pull loads more only while it is greater than currentPage.
     */
    public int lastPage;
    /**
     * Page last requested, overwritten by meta current_page when a response carries it.
     */
    public int currentPage = 1;

    @Override
    protected View onCreateView() {
        // Inflated with no parent; ButterKnife.bind below fills mTopBar, mRecyclerView and
        // mPullLayout from this root, and the two init calls need those fields set.
        QMUIWindowInsetLayout rootView = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootView.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        ButterKnife.bind(this, rootView);
        initTopbar();
        initRecyclerView();
        return rootView;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches page 1 on every resume, so coming back to this screen replaces the list with
        // fresh rows.
        reloadData();
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        // The title is a unicode-escaped literal.
        mTopBar.setTitle("\u94b1\u5305\u660e\u7ec6");
    }


    /**
     * Posts the adapter refresh to the UI thread, so any thread may call it; with no activity
     * attached, mData is still updated but no refresh is requested.
     */
    public void reloadItemData() {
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

    /**
     * Entry point for onResume: resets lastPage to 1 and loads page 1 with no pull action to
     * finish.
     */
    public void reloadData() {
        lastPage = 1;
        reloadData(null, 1);
    }

    /**
     * pullAction may be null; when it is set, both callbacks finish it so the pull indicator
     * stops.
     */
    public void reloadData(final QMUIPullLayout.PullAction pullAction, int currentPage) {
        this.currentPage = currentPage;

        Map<String, String> params = new HashMap<>();
        // Page 1 sends no page parameter; for example, currentPage 3 sends page=3.
        if (this.currentPage > 1) {
            params.put("page", String.valueOf(this.currentPage));
        }

        HttpHelper.getInstance().get(Constants.HI_WALLET, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String message) {
                // On failure mData is left unchanged, and currentPage keeps the requested value.
                showMessage(message);
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    List<Money> data = new ArrayList<>();
                    // Rows are collected in a local list first. A missing data array or a missing
                    // required key in any item throws, and the catch below then leaves mData
                    // untouched, so a malformed page adds no rows.
                    JSONArray mdatas = result.getJSONArray("data");
                    for (int i = 0; i < mdatas.length(); i++) {
                        JSONObject item = mdatas.getJSONObject(i);
                        Money model = new Money();
                        model.id = item.getString("id");
                        model.no = item.getString("no");
                        model.type = item.getInt("type");
                        model.source_type = item.getInt("source_type");
                        model.money = (float) item.getDouble("money");
                        model.original = (float) item.getDouble("original");
                        model.dispose = (float) item.getDouble("dispose");
                        model.created_at = item.getString("created_at");
                        // description is optional; when it is absent the field keeps the Money
                        // default.
                        if (item.has("description"))
                            model.description = item.getString("description");
                        data.add(model);
                    }
                    // Without meta, currentPage stays as requested and lastPage keeps its old
                    // value, which is 1 after reloadData(), so bottom pulls stop loading more.
                    if (result.has("meta")) {
                        JSONObject meta = result.getJSONObject("meta");
                        WalletFragment.this.currentPage = meta.getInt("current_page");
                        lastPage = meta.getInt("last_page");
                        int total = meta.getInt("total");

                        Log.i("productlist", "currentPage:" + WalletFragment.this.currentPage + ",lastPage:" + lastPage + ",total:" + total);
                    }
                    // Page 1 replaces the rows and other pages append: with 20 rows shown, a top
                    // pull clears them before adding the new page 1 rows.
                    if (WalletFragment.this.currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(data);

                    reloadItemData();


                } catch (Exception e) {
                    Log.e(TAG, "reloadData error:", e);
                    showMessage(R.string.json_error);
                }
                // Runs after both a successful parse and a caught parse error.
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
                // The top edge always restarts from page 1.
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    reloadData(action, 1);
                } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    // With currentPage 2 and lastPage 3, this requests page 3. Once the meta block
                    // sets currentPage to 3, the next bottom pull finds 3 > 3 false and shows the
                    // tip.
                    if (lastPage > currentPage) {
                        reloadData(action, currentPage + 1);
                    } else {
                        // No request is made here, so the action has to be finished right away.
                        showTip("\u6ca1\u6709\u66f4\u591a\u660e\u7ec6\u6570\u636e\u4e86", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        mPullLayout.finishActionRun(action);
                    }
                }
            }
        });

        // The adapter is kept across view re-creation; because mData is the same list, its
        // contents survive. A new list view gets it again.
        if (mItemAdapter == null) {
            // create recyclerView data
            mItemAdapter = new CoinAdapter.MoneyAdapter(getContext(), mData, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The tapped entry is stored in the shared UserState field before
                    // DetailWalletFragment is opened; i indexes mData directly.
                    UserState.getInstance(getContext()).tempIncom = mData.get(i);
                    DetailWalletFragment itemFragment = new DetailWalletFragment();
                    startFragment(itemFragment);
                }
            });
        }
        // A new layout manager is set on each created RecyclerView, and the kept adapter is
        // attached again.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mItemAdapter);
    }

}
