/*
 * Connects DetailInfoFragment's top bar and group list fields to the views with matching ids in
 * the inflated root, and sets them back to null on unbind.
 */
package hbr.eshop.kobe.fragment.team;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;

public class DetailInfoFragment_ViewBinding implements Unbinder {
  private DetailInfoFragment target;

  public DetailInfoFragment_ViewBinding(DetailInfoFragment target, View source) {
    this.target = target;

    // A lookup throws, naming the field, if the id is absent or the view has another class.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
  }

  @Override
  public void unbind() {
    DetailInfoFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mGroupListView = null;
  }
}
