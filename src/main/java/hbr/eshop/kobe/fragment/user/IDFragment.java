/*
 * Runs the real-name verification screen. The user types a name and an ID card number, which are
 * checked on the device and then posted to the server. Depending on the verification status, the
 * screen then shows an editable form, a locked and masked view, or a failure panel. loadData
 * (started from onResume) and setData (started from the submit button) both write the server's
 * answer into state, name and id_card and then call initUI, which turns those fields into view
 * settings. Each answer's status is also saved in UserState, and onResume reads it later to decide
 * whether to fetch again.
 */
package hbr.eshop.kobe.fragment.user;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.IDCardValidate;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.myhttp.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IDFragment extends BaseFragment {

    /**
     * Tag for the error logs written when an upload or server answer cannot be read.
     */
    private final static String TAG = IDFragment.class.getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.imgFront)
    AppCompatImageView imgFront;
    @BindView(R.id.imgBack)
    AppCompatImageView imgBack;
    @BindView(R.id.txtID)
    AppCompatEditText txtID;
    @BindView(R.id.txtName)
    AppCompatEditText txtName;
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;
    @BindView(R.id.layoutBox)
    LinearLayout layoutBox;
    @BindView(R.id.layoutFail)
    LinearLayout layoutFail;
    @BindView(R.id.btnRetry)
    AppCompatButton btnRetry;
    @BindView(R.id.btnCancel)
    AppCompatButton btnCancel;
    /**
     * Approval status code, compared against the UserState.Approve_* constants; it keeps the int
     * default until loadData or setData succeeds or Retry resets it.
     */
    private int state;
    /**
     * Name and number as the server returned them; initUI shows them masked only in the Waiting
     * and Pass states.
     */
    private String name;
    private String id_card;
    /**
     * Image paths for the card's two sides, filled from the submit answer or from an upload
     * answer.
     */
    private String id_card_front;
    private String id_card_back;
    /**
     * Chooses both the upload "type" value and which of the two path fields an upload answer
     * fills.
     */
    private boolean isFront = false;

    @Override
    protected View onCreateView() {

        LinearLayout root = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_id, null);
        // Binding has to happen before initTopbar and initUI, because both of them touch bound
        // views.
        ButterKnife.bind(this, root);
        initTopbar();
        initUI();

        // On the keyboard action, an empty name shows a tip and stays put; otherwise focus moves
        // to the ID field. Both branches return false, so the editor's default action still runs.
        txtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (txtName.getText().length() == 0) {
                    showTip("必须填写真实姓名", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return false;
                } else {
                    txtID.requestFocus();
                }

                return false;
            }
        });
        // The keyboard closes only once the number is non-empty and passes validate_effective;
        // either failure shows a tip and leaves the keyboard open.
        txtID.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (txtID.getText().length() == 0) {
                    showTip("必须填写身份证号码", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return false;
                }

                if (!IDCardValidate.validate_effective(txtID.getText().toString())) {
                    showTip("身份证号码不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return false;
                }

                QMUIKeyboardHelper.hideKeyboard(txtID);

                return false;
            }
        });

        // Checks run from cheapest to most expensive, and each failure shows a tip and returns
        // before any request: a name of at least 2 characters, then a length of exactly 15 or 18,
        // then full validation. For example, a 17-character number stops at the length check.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtName.getText().length() < 2) {
                    showTip("真实姓名填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }
                if (txtID.getText().length() != 15 && txtID.getText().length() != 18) {
                    showTip("身份证号填写不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }

                if (!IDCardValidate.validate_effective(txtID.getText().toString())) {
                    showTip("身份证号码不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }

                setData();
            }
        });

        return root;
    }

    private void initTopbar() {
        QMUIAlphaImageButton btn = mTopBar.addLeftBackImageButton();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        mTopBar.setTitle("实名认证");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only when the stored status is not Approve_Unkonw, so a user who never submitted
        // sees the blank form and no request is made.
        if (UserState.getInstance(getContext()).getApprove() != UserState.Approve_Unkonw)
            loadData();
    }

    private void initUI() {
        // The form panel is reset to visible first, so going from the Fail branch through Retry
        // back to Approve_Unkonw shows the form again.
        layoutBox.setVisibility(View.VISIBLE);
        layoutFail.setVisibility(View.GONE);

        // Re-enables the inputs; any text already in them, including masked text from an earlier
        // state, is kept.
        if (this.state == UserState.Approve_Unkonw) {
            btnSubmit.setText("提交");
            btnSubmit.setEnabled(true);
            txtID.setEnabled(true);
            txtName.setEnabled(true);

        } else if (this.state == UserState.Approve_Waiting) {
            // Waiting and Pass both lock the inputs and fill them with the masked server values;
            // only the button text differs.
            btnSubmit.setText("等待认证结果");
            btnSubmit.setEnabled(false);

            imgFront.setOnClickListener(null);
            imgBack.setOnClickListener(null);
            txtID.setEnabled(false);
            txtID.setText(getID(this.id_card));
            txtName.setEnabled(false);
            txtName.setText(getName(this.name));

        } else if (this.state == UserState.Approve_Pass) {
            btnSubmit.setText("认证已通过");
            btnSubmit.setEnabled(false);

            imgFront.setOnClickListener(null);
            imgBack.setOnClickListener(null);
            txtID.setEnabled(false);
            txtID.setText(getID(this.id_card));
            txtName.setEnabled(false);
            txtName.setText(getName(this.name));

        } else if (this.state == UserState.Approve_Fail) {

            // Swaps the form for the failure panel. Cancel leaves the screen, and Retry sets the
            // state to Approve_Unkonw and redraws, which lands in the first branch.
            layoutBox.setVisibility(View.GONE);
            layoutFail.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popBackStack();
                }
            });
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IDFragment.this.state = UserState.Approve_Unkonw;
                    initUI();
                }
            });

        }
    }

    /**
     * Sends a GET with no parameters. On success it copies status, name and id_card, saves the
     * status and redraws; on failure it shows the server's message. If a key is missing, the
     * JSONException is caught, and any field assigned before the missing key keeps its new value.
     */
    public void loadData() {

        Log.i("IncomeController", "**reloadOrder**");

        Map<String, String> params = new HashMap<String, String>();
        HttpHelper.getInstance().get(Constants.HI_GET_ID, params, getContext(), new HttpHelper.HttpRequestListener() {

            @Override
            public void onFailure(int errorCode, String message) {
                showMessage(message);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {

                    IDFragment.this.state = response.getInt("status");
                    IDFragment.this.name = response.getString("name");
                    IDFragment.this.id_card = response.getString("id_card");

                    UserState.getInstance(getContext()).setInt(UserState.UserInfoApproved, IDFragment.this.state);
                    initUI();

                } catch (Exception e) {
                    Log.e(TAG, "loadData error:", e);
                    showMessage(R.string.json_error);


                }
            }
        }, null);
    }

    public void setData() {

        Log.i("IncomeController", "**reloadOrder**");

        Map<String, String> params = new HashMap<String, String>();
        // Sends the field text as typed; the masked text only ever appears while the submit button
        // is disabled.
        params.put("name", txtName.getText().toString());
        params.put("id_card", txtID.getText().toString());

        HttpHelper.getInstance().post(Constants.HI_ID, params, getContext(), new HttpHelper.HttpRequestListener() {

            @Override
            public void onFailure(int errorCode, String message) {
                showMessage(message);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {

                    // Same parsing as loadData, plus the two image paths, so a missing image key
                    // also ends in the json_error message after the earlier fields were already
                    // set.
                    IDFragment.this.state = response.getInt("status");
                    IDFragment.this.name = response.getString("name");
                    IDFragment.this.id_card = response.getString("id_card");
                    IDFragment.this.id_card_front = response.getString("id_card_front");
                    IDFragment.this.id_card_back = response.getString("id_card_back");

                    // If the server still reports Approve_Unkonw after a submit, the state is
                    // raised to Approve_Waiting. This locks the form, and the saved status then
                    // makes onResume fetch on the next visit.
                    if(IDFragment.this.state==UserState.Approve_Unkonw)
                        IDFragment.this.state=UserState.Approve_Waiting;

                    UserState.getInstance(getContext()).setInt(UserState.UserInfoApproved, IDFragment.this.state);
                    initUI();

                    // Shows a full-screen success layout with a close icon, anchored on the submit
                    // button.
                    FrameLayout layoutSuccess = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.success_layout, null);
                    QMUIPopups.fullScreenPopup(getContext())
                            .addView(layoutSuccess)
                            .closeBtn(true)
                            .closeIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_white))
                            .show(btnSubmit);

                } catch (Exception e) {
                    Log.e(TAG, "setData error:", e);
                    showMessage(R.string.json_error);

                }
            }
        }, null);
    }

    /**
     * Keeps the first 4 and last 5 characters with 10 fixed stars between them. An 18-character
     * number hides characters 5 to 13, and a 15-character number hides characters 5 to 10; both
     * come out 19 characters long. Null or empty gives "".
     */
    private String getID(String item) {
        if (TextUtils.isEmpty(item))
            return "";

        return item.substring(0, 4) + "**********" + item.substring(item.length() - 5);
    }

    /**
     * Keeps the first character and puts one star for each remaining one, so "Abcd" becomes
     * "A***". Null or empty gives "".
     */
    private String getName(String item) {
        if (TextUtils.isEmpty(item))
            return "";

        StringBuilder sb = new StringBuilder();
        sb.append(item.substring(0, 1));
        for (int i = 1; i < item.length(); i++) {
            sb.append("*");
        }

        return sb.toString();
    }

    @Override
    protected boolean canDragBack() {
        return true;
    }


    /**
     * Called with the chosen image. It adds a "type" chosen by isFront to the base parameters from
     * UserState. When MainActivity.useBase64 is set, the path string is posted as the "image"
     * field; otherwise the file at that path goes through upload. Both success handlers store the
     * returned "path" and redraw, and their JSON errors are only logged, with no message to the
     * user.
     */
    MainActivity.OnImageSelectedListener imageListener = new MainActivity.OnImageSelectedListener() {
        @Override
        public void OnSelectedImg(Bitmap bitmap, String path) {

            Log.i(TAG, "**uploadImage**" + path);
            Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
            if (IDFragment.this.isFront)
                params.put("type", "id_card_front");
            else
                params.put("type", "id_card_back");

            if (((MainActivity) getActivity()).useBase64) {
                params.put("image", path);
                HttpHelper.getInstance().post(Constants.HI_UPLOAD_IMAGE, params, getContext(), new HttpHelper.HttpRequestListener() {

                            @Override
                            public void onFailure(int errorCode, String message) {
                                showMessage(message);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                try {

                                    if (IDFragment.this.isFront)
                                        IDFragment.this.id_card_front = response.getString("path");
                                    else
                                        IDFragment.this.id_card_back = response.getString("path");

                                    initUI();


                                } catch (Exception e) {
                                    Log.e(TAG, "uploadImage error:", e);

                                }
                            }
                        },
                        null);

            } else {

                HttpHelper.getInstance().upload(Constants.HI_UPLOAD_IMAGE, params, getContext(), new HttpHelper.HttpRequestListener() {

                            @Override
                            public void onFailure(int errorCode, String message) {
                                showMessage(message);
                            }

                            @Override
                            public void onSuccess(JSONObject response) {
                                try {

                                    if (IDFragment.this.isFront)
                                        IDFragment.this.id_card_front = response.getString("path");
                                    else
                                        IDFragment.this.id_card_back = response.getString("path");

                                    initUI();

                                } catch (Exception e) {
                                    Log.e(TAG, "uploadImage error:", e);

                                }
                            }
                        },
                        null, new File(path));

            }

        }
    };
}
