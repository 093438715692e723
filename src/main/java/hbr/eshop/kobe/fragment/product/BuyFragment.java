/*
 * Runs the checkout screen for the items in the shared UserState buy list, showing a delivery
 * address, the item list and the summed price. Pressing buy posts the items with the current
 * address id as an order, keeps the returned order id and total, and replaces this screen with
 * PayFragment. When no addresses are held, onResume loads them, and the shared chooseAddress is
 * both read and overwritten here. Local broadcasts for WeChat pay success or failure lead to
 * payDone, which opens PayDoneFragment with the price and, on success, clears the buy list.
 */
package hbr.eshop.kobe.fragment.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import hbr.eshop.kobe.Adapter.BuyAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.PayView;
import hbr.eshop.kobe.fragment.order.PayDoneFragment;
import hbr.eshop.kobe.fragment.user.AddressFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Address;
import hbr.eshop.kobe.model.ProductInCar;
import hbr.eshop.kobe.myhttp.Constants;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyFragment extends BaseFragment {
    private static final String TAG = BuyFragment.class.getSimpleName();
    /**
     * Filled by ButterKnife.bind in onCreateView from the fragment_buy layout, so none of these
     * can be used before that call.
     */
    @BindView(R.id.topbar) QMUITopBar mTopBar;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.titleLinkMan) AppCompatTextView titleLinkMan;
    @BindView(R.id.titlePhone) AppCompatTextView titlePhone;
    @BindView(R.id.titleAddress) AppCompatTextView titleAddress;
    @BindView(R.id.titleSale) AppCompatTextView titleSale;
    @BindView(R.id.titleFreight) AppCompatTextView titleFreight;
    @BindView(R.id.txtNote) AppCompatEditText txtNote;
    @BindView(R.id.titlePrice) AppCompatTextView titlePrice;
    @BindView(R.id.btnBuy) AppCompatButton btnBuy;
    @BindView(R.id.layoutBox) ConstraintLayout layoutBox;
    private BuyAdapter mItemAdapter;
    /**
     * Holds the addresses from the last successful getAddress call; while it is empty, every
     * onResume fetches again, even when the server has none.
     */
    private List<Address> arrAddress = new ArrayList<Address>();
    /**
     * Set only by reloadUI, and only when some address is available; addOrder reads its id for the
     * order body.
     */
    private Address currentAddress;
    private PayView payView;

    /**
     * Registered in onCreateView for the two WeChat pay result actions; any other action is
     * ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("hbr.eshop.kobe.ACTION_WX_PAY_DONE")) {
                payDone(true);
            } else if (intent.getAction().equals("hbr.eshop.kobe.ACTION_WX_PAY_FAIL")) {
                payDone(false);
            }
        }
    };

    /**
     * Both are set from the order-creation response in addOrder; while total_amount is empty,
     * payDone falls back to the locally summed price.
     */
    private String orderID = "";
    private String total_amount = "";

    @Override
    protected View onCreateView() {
        // Inflated without a parent, so the root's own layout params are not applied; binding must
        // come before initTopbar and initRecyclerView, which use the bound views.
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_buy, null);
        ButterKnife.bind(this, root);
        initTopbar();
        initRecyclerView();
        // Runs before any fetch, so the header shows either the placeholder or an address already
        // held in UserState.chooseAddress.
        reloadUI();

        payView = new PayView(getContext());

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses UserState's first address, not the list loaded here; when it is
                // null, a failure tip is shown and no order is sent.
                if(UserState.getInstance(getContext()).getFirstAddress() != null) {
                    addOrder();
                } else {
                    showTip("收货地址不能为空", QMUITipDialog.Builder.ICON_TYPE_FAIL);
                }
            }
        });

        // Opens AddressFragment with isChoose set; on return, onResume's reloadUI shows
        // UserState.chooseAddress when it is set.
        layoutBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressFragment fragment = new AddressFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isChoose", true);
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });

        // Both actions go to the same receiver, which passes payDone a boolean to tell them apart.
        IntentFilter intentFilter = new IntentFilter("hbr.eshop.kobe.ACTION_WX_PAY_DONE");
        intentFilter.addAction("hbr.eshop.kobe.ACTION_WX_PAY_FAIL");
        // A new view replaces the registration, and onDestroy removes it.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
        return root;
    }

    /**
     * Builds PayDoneFragment's arguments from the buy list and the order fields. On success it
     * clears chooseAddress, passes payOK, the order id and the item name, replaces this fragment
     * and then empties the buy list. On failure only payOK false and the price are passed, and
     * this fragment stays on the back stack. Any exception, such as a total_amount that is not a
     * number, is logged and no screen opens.
     */
    public void payDone(boolean isSuccess) {
        try {
            PayDoneFragment fragment = new PayDoneFragment();
            Bundle bundle = new Bundle();
            float total = 0;
            String name = "";
            // Sums price times amount per line. name ends up as the last item's title, or stays
            // empty if the cart is empty.
            for(ProductInCar item : UserState.getInstance(getContext()).arrBuy) {
                total += item.product.price * item.amount;
                name = item.product.title;
            }
            // prefer the server-side order total when available
            total = TextUtils.isEmpty(total_amount) ? total : Float.valueOf(total_amount);
            bundle.putDouble("payPrice", total);
            if(isSuccess) {
                UserState.getInstance(getContext()).chooseAddress = null;
                bundle.putBoolean("payOK", true);
                bundle.putString("id", orderID);
                bundle.putString("name", name);
                fragment.setArguments(bundle);
                startFragmentAndDestroyCurrent(fragment);
                // The list is cleared only after the name and price were read from it above.
                UserState.getInstance(getContext()).arrBuy.clear();
            } else {
                bundle.putBoolean("payOK", false);
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        } catch (Exception e) {
            Log.e(TAG, "pay done error:", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list triggers a fetch whose success calls reloadUI itself; otherwise the screen
        // is redrawn at once to pick up an address chosen elsewhere.
        if(arrAddress.size() == 0) {
            getAddress();
        } else {
            reloadUI();
        }
    }

    private void reloadUI() {
        // The placeholder shows only when nothing is loaded and nothing is chosen; a chosen
        // address is preferred over the first loaded one.
        if(arrAddress.size() == 0 && UserState.getInstance(getContext()).chooseAddress == null) {
            titlePhone.setVisibility(View.GONE);
            titleAddress.setVisibility(View.GONE);
            titleLinkMan.setText("添加收货地址");
        } else {
            currentAddress = UserState.getInstance(getContext()).chooseAddress;
            if(UserState.getInstance(getContext()).chooseAddress == null) {
                currentAddress = arrAddress.get(0);
            }
            titlePhone.setVisibility(View.VISIBLE);
            titleAddress.setVisibility(View.VISIBLE);
            titleLinkMan.setText("收货人:" + currentAddress.linkMan);
            titlePhone.setText(currentAddress.linkPhone);
            titleAddress.setText("收货地址:" + currentAddress.getArea() + currentAddress.addressDetail);
        }
        // Same per-line sum as payDone. For example, 2 x 10.5 and 1 x 20 display as "￥41.0".
        float count = 0;
        for(ProductInCar item : UserState.getInstance(getContext()).arrBuy) {
            count += item.product.price * item.amount;
        }
        titlePrice.setText("￥" + count);
    }

    /**
     * Fetches the user's addresses, rebuilds arrAddress and resets chooseAddress to the entry with
     * is_default 1, or to the first entry if none has it; if several are default, the last one
     * wins. A missing key or bad JSON is logged and leaves arrAddress unchanged, though
     * chooseAddress has already been reset by then.
     */
    private void getAddress() {
        Log.i(TAG, "**getAddress**");
        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
        HttpHelper.getInstance().get(Constants.HI_ADDRESS, params, getContext(), new HttpHelper.HttpRequestListener(){
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray array = json.getJSONArray("data");
                    UserState.getInstance(getContext()).chooseAddress = null;
                    List<Address> arr = new ArrayList<Address>();
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        Address address = new Address();
                        address.id = item.getString("id");
                        address.addressProvince = item.getString("province");
                        address.addressCity = item.getString("city");
                        address.addressArea = item.getString("district");
                        address.linkMan = item.getString("contact_name");
                        address.linkPhone = item.getString("contact_phone");
                        int isDefault = item.getInt("is_default");
                        address.isCheck = isDefault == 1;
                        address.addressDetail = item.getString("address");
                        if(address.isCheck) {
                            UserState.getInstance(getContext()).chooseAddress = address;
                        }
                        arr.add(address);
                    }
                    arrAddress.clear();
                    arrAddress.addAll(arr);
                    if(UserState.getInstance(getContext()).chooseAddress == null && arrAddress.size() > 0) {
                        UserState.getInstance(getContext()).chooseAddress = arrAddress.get(0);
                    }
                    reloadUI();
                } catch (Exception e) {
                    Log.e(TAG, "getAddress error:", e);
                }
            }
        }, null);
    }

    /**
     * Gson uses these field names as JSON keys, so renaming a field changes the request body, e.g.
     * {"address_id":12,"items":[{"amount":2,"size_id":7}]}.
     */
    public class BuyItem {
        public int amount;
        public int size_id;
    }

    public class OrderItem {
        public int address_id;
        public List<BuyItem> items;
    }

    /**
     * Posts the buy list as JSON with the current address id. currentAddress must be set and its
     * id numeric, or Integer.valueOf throws before any request. On success it keeps id and
     * total_amount for payDone, passes the price, the id and the first item's title to
     * PayFragment, and replaces this screen.
     */
    public void addOrder() {
        Log.i(TAG, "**addOrder**");
        UserState user = UserState.getInstance(getContext());
        Gson gson = new Gson();
        List<BuyItem> arr = new ArrayList<BuyItem>();
        for(ProductInCar prod : user.arrBuy) {
            BuyItem item = new BuyItem();
            item.amount = prod.amount;
            item.size_id = prod.size_id;
            arr.add(item);
        }
        OrderItem order = new OrderItem();
        order.address_id = Integer.valueOf(currentAddress.id);
        order.items = arr;
        String body = gson.toJson(order);
        HttpHelper.getInstance().postJson(Constants.HI_ORDER, body, getContext(), new HttpHelper.HttpRequestListener(){
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    orderID = json.getString("id");
                    // no and remark are read only so that a response without them fails into the
                    // catch, which shows the JSON error message.
                    json.getString("no");
                    total_amount = json.getString("total_amount");
                    json.getString("remark");
                    PayFragment fragment = new PayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("price", total_amount);
                    bundle.putString("id", orderID);
                    bundle.putString("name", user.arrBuy.get(0).product.title);
                    fragment.setArguments(bundle);
                    startFragmentAndDestroyCurrent(fragment);
                } catch (Exception e) {
                    Log.e(TAG, "addOrder error:", e);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    /**
     * Method 1 requests WeChat payment parameters; every other value only shows a message.
     */
    private void pay(int method) {
        if(method == 1) {//支付方式 1 微信 2 支付宝
            payWithWeixin();
        } else {
            showMessage("暂不支持支付宝支付");
        }
    }

    /**
     * Posts the order id with payment method 1, copies whichever of the seven WeChat fields are
     * present into a PayReq, and hands it to wxUtils.startPay. Absent fields keep PayReq's
     * defaults, except appId, which becomes the empty string. The receiver registered in
     * onCreateView handles the result actions.
     */
    private void payWithWeixin() {
        Log.i(TAG, "获取微信凭证");
        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
        params.put("payment_method", "1");
        params.put("order_id", orderID);
        HttpHelper.getInstance().post(Constants.HI_PAYMENT, params, getContext(), new HttpHelper.HttpRequestListener(){
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    String mAppID = "";
                    if(json.has("appid")) {
                        mAppID = json.getString("appid");
                        Log.d("WXPay", "appid:" + mAppID);
                    }
                    PayReq req = new PayReq();
                    req.appId = mAppID;
                    if(json.has("partnerid")) {
                        req.partnerId = json.getString("partnerid");
                    }
                    if(json.has("prepayid")) {
                        req.prepayId = json.getString("prepayid");
                    }
                    if(json.has("noncestr")) {
                        req.nonceStr = json.getString("noncestr");
                    }
                    if(json.has("sign")) {
                        req.sign = json.getString("sign");
                    }
                    if(json.has("timestamp")) {
                        req.timeStamp = json.getString("timestamp");
                    }
                    if(json.has("package")) {
                        req.packageValue = json.getString("package");
                    }
                    wxUtils.startPay(req);
                } catch (Exception e) {
                    Log.e(TAG, "payWithWeixin error:", e);
                }
            }
        }, null);
    }

    private void initTopbar() {
        // Back pops the stack and leaves the buy list untouched.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed here rather than when the view goes, so results still reach payDone while this
        // fragment sits behind another on the back stack.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected boolean canDragBack() {
        // Returning true lets the base fragment allow drag-back to close this screen.
        return true;
    }

    /**
     * Can be called from any thread, since it posts to the UI thread; it does nothing when the
     * fragment has no activity.
     */
    public void reloadItemData() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initRecyclerView();
                }
            });
        }
    }

    /**
     * The adapter is built once over UserState's arrBuy; later calls only notify it, so list
     * changes appear on the next call.
     */
    private void initRecyclerView() {
        if(mItemAdapter == null) {
            mItemAdapter = new BuyAdapter(getContext(), UserState.getInstance(getContext()).arrBuy);
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(manager);
            mRecyclerView.setAdapter(mItemAdapter);
        }
        if(mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }
}
