/*
 * Sets AttentionController's four view fields to the views with matching ids inside a root view,
 * and clears them again in unbind. The one-argument constructor uses the controller itself as the
 * root, matching the controller's ButterKnife.bind(this) after it inflates its layout into itself.
 * findRequiredViewAsType throws if a view is missing or has another type.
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

public class AttentionController_ViewBinding implements Unbinder {
  private AttentionController target;

  public AttentionController_ViewBinding(AttentionController target) {
    this(target, target);
  }

  public AttentionController_ViewBinding(AttentionController target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
    target.emptyBg = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'emptyBg'", AppCompatTextView.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", QMUIRadiusImageView.class);
  }

  @Override
  public void unbind() {
    AttentionController target = this.target;
    // Because target is set to null below, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mPullLayout = null;
    target.emptyBg = null;
    target.btnSend = null;
  }
}
