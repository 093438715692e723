/*
 * Connects CarBagView's annotated fields to the views in its inflated layout. The constructor
 * looks up each id in the source view and casts the result to the field's type, and unbind sets
 * the same fields back to null. ButterKnife.bind(this) in CarBagView reaches the one-argument
 * constructor, which uses the view itself as the search root.
 */
package hbr.eshop.kobe.common;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

import hbr.eshop.kobe.R;

public class CarBagView_ViewBinding implements Unbinder {
  private CarBagView target;

  public CarBagView_ViewBinding(CarBagView target) {
    this(target, target);
  }

  public CarBagView_ViewBinding(CarBagView target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or
    // belongs to a view of another type.
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", AppCompatButton.class);
    target.imgShow = Utils.findRequiredViewAsType(source, R.id.imgShow, "field 'imgShow'", AppCompatImageView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", AppCompatImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", AppCompatTextView.class);
    target.titleSize = Utils.findRequiredViewAsType(source, R.id.titleSize, "field 'titleSize'", AppCompatTextView.class);
    target.showLayout = Utils.findRequiredViewAsType(source, R.id.inputPannel, "field 'showLayout'", QMUIConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CarBagView target = this.target;
    // A second unbind throws rather than doing nothing, because the first call already cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDone = null;
    target.imgShow = null;
    target.btnClose = null;
    target.titleName = null;
    target.titleSize = null;
    target.showLayout = null;
  }
}
