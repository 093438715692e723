/*
 * Shows the detail screen for one order. The order id comes from the fragment arguments, and each
 * onResume fetches that order from the server. The JSON reply is parsed into an Order with its
 * address and items. reloadUI then fills the labels according to the status, and the shared items
 * list is refilled so the RecyclerView adapter can be notified. The buy button and the freight row
 * both read the last loaded order, so neither does anything until a load has succeeded. Depending
 * on status, the buy button posts a shipping reminder, confirms receipt after a dialog and
 * reloads, or opens the payment screen in place of this one.
 */
package hbr.eshop.kobe.fragment.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import hbr.eshop.kobe.Adapter.BuyAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.fragment.product.PayFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Address;
import hbr.eshop.kobe.model.Order;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.model.ProductInCar;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment {
    private static final String TAG = OrderFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.titleInfo)
    AppCompatTextView titleInfo;
    @BindView(R.id.titleSubInfo)
    AppCompatTextView titleSubInfo;
    @BindView(R.id.imgState)
    AppCompatImageView imgState;
    @BindView(R.id.titleLinkMan)
    AppCompatTextView titleLinkMan;
    @BindView(R.id.titlePhone)
    AppCompatTextView titlePhone;
    @BindView(R.id.titleAddress)
    AppCompatTextView titleAddress;
    @BindView(R.id.titleOriginPrice)
    AppCompatTextView titleOriginPrice;
    @BindView(R.id.titleSale)
    AppCompatTextView titleSale;
    @BindView(R.id.titleFreight)
    AppCompatTextView titleFreight;
    @BindView(R.id.titlePrice)
    AppCompatTextView titlePrice;
    @BindView(R.id.titleID)
    AppCompatTextView titleID;
    @BindView(R.id.titleCreateDate)
    AppCompatTextView titleCreateDate;
    @BindView(R.id.titlePayDate)
    AppCompatTextView titlePayDate;
    @BindView(R.id.titleSendDate)
    AppCompatTextView titleSendDate;
    @BindView(R.id.titleDoneDate)
    AppCompatTextView titleDoneDate;
    @BindView(R.id.titleNote)
    AppCompatTextView titleNote;
    @BindView(R.id.btnFreight)
    LinearLayout btnFreight;
    @BindView(R.id.layoutBox3)
    LinearLayout layoutBox3;
    @BindView(R.id.layoutBox4)
    LinearLayout layoutBox4;
    @BindView(R.id.layoutBox5)
    LinearLayout layoutBox5;
    @BindView(R.id.title3)
    AppCompatTextView title3;
    @BindView(R.id.title4)
    AppCompatTextView title4;
    @BindView(R.id.title5)
    AppCompatTextView title5;
    @BindView(R.id.titleSum)
    AppCompatTextView titleSum;
    @BindView(R.id.titleSumPrice)
    AppCompatTextView titleSumPrice;
    @BindView(R.id.btnBuy)
    AppCompatButton btnBuy;
    @BindView(R.id.btnDelete)
    AppCompatButton btnDelete;
    @BindView(R.id.layoutBox)
    ConstraintLayout layoutBox;

    /**
     * Last order parsed by reloadOrder. It is null until the first load succeeds, which is why
     * both click listeners check it first. Each successful load replaces it as a whole.
     */
    private Order order;
    private BuyAdapter mItemAdapter;
    /**
     * This is the same list instance the adapter holds. It is cleared and refilled in place and
     * never reassigned, because the adapter keeps reading this one object.
     */
    private List<ProductInCar> items = new ArrayList<>();

    @Override
    protected boolean canDragBack() {
        return true;
    }
    @Override
    protected View onCreateView() {
        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.fragment_order, null);
        // Binding must come first because initTopbar and initRecyclerView both use the bound
        // views.
        ButterKnife.bind(this, root);

        initTopbar();
        // At this point the adapter is created around the still-empty items list. Rows appear only
        // after reloadOrder fills that list.
        initRecyclerView();

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the first load succeeds are ignored.
                if (order == null) {
                    return;
                }
                // The button does what its label says: pay (1), remind shipping (2), confirm
                // receipt (3). Reviewing (4, 5) has no screen.
                if (order.status == 2) {
                    // The path is built from the order id: id 42 gives HI_ORDER +
                    // "/42/remindShipping". The user's base params are sent with it. On success
                    // only a tip is shown and the order is not reloaded.
                    HttpHelper.getInstance().post(Constants.HI_ORDER + "/" + order.id + "/remindShipping", UserState.getInstance(getContext()).getBaseParams(), getContext(), new HttpHelper.HttpRequestListener() {
                        @Override
                        public void onFailure(int statusCode, String errMsg) {
                            showMessage(errMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject jsonRespone) {
                            showTip("提醒成功", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                        }
                    }, null);
                    return;
                }
                if (order.status == 3) {
                    // Receipt is confirmed only after the user accepts this dialog. Cancel just
                    // closes it.
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setTitle("是否确认收货")
                            .setMessage("确认收货将把货款打给商家。")
                            .addAction(getResources().getString(R.string.ok), new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    // This is a PATCH, unlike the reminder's POST. On success the
                                    // order is fetched again, so the status text, icon and button
                                    // label move on to the new state.
                                    HttpHelper.getInstance().patch(Constants.HI_ORDER + "/" + order.id + "/confirmReceipt", UserState.getInstance(getContext()).getBaseParams(), getContext(), new HttpHelper.HttpRequestListener() {
                                        @Override
                                        public void onFailure(int statusCode, String errMsg) {
                                            showMessage(errMsg);
                                        }

                                        @Override
                                        public void onSuccess(JSONObject jsonRespone) {
                                            reloadOrder();
                                        }
                                    }, null);
                                }
                            })
                            .addAction(getResources().getString(R.string.qmui_cancel), new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                    return;
                }
                // Only status 1 reaches the payment code below. Statuses 4 and 5, and any unlisted
                // value, stop here.
                if (order.status != 1) {
                    return;
                }

                PayFragment fragment = new PayFragment();
                Bundle bundle = new Bundle();
                // PayFragment gets price, id and name as strings. For example, a total_amount of
                // 99.5f becomes "99.5".
                bundle.putString("price", String.valueOf(order.total_amount));
                bundle.putString("id", String.valueOf(order.id));
                // The payment name is the first item's product title. This requires the order to
                // have at least one item, since get(0) on an empty list throws
                // IndexOutOfBoundsException.
                bundle.putString("name", order.items.get(0).product.title);
                fragment.setArguments(bundle);

                startFragmentAndDestroyCurrent(fragment);
            }
        });

        // 查看物流信息
        btnFreight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logistics can be opened only once an express number exists. TextUtils.isEmpty
                // treats both null and "" as empty, so either makes the tap do nothing.
                if (order != null && !TextUtils.isEmpty(order.FreightNo)) {
                    Bundle bundle = new Bundle();
                    // Only the order id is handed over, as a string argument.
                    bundle.putString("id", String.valueOf(order.id));

                    LogisticsFragment fragment = new LogisticsFragment();
                    fragment.setArguments(bundle);
                    startFragment(fragment);
                }
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order is fetched on every resume, not only once on creation. The displayed status is
        // therefore refreshed each time the screen comes back into view.
        this.reloadOrder();
    }

    public void reloadOrder() {
        Log.i(TAG, "**reloadOrder**");

        // The arguments must hold an "id" string. If the fragment was started without arguments,
        // getArguments returns null and this line throws.
        Bundle bundle = getArguments();
        String id = bundle.getString("id");

        // No extra parameters are sent, because the id travels in the path.
        HashMap params = new HashMap<>();
        HttpHelper.getInstance().get(Constants.HI_ORDER + "/" + id, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showMessage(strMsg);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // Any missing key or wrong type makes a get* call throw JSONException, which lands
                // in the catch. The whole load is then dropped and the previously shown order
                // stays on screen.
                try {
                    // A local Order shadows the field while parsing. The field is changed only
                    // after every value has parsed.
                    Order order = new Order();
                    order.id = obj.getInt("id");
                    order.status = obj.getInt("status");
                    order.no = obj.getString("no");
                    order.remark = obj.getString("remark");
                    order.total_amount = (float) obj.getDouble("total_amount");
                    order.CreateDate = obj.getString("created_at");
                    order.PayDate = obj.getString("paid_at");
                    order.Freight = obj.getString("express_company");
                    order.FreightNo = obj.getString("express_no");

                    JSONObject objAddress = obj.getJSONObject("address");
                    Address address = new Address();
                    address.linkMan = objAddress.getString("contact_name");
                    address.linkPhone = objAddress.getString("contact_phone");
                    address.addressDetail = objAddress.getString("address");
                    order.receiptInfo = address;

                    // Each item is built with its own Product, including images and sizes, and
                    // items keep the server's array order.
                    JSONArray array = obj.getJSONArray("items");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);

                        ProductInCar item = new ProductInCar();
                        item.amount = jsonObject.getInt("amount");
                        item.size_id = jsonObject.getInt("size_id");

                        JSONObject objProduct = jsonObject.getJSONObject("product");
                        Product product = new Product();
                        product.id = objProduct.getInt("id");
                        product.title = objProduct.getString("title");
                        product.cover = objProduct.getString("cover");
                        product.price = (float) objProduct.getDouble("price");
                        product.original_price = (float) objProduct.getDouble("original_price");
                        product.content = objProduct.getString("content");
                        product.published_at = objProduct.getString("published_at");

                        // "images" must be an array of strings, and "sizes" an array of objects
                        // carrying id, size and stock.
                        JSONArray arrImages = objProduct.getJSONArray("images");
                        for (int m = 0; m < arrImages.length(); m++) {
                            product.images.add(arrImages.getString(m));
                        }

                        JSONArray arrSizes = objProduct.getJSONArray("sizes");
                        for (int m = 0; m < arrSizes.length(); m++) {
                            JSONObject objSize = arrSizes.getJSONObject(m);

                            Product.ProductParameters info = new Product.ProductParameters();
                            info.id = objSize.getInt("id");
                            info.size = objSize.getString("size");
                            info.stock = objSize.getInt("stock");

                            product.sizes.add(info);
                        }

                        item.product = product;
                        order.items.add(item);
                    }

                    // The order of these steps matters. The field is set first because reloadUI
                    // reads it. The shared list is then refilled in place, and only then is the
                    // adapter notified.
                    OrderFragment.this.order = order;
                    OrderFragment.this.reloadUI();
                    items.clear();
                    items.addAll(order.items);
                    reloadItemData();
                }
                catch (Exception e) {
                    // Parsing errors are logged with their stack trace, and the user sees the
                    // generic json_error string rather than the server text.
                    Log.e(TAG, "reloadOrder error:", e);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    /**
     * Common labels are filled first. Then statuses 1 to 5 each choose their own header text,
     * icon, hidden boxes and button label, and any other status leaves those views as they are.
     * Statuses 1, 2 and 3 hide boxes 3–5, 4–5 and 5 respectively, while 4 and 5 hide none.
     */
    private void reloadUI() {
        titleID.setText(order.no);
        titleCreateDate.setText(order.CreateDate);
        titleNote.setText(order.remark);

        titleLinkMan.setText(order.receiptInfo.linkMan);
        titlePhone.setText(order.receiptInfo.linkPhone);
        // The area text and the address detail are joined with no separator between them.
        titleAddress.setText(order.receiptInfo.getArea() + order.receiptInfo.addressDetail);

        // Both the original and the final price show total_amount, and the discount text is
        // emptied. For example, 99.5 shows as ￥99.5 in both.
        titleOriginPrice.setText("￥" + order.total_amount);
        titlePrice.setText("￥" + order.total_amount);
        titleSale.setText("");

        // Only status 1 fills the bottom total bar. Every other status empties it.
        if (order.status == 1) {
            titleInfo.setText("等待付款");
            titleSubInfo.setText("");
            imgState.setImageResource(R.mipmap.ic_order_unpay);
            layoutBox3.setVisibility(View.GONE);
            layoutBox4.setVisibility(View.GONE);
            layoutBox5.setVisibility(View.GONE);

            titleSum.setText("总价：");
            titleSumPrice.setText("￥" + order.total_amount);
            btnDelete.setVisibility(View.GONE);
            btnBuy.setText("立即付款");
        }
        else if (order.status == 2) {
            titleInfo.setText("已付款");
            titleSubInfo.setText("等待发货");
            imgState.setImageResource(R.mipmap.ic_order_payed);
            layoutBox4.setVisibility(View.GONE);
            layoutBox5.setVisibility(View.GONE);

            titlePayDate.setText(order.PayDate);
            titleSum.setText("");
            titleSumPrice.setText("");
            btnDelete.setVisibility(View.GONE);
            btnBuy.setText("提醒发货");
        }
        else if (order.status == 3) {
            titleInfo.setText("已发货");
            titleSubInfo.setText("坐等宝贝上门");
            imgState.setImageResource(R.mipmap.ic_order_sending);
            layoutBox5.setVisibility(View.GONE);

            titlePayDate.setText(order.PayDate);
            // The company and the number are joined with a colon, so company "A" with number "123"
            // shows "A:123".
            titleFreight.setText(order.Freight + ":" + order.FreightNo);
            titleSum.setText("");
            titleSumPrice.setText("");
            btnDelete.setVisibility(View.GONE);
            btnBuy.setText("确认收货");
        }
        else if (order.status == 4) {
            titleInfo.setText("已收货");
            titleSubInfo.setText("");
            imgState.setImageResource(R.mipmap.ic_order_done);

            titlePayDate.setText(order.PayDate);
            titleFreight.setText(order.Freight + ":" + order.FreightNo);
            titleSum.setText("");
            titleSumPrice.setText("");
            // Statuses 4 and 5 do not hide the delete button, unlike statuses 1 to 3.
            btnBuy.setText("立即评价");
        }
        else if (order.status == 5) {
            titleInfo.setText("已关闭");
            titleSubInfo.setText("");
            imgState.setImageResource(R.mipmap.ic_order_done);

            titlePayDate.setText(order.PayDate);
            titleFreight.setText(order.Freight + ":" + order.FreightNo);
            titleSum.setText("");
            titleSumPrice.setText("");
            btnBuy.setText("立即评价");
        }
    }

    private void initTopbar() {
        // The left back button pops this fragment off the stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("订单详情");
    }

    public void reloadItemData() {
        // getActivity returns null once the fragment is detached. A response that arrives after
        // the user has left therefore skips the list refresh.
        if (null != getActivity()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initRecyclerView();
                }
            });
        }
    }

    /**
     * The adapter is created once around the items list, which each loaded order refills. Later
     * calls only notify it.
     */
    private void initRecyclerView() {
        if (null == mItemAdapter) {
            mItemAdapter = new BuyAdapter(getContext(), items);
            LinearLayoutManager linearLayout = new LinearLayoutManager(getContext());
            linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(linearLayout);
            mRecyclerView.setAdapter(mItemAdapter);
        }
        // mItemAdapter is never null here because the block above creates it. Every call therefore
        // ends by rebinding the visible rows from items.
        if (mItemAdapter != null) {
            mItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A field on the shared UserState is reset when this screen is destroyed, so its value
        // does not outlive the screen.
        UserState.getInstance(getContext()).tempIncom = null;
    }
}
