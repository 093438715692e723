/*
 * ButterKnife.bind in FrameFragment.onCreateView creates this binding, which looks up the
 * fragment's four views by id in the inflated layout and assigns them to its fields. unbind clears
 * those fields again.
 */
package hbr.eshop.kobe.fragment.product;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class FrameFragment_ViewBinding implements Unbinder {
  private FrameFragment target;

  @UiThread
  public FrameFragment_ViewBinding(FrameFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has a different type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", QMUILinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrameFragment target = this.target;
    // unbind works only once, because target is cleared; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.mPullLayout = null;
    target.emptyView = null;
  }
}
