/*
 * Screen for creating a new delivery address or editing an existing one, chosen by whether
 * UserState.tempIncom holds an Address when the view is built. Region fields live in tempAddress,
 * which is handed to AddressView and re-read by reloadUI when the picker closes, while detail,
 * contact and phone are read straight from the text fields at submit time. The submit handler
 * validates everything, then calls addAddress (POST) or changeAddress (PATCH), and either one pops
 * the screen on success. onDestroy clears tempIncom so that the next time this screen opens it
 * starts in add mode.
 */
package hbr.eshop.kobe.fragment.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.BaseFragment;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.common.AddressView;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Address;
import hbr.eshop.kobe.myhttp.Constants;

import java.util.Map;

import org.json.JSONObject;

public class AddAddressFragment extends BaseFragment {

    /**
     * Region picker, built once per view and reused for every tap on the city field.
     */
    private AddressView addressView;
    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.txtAddress)
    AppCompatEditText txtAddress;
    @BindView(R.id.txtCity)
    AppCompatTextView txtCity;
    @BindView(R.id.txtPhone)
    AppCompatEditText txtPhone;
    @BindView(R.id.txtLinkMan)
    AppCompatEditText txtLinkMan;
    /**
     * Live character counter for the detail field, shown as "count/120".
     */
    @BindView(R.id.titleNumber)
    AppCompatTextView titleNumber;
    @BindView(R.id.btnSubmit)
    AppCompatButton btnSubmit;
    @BindView(R.id.switcher)
    Switch switcher;

    private static final String TAG = AddAddressFragment.class.getSimpleName();

    private QMUIGroupListView.Section section1;

    /**
     * Working address whose province, city and area are validated and sent on submit; in edit mode
     * it also carries the server id used in the PATCH path.
     */
    private Address tempAddress;

    @Override
    protected boolean canDragBack() {
        return true;
    }

    @Override
    protected View onCreateView() {
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_add_address, null);
        ButterKnife.bind(this, rootView);
        initTopbar();

        UserState state = UserState.getInstance(getContext());
        addressView = new AddressView(getContext());

        // A non-null tempIncom means edit mode; the same test picks PATCH over POST on submit.
        if (state.tempIncom != null) {
            Address address = (Address) state.tempIncom;
            // Copying field by field means picker changes land on this copy, leaving the shared
            // object in UserState unchanged if the user backs out without saving.
            tempAddress = new Address();
            tempAddress.id = address.id;
            tempAddress.addressProvince = address.addressProvince;
            tempAddress.addressCity = address.addressCity;
            tempAddress.addressArea = address.addressArea;
            tempAddress.addressStreet = address.addressStreet;
            tempAddress.addressDetail = address.addressDetail;
            tempAddress.linkPhone = address.linkPhone;
            tempAddress.linkMan = address.linkMan;
            tempAddress.isCheck = address.isCheck;
            txtAddress.setText(tempAddress.addressDetail);
            txtPhone.setText(tempAddress.linkPhone);
            txtLinkMan.setText(tempAddress.linkMan);
        } else {
            tempAddress = new Address();
            // arrAddress is filled by the address list screen; when it is empty, the first address
            // the user adds starts switched on as the default.
            if (state.arrAddress.size() == 0) {
                tempAddress.isCheck = true;
            }
        }
        switcher.setChecked(tempAddress.isCheck);

        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before the picker opens so the picker is not drawn under it.
                QMUIKeyboardHelper.hideKeyboard(txtPhone);
                addressView.Show(tempAddress, new AddressView.OnHideLisenter() {
                    @Override
                    public void OnHide() {
                        // The picker may have changed the region on tempAddress, so the label is
                        // rebuilt when it closes.
                        reloadUI();
                    }
                });
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserState state = UserState.getInstance(getContext());
                // Checks run in order and stop at the first failure, showing one tip; for example
                // a 10-character phone passes the detail check but fails here. Only lengths are
                // tested, not the characters themselves.
                if (txtAddress.getText().length() < 5) {
                    showTip("详细地址太短", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }
                if (txtPhone.getText().length() != 11) {
                    showTip("手机号码不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }
                if (txtLinkMan.getText().length() < 2) {
                    showTip("收货人不正确", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }
                // The region comes only from the picker, so all three parts must be non-empty
                // before a request is sent.
                if (TextUtils.isEmpty(tempAddress.addressProvince) || TextUtils.isEmpty(tempAddress.addressCity) || TextUtils.isEmpty(tempAddress.addressArea)) {
                    showTip("请选择收货地址", QMUITipDialog.Builder.ICON_TYPE_INFO);
                    return;
                }

                if (state.tempIncom != null) {
                    changeAddress();
                } else {
                    addAddress();
                }
                // The success callbacks pop the screen once the reply arrives, so the list
                // reloads after the change.
            }
        });
        txtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputed from the whole field on each change; typing the seventh character
                // shows "7/120".
                titleNumber.setText(txtAddress.getText().length() + "/120");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Text set in edit mode went in before the watcher was attached, so this call sets the
        // counter and region label for the prefilled values.
        reloadUI();
        return rootView;
    }

    /**
     * Sends a new address: region from tempAddress, the other fields from the current text. On
     * failure the server message is shown and the screen stays open so the user can retry.
     */
    private void addAddress() {
        Log.i(TAG, "**addAddress**");
        Map<String, String> baseParams = UserState.getInstance(getContext()).getBaseParams();
        baseParams.put("province", tempAddress.addressProvince);
        baseParams.put("city", tempAddress.addressCity);
        baseParams.put("district", tempAddress.addressArea);
        baseParams.put("address", txtAddress.getText().toString());
        baseParams.put("contact_name", txtLinkMan.getText().toString());
        baseParams.put("contact_phone", txtPhone.getText().toString());
        // The switch state is sent as "1" or "0".
        baseParams.put("is_default", switcher.isChecked() ? "1" : "0");
        HttpHelper.getInstance().post(Constants.HI_ADDRESS, baseParams, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                showMessage(error_msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                popBackStack();
            }
        }, null);
    }

    /**
     * Same body as addAddress, but sent as a PATCH to the address path with the id copied from the
     * edited address.
     */
    private void changeAddress() {
        Log.i(TAG, "**addAddress**");
        Map baseParams = UserState.getInstance(getContext()).getBaseParams();
        baseParams.put("province", tempAddress.addressProvince);
        baseParams.put("city", tempAddress.addressCity);
        baseParams.put("district", tempAddress.addressArea);
        baseParams.put("address", txtAddress.getText().toString());
        baseParams.put("contact_name", txtLinkMan.getText().toString());
        baseParams.put("contact_phone", txtPhone.getText().toString());
        baseParams.put("is_default", switcher.isChecked() ? "1" : "0");
        HttpHelper.getInstance().patch(Constants.HI_ADDRESS + "/" + tempAddress.id, baseParams, getContext(), new HttpHelper.HttpRequestListener() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                showMessage(error_msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                popBackStack();
            }
        }, null);
    }

    private void reloadUI() {
        // getArea builds the label from the region parts; an empty result shows a placeholder
        // prompt instead.
        String area = tempAddress.getArea();
        if (TextUtils.isEmpty(area)) {
            area = "请选择";
        }
        txtCity.setText(area);
        titleNumber.setText(txtAddress.getText().length() + "/120");
    }

    private void initTopbar() {
        QMUIAlphaImageButton button = mTopBar.addLeftBackImageButton();
        mTopBar.setTitle("添加收货地址");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
    }

    private void initUI() {
        UserState state = UserState.getInstance(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared slot ensures that an AddAddressFragment opened later starts in add
        // mode unless tempIncom is set again first.
        UserState.getInstance(getContext()).tempIncom = null;
    }
}
