/*
 * Shows the signed-in user's avatar and profile fields and lets each field be edited, sending
 * every change to the server and redrawing from the reply. onCreateView binds the views, builds
 * the top bar and the list, and hooks the avatar row to the host activity's image picker. Editing
 * follows one path: a row click or an image pick opens a dialog or starts an upload, and each of
 * these ends in changeUser. changeUser patches one field, stores the returned profile in the
 * shared UserState singleton, and calls initUI again so the list shows the saved values.
 */
package hbr.eshop.kobe.fragment.user;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.myhttp.Constants;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoFragment extends BaseFragment {
    private static final String TAG = UserInfoFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;

    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    /**
     * Kept as fields so that initUI can detach the previous sections before it adds new ones on a
     * later redraw.
     */
    private QMUIGroupListView.Section section1;
    private QMUIGroupListView.Section section2;

    @BindView(R.id.imgHead)
    QMUIRadiusImageView imgHead;
    @BindView(R.id.btnHead)
    LinearLayout btnHead;

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected View onCreateView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_userinfo, null);
        // Binding has to come before initTopbar and initUI, because both read the bound views
        // (mTopBar, mGroupListView, imgHead).
        ButterKnife.bind(this, layout);
        initTopbar();
        initUI();
        // The cast assumes the host activity is MainActivity; the chosen image comes back through
        // imageListener.
        btnHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).showImagePicker(imageListener, "上传头像");
            }
        });

        return layout;
    }

    private void initTopbar() {
        QMUIAlphaImageButton leftButton = mTopBar.addLeftBackImageButton();
        mTopBar.setTitle("个人信息");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * Reads all values from UserState, so it shows whatever was last stored. It runs once at
     * creation and again after each successful changeUser.
     */
    private void initUI() {
        UserState userState = UserState.getInstance(getContext());
        // If the stored avatar cannot be loaded, Glide shows the default cover image instead.
        Glide.with(getContext()).load(userState.getHead()).error(R.mipmap.default_cover).into(imgHead);

        // Without this removal, each redraw after an edit would append another copy of both
        // sections below the old ones.
        if (section1 != null) {
            section1.removeFrom(mGroupListView);
        }
        if (section2 != null) {
            section2.removeFrom(mGroupListView);
        }

        section1 = QMUIGroupListView.newSection(getContext());
        // All six rows share onClickListener, which tells them apart by their title text. A title
        // changed here must also be changed there.
        section1.addItemView(createItem("昵称", userState.getNick()), onClickListener)
                .addItemView(createItem("性别", userState.getSex()), onClickListener)
                .addItemView(createItem("生日", userState.getBirthday()), onClickListener)
                .addTo(mGroupListView);

        section2 = QMUIGroupListView.newSection(getContext());
        section2.addItemView(createItem("邮箱", userState.getEmail()), onClickListener)
                .addItemView(createItem("教育经历", userState.getEducation()), onClickListener)
                .addItemView(createItem("职业", userState.getJob()), onClickListener)
                .addTo(mGroupListView);
    }

    /**
     * Builds one row with a chevron. An empty or null value is shown as the gray hint "选填" in
     * place of the value.
     */
    private QMUICommonListItemView createItem(String title, String info) {
        QMUICommonListItemView item = mGroupListView.createItemView(title);
        item.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Both null and "" get the hint, so a field the server returns blank looks the same as one
        // that was never set.
        if (info == null || info.equals("")){
            item.setDetailText("选填");
            item.getDetailTextView().setTextColor(ContextCompat.getColor(getContext(),R.color.tabGray));
        }
        else {
            item.setDetailText(info);
            item.getDetailTextView().setTextColor(ContextCompat.getColor(getContext(),R.color.qmui_config_color_black));
        }
        item.setOrientation(QMUICommonListItemView.HORIZONTAL);
        return item;
    }

    /**
     * Called by MainActivity after the user picks an image. It uploads the image, then saves the
     * returned path as the avatar through changeUser, which makes two server calls in a row.
     */
    MainActivity.OnImageSelectedListener imageListener = new MainActivity.OnImageSelectedListener() {
        @Override
        public void OnSelectedImg(Bitmap bitmap, String filePath) {
            Log.i(TAG, "**uploadImage**" + filePath);
            Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
            // The "avatar" type is added to the same base parameters that changeUser uses.
            params.put("type", "avatar");

            // The activity's useBase64 flag selects the transport. If set, filePath goes as the
            // "image" form value in a plain post; otherwise the file at filePath is sent as a
            // multipart upload.
            if (((MainActivity) getActivity()).useBase64) {
                params.put("image", filePath);
                HttpHelper.getInstance().post(Constants.HI_UPLOAD_IMAGE,
                        params,
                        getContext(),
                        new HttpHelper.HttpRequestListener() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                try {
                                    // A reply without "path" throws here; the error is only
                                    // logged, and the avatar is left unchanged.
                                    String path = json.getString("path");
                                    changeUser(UserState.UserInfoHead, path);
                                } catch (Exception e) {
                                    Log.e(TAG, "imageListener error:", e);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                showMessage(msg);
                            }
                        }, null);
            } else {
                HttpHelper.getInstance().upload(Constants.HI_UPLOAD_IMAGE,
                        params,
                        getContext(),
                        new HttpHelper.HttpRequestListener() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                try {
                                    String path = json.getString("path");
                                    changeUser(UserState.UserInfoHead, path);
                                } catch (Exception e) {
                                    Log.e(TAG, "imageListener error:", e);
                                }
                            }

                            @Override
                            public void onFailure(int errorCode, String msg) {
                                showMessage(msg);
                            }
                        },
                        null,
                        new File(filePath)
                );
            }
        }
    };

    /**
     * Dispatches on the clicked row's title. Text fields open an edit dialog, gender opens a
     * single-choice dialog, and birthday opens a date picker; every branch saves through
     * changeUser.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks from any other kind of view are ignored, because the cast below needs a list
            // item.
            if (!(v instanceof QMUICommonListItemView)) {
                return;
            }

            CharSequence text = ((QMUICommonListItemView) v).getText();

            UserState state = UserState.getInstance(getContext());
            if (text.equals("昵称")) {
                showEditTextDialog(text.toString(), UserState.UserInfoNick, state.getNick(), InputType.TYPE_CLASS_TEXT);
            } else if (text.equals("性别")) {
                String[] items = {"女", "男"};
                // The index maps to the items array, so 1 pre-selects "男" and 0 pre-selects "女".
                int index = state.isMan() ? 1 : 0;
                new QMUIDialog.CheckableDialogBuilder(getActivity())
                        .setCheckedIndex(index)
                        .addItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The chosen index is sent as a string, "0" or "1", under
                                // UserInfoMan.
                                changeUser(UserState.UserInfoMan, String.valueOf(which));
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            } else if (text.equals("生日")) {
                // 获取当前日期和时间
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date, not on the stored birthday.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog picker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months count from zero, hence the +1. Picking 5 March 2000
                        // gives month 2 and the string "2000-3-5", with no zero padding.
                        String data = year + "-" + (month + 1) + "-" + day;
                        changeUser(UserState.UserInfoBirthday, data);
                    }
                }, year, month, day);
                picker.show();
            } else if (text.equals("邮箱")) {
                showEditTextDialog(text.toString(), UserState.UserInfoEmail, state.getEmail(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (text.equals("教育经历")) {
                showEditTextDialog(text.toString(), UserState.UserInfoEducation, state.getEducation(), InputType.TYPE_CLASS_TEXT);
            } else if (text.equals("职业")) {
                showEditTextDialog(text.toString(), UserState.UserInfoJob, state.getJob(), InputType.TYPE_CLASS_TEXT);
            }
        }
    };

    /**
     * Opens a text dialog prefilled with the current value. Confirming sends the typed text under
     * strKey as it is, even when it is empty.
     */
    private void showEditTextDialog(String title, final String strKey, String strValue, int inputType) {
        if (strValue == null) {
            // A field that was never set opens as an empty box and not as the text "null".
            strValue = "";
        }
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getContext());
        builder.setTitle(title)
                .setPlaceholder("在此输入您的" + title)
                .setInputType(inputType)
                .setDefaultText(strValue)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // builder is final so this listener can read the edit text when the dialog
                        // is confirmed.
                        CharSequence text = builder.getEditText().getText();
                        changeUser(strKey, text.toString());
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Patches one profile field on the server. On success it replaces the whole locally stored
     * profile with the reply and redraws the list.
     */
    private void changeUser(final String key, final String value) {
        Log.i(TAG, "**changetUser**");

        Map<String, String> params = UserState.getInstance(getContext()).getBaseParams();
        // Only the base parameters and this one key are sent, so other fields keep their server
        // values.
        params.put(key, value);
        HttpHelper.getInstance().patch(Constants.HI_USER,
                params,
                getContext(),
                new HttpHelper.HttpRequestListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // org.json getters throw if a key is missing or cannot be converted. The
                        // rest of the block is then skipped and only a log entry is made.
                        try {
                            String id = json.getString("id");
                            String nick = json.getString("nickname");
                            String email = json.getString("email");
                            String head = json.getString("avatar");
                            String sex = json.getString("sex");
                            String birthday = json.getString("birthday");
                            String edu = json.getString("edu_experience");
                            String job = json.getString("profession");
                            String invite = json.getString("invite_code");

                            UserState userState = UserState.getInstance(getContext());
                            // Profile fields are stored first, so a later missing key (for example
                            // "grade") still leaves them saved, but initUI is not reached.
                            userState.setUserInfo(id, nick, email, head, sex, birthday, edu, job, invite);
                            int approved = json.getInt("identification_status");
                            float coin = (float) json.getDouble("kobe");
                            int vip = json.getInt("grade");
                            String vipName = json.getString("grade_name");
                            float money = (float) json.getDouble("money");
                            userState.setInt(UserState.UserInfoApproved, approved);
                            userState.setInt(UserState.UserInfoVIPLevel, vip);
                            userState.setFloat(UserState.UserInfoCoin, coin);
                            userState.setFloat(UserState.UserInfoMoney, money);
                            userState.setUserData(UserState.UserInfoVIPName, vipName);
                            // Redraws from UserState, so the list now shows the values the server
                            // returned and not what was typed.
                            initUI();
                        } catch (Exception e) {
                            Log.e(TAG, "changeUser error:", e);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        showMessage(msg);
                    }
                }, null);
    }
}
