/*
 * Shows a checkout screen for one order. It reads the order id, name and price from the fragment
 * arguments, lets the user pick one of two payment methods, asks the server for payment
 * credentials and hands them to the WeChat or Alipay SDK. Results come back three ways: a local
 * broadcast for WeChat, the return value on the Alipay worker thread, or UserState.intState
 * checked in onResume. All three meet in payDone, which opens PayDoneFragment. A one-second
 * countdown from waitTime runs alongside and reports failure when it reaches zero; payType is set
 * by the method rows and read by submit and the request builders.
 */
package hbr.eshop.kobe.fragment.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.DataBroadcast;
import hbr.eshop.kobe.fragment.order.PayDoneFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.PayResult;
import hbr.eshop.kobe.myhttp.Constants;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.util.Map;

import org.json.JSONObject;

public class PayFragment extends BaseFragment {
    private static final String TAG = PayFragment.class.getSimpleName();
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;
    @BindView(R.id.txtTime)
    AppCompatTextView txtTime;
    @BindView(R.id.txtPrice)
    AppCompatTextView txtPrice;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.btnWeixin)
    LinearLayout btnWeixin;
    @BindView(R.id.btnAlipay)
    LinearLayout btnAlipay;
    @BindView(R.id.imgCheckbox1)
    AppCompatImageView imgCheckbox1;
    @BindView(R.id.imgCheckbox2)
    AppCompatImageView imgCheckbox2;

    /**
     * -1 means no method chosen, 1 WeChat, 2 Alipay; the same number is sent to the server as
     * payment_method.
     */
    private int payType = -1;
    private String strName, strPrice, strID;
    /**
     * Maps the two WeChat result actions to payDone; any other action is ignored.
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

    @Override
    protected View onCreateView() {
        // Inflated without a parent, then ButterKnife fills the @BindView fields, which must
        // happen before any listener or text setup below.
        LinearLayout mRoot = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pay, null);
        ButterKnife.bind(this, mRoot);

        // Tapping a row sets payType and swaps the two checkbox images so only the chosen row
        // shows as checked.
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 2;
                imgCheckbox2.setImageResource(R.drawable.ic_car_checked_black);
                imgCheckbox1.setImageResource(R.drawable.ic_car_uncheck);
            }
        });
        btnWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                imgCheckbox1.setImageResource(R.drawable.ic_car_checked_black);
                imgCheckbox2.setImageResource(R.drawable.ic_car_uncheck);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submit until a method row has been tapped, showing an info tip instead.
                if (payType < 0) {
                    showTip("请选择支付方式", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }
                pay();
            }
        });

        // Arguments are required: a null bundle throws here, and price must later parse as a
        // double in payDone.
        Bundle b = getArguments();
        strPrice = b.getString("price");
        strID = b.getString("id");
        strName = b.getString("name");
        SpannableString spannableString = new SpannableString("￥" + strPrice);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
        // Span 0..1 covers only the leading currency sign, drawing it at half size; price 99.00
        // shows a small ￥ before a full-size 99.00.
        spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtPrice.setText(spannableString);
        // Starts the countdown, which reposts itself every second from here on.
        reloadUI();
        initTopbar();

        IntentFilter intentFilter = new IntentFilter("hbr.eshop.kobe.ACTION_WX_PAY_DONE");
        intentFilter.addAction("hbr.eshop.kobe.ACTION_WX_PAY_FAIL");
        // Registered with the local manager, so only broadcasts sent in this process through
        // LocalBroadcastManager reach the receiver. A new view replaces the registration, and
        // onDestroy removes it.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
        return mRoot;
    }

    /**
     * Single exit for every payment outcome, callable from any thread. When the fragment has no
     * activity, only a success is reported, as a plain message, and a failure is dropped.
     */
    public void payDone(boolean isPayOk) {
        // Resets the flag that onResume checks, so the same result is not handled again on a later
        // resume.
        UserState.getInstance(getContext()).intState = -1;
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayDoneFragment doneFragment = new PayDoneFragment();
                    Bundle bundle = new Bundle();
                    // Double.valueOf throws if the price argument is missing or not numeric.
                    bundle.putDouble("payPrice", Double.valueOf(strPrice));

                    // On success the checkout is replaced and the chosen address and buy list in
                    // UserState are cleared; on failure the done screen is pushed on top, leaving
                    // this screen on the stack.
                    if (isPayOk) {
                        UserState.getInstance(getContext()).chooseAddress = null;
                        bundle.putBoolean("payOK", true);
                        bundle.putString("id", strID);
                        bundle.putString("name", strName);
                        doneFragment.setArguments(bundle);
                        startFragmentAndDestroyCurrent(doneFragment);
                        UserState.getInstance(getContext()).arrBuy.clear();
                    } else {
                        bundle.putBoolean("payOK", false);
                        doneFragment.setArguments(bundle);
                        startFragment(doneFragment);
                    }
                }
            });
        else if (isPayOk)
            showMessage("支付成功");
    }

    /**
     * Seconds left to pay, counted down by reloadUI; 3600 gives one hour.
     */
    private int waitTime = 3600;

    // Shows the remaining payment time and ticks once per second; on timeout the payment counts as failed.
    public void reloadUI() {
        // Splits the seconds into parts and drops hour and minute parts that are zero: 3599 gives
        // min 59, sec 59 and the text 59:59; 45 gives min 0, so only 45 appears. Hours are split
        // off only when min exceeds 60.
        if (waitTime > 0) {
            int min = 0, sec = 0, hour = 0;
            min = waitTime / 60;
            sec = waitTime % 60;
            if (min > 60) {
                hour = min / 60;
                min = min % 60;
            }

            String temp = "请您在";
            if (hour > 0)
                temp += (hour > 9 ? String.valueOf(hour) : "0" + hour) + ":";
            if (min > 0)
                temp += (min > 9 ? String.valueOf(min) : "0" + min) + ":";
            temp += (sec > 9 ? String.valueOf(sec) : "0" + sec) + "内完成支付";

            txtTime.setText(temp);
            // Each tick posts the next one on txtTime, so the chain runs until waitTime reaches 0
            // and payDone(false) is called.
            txtTime.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitTime--;
                    reloadUI();
                }
            }, 1000);
        } else {
            payDone(false);
        }
    }

    private void pay() {
        // Any value other than 1 goes to Alipay; submit already rules out -1.
        if (payType == 1) {
            payWithWeixin();
        } else {
            payWithAlipay();
        }
    }

    private void payWithWeixin() {
        Log.i(TAG, "获取微信凭证");
        // Both payment methods post the same request to HI_PAYMENT and differ only in
        // payment_method and in how the reply is read.
        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
        params.put("payment_method", String.valueOf(payType));
        params.put("order_id", strID);
        HttpHelper.getInstance().post(Constants.HI_PAYMENT, params, getContext(),
                new HttpHelper.HttpRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            Log.i("weixin", "info:" + jsonObject.toString());
                            // Every reply field is optional here: a missing appid leaves it empty,
                            // and missing keys leave the matching PayReq fields null.
                            String appId = "";
                            if (jsonObject.has("appid")) {
                                appId = jsonObject.getString("appid");
                                Log.d("WXPay", "appid:" + appId);
                            }
                            // The API handle is created and registered for each payment and stored
                            // in the static wxUtils.wx_Api.
                            wxUtils.wx_Api = WXAPIFactory.createWXAPI(getContext(), appId);
                            wxUtils.wx_Api.registerApp(appId);

                            PayReq request = new PayReq();
                            request.appId = appId;
                            if (jsonObject.has("partnerid"))
                                request.partnerId = jsonObject.getString("partnerid");
                            if (jsonObject.has("prepayid"))
                                request.prepayId = jsonObject.getString("prepayid");
                            if (jsonObject.has("noncestr"))
                                request.nonceStr = jsonObject.getString("noncestr");
                            if (jsonObject.has("sign"))
                                request.sign = jsonObject.getString("sign");
                            if (jsonObject.has("timestamp"))
                                request.timeStamp = jsonObject.getString("timestamp");
                            if (jsonObject.has("package"))
                                request.packageValue = jsonObject.getString("package");

                            // Clears the result flag before the payment app takes over, so the
                            // onResume that follows does not replay an older result.
                            UserState.getInstance(getContext()).intState = -1;
                            wxUtils.startPay(request);

                        } catch (Exception e) {
                            // JSON errors are only logged; the user sees no message and can submit
                            // again.
                            Log.e(TAG, "payWithWeixin error:", e);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        // Server-side failures show the message passed in by HttpHelper.
                        showMessage(msg);
                    }
                }, null);
    }

    private void payWithAlipay() {
        Log.i(TAG, "获取支付宝凭证");
        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
        params.put("payment_method", String.valueOf(payType));
        params.put("order_id", strID);
        HttpHelper.getInstance().post(Constants.HI_PAYMENT, params, getContext(),
                new HttpHelper.HttpRequestListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // getString throws when pay_str is missing; the exception is caught
                            // and logged below.
                            String strInfo = jsonObject.getString("pay_str");
                            showAlipay(strInfo);

                        } catch (Exception e) {
                            Log.e(TAG, "payWithAlipay error:", e);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String msg) {
                        showMessage(msg);
                    }
                }, null);
    }

    private void showAlipay(String strInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(strInfo, true);
                PayResult payResult = new PayResult(result);
                // Only status "9000" is treated as paid; any other status reports failure and
                // shows the memo returned with it.
                if (payResult.getResultStatus().equals("9000")) {
                    payDone(true);
                } else {
                    Log.d("alipay", "result:" + payResult.getResult() + ";memo:" + payResult.getMemo());
                    payDone(false);
                    DataBroadcast.showMessage(getContext(), payResult.getMemo());
                }
            }
        };
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread; payDone moves the
        // screen change back to the UI thread.
        Thread thread = new Thread(payRunnable);
        thread.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears tempIncom, then turns intState into a result: 0 means success, 1 failure, and -1
        // (set by payDone and before a WeChat payment) means nothing to report.
        UserState.getInstance(getContext()).tempIncom = null;
        if (UserState.getInstance(getContext()).intState == 0) {
            payDone(true);
        } else if (UserState.getInstance(getContext()).intState == 1) {
            payDone(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView; LocalBroadcastManager ignores a receiver that
        // is not registered.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected boolean canDragBack() {
        // Allows the drag-back gesture for this screen.
        return true;
    }

    private void initTopbar() {

        // The back button pops this fragment without reporting any payment result.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.setTitle("收银台");
    }
}
