/*
 * Connects the three @BindView fields of SettingDefaulFragment to views in source and clears them
 * on unbind. Lookups throw if an id is missing or has another type, and a second unbind throws
 * IllegalStateException.
 */
package hbr.eshop.kobe.fragment.user;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;

public class SettingDefaulFragment_ViewBinding implements Unbinder {
  private SettingDefaulFragment target;

  public SettingDefaulFragment_ViewBinding(SettingDefaulFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    target.btnHead = Utils.findRequiredViewAsType(source, R.id.btnHead, "field 'btnHead'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingDefaulFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any repeat call fail at the check above.
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
    target.btnHead = null;
  }
}
