/*
 * Runs a phone sign-in screen in two steps: the user asks for a verification code for the entered
 * phone, types it in, and the fragment logs in. If the server marks this as a first login, the
 * same layout switches to an invite-code form. getCode stores the server's key in strKey and
 * starts the reloadUI countdown. login sends that key with the typed code and stores the returned
 * token through UserState, and invite sends the invite code. isFirst decides what the submit and
 * close buttons do. needPop decides whether a USER_RELOAD broadcast, received through a receiver
 * registered in onResume and removed in onDestroy, closes the screen.
 */
package hbr.eshop.kobe.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.DataBroadcast;
import hbr.eshop.kobe.fragment.user.WebFragment;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.SoftKeyBoardListener;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
    private final static String TAG = LoginFragment.class.getSimpleName();

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected View onCreateView() {
        // ButterKnife.bind must run before initUI, because initUI reads every @BindView field
        // below and they are null until binding.
        ConstraintLayout content = (ConstraintLayout)LayoutInflater.from(getActivity()).inflate(R.layout.fragment_login, null);
        ButterKnife.bind(this, content);
        initUI();
        return content;
    }

    /**
     * These fields are filled from fragment_login by ButterKnife.bind, so each id must exist in
     * that layout.
     */
    @BindView(R.id.titleInfo)
    AppCompatTextView titleInfo;
    @BindView(R.id.titleName)
    AppCompatTextView titleName;
    @BindView(R.id.titleCode)
    AppCompatTextView titleCode;
    @BindView(R.id.titleInvite)
    AppCompatTextView titleInvite;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.btnClose)
    AppCompatImageView btnClose;
    @BindView(R.id.txtPhone)
    AppCompatEditText txtPhone;
    @BindView(R.id.txtCode)
    AppCompatEditText txtCode;
    @BindView(R.id.txtInvite)
    AppCompatEditText txtInvite;
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;
    @BindView(R.id.btnCode)
    QMUIButton btnCode;
    @BindView(R.id.titleInfo2)
    AppCompatTextView titleInfo2;
    @BindView(R.id.btnClear)
    AppCompatImageView btnClear;

    /**
     * Stays false until login returns is_first_login == 1. After that, submit sends the invite
     * code instead of logging in, and close logs the user out.
     */
    private boolean isFirst = false;
    /**
     * Seconds left on the code button. Each tick of reloadUI lowers it by one, and each successful
     * code request resets it.
     */
    private int waitTime = 60;
    /**
     * Key returned by the code request. While it is empty, submit refuses to log in, and login
     * sends it as verification_key.
     */
    private String strKey = "";
    /**
     * Set only when the flow is finished: a regular login, or an invite that was bound. A first
     * login leaves it false, so the reload broadcast does not close the invite form the user still
     * has to fill in.
     */
    private boolean needPop = false;

    private void initUI() {
        // Fills in the saved phone if there is one. Otherwise the clear button starts hidden, and
        // the text watcher shows it again once text is typed.
        UserState user = UserState.getInstance(getContext());
        if (!TextUtils.isEmpty(user.getPhone())) {
            txtPhone.setText(user.getPhone());
        } else {
            btnClear.setVisibility(View.GONE);
        }
        /* Privacy agreement */
        SpannableString ss = new SpannableString("登录即同意隐私条款首次登录将自动注册");
        final int highlight_color = ContextCompat.getColor(getContext(), R.color.order_red);
        final int pressed_back_color = ContextCompat.getColor(getContext(), R.color.primary);
        final int transparent = ContextCompat.getColor(getContext(), R.color.transparent);
        // Tapping the span opens WebFragment and passes the privacy page under "url" and a title
        // under "no".
        QMUITouchableSpan clickSpan = new QMUITouchableSpan(highlight_color, pressed_back_color, transparent, transparent) {
            @Override
            public void onSpanClick(View widget) {
                Bundle args = new Bundle();
                args.putString("url", "https://www.shop.example/m#/privacy");
                args.putString("no", "隐私政策");
                WebFragment pf = new WebFragment();
                pf.setArguments(args);
                startFragment(pf);
            }
        };
        // Offsets 5 to 9 (end excluded) cover the four characters 隐私条款 in the sentence above. If
        // that text changes, both spans need new offsets.
        ss.setSpan(clickSpan, 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 5, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not send touches to the span, so the link
        // would not react.
        titleInfo2.setMovementMethod(LinkMovementMethod.getInstance());
        titleInfo2.setText(ss);

        txtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int id, KeyEvent event) {
                QMUIKeyboardHelper.hideKeyboard(txtPhone);
                // During the countdown the code button is disabled and asks for no code.
                if (btnCode.isEnabled()) btnCode.callOnClick();
                return false;
            }
        });
        txtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the phone field holds text, including
                // text set by initUI or cleared by the clear button.
                if (s.length() == 0) btnClear.setVisibility(View.GONE);
                else btnClear.setVisibility(View.VISIBLE);
            }
        });
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // INVISIBLE keeps the line's space in the layout, so the form does not shift when
                // the keyboard opens.
                titleInfo2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                titleInfo2.setVisibility(View.VISIBLE);
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also hides this button through the watcher. The keyboard is
                // reopened so the user can type a new number at once.
                txtPhone.setText("");
                QMUIKeyboardHelper.showKeyboard(txtPhone, true);
            }
        });
        txtCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int id, KeyEvent event) {
                // Fewer than 4 characters shows a tip and does not submit; longer codes pass this
                // check unchanged.
                if (txtCode.getText().length() < 4) {
                    showTip("验证码填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return false;
                }
                QMUIKeyboardHelper.hideKeyboard(txtCode);
                btnSubmit.callOnClick();
                return false;
            }
        });
        txtInvite.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int id, KeyEvent event) {
                // The invite field is not checked here; the submit handler rejects empty input.
                QMUIKeyboardHelper.hideKeyboard(txtInvite);
                btnSubmit.callOnClick();
                return false;
            }
        });
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: exactly 11 characters passes, while 10 or 12 shows
                // the tip and sends no request.
                if (txtPhone.getText().length() != 11) {
                    showTip("手机号填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }
                getCode();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a first login, the checks run in order: phone length, then a requested
                // key, then code length. The first one that fails shows its tip and stops. After a
                // first login, only a non-empty invite code is required.
                if (!isFirst) {
                    if (txtPhone.getText().length() != 11) {
                        showTip("手机号填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        return;
                    }
                    if (TextUtils.isEmpty(strKey)) {
                        showTip("请先获取验证码");
                        return;
                    }
                    if (txtCode.getText().length() < 4) {
                        showTip("验证码填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        return;
                    }
                    login();
                } else {
                    if (TextUtils.isEmpty(txtInvite.getText().toString())) {
                        showTip("邀请码填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                        return;
                    }
                    invite();
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserState user = UserState.getInstance(getContext());
                // While the invite form is showing, the user already holds a token. Closing then
                // logs out and finishes the whole activity instead of just popping this screen.
                if (user.isLogin() && isFirst) {
                    user.Logout();
                    getActivity().finish();
                } else {
                    popBackStack();
                }
            }
        });
    }

    private void getCode() {
        // Only the phone is added to the base parameters. If the reply has no "key", the exception
        // path shows json_error and the countdown never starts.
        QMUIKeyboardHelper.hideKeyboard(txtPhone);
        UserState user = UserState.getInstance(getContext());
        Map<String, String> params = user.getBaseParams();
        params.put("phone", txtPhone.getText().toString());
        HttpHelper.getInstance().post(Constants.HI_GET_CODE, params, getContext()
                , new HttpHelper.HttpRequestListener() {
                    @Override
                    public void onFailure(int code, String error) {
                        showMessage(error);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            strKey = result.getString("key");
                            // Resetting to 60 before reloadUI starts a fresh run of 60 one-second
                            // ticks, about one minute before a new code can be asked for.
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

    /* 倒计时控制 */
    public void reloadUI() {
        // Re-posts itself every second until waitTime reaches 0, then re-enables the button. For
        // example, 9 is shown as "09s", so the label stays two digits. No code is asked for while
        // it runs, so only one chain counts.
        if (waitTime > 0) {
            // Disabling the button also stops the phone field's editor action from asking for
            // another code during the countdown.
            btnCode.setEnabled(false);
            if (waitTime > 9) btnCode.setText(waitTime + "s");
            else btnCode.setText("0"+waitTime + "s");
            btnCode.postDelayed(new Runnable() {
                @Override
                public void run() {
                    -- waitTime;
                    reloadUI();
                }
            }, 1000);
        } else {
            btnCode.setEnabled(true);
            btnCode.setText("获取验证码");
        }
    }

    private void login() {
        Log.i(TAG, "**login**");
        UserState user = UserState.getInstance(getContext());
        // Only the key and the typed code are added to the base parameters; the phone is used
        // afterwards, when the token is stored.
        Map<String, String> map = user.getBaseParams();
        map.put("verification_key", strKey);
        map.put("verification_code", txtCode.getText().toString());

        HttpHelper.getInstance().postWithHUD(Constants.HI_LOGIN, map, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String error) {
                showMessage(error);
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String  token       = result.getString("access_token");
                    // Only the value 1 counts as a first login; any other number is treated as a
                    // regular login.
                    isFirst             = result.getInt("is_first_login") == 1;
                    long expires_in     = result.getLong("expires_in");
                    String token_type   = result.getString("token_type");
                    Log.i(TAG, "token:"+token_type);
                    UserState user = UserState.getInstance(getContext());
                    // The token, its type, the phone from the field and expires_in are stored
                    // before any UI change, so the invite request that may follow runs with the
                    // new token in UserState.
                    user.setToken(token, token_type, txtPhone.getText().toString(), expires_in);
                    if (isFirst) {
                        // On a first login the same layout is reused: the phone and code rows are
                        // hidden, and the invite title, field and divider are shown.
                        titleInfo.setText("填写邀请码");
                        titleName.setVisibility(View.GONE);
                        titleCode.setVisibility(View.GONE);
                        line1.setVisibility(View.GONE);
                        line2.setVisibility(View.GONE);
                        txtPhone.setVisibility(View.GONE);
                        txtCode.setVisibility(View.GONE);
                        btnCode.setVisibility(View.GONE);
                        btnClear.setVisibility(View.GONE);
                        btnSubmit.setText("立即体验");
                        titleInvite.setVisibility(View.VISIBLE);
                        txtInvite.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.VISIBLE);
                        txtInvite.requestFocus();
                        QMUIKeyboardHelper.showKeyboard(txtInvite, true);
                        needPop = false;
                    }
                    else {
                        needPop = true;
                    }
                    // reloadUser is called on both paths. Whether the screen closes afterwards
                    // depends only on needPop, which the receiver reads when USER_RELOAD arrives.
                    MainActivity act = (MainActivity)getActivity();
                    act.reloadUser();
                } catch (Exception e) {
                    Log.e(TAG, "login error:", e);
                    showMessage(R.string.json_error);
                }
            }
        }, null);
    }

    private void invite() {
        Log.i(TAG, "**invite**");
        UserState user = UserState.getInstance(getContext());
        Map<String, String> map = user.getBaseParams();
        // The invite code is sent as typed; the submit handler has already made sure it is not
        // empty.
        map.put("invite_code", txtInvite.getText().toString());
        HttpHelper.getInstance().post(Constants.HI_BIND_INVITE, map, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int code, String error) {
                showMessage(error);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // needPop is set before reloadUser, so the USER_RELOAD that follows pops the
                // screen. A failure only shows the message and leaves the form open for another
                // try.
                needPop = true;
                MainActivity act = (MainActivity)getActivity();
                act.reloadUser();
            }
        }, null);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // initContact runs on every USER_RELOAD. The screen closes only when needPop is set;
            // after a first login it stays open on the invite form.
            if (intent.getAction().equals(DataBroadcast.USER_RELOAD)) {
                Log.w(TAG, "登录成功");
                MainActivity act = (MainActivity)getActivity();
                act.initContact();
                if (needPop) popBackStack();
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(DataBroadcast.USER_RELOAD);
        // A repeated resume (back from the privacy page) replaces the registration, so a login
        // pops only this screen.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, filter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed only here, not when the fragment pauses. Broadcasts therefore
        // still reach it while another screen, such as the privacy page, covers it.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }
}
