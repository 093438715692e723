/*
 * Connects SettingFragment's view fields to the views of its inflated layout, and disconnects them
 * again. The constructor looks up each id in source and checks its type, failing at once if a view
 * is missing or is of another class, so the layout must contain all seven ids. unbind clears the
 * same fields and the stored target. It may run only once, because a second call finds target null
 * and throws.
 */
package hbr.eshop.kobe.fragment.user;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", QMUIRadiusImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", AppCompatTextView.class);
    target.titleID = Utils.findRequiredViewAsType(source, R.id.titleID, "field 'titleID'", AppCompatTextView.class);
    target.btnHead = Utils.findRequiredViewAsType(source, R.id.btnHead, "field 'btnHead'", ConstraintLayout.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btnLogout, "field 'btnLogout'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail instead of clearing the fields twice.
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
    target.imgHead = null;
    target.titleName = null;
    target.titleID = null;
    target.btnHead = null;
    target.btnLogout = null;
  }
}
