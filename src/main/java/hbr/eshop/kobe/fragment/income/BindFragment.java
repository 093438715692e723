/*
 * Runs the screen that binds a payout account. The user picks WeChat (payType 2) or Alipay (1),
 * requests a verification code for the stored phone, then submits the account together with that
 * code. getCode posts the request, saves the returned key in strKey and starts the reloadUI
 * countdown on btnCode. bind sends the account, mode, code and that key, so a successful getCode
 * must come first for the key to be non-empty. A successful bind puts the new account in
 * UserState.tempIncom and pops back, and each onResume clears tempIncom and reloads the account
 * holder name.
 */
package hbr.eshop.kobe.fragment.income;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Bind;
import hbr.eshop.kobe.myhttp.Constants;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindFragment extends BaseFragment {
    private final static String TAG = BindFragment.class.getSimpleName();

    /**
     * Selects the channel: 2 is WeChat and 1 is Alipay, with WeChat as the starting choice. It
     * decides which text field supplies the account and is sent as "mode" by bind.
     */
    private int payType = 2;
    /**
     * Key returned by the last successful code request and sent as verification_key. It stays
     * empty until getCode succeeds.
     */
    private String strKey = "";

    @BindView(R.id.txtCode)
    AppCompatEditText txtCode;
    @BindView(R.id.btnCode)
    QMUIButton btnCode;
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;
    @BindView(R.id.txtWeixin)
    AppCompatEditText txtWeixin;
    @BindView(R.id.txtAlipay)
    AppCompatEditText txtAlipay;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.btnWeixin)
    LinearLayout btnWeixin;
    @BindView(R.id.btnAlipay)
    LinearLayout btnAlipay;

    @BindView(R.id.titleName)
    AppCompatTextView titleName;
    @BindView(R.id.titlePhone)
    AppCompatTextView titlePhone;
    @BindView(R.id.imgCheckbox1)
    AppCompatImageView imgCheckbox1;
    @BindView(R.id.imgCheckbox2)
    AppCompatImageView imgCheckbox2;

    /**
     * Seconds left before btnCode is enabled again. getCode resets it to 60 on success and
     * reloadUI counts it down.
     */
    private int waitTime = 60;

    @Override
    protected View onCreateView() {
        // The layout is inflated without a parent, and ButterKnife.bind must run before any line
        // below touches the bound view fields.
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bind, null);
        ButterKnife.bind(this, rootView);

        // Pressing the keyboard action in the WeChat field with text present requests a code, as a
        // tap on btnCode would; an empty field only shows a tip. Returning false leaves the
        // default editor action handling in place.
        txtWeixin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (txtWeixin.getText().length() == 0) {
                    showTip("微信账户填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return false;
                }

                btnCode.callOnClick();
                return false;
            }
        });

        txtAlipay.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (txtAlipay.getText().length() == 0) {
                    showTip("支付宝账户填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return false;
                }

                btnCode.callOnClick();
                return false;
            }
        });

        // imgCheckbox1 marks Alipay and imgCheckbox2 marks WeChat, so each row sets the selected
        // image on its own mark and the plain image on the other.
        btnAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 1;
                imgCheckbox2.setImageResource(R.mipmap.ic_bind_check);
                imgCheckbox1.setImageResource(R.mipmap.ic_bind_check_sel);
            }
        });

        btnWeixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 2;
                imgCheckbox1.setImageResource(R.mipmap.ic_bind_check);
                imgCheckbox2.setImageResource(R.mipmap.ic_bind_check_sel);
            }
        });

        // Once at least 4 characters are entered, the keyboard action calls bind directly. This
        // skips the WeChat authorization check that the submit button performs.
        txtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (txtCode.getText().length() < 4) {
                    showTip("验证码填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return false;
                }
                bind();
                return false;
            }
        });

        View.OnClickListener getCodeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        };

        btnCode.setOnClickListener(getCodeListener);

        View.OnClickListener bindListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (payType < 0) {
                    showTip("请选择支付方式", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }

                // A code shorter than 4 characters, such as "123", is rejected before any request
                // is made.
                if (txtCode.getText().length() < 4) {
                    showTip("验证码填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }

                // When binding WeChat for an account not yet bound, both the union ID and the open
                // ID are required. If either is empty, a dialog that cannot be cancelled offers
                // WeChat login and the submit stops, so the user has to tap submit again after
                // authorizing.
                if (payType == 2) {
                    UserState userState = UserState.getInstance(getContext());
                    if (userState.isWeixinBind() == false) {
                        if (TextUtils.isEmpty(userState.getUnionID()) || TextUtils.isEmpty(userState.getOpenID())) {
                            new QMUIDialog.MessageDialogBuilder(getContext()).setMessage("绑定微信账号需要微信授权。")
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
                            return;
                        }
                    }
                }

                bind();
            }
        };
        btnSubmit.setOnClickListener(bindListener);

        String strPhone = UserState.getInstance(getContext()).getPhone();
        // Masks the middle of the phone, keeping the first 3 characters and everything from index
        // 7 on. For example, 13812345678 becomes 138****5678. substring(7) needs a phone of at
        // least 7 characters.
        titlePhone.setText(strPhone.substring(0, 3) + "****" + strPhone.substring(7));
        // Left blank until loadData's response supplies the name.
        titleName.setText("");

        initTopbar();
        return rootView;
    }

    /**
     * Fetches HI_GET_ID with no parameters and shows its "name" field in the title. A request
     * failure shows the server's error text, and a missing field shows json_error.
     */
    public void loadData() {
        Log.i("IncomeController", "**reloadOrder**");
        Map<String, String> params = new HashMap<>();

        HttpHelper.getInstance().get(Constants.HI_GET_ID, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int status, String error) {
                showMessage(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    titleName.setText(object.getString("name"));
                } catch (Exception ex) {
                    Log.e(TAG, "loadData error:", ex);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();

        // Cleared on every resume, so tempIncom holds a value only once a bind has succeeded
        // during this visit and the screen has popped back.
        UserState.getInstance(getContext()).tempIncom = null;
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }

    private void initTopbar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("绑定收款账户");
    }

    private void getCode() {
        QMUIKeyboardHelper.hideKeyboard(txtWeixin);
        String phone = UserState.getInstance(getContext()).getPhone();
        // Request body is the base parameters plus the phone and the "collection" scene.
        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
        params.put("phone", phone);
        params.put("scene", "collection");

        HttpHelper.getInstance().post(Constants.HI_GET_CODE, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int status, String error) {
                showMessage(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Saves the key for bind, restarts the countdown at 60 and moves focus and the
                    // keyboard to the code field. A response without "key" lands in the catch
                    // block, so no countdown starts.
                    strKey = object.getString("key");

                    waitTime = 60;
                    reloadUI();
                    txtCode.requestFocus();
                    QMUIKeyboardHelper.showKeyboard(txtCode, true);

                } catch (Exception e) {
                    Log.e(TAG, "getCode error:", e);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    /**
     * While waitTime is above 0, each call disables btnCode, shows the seconds padded to two
     * digits (9 shows as "09秒"), and posts a task 1000 ms later that decrements waitTime and calls
     * this method again. At 0 it enables the button and restores its label.
     */
    public void reloadUI() {

        // Count down once per second before the code button is enabled again
        if (waitTime > 0) {
            btnCode.setEnabled(false);

            if (waitTime > 9) {
                btnCode.setText(waitTime + "秒");
            } else {
                btnCode.setText("0" + waitTime + "秒");
            }

            btnCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitTime--;
                    reloadUI();
                }
            }, 1000);
        } else {
            btnCode.setEnabled(true);
            btnCode.setText("获取验证码");
        }
    }

    private void bind() {
        QMUIKeyboardHelper.hideKeyboard(txtCode);

        Log.i(TAG, "**bind**");
        UserState userState = UserState.getInstance(getContext());

        // The account comes from the field that matches payType, so text in the other field is
        // ignored.
        Map<String, String> params = userState.getBaseParams();

        if (payType == 2) {
            params.put("account", txtWeixin.getText().toString());
        } else {
            params.put("account", txtAlipay.getText().toString());
        }

        params.put("mode", String.valueOf(payType));
        params.put("verification_code", txtCode.getText().toString());
        params.put("verification_key", strKey);

        // WeChat binds also carry the union ID and open ID, and each is added only when it is
        // non-empty.
        if (payType == 2) {
            if (TextUtils.isEmpty(userState.getUnionID()) == false) {
                params.put("weixin_unionid", userState.getUnionID());
            }
            if (TextUtils.isEmpty(userState.getOpenID()) == false) {
                params.put("weixin_openid", userState.getOpenID());
            }
        }


        HttpHelper.getInstance().post(Constants.HI_BIND_ACCOUNT, params, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int status, String error) {
                showMessage(error);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // All four fields are read before tempIncom is set, so a missing field reaches
                    // the catch block without storing a partial Bind or showing the success
                    // dialog. Pressing OK in the dialog dismisses it and returns to the previous
                    // screen, which can read tempIncom.
                    Bind currBind = new Bind();
                    currBind.mode = object.getInt("mode");
                    currBind.id = object.getString("id");
                    currBind.name = object.getString("name");
                    currBind.account = object.getString("account");
                    UserState.getInstance(getContext()).tempIncom = currBind;

                    new QMUIDialog.MessageDialogBuilder(getContext()).setTitle("绑定成功")
                            .addAction(getResources().getString(R.string.ok), new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    popBackStack();
                                }
                            }).create(R.style.QMUI_Dialog).show();
                } catch (Exception e) {
                    Log.e(TAG, "bind error:", e);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }
}
