/*
 * Connects TeamDetailFragment's tab bar, top bar, list, root layout and pull layout fields to the
 * views with matching ids in the inflated root, and sets them back to null on unbind.
 */
package hbr.eshop.kobe.fragment.team;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class TeamDetailFragment_ViewBinding implements Unbinder {
  private TeamDetailFragment target;

  public TeamDetailFragment_ViewBinding(TeamDetailFragment target, View source) {
    this.target = target;

    // A lookup throws, naming the field, if the id is absent or the view is of another class, so a
    // layout mismatch shows up at bind time rather than on first use.
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabSegment'", TabLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
    target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
  }

  @Override
  public void unbind() {
    TeamDetailFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabSegment = null;
    target.mTopBar = null;
    target.mRecyclerView = null;
    target.rootLayout = null;
    target.mPullLayout = null;
  }
}
