/*
 * Lists the user's saved delivery addresses and lets them add, delete, mark a default or, when
 * opened with the isChoose argument, pick one and return. getAddress runs on every onResume, so
 * the list is refetched after returning from AddAddressFragment. It refills arrAddress in place
 * because the adapter holds that same list. The adapter's callbacks route back into deleteAddress
 * and changeAddress. The fetched list is also stored in UserState.arrAddress, which
 * AddAddressFragment reads to decide the default switch.
 */
package hbr.eshop.kobe.fragment.user;

import android.view.LayoutInflater;
import android.view.View;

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

import hbr.eshop.kobe.Adapter.AddressAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.CustomItemDecoration;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Address;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressFragment extends BaseFragment {
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.emptyView)
    QMUILinearLayout mEmptyView;
    @BindView(R.id.btnAdd)
    AppCompatButton btnAdd;
    @BindView(R.id.btnAdd2)
    AppCompatButton btnAdd2;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private AddressAdapter mItemAdapter;

    /**
     * Shared with the adapter, so it must be changed in place and never reassigned.
     */
    private List<Address> arrAddress = new ArrayList<>();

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
        QMUIWindowInsetLayout rootView = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_address, null);
        // The screen is laid out full-screen under the status bar, so top padding of the bar's
        // height keeps the top bar below it.
        rootView.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        ButterKnife.bind(this, rootView);
        initTopbar();
        initRecyclerView();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddAddressFragment fragment = new AddAddressFragment();
                startFragment(fragment);
            }
        };
        // The two buttons share one listener: btnAdd sits in the empty view, btnAdd2 is shown only
        // when the list has items.
        btnAdd.setOnClickListener(listener);
        btnAdd2.setOnClickListener(listener);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getAddress();
    }

    private void initTopbar() {
        QMUIAlphaImageButton button = mTopBar.addLeftBackImageButton();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("收货地址");
    }

    public void reloadItemData() {
        // Posts to the UI thread so it can be called from a network callback; it does nothing if
        // the fragment is no longer attached. Empty versus non-empty decides which of the list or
        // the empty view is visible.
        if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mItemAdapter != null) {
                    mItemAdapter.notifyDataSetChanged();
                }
                if (arrAddress.size() > 0) {
                    hideEmpty();
                } else {
                    showEmpty();
                }
            }
        });
    }

    private void getAddress() {
        Log.i(TAG, "**getAddress**");
        Map<String, String> baseParams = UserState.getInstance(getContext()).getBaseParams();
        HttpHelper.getInstance().get(Constants.HI_ADDRESS, baseParams, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                showMessage(error_msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // A missing key or wrong type throws, and the catch leaves arrAddress
                    // unchanged, because the new list is only swapped in after every item has
                    // parsed.
                    JSONArray array = data.getJSONArray("data");
                    List<Address> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        Address address = new Address();
                        address.id = object.getString("id");
                        address.addressProvince = object.getString("province");
                        address.addressCity = object.getString("city");
                        address.addressArea = object.getString("district");
                        address.linkMan = object.getString("contact_name");
                        address.linkPhone = object.getString("contact_phone");
                        // The server sends the default flag as an int; only 1 counts as default.
                        address.isCheck = object.getInt("is_default") == 1;
                        address.addressDetail = object.getString("address");
                        list.add(address);
                    }
                    arrAddress.clear();
                    arrAddress.addAll(list);
                    // UserState receives the separate list object, not arrAddress itself.
                    UserState.getInstance(getContext()).arrAddress = list;
                    reloadItemData();
                } catch (Exception e) {
                    Log.e(TAG, "getAddress error:", e);
                }
            }
        }, null);
    }

    private void initRecyclerView() {
        // The guard keeps the adapter, layout manager and item decoration from being created
        // twice, since a second decoration would add its spacing again.
        if (mItemAdapter == null) {
            mItemAdapter = new AddressAdapter(getContext(), arrAddress, new AddressAdapter.OnAddressEdit() {
                @Override
                public void onEditClick() {
                    AddAddressFragment fragment = new AddAddressFragment();
                    startFragment(fragment);
                }

                @Override
                public void onChoose(int position) {
                    // Choosing only works when the isChoose argument is present and true; it
                    // stores the tapped address in UserState and pops back. Otherwise a tap does
                    // nothing here.
                    if (getArguments() != null) {
                        if (getArguments().containsKey("isChoose")) {
                            if (getArguments().getBoolean("isChoose")) {
                                UserState.getInstance(getContext()).chooseAddress = arrAddress.get(position);
                                popBackStack();
                            }
                        }
                    }
                }

                @Override
                public void onDelete(int position) {
                    deleteAddress(position);
                }

                @Override
                public void onCheck(int position) {
                    changeAddress(position);
                }
            });

            LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
            linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.addItemDecoration(new CustomItemDecoration.TopItemDecoration(getContext(), 10));
            mRecyclerView.setLayoutManager(linearLayout);
            mRecyclerView.setAdapter(mItemAdapter);
        }
        // The list starts hidden until the first fetch reports items.
        showEmpty();
    }

    /**
     * Sends only is_default=1 for the tapped address; the success handler leaves the list as it
     * is, and the list is refetched on the next onResume.
     */
    private void changeAddress(int position) {
        Log.i(TAG, "**changeAddress**");
        Address address = arrAddress.get(position);
        Map baseParams = UserState.getInstance(getContext()).getBaseParams();
        baseParams.put("is_default", "1");
        HttpHelper.getInstance().patch(Constants.HI_ADDRESS + "/" + address.id, baseParams, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                showMessage(error_msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
            }
        }, null);
    }

    /**
     * The address id comes from the current list, so the position must be valid when the callback
     * fires. A successful delete triggers a full refetch, which also updates the empty view.
     */
    private void deleteAddress(int position) {
        Log.i(TAG, "**deleteAddress**");
        Address address = arrAddress.get(position);
        Map baseParams = UserState.getInstance(getContext()).getBaseParams();
        HttpHelper.getInstance().delete(Constants.HI_ADDRESS + "/" + address.id, baseParams, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                showMessage(error_msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                getAddress();
            }
        }, null);
    }

    private void hideEmpty() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        btnAdd2.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        btnAdd2.setVisibility(View.GONE);
    }
}
