/*
 * ButterKnife binder for AddAddressFragment. The constructor looks up each annotated view in the
 * inflated layout and assigns it to the matching fragment field, and unbind releases those
 * references. Fields without annotations, such as addressView and tempAddress, are not touched.
 */
package hbr.eshop.kobe.fragment.user;

import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class AddAddressFragment_ViewBinding implements Unbinder {
  private AddAddressFragment target;

  public AddAddressFragment_ViewBinding(AddAddressFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or has a different view
    // type, so any mismatch shows up when the view is created rather than later as a null.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", AppCompatEditText.class);
    target.txtCity = Utils.findRequiredViewAsType(source, R.id.txtCity, "field 'txtCity'", AppCompatTextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", AppCompatEditText.class);
    target.txtLinkMan = Utils.findRequiredViewAsType(source, R.id.txtLinkMan, "field 'txtLinkMan'", AppCompatEditText.class);
    target.titleNumber = Utils.findRequiredViewAsType(source, R.id.titleNumber, "field 'titleNumber'", AppCompatTextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
    target.switcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcher'", Switch.class);
  }

  @Override
  public void unbind() {
    AddAddressFragment target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops the fragment from holding onto views after they are released.
    target.mTopBar = null;
    target.txtAddress = null;
    target.txtCity = null;
    target.txtPhone = null;
    target.txtLinkMan = null;
    target.titleNumber = null;
    target.btnSubmit = null;
    target.switcher = null;
  }
}
