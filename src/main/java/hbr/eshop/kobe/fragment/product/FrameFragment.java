/*
 * Shows a paged list of avatar-frame sets loaded from the server and lets a logged-in user buy a
 * set's level, paying through either the WeChat or the Alipay SDK. reloadData fetches one page,
 * parses it into FrameList sets holding Frame entries, and then replaces or extends mData;
 * reloadItemData refreshes the adapter on the UI thread. Buying has two steps. A buy click runs
 * addOrder, which stores orderID and shows PayView. The chosen pay type then goes through pay to a
 * payment request for that orderID. Results arrive through local broadcasts, the Alipay worker
 * thread, or the shared UserState.intState checked in onResume, and each of these routes ends in
 * payDone.
 */
package hbr.eshop.kobe.fragment.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.PayView;
import hbr.eshop.kobe.fragment.LoginFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Frame;
import hbr.eshop.kobe.model.FrameList;
import hbr.eshop.kobe.model.PayResult;
import hbr.eshop.kobe.myhttp.Constants;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameFragment extends BaseFragment {
    private final static String TAG = FrameFragment.class.getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.pull_layout)
    QMUIPullLayout mPullLayout;
    @BindView(R.id.emptyView)
    QMUILinearLayout emptyView;

    /**
     * Backing list shared with the adapter: page 1 replaces its contents and later pages append to
     * it, and the adapter is only told of changes through reloadItemData.
     */
    private List<FrameList> mData = new ArrayList<>();
    private CoinAdapter.FrameAdapter mItemAdapter;  //头像框列表
    /**
     * Created in initRecyclerView, shown once an order exists, and hidden in onDestroy if it is
     * still open.
     */
    private PayView payView;
    /**
     * Level of the set most recently clicked, sent as "level" by addOrder; it stays 1 until the
     * first click.
     */
    private int buyID=1;

    /**
     * Filled from the order response by addOrder.
     */
    private String total_amount = "";
    /**
     * Set by addOrder and sent as order_id by both payment methods, so a payment always refers to
     * the most recently created order.
     */
    private String orderID = "";

    @Override
    protected View onCreateView() {
        QMUIWindowInsetLayout layout = (QMUIWindowInsetLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
        ButterKnife.bind(this, layout);
        // Top padding equals the status bar height, because translucentFull lets the content draw
        // under the status bar.
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(getContext()), 0, 0);
        mRecyclerView.setPadding(0, 0, 0, QMUIDisplayHelper.dp2px(getContext(), 12));
        initTopBar();
        initRecyclerView();
        // The initial load asks for page 1 with no pull action to finish.
        reloadData();

        //注册发消息用户数据
        IntentFilter filter = new IntentFilter("hbr.eshop.kobe.ACTION_WX_PAY_DONE");
        filter.addAction("hbr.eshop.kobe.ACTION_WX_PAY_FAIL");
        filter.addAction("hbr.eshop.kobe.ACTION_USER_RELOAD");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
        return layout;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("更换头像框");
    }

    private void initRecyclerView() {
        payView=new PayView(getContext());

        mPullLayout.setActionListener(new QMUIPullLayout.ActionListener() {
            @Override
            public void onActionTriggered(QMUIPullLayout.PullAction action) {
                // Pulling from the top reloads page 1, which clears mData once the response
                // arrives.
                if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_TOP) {
                    reloadData(action, 1);
                } else if (action.getPullEdge() == QMUIPullLayout.PULL_EDGE_BOTTOM) {
                    // lastPage stays 0 until a response with meta arrives, so an early pull-up on
                    // page 1 shows the tip; with currentPage 2 and lastPage 3 it loads page 3. The
                    // action is finished at once so the pull indicator stops.
                    if (lastPage > currentPage) {
                        reloadData(action, currentPage + 1);
                    } else {
                        showTip("没有更多商品了", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        mPullLayout.finishActionRun(action);
                    }
                }
            }
        });

        mRecyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.homeBackgroud));
        // The adapter is built only once and holds mData itself, so later loads must change that
        // same list rather than replace it.
        if (mItemAdapter == null) {
            mItemAdapter = new CoinAdapter.FrameAdapter(getContext(), mData, new CoinAdapter.FrameAdapter.OnFrameClick() {
                @Override
                public void onBuyClick(FrameList data) {
                    //buy
                    buyID = data.level;
                    // A user who is not logged in is sent to the login screen and no order is
                    // created.
                    if(UserState.getInstance(getContext()).isLogin()){
                        addOrder();
                    }else{
                        LoginFragment loginFragment=new LoginFragment();
                        startFragment(loginFragment);
                    }
                }
                @Override
                public void onItemClick(FrameList data) {

                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mItemAdapter);
        }
    }

    /**
     * Posts the user's base params plus the level to create an order. On success it keeps the
     * returned id and amount and opens PayView, whose callback passes the chosen type to pay. A
     * response missing either field shows the json_error message.
     */
    public void addOrder() {
        Log.i(TAG,"**addOrder**");
        Map<String,String> params=UserState.getInstance(getContext()).getBaseParams();
        params.put("level",String.valueOf(buyID));

        HttpHelper.getInstance().post(Constants.HI_ORDER_FRAME2, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }
            @Override
            public void onSuccess(JSONObject ret) {
                try {
                    orderID = ret.getString("id");
                    total_amount = ret.getString("total_amount");
                    payView.Show(new PayView.OnPayViewLisenter() {
                        @Override
                        public void OnPay(int payType) {
                            pay(payType);
                        }
                    });
                } catch (Exception ex) {
                    Log.e(TAG, "addOrder error:", ex);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }
    /**
     * Set to the requested page before each request, then overwritten by meta.current_page when
     * the response has it.
     */
    public int currentPage = 1;      //翻页页码
    /**
     * Last page number reported by the server; bottom pulls compare it with currentPage.
     */
    public int lastPage;
    public void reloadData() {
        reloadData(null, 1);
    }
    /**
     * Loads one page. Page 1 sends no "page" parameter, so the server's default page is used.
     */
    public void reloadData(final QMUIPullLayout.PullAction pullAction, int page) {
        currentPage = page;
        Log.i(TAG,"**reloadData**");
        Map<String,String> params = new HashMap<>();
        if(currentPage > 1) {
            params.put("page", String.valueOf(currentPage));
        }
        HttpHelper.getInstance().get(Constants.HI_FRAMES2, params, getContext(), new HttpHelper.HttpRequestListener() {

            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }
            @Override
            public void onSuccess(JSONObject ret) {
                try {
                    // Sets are parsed into a local list first, so a parse error part-way through
                    // leaves mData unchanged.
                    List<FrameList> list_menu = new ArrayList<>();

                    // Each entry in "data" is a set with a level, a price and a "list" of frames;
                    // each frame has an id, name, path and price.
                    JSONArray data = ret.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject info = data.getJSONObject(i);
                            //将level的分类放入list
                            FrameList list = new FrameList();
                            list.level = info.getInt("level");
                            list.price = (float) info.getDouble("price");

                            //放入list
                            JSONArray jsonFrames = info.getJSONArray("list");
                            for (int j = 0; j < jsonFrames.length(); j++) {
                                JSONObject jsonFrame = jsonFrames.getJSONObject(j);
                                Frame frame = new Frame();
                                frame.ID = jsonFrame.getInt("id");
                                frame.Name = jsonFrame.getString("name");
                                frame.Url = jsonFrame.getString("path");
                                frame.Price = (float) jsonFrame.getDouble("price");
                                // Frame objects are collected in the set's Url list.
                                list.Url.add(frame);
                            }
                            list_menu.add(list);  //放入一套头像框
                    }

                    // Without "meta", currentPage keeps the requested page and lastPage keeps its
                    // previous value.
                    if (ret.has("meta")) {  //看有翻页吗
                        JSONObject pager = ret.getJSONObject("meta");
                        currentPage = pager.getInt("current_page");
                        lastPage = pager.getInt("last_page");
                        int total = pager.getInt("total");
                        Log.i("productlist", "currentPage:" + currentPage + ",lastPage:" + lastPage + ",total:" + total);
                    }

                    // A pull-up from page 1 with last_page 3 loads page 2, which is appended; page
                    // 1 always starts from an empty list.
                    if (currentPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(list_menu);
                    reloadItemData();
                } catch (Exception ex) {
                    Log.e(TAG, "reloadData error:", ex);
                    showMessage(R.string.json_error);
                }
                // The pull action is finished whether parsing succeeded or failed, so the
                // indicator never stays stuck.
                if (pullAction != null) {
                    mPullLayout.finishActionRun(pullAction);
                }
            }

        }, null);
    }

    /**
     * Network callbacks may run off the main thread, so view updates are posted to the UI thread;
     * nothing is done once the fragment has no activity.
     */
    public void reloadItemData() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The empty view and the list are shown exclusively, depending on whether any
                    // set is loaded.
                    if(mData.size() > 0){
                        emptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    if (mItemAdapter != null) {
                        mItemAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    /**
     * Returning true is what makes the status-bar padding in onCreateView necessary.
     */
    @Override
    protected boolean translucentFull() {
        return true;
    }

    /**
     * WeChat pay done and fail broadcasts map to payDone, and a user-reload broadcast asks the
     * host MainActivity to rebuild its head view; the cast requires that host.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("hbr.eshop.kobe.ACTION_WX_PAY_DONE")){
                payDone(true);
            }else if(intent.getAction().equals("hbr.eshop.kobe.ACTION_WX_PAY_FAIL")){
                payDone(false);
            }else if(intent.getAction().equals("hbr.eshop.kobe.ACTION_USER_RELOAD")){
                ((MainActivity)getActivity()).createNewHead();
            }
        }
    };

    /**
     * Type 1 selects WeChat; every other value goes to Alipay.
     */
    private void pay(int payType) {
        if(payType == 1) {
            payWithWeixin();
        }else{
            payWithAlipay();
        }
    }

    /*
    * 微信支付
    */
    private void payWithWeixin() {
        Log.i(TAG, "获取微信凭证");

        // Requests WeChat payment parameters for the current orderID using payment_method "1".
        Map<String,String> params = UserState.getInstance(getContext()).getBaseParams();
        params.put("payment_method", "1");
        params.put("order_id", orderID);

        HttpHelper.getInstance().post(Constants.HI_PAYMENT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }
            @Override
            public void onSuccess(JSONObject ret) {
                try {
                    Log.i("weixin","info:"+ret.toString());
                    // appid stays an empty string if the response lacks it; every other PayReq
                    // field is set only when its key is present.
                    String appid="";
                    if (ret.has("appid")) {
                        appid = ret.getString("appid");
                        Log.d("WXPay", "appid:" + appid);
                    }
                    // A fresh API object is stored in the shared wxUtils.wx_Api and registered
                    // with the response's appid before startPay uses it.
                    wxUtils.wx_Api=WXAPIFactory.createWXAPI(getContext(),appid);
                    wxUtils.wx_Api.registerApp(appid);  //注册微信支付
                    PayReq req = new PayReq();
                    req.appId = appid;
                    if (ret.has("partnerid")) {
                        req.partnerId = ret.getString("partnerid");
                    }
                    if (ret.has("prepayid")) {
                        req.prepayId = ret.getString("prepayid");
                    }
                    if (ret.has("noncestr")) {
                        req.nonceStr = ret.getString("noncestr");
                    }
                    if (ret.has("sign")) {
                        req.sign = ret.getString("sign");
                    }
                    if (ret.has("timestamp")) {
                        req.timeStamp = ret.getString("timestamp");
                    }
                    if (ret.has("package")) {
                        req.packageValue = ret.getString("package");
                    }
                    // Setting -1 before launching means neither branch in onResume fires until
                    // intState becomes 0 or 1.
                    UserState.getInstance(getContext()).intState=-1;
                    wxUtils.startPay(req);
                } catch (Exception ex) {
                    // Failures here are only logged, and the user sees no message.
                    Log.e(TAG, "payWithWeixin error:", ex);
                }
            }
        }, null);
    }

    /*
    * 支付宝支付
    */
    private void payWithAlipay() {
        Log.i(TAG, "获取支付宝凭证");

        // Same request as the WeChat path with payment_method "2"; the response must contain
        // "pay_str".
        Map<String,String> params = UserState.getInstance(getContext()).getBaseParams();
        params.put("payment_method", "2");
        params.put("order_id", orderID);

        HttpHelper.getInstance().post(Constants.HI_PAYMENT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }
            @Override
            public void onSuccess(JSONObject ret) {
                try {
                    String pay_str=ret.getString("pay_str");
                    showAlipay(pay_str);
                } catch (Exception ex) {
                    Log.e(TAG, "payWithAlipay error:", ex);
                }
            }
        }, null);
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new thread and posts the outcome
     * back with runOnUiThread. On failure the memo from PayResult is passed to payDone as the
     * message.
     */
    private void showAlipay(String orderInfo) {
        //必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                //---------支付验证 start----------//
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (resultStatus.equals("9000")) {
                    getActivity().runOnUiThread(()->{  payDone(true); });
                } else {
                    Log.d("alipay","result:"+payResult.getResult()+";memo:"+payResult.getMemo());
                    getActivity().runOnUiThread(()->{  payDone(false,payResult.getMemo()); });
                }
                //---------支付验证 end----------//
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the user comes back from another app, intState 0 reports success and 1 reports
        // failure; payDone resets it to -1, so the same result is not reported twice.
        if(UserState.getInstance(getContext()).intState==0){
            payDone(true);
        }else if(UserState.getInstance(getContext()).intState==1){
            payDone(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hide the payment sheet if the fragment goes away while it is still showing.
        if(payView!=null && payView.isShow){
            payView.Hide();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Always resets intState to -1. On success it asks MainActivity to reload the user and shows a
     * success tip. On failure the tip has the message appended only when that message is
     * non-empty.
     */
    public void payDone(boolean result, String message) {
        UserState.getInstance(getContext()).intState=-1;
        if (result) {
            ((MainActivity)getActivity()).reloadUser();
            showTip("支付成功");
        } else {
            if (TextUtils.isEmpty(message)) {
                showTip("支付失败");
            } else {
                showTip("支付失败:" + message);
            }
        }
    }

    /**
     * Failure without detail, such as a WeChat fail broadcast or intState 1, shows the plain
     * failure tip.
     */
    public void payDone(boolean result) {
        payDone(result, null);
    }
}
