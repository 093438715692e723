/*
 * Connects the four view fields of RecommendController to views found by id in a source view, and
 * clears them again on unbind. Binding happens in the constructor, and unbind can run only once
 * per binding.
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

public class RecommendController_ViewBinding implements Unbinder {
  private RecommendController target;

  public RecommendController_ViewBinding(RecommendController target) {
    // Uses the controller itself as the view to search for the bound ids.
    this(target, target);
  }

  public RecommendController_ViewBinding(RecommendController target, View source) {
    this.target = target;

    // ButterKnife fails with an exception naming the field if the id is missing from the source or
    // has a different view type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
    target.emptyBg = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'emptyBg'", AppCompatTextView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", QMUIRadiusImageView.class);
  }

  @Override
  public void unbind() {
    RecommendController target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the controller's references to its views.
    target.recyclerView = null;
    target.mPullLayout = null;
    target.emptyBg = null;
    target.btnSend = null;
  }
}
