/*
 * Finds the four views that MyTrendsController marks with @BindView inside a root view and stores
 * them in its fields, failing if any is absent or of the wrong type; unbind clears them again.
 */
package hbr.eshop.kobe.fragment.community;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class MyTrendsController_ViewBinding implements Unbinder {
  private MyTrendsController target;

  public MyTrendsController_ViewBinding(MyTrendsController target) {
    // Uses the controller itself as the root view to search.
    this(target, target);
  }

  public MyTrendsController_ViewBinding(MyTrendsController target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
    target.emptyBg = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'emptyBg'", AppCompatTextView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", QMUIRadiusImageView.class);
  }

  @Override
  public void unbind() {
    MyTrendsController target = this.target;
    // A second unbind throws instead of doing nothing, because the first one dropped the target
    // reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mPullLayout = null;
    target.emptyBg = null;
    target.btnSend = null;
  }
}
