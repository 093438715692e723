/*
 * Connects the product detail screen's views to a ProductFragment. The constructor looks up each
 * required view by id in the inflated source view and stores it in the matching fragment field,
 * and unbind later sets every one of those fields back to null. Between the two calls the binding
 * keeps the fragment in its own target field. unbind clears that field first, so each binding can
 * be released once, and a second call throws IllegalStateException.
 */
package hbr.eshop.kobe.fragment.product;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.youth.banner.Banner;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.common.ShadowTextView;

public class ProductFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind; null means the bindings were already
   * released.
   */
  private ProductFragment target;

  /**
   * Each lookup throws an exception whose message names the field if source has no view with that
   * id or the view is not of the requested class, so the layout must contain all twenty ids with
   * matching types.
   */
  public ProductFragment_ViewBinding(ProductFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.titlePrice = Utils.findRequiredViewAsType(source, R.id.titlePrice, "field 'titlePrice'", AppCompatTextView.class);
    target.titleProgram1 = Utils.findRequiredViewAsType(source, R.id.titleProgram1, "field 'titleProgram1'", AppCompatTextView.class);
    target.txtProgram1 = Utils.findRequiredViewAsType(source, R.id.txtProgram1, "field 'txtProgram1'", AppCompatTextView.class);
    target.titleProgram2 = Utils.findRequiredViewAsType(source, R.id.titleProgram2, "field 'titleProgram2'", AppCompatTextView.class);
    target.txtProgram2 = Utils.findRequiredViewAsType(source, R.id.txtProgram2, "field 'txtProgram2'", AppCompatTextView.class);
    target.titleProgram3 = Utils.findRequiredViewAsType(source, R.id.titleProgram3, "field 'titleProgram3'", AppCompatTextView.class);
    target.txtProgram3 = Utils.findRequiredViewAsType(source, R.id.txtProgram3, "field 'txtProgram3'", AppCompatTextView.class);
    target.titleProgram4 = Utils.findRequiredViewAsType(source, R.id.titleProgram4, "field 'titleProgram4'", AppCompatTextView.class);
    target.txtProgram4 = Utils.findRequiredViewAsType(source, R.id.txtProgram4, "field 'txtProgram4'", AppCompatTextView.class);
    target.titleProgram5 = Utils.findRequiredViewAsType(source, R.id.titleProgram5, "field 'titleProgram5'", AppCompatTextView.class);
    target.txtProgram5 = Utils.findRequiredViewAsType(source, R.id.txtProgram5, "field 'txtProgram5'", AppCompatTextView.class);
    target.titleDetail = Utils.findRequiredViewAsType(source, R.id.titleDetail, "field 'titleDetail'", AppCompatTextView.class);
    target.titleCar = Utils.findRequiredViewAsType(source, R.id.titleCar, "field 'titleCar'", AppCompatTextView.class);
    // The layout must declare the app's own ShadowTextView at this id; a plain text view there
    // would fail the type check.
    target.shadowName = Utils.findRequiredViewAsType(source, R.id.shadowName, "field 'shadowName'", ShadowTextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", AppCompatButton.class);
    target.btnCheck = Utils.findRequiredViewAsType(source, R.id.btnCheck, "field 'btnCheck'", AppCompatButton.class);
    target.layoutBox = Utils.findRequiredViewAsType(source, R.id.layoutBox, "field 'layoutBox'", LinearLayout.class);
    target.layoutCar = Utils.findRequiredViewAsType(source, R.id.layoutCar, "field 'layoutCar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local before clearing the field, so the view fields below can still be
    // nulled after the binding has let go of the fragment.
    ProductFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the old view hierarchy be collected while the fragment
    // object itself lives on.
    target.mTopBar = null;
    target.banner = null;
    target.titlePrice = null;
    target.titleProgram1 = null;
    target.txtProgram1 = null;
    target.titleProgram2 = null;
    target.txtProgram2 = null;
    target.titleProgram3 = null;
    target.txtProgram3 = null;
    target.titleProgram4 = null;
    target.txtProgram4 = null;
    target.titleProgram5 = null;
    target.txtProgram5 = null;
    target.titleDetail = null;
    target.titleCar = null;
    target.shadowName = null;
    target.btnBuy = null;
    target.btnCheck = null;
    target.layoutBox = null;
    target.layoutCar = null;
  }
}
