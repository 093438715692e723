/*
 * Fills each bound view field of a UserController by id lookup in a source view, and nulls them
 * again on unbind. The one-argument constructor uses the controller itself as the source, matching
 * ButterKnife.bind(this) on a view. Each lookup is required and type-checked, so a missing id or a
 * different widget class fails at bind time.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;

public class UserController_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already gone.
   */
  private UserController target;

  @UiThread
  public UserController_ViewBinding(UserController target) {
    this(target, target);
  }

  @UiThread
  public UserController_ViewBinding(UserController target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the id is absent or has the wrong
    // class.
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", QMUIRadiusImageView.class);
    target.imgHeadBorder = Utils.findRequiredViewAsType(source, R.id.imgHeadBorder, "field 'imgHeadBorder'", AppCompatImageView.class);
    target.txtUser = Utils.findRequiredViewAsType(source, R.id.txtUser, "field 'txtUser'", AppCompatTextView.class);
    target.txtState = Utils.findRequiredViewAsType(source, R.id.txtState, "field 'txtState'", AppCompatTextView.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btnLogout, "field 'btnLogout'", AppCompatImageButton.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txtBalance, "field 'txtBalance'", AppCompatTextView.class);
    target.btnDetail = Utils.findRequiredViewAsType(source, R.id.btnDetail, "field 'btnDetail'", AppCompatTextView.class);
    target.btnWithdraw = Utils.findRequiredViewAsType(source, R.id.btnWithdraw, "field 'btnWithdraw'", AppCompatTextView.class);
    target.txtVip = Utils.findRequiredViewAsType(source, R.id.txtVip, "field 'txtVip'", AppCompatTextView.class);
    target.layoutBox = Utils.findRequiredViewAsType(source, R.id.layoutBox, "field 'layoutBox'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserController target = this.target;
    // A second unbind call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call hits the check above.
    this.target = null;

    target.mGroupListView = null;
    target.imgHead = null;
    target.imgHeadBorder = null;
    target.txtUser = null;
    target.txtState = null;
    target.btnLogout = null;
    target.txtBalance = null;
    target.btnDetail = null;
    target.btnWithdraw = null;
    target.txtVip = null;
    target.layoutBox = null;
  }
}
