/*
 * Connects UserInfoFragment's annotated view fields to the views in an inflated layout, and clears
 * them again on unbind. Each lookup is by id and checked against the expected type.
 */
package hbr.eshop.kobe.fragment.user;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;

public class UserInfoFragment_ViewBinding implements Unbinder {
  private UserInfoFragment target;

  public UserInfoFragment_ViewBinding(UserInfoFragment target, View source) {
    this.target = target;

    // A lookup that is missing or of the wrong type fails here, and the quoted field name is used
    // in the error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", QMUIRadiusImageView.class);
    target.btnHead = Utils.findRequiredViewAsType(source, R.id.btnHead, "field 'btnHead'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any further call fails at the check above.
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
    target.imgHead = null;
    target.btnHead = null;
  }
}
