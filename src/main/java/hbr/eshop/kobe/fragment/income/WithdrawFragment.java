/*
 * Lets the user withdraw their balance. It shows the balance and a masked phone number, requests
 * an SMS verification code with a 60-second resend countdown, and posts the amount, the code and
 * the code's key. Pressing submit passes a chain of gates: identity approval, WeChat binding, a
 * bound payout account and a positive amount. Each unmet gate starts the step that would satisfy
 * it instead of withdrawing. Accounts live in arrAccount, which getBind() loads on every resume
 * and bind() replaces; after bind() succeeds, waitPay makes the next USER_RELOAD broadcast press
 * submit again, so the withdrawal continues without another tap.
 */
package hbr.eshop.kobe.fragment.income;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.DataBroadcast;
import hbr.eshop.kobe.fragment.user.IDFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Bind;
import hbr.eshop.kobe.myhttp.Constants;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawFragment extends BaseFragment {
    private static final String TAG = WithdrawFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.btnBind)
    AppCompatButton btnBind;
    @BindView(R.id.btnCode)
    AppCompatButton btnCode;
    @BindView(R.id.btnAll)
    AppCompatButton btnAll;
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;

    @BindView(R.id.txtMoney)
    AppCompatEditText txtMoney;
    @BindView(R.id.txtCode)
    AppCompatEditText txtCode;

    @BindView(R.id.titleAccount)
    AppCompatTextView titleAccount;
    @BindView(R.id.titleMoney)
    AppCompatTextView titleMoney;
    @BindView(R.id.titleInfo)
    AppCompatTextView titleInfo;
    @BindView(R.id.titlePhone)
    AppCompatTextView titlePhone;

    /**
     * Replaced on each successful getCode(); withdraw() sends whatever value it holds at that
     * moment.
     */
    private String strKey = "";

    /**
     * Set by a successful bind() and consumed by the next USER_RELOAD broadcast, which then
     * re-runs the submit click.
     */
    private boolean waitPay=false;

    /**
     * Listens for the two actions registered in onResume. USER_RELOAD refreshes the labels and
     * finishes a pending bind. HeadChange re-posts the payout account through bind(), whose
     * account value is taken from the current nick.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DataBroadcast.USER_RELOAD)) {
                initUI();

                // The flag is cleared first, so one bind resumes submit at most once. If WeChat is
                // still unbound, a failure tip is shown instead of looping back into the binding
                // flow.
                if (waitPay) {
                    waitPay=false;

                    if (UserState.getInstance(getContext()).isWeixinBind()) {
                        btnSubmit.callOnClick();
                    }else {
                        showTip("失败");
                    }
                }
            }else if (intent.getAction().equals(DataBroadcast.HeadChange)) {
                bind();
            }
        }
    };

    /**
     * An empty list is read by submit as "no payout account yet". getBind() fills it with the
     * server's full list; bind() leaves exactly one entry.
     */
    List<Bind> arrAccount=new ArrayList<>();

    public WithdrawFragment() {
    }
    @Override
    protected View onCreateView() {
        // The layout is inflated without a parent. ButterKnife.bind must run before any listener
        // is set, because every @BindView field is null until then.
        LinearLayout mContentView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_withdraw, null);
        ButterKnife.bind(this, mContentView);
        
        txtMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both branches return false, so the IME's own handling of the action still runs
                // after this listener.
                if (txtMoney.getText().length()==0){
                    showTip("提现金额填写不正确",QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return false;
                }
                // During the countdown the code button is disabled and no code is asked for.
                if (btnCode.isEnabled()) getCode();
                return false;
            }
        });
        txtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME action on the code field acts like pressing submit, with all of its
                // gates.
                btnSubmit.callOnClick();
                return false;
            }
        });

        btnCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                getCode();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (!canDo()) return;

                // Approval is checked in two steps. A status that was never submitted gets a
                // dialog that can open IDFragment; any other status except pass gets only a tip.
                if (UserState.getInstance(getContext()).getApprove()==UserState.Approve_Unkonw) {
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setMessage("账户还未提交实名认证信息，无法绑定提现账户.")
                            .addAction("立即提交认证", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    IDFragment idFragment=new IDFragment();
                                    startFragment(idFragment);
                                }
                            })
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                    return;
                }

                if (UserState.getInstance(getContext()).getApprove()!=UserState.Approve_Pass) {
                    showTip("账户还实名认证未通过，无法绑定提现账户.",QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }

                UserState user=UserState.getInstance(getContext());
                // Stored openID and unionID mean a WeChat login already ran, so updateUserInfo()
                // sends them to the server and then calls bind(). If either one is missing, the
                // user is asked to start a WeChat login. In both cases this click ends here.
                if (!user.isWeixinBind()) {
                    //未绑定微信
                    if (!TextUtils.isEmpty(user.getOpenID()) && !TextUtils.isEmpty(user.getUnionID())) {
                        updateUserInfo();
                    }else {
                        new QMUIDialog.MessageDialogBuilder(getContext())
                                .setMessage("提现到微信账号需要微信授权。")
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .addAction("去授权", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        wxUtils.startLogin();
                                    }
                                })
                                .addAction("取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    }
                    return;
                }


                // With no account, bind() creates one and returns here through waitPay. Only when
                // an account exists is the amount checked. For example, "0" and "0.00" give 0 and
                // are rejected, while "12.5" goes on to withdraw().
                if (arrAccount.size()==0) {
                    bind();
                // The leading "0" reads a lone "." as 0 instead of throwing.
                }else if (TextUtils.isEmpty(txtMoney.getText()) || Float.valueOf("0"+txtMoney.getText().toString())<=0){
                    showTip("提现金额填写不正确",QMUITipDialog.Builder.ICON_TYPE_INFO);
                }else {
                    withdraw();
                }
            }
        });

        btnAll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Fills the field with the balance as String.valueOf prints it; for example, 12.5
                // becomes "12.5". The amount is still checked again on submit.
                txtMoney.setText(String.valueOf(UserState.getInstance(getContext()).getBalance()));
            }
        });

        initTopbar();
        initUI();

        return mContentView;
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("提现");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The account list is reloaded on every resume, so coming back from IDFragment or a WeChat
        // login sees current accounts.
        getBind();

        IntentFilter intentFilter = new IntentFilter(DataBroadcast.USER_RELOAD);
        intentFilter.addAction(DataBroadcast.HeadChange);
        // A repeated resume replaces the registration, so each broadcast is handled once.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onResume, so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getContext ()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    private void initUI() {
        UserState user=UserState.getInstance(getContext());

        titleMoney.setText("可提现金额:"+user.getBalance());
        // Keeps characters 0 to 2 and everything from index 7 on. An 11-digit number therefore
        // shows its first three and last four digits around four stars.
        titlePhone.setText("发送验证码至:"+user.getPhone().substring(0, 3)+"****"+user.getPhone().substring(7));
    }

    /**
     * 获取绑定账户信息
     */
    private void getBind() {
        Log.i(TAG, "**getBind**");

        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();

        HttpHelper.getInstance().get(Constants.HI_GET_ACCOUNT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The whole list is parsed before arrAccount is replaced. A missing key jumps
                    // to the catch and leaves the previous accounts in place.
                    JSONArray array = response.getJSONArray("data");
                    List<Bind> arr_data=new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        Bind bind=new Bind();
                        bind.id = obj.getString("id");
                        bind.name = obj.getString("name");
                        bind.mode = obj.getInt("mode");
                        bind.account = obj.getString("account");

                        arr_data.add(bind);
                    }

                    arrAccount.clear();
                    arrAccount.addAll(arr_data);

                    initUI();
                } catch (Exception e) {
                    Log.e(TAG, "getBind error:" , e);
                }
            }
        }, null);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        QMUIKeyboardHelper.hideKeyboard(txtMoney);

        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();

        // The code is requested for the user's stored phone number with the "withdraw" scene. That
        // number is the one masked in titlePhone.
        params.put("phone", UserState.getInstance(getContext()).getPhone());
        params.put("scene", "withdraw");

        HttpHelper.getInstance().post(Constants.HI_GET_CODE, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // strKey is kept from the code response; withdraw() sends it with the entered code.
                    strKey = response.getString("key");

                    // The countdown restarts from 60 only after the server accepts the request. A
                    // failed request leaves the button as it was.
                    waitTime=60;
                    reloadUI();

                    // Focus moves to the code field, so the IME action there can submit right
                    // away.
                    txtCode.requestFocus();
                    QMUIKeyboardHelper.showKeyboard(txtCode, true);
                } catch (Exception e) {
                    Log.e(TAG, "getCode error:" , e);
                    WithdrawFragment.this.showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    /**
     * Seconds left before another code may be requested. getCode() sets it to 60 and each tick of
     * reloadUI() lowers it by one.
     */
    private int waitTime = 60;
    /**
     * One tick per second through postDelayed on btnCode. While waitTime > 0 the button is
     * disabled and shows the remaining seconds. No code is asked for meanwhile, so only one
     * chain counts.
     */
    public void	reloadUI(){
        if(waitTime > 0){
            btnCode.setEnabled(false);

            // Pads to two digits, so 60 shows "60秒" and 5 shows "05秒".
            if (waitTime>9) {
                btnCode.setText(waitTime + "秒");
            }else {
                btnCode.setText("0"+waitTime + "秒");
            }

            // Each tick schedules the next one on the button's handler. The chain stops when
            // waitTime reaches 0 and the button is enabled again.
            btnCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitTime--;
                    reloadUI();
                }
            }, 1000);
        }else{
            btnCode.setEnabled(true);
            btnCode.setText("获取验证码");
        }
    }

    /**
     * 提现
     */
    private void withdraw() {
        QMUIKeyboardHelper.hideKeyboard(txtCode);

        Log.i(TAG, "**withdraw**");

        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
        // The amount is sent as typed text, not as the parsed float, so ".5" is sent as ".5".
        params.put("money", txtMoney.getText().toString());
        params.put("verification_code", txtCode.getText().toString());
        params.put("verification_key", strKey);

        HttpHelper.getInstance().post(Constants.HI_WITHDRAW2, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    ((MainActivity)getActivity()).reloadUser();

                    WithdrawFragment.this.showTip("提现成功", QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                } catch (Exception e) {
                    Log.e(TAG, "withdraw error:" , e);
                    WithdrawFragment.this.showMessage(R.string.json_error);
                }
            }
        }, null);

    }

    /**
     * 绑定提现账户
     */
    private void bind() {
        QMUIKeyboardHelper.hideKeyboard(txtCode);

        Log.i(TAG, "**bind**");
        UserState user=UserState.getInstance(getContext());

        Map<String, String> params = user.getBaseParams();

        // The payout account is always posted with the user's nick as the account and mode "2".
        params.put("account", user.getNick());
        params.put("mode", "2");

        HttpHelper.getInstance().post(Constants.HI_BIND_ACCOUNT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                showMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // The list is cleared only once the response arrives. It ends with the single
                    // account the server returned; a missing key leaves it empty and triggers the
                    // catch.
                    arrAccount.clear();

                    Bind bind = new Bind();
                    bind.mode = response.getInt("mode");
                    bind.id = response.getString("id");
                    bind.name = response.getString("name");
                    bind.account = response.getString("account");

                    arrAccount.add(bind);

                    // waitPay is set before reloadUser(), so the receiver sees the flag when the
                    // reload broadcast arrives.
                    waitPay=true;
                    ((MainActivity)getActivity()).reloadUser();
                } catch (Exception e) {
                    Log.e(TAG, "bind error:" , e);
                    WithdrawFragment.this.showMessage(R.string.json_error);
                }
            }
        }, null);

    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        Log.i("WXEntryActivity", "**changetUser**");

        final UserState user= UserState.getInstance(getContext());
        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();

        // Sends the stored WeChat profile (nick, head, openID, unionID) so the server can link
        // this WeChat identity to the user.
        params.put(UserState.UserInfoNick, user.getNick());
        params.put(UserState.UserInfoHead, user.getHead());
        params.put(UserState.UserInfoOpenID, user.getOpenID());
        params.put(UserState.UserInfoUnionID, user.getUnionID());

        HttpHelper.getInstance().patch(Constants.HI_USER, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String msg) {
                DataBroadcast.showMessage(getContext(), "绑定微信用户失败");
            }
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    String id = response.getString("id");
                    String nick = response.getString("nickname");
                    String email = response.getString("email");
                    String head = response.getString("avatar");
                    String sex = response.getString("sex");
                    String birthDay = response.getString("birthday");
                    String edu = response.getString("edu_experience");
                    String career = response.getString("profession");
                    String invite = response.getString("invite_code");

                    // bind_weixin is optional in the response; when it is absent, the stored flag
                    // keeps its old value.
                    if (response.has( "bind_weixin"))
                    {
                        boolean bind_weixin = response.getBoolean( "bind_weixin");
                        user.setBool(UserState.UserInfoWeixinBind, bind_weixin);
                    }

                    user.setUserInfo(id, nick, email, head, sex, birthDay, edu, career, invite);

                    // The approval status, coin, VIP level and money are all stored, so later gate
                    // checks and labels read fresh values.
                    int approve = response.getInt("identification_status");
                    float coin = (float) response.getDouble("kobe");
                    int vip = response.getInt("grade");
                    String vipName = response.getString("grade_name");
                    float money = (float) response.getDouble("money");

                    user.setInt(UserState.UserInfoApproved, approve);
                    user.setInt(UserState.UserInfoVIPLevel, vip);

                    user.setFloat(UserState.UserInfoCoin, coin);
                    user.setFloat(UserState.UserInfoMoney, money);

                    user.setUserData(UserState.UserInfoVIPName, vipName);

                    // bind() runs only after every field has been parsed and stored. Any missing
                    // key goes to the catch, shows the binding failure message and skips bind().
                    bind();
                } catch (Exception e) {
                    Log.e(TAG, "updateUserInfo error:" , e);
                    DataBroadcast.showMessage(getContext(), "绑定微信用户失败");
                }
            }
        }, null);
    }
}
