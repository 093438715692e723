/*
 * Connects SettingNoticeFragment's top bar, group list and header fields to views in the layout,
 * and requires each id to exist with the expected type. unbind nulls those three fields and the
 * target, and throws if it is called again after the bindings are cleared.
 */
package hbr.eshop.kobe.fragment.user;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;

public class SettingNoticeFragment_ViewBinding implements Unbinder {
  private SettingNoticeFragment target;

  public SettingNoticeFragment_ViewBinding(SettingNoticeFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    // btnHead must be a LinearLayout in the layout, matching the field type the fragment declares.
    target.btnHead = Utils.findRequiredViewAsType(source, R.id.btnHead, "field 'btnHead'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingNoticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
    target.btnHead = null;
  }
}
