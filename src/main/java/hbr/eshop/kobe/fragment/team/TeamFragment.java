/*
 * Shows the user's team members in a list, or an empty view when there are none. The list is
 * fetched again from page 1 on every onResume. The response handler maps each member into an
 * Income object, then replaces mData on page 1 or appends on later pages. reloadItemData then
 * refreshes the adapter and switches between the list and the empty view on the UI thread. The
 * invite button opens InviteFragment.
 */
package hbr.eshop.kobe.fragment.team;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.fragment.InviteFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.model.Income;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamFragment extends BaseFragment {
    /**
     * Last page from the response meta, stored with currentPage after each load.
     */
    public int lastPage;//最后一页,

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.emptyView)
    QMUILinearLayout mEmptyView;
    @BindView(R.id.btnInvite)
    AppCompatButton btnInvite;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private Button btnDetail;

    private CoinAdapter.IncomeAdapter mItemAdapter;
    /**
     * Team rows reuse the Income model and the income adapter; onSuccess maps member fields onto
     * it.
     */
    private List<Income> mData = new ArrayList<>();

    protected boolean canDragBack() {
        return true;
    }
    protected boolean translucentFull() {
        return true;
    }
    /**
     * Page currently held in mData, replaced by the meta current_page when the response has one.
     */
    public int currentPage = 1;
    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout root = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_team, null);
        // Padding by the status bar height keeps content clear of it, because translucentFull lets
        // the page run under the status bar.
        root.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);

        ButterKnife.bind(this, root);
        initTopbar();
        initRecyclerView();
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteFragment inviteFragment = new InviteFragment();
                startFragment(inviteFragment);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the team is fetched again from page 1 each time this page
        // becomes active.
        reloadData(1);
    }

    private void initTopbar() {
        QMUIAlphaImageButton btnBack = mTopBar.addLeftBackImageButton();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("我的团队");
    }
    public void reloadItemData() {
        // Skipped when no activity is attached, because there is nothing to post to; the list then
        // stays as it was.
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                    // Any rows at all show the list; an empty mData hides it and shows the empty
                    // view instead.
                    if(mData.size() > 0) {
                        hideEmpty();
                    }
                    else {
                        showEmpty();
                    }
                }
            });
        }
    }
    public void reloadData(int page) {
        currentPage = page;

        Map<String,String> param = new HashMap<>();
        // Page 1 is requested with no page parameter.
        if(currentPage > 1) {
            param.put("page", String.valueOf(currentPage));
        }

        HttpHelper.getInstance().get(Constants.HI_GET_TEAM_LIST, param, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                // A failure only shows the message, and mData and the visible views stay
                // unchanged.
                showMessage(msg);
            }
            @Override
            public void onSuccess(org.json.JSONObject response) {
                try {
                    List<Income> orders = new ArrayList<>();
                    JSONArray result = response.getJSONArray("data");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject jo = result.getJSONObject(i);
                        Income order = new Income();
                        // Member fields map onto Income as follows: user_id to id, nickname to
                        // title, devote to price, order_count to number, created_at to date, and
                        // avatar to img.
                        order.id = jo.getString("user_id");
                        order.title = jo.getString("nickname");
                        order.price = (float)(jo.getDouble("devote"));
                        order.number = jo.getInt("order_count");
                        order.date = jo.getString("created_at");
                        order.img = jo.getString("avatar");
                        orders.add(order);
                    }

                    if(response.has("meta")) {
                        JSONObject jo = response.getJSONObject("meta");
                        currentPage = jo.getInt("current_page");
                        lastPage = jo.getInt("last_page");
                        int total = jo.getInt("total");
                        Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage + ",total:" + total);
                    }

                    // Page 1 replaces the list and later pages append, so repeated resumes do not
                    // duplicate members.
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
            }
        }, null);
    }

    private void initRecyclerView() {
        if(mItemAdapter == null) {
            mItemAdapter = new CoinAdapter.IncomeAdapter(getContext(), mData, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mItemAdapter);
        }
        // The empty view stays up until the first load returns members.
        showEmpty();
    }

    private void hideEmpty() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }
    private void showEmpty() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

}
