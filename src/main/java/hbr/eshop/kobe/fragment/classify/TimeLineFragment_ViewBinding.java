/*
 * Sets TimeLineFragment's three view fields to the views with matching ids inside the given root
 * view, and clears them again in unbind. findRequiredViewAsType throws if a view is missing or has
 * another type.
 */
package hbr.eshop.kobe.fragment.classify;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class TimeLineFragment_ViewBinding implements Unbinder {
  private TimeLineFragment target;

  public TimeLineFragment_ViewBinding(TimeLineFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.recyclerViewMonth = Utils.findRequiredViewAsType(source, R.id.recyclerViewMonth, "field 'recyclerViewMonth'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TimeLineFragment target = this.target;
    // Because target is set to null below, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.recyclerViewMonth = null;
  }
}
