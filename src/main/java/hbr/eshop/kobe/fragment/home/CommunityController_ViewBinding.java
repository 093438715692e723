/*
 * Connects CommunityController's view pager, tab segment and root layout fields to the views with
 * matching ids and clears them again. The one-argument constructor searches inside the controller
 * itself, and unbind nulls the fields and the target, throwing on a second call.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import hbr.eshop.kobe.R;

public class CommunityController_ViewBinding implements Unbinder {
  private CommunityController target;

  public CommunityController_ViewBinding(CommunityController target) {
    this(target, target);
  }

  /**
   * Each lookup throws if the id is absent or the view is of another type, so the controller never
   * runs with these fields left null.
   */
  public CommunityController_ViewBinding(CommunityController target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager2, "field 'mViewPager'", QMUIViewPager.class);
    target.mTabSegment = Utils.findRequiredViewAsType(source, R.id.tabs2, "field 'mTabSegment'", QMUITabSegment.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", QMUIWindowInsetLayout.class);
  }

  @Override
  public void unbind() {
    CommunityController target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabSegment = null;
    target.rootLayout = null;
  }
}
