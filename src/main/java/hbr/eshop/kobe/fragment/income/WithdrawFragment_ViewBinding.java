/*
 * Connects each view field of WithdrawFragment to the view with its layout id, and releases the
 * fields again. The constructor looks up all eleven fields in the given root view.
 * findRequiredViewAsType throws when a view is missing or has another type. unbind() nulls every
 * field and drops the target, so a second call throws.
 */
package hbr.eshop.kobe.fragment.income;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class WithdrawFragment_ViewBinding implements Unbinder {
  private WithdrawFragment target;

  /**
   * Reached from ButterKnife.bind(this, view) in onCreateView. The quoted field name appears in
   * the exception message when a lookup fails.
   */
  public WithdrawFragment_ViewBinding(WithdrawFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.btnBind = Utils.findRequiredViewAsType(source, R.id.btnBind, "field 'btnBind'", AppCompatButton.class);
    target.btnCode = Utils.findRequiredViewAsType(source, R.id.btnCode, "field 'btnCode'", AppCompatButton.class);
    target.btnAll = Utils.findRequiredViewAsType(source, R.id.btnAll, "field 'btnAll'", AppCompatButton.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
    target.txtMoney = Utils.findRequiredViewAsType(source, R.id.txtMoney, "field 'txtMoney'", AppCompatEditText.class);
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.txtCode, "field 'txtCode'", AppCompatEditText.class);
    target.titleAccount = Utils.findRequiredViewAsType(source, R.id.titleAccount, "field 'titleAccount'", AppCompatTextView.class);
    target.titleMoney = Utils.findRequiredViewAsType(source, R.id.titleMoney, "field 'titleMoney'", AppCompatTextView.class);
    target.titleInfo = Utils.findRequiredViewAsType(source, R.id.titleInfo, "field 'titleInfo'", AppCompatTextView.class);
    target.titlePhone = Utils.findRequiredViewAsType(source, R.id.titlePhone, "field 'titlePhone'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    WithdrawFragment target = this.target;
    // The target being null marks bindings already released; a second unbind() fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point any access to these views from the fragment sees null.
    target.mTopBar = null;
    target.btnBind = null;
    target.btnCode = null;
    target.btnAll = null;
    target.btnSubmit = null;
    target.txtMoney = null;
    target.txtCode = null;
    target.titleAccount = null;
    target.titleMoney = null;
    target.titleInfo = null;
    target.titlePhone = null;
  }
}
