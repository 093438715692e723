/*
 * Lists the user's payout accounts and lets the user pick one or add a new one. Each resume
 * fetches HI_GET_ACCOUNT, rebuilds arrAccount in place and notifies the adapter, which was built
 * around that same list. Tapping a row stores it in UserState.tempIncom and pops back. btnAdd
 * opens BindFragment, and returning from it resumes this screen, which refetches the list.
 */
package hbr.eshop.kobe.fragment.income;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import hbr.eshop.kobe.Adapter.BindAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.CustomItemDecoration;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Bind;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindListFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.btnAdd)
    AppCompatButton btnAdd;

    private BindAdapter mItemAdapter;

    /**
     * Shared with BindAdapter, so getBind changes it in place with clear and addAll instead of
     * assigning a new list the adapter would not see.
     */
    private List<Bind> arrAccount = new ArrayList<Bind>();

    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout rootView = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bind_list, null);
        // Top padding equal to the status bar height keeps the top bar below the status bar.
        rootView.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        ButterKnife.bind(this, rootView);

        initTopbar();
        initRecyclerView();

        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BindFragment fragment = new BindFragment();
                startFragment(fragment);
            }
        };

        btnAdd.setOnClickListener(addListener);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means an account added in BindFragment appears when the user
        // returns.
        getBind();
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected boolean translucentFull() {
        return true;
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("提现账户");
    }

    /**
     * The refresh is posted to the UI thread. It is skipped when the fragment has no activity or
     * the adapter has not been created.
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

    private void getBind() {
        Log.i(TAG, "**getBind**");

        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
        HttpHelper.getInstance().get(Constants.HI_GET_ACCOUNT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int status, String error) {
                showMessage(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    JSONArray array = object.getJSONArray("data");

                    // Parsing into a temporary list means a malformed entry leaves arrAccount
                    // unchanged. The error is only logged, with no message to the user.
                    List<Bind> arrTemp = new ArrayList<Bind>();
                    for (int i = 0; i < array.length(); ++i) {
                        JSONObject obj = array.getJSONObject(i);
                        Bind currBind = new Bind();
                        currBind.id = obj.getString("id");
                        currBind.name = obj.getString("name");
                        currBind.mode = obj.getInt("mode");
                        currBind.account = obj.getString("account");

                        arrTemp.add(currBind);
                    }
                    // Replaces the contents only after every entry has parsed. An empty "data"
                    // array leaves the list empty.
                    arrAccount.clear();
                    arrAccount.addAll(arrTemp);
                    reloadItemData();
                } catch (Exception ex) {
                    Log.e(TAG, "getBind error:", ex);
                }
            }
        }, null);
    }

    private void initRecyclerView() {
        // The guard keeps the adapter, layout manager and 10-unit top decoration from being set up
        // more than once. A repeated call would otherwise stack another decoration.
        if (mItemAdapter == null) {
            mItemAdapter = new BindAdapter(getContext(), arrAccount, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    // i is the tapped row's position in arrAccount, and that entry becomes the
                    // selected account for the previous screen.
                    UserState.getInstance(getContext()).tempIncom = arrAccount.get(i);
                    popBackStack();
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            mRecyclerView.addItemDecoration(new CustomItemDecoration.TopItemDecoration(getContext(), 10));
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mItemAdapter);
        }
    }
}
