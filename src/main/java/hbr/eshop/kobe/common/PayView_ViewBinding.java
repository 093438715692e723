/*
 * Connects PayView's annotated fields to the views with matching ids in a source view and sets
 * them back to null on unbind. The handlers and the setup in the PayView constructor depend on
 * these fields being filled first.
 */
package hbr.eshop.kobe.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

import hbr.eshop.kobe.R;

public class PayView_ViewBinding implements Unbinder {
  private PayView target;

  public PayView_ViewBinding(PayView target) {
    // PayView inflates layout_pay into itself, so the view is both the target and the source.
    this(target, target);
  }

  public PayView_ViewBinding(PayView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; the quoted name
    // labels the failing field.
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", AppCompatImageView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", AppCompatButton.class);
    target.btnWeixin = Utils.findRequiredViewAsType(source, R.id.btnWeixin, "field 'btnWeixin'", LinearLayout.class);
    target.btnAlipay = Utils.findRequiredViewAsType(source, R.id.btnAlipay, "field 'btnAlipay'", LinearLayout.class);
    target.imgCheckbox1 = Utils.findRequiredViewAsType(source, R.id.imgCheckbox1, "field 'imgCheckbox1'", AppCompatImageView.class);
    target.imgCheckbox2 = Utils.findRequiredViewAsType(source, R.id.imgCheckbox2, "field 'imgCheckbox2'", AppCompatImageView.class);
    // The inputPannel id fills showLayout, so the field name differs from the id.
    target.showLayout = Utils.findRequiredViewAsType(source, R.id.inputPannel, "field 'showLayout'", QMUIConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PayView target = this.target;
    // Unbinding works only once; after the first call target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnClose = null;
    target.btnDone = null;
    target.btnWeixin = null;
    target.btnAlipay = null;
    target.imgCheckbox1 = null;
    target.imgCheckbox2 = null;
    target.showLayout = null;
  }
}
