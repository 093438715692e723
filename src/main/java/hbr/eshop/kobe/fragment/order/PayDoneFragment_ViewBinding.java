/*
 * Binds PayDoneFragment's view fields to views found by id in the inflated layout and clears them
 * again later. The constructor fills the fields, and unbind sets each one to null. unbind may only
 * be called once.
 */
package hbr.eshop.kobe.fragment.order;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class PayDoneFragment_ViewBinding implements Unbinder {
  private PayDoneFragment target;

  public PayDoneFragment_ViewBinding(PayDoneFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout change fails at bind time.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.imgInfo = Utils.findRequiredViewAsType(source, R.id.imgInfo, "field 'imgInfo'", AppCompatImageView.class);
    target.titleInfo = Utils.findRequiredViewAsType(source, R.id.titleInfo, "field 'titleInfo'", AppCompatTextView.class);
    target.titleSubInfo = Utils.findRequiredViewAsType(source, R.id.titleSubInfo, "field 'titleSubInfo'", AppCompatTextView.class);
    target.titleDetail = Utils.findRequiredViewAsType(source, R.id.titleDetail, "field 'titleDetail'", AppCompatTextView.class);
    // The field is a plain View, so it is looked up with no type check.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.btnTop = Utils.findRequiredViewAsType(source, R.id.btnTop, "field 'btnTop'", AppCompatButton.class);
    target.btnBottom = Utils.findRequiredViewAsType(source, R.id.btnBottom, "field 'btnBottom'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    PayDoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind fail the check above.
    this.target = null;

    target.mTopBar = null;
    target.imgInfo = null;
    target.titleInfo = null;
    target.titleSubInfo = null;
    target.titleDetail = null;
    target.line = null;
    target.btnTop = null;
    target.btnBottom = null;
  }
}
