/*
 * Binds the eight view fields of PayFragment from an inflated layout and clears them again. The
 * constructor looks up each id in the source view and casts it to the field type. unbind nulls the
 * same fields and the stored target, so it may run only once per binding.
 */
package hbr.eshop.kobe.fragment.product;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class PayFragment_ViewBinding implements Unbinder {
  private PayFragment target;

  public PayFragment_ViewBinding(PayFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type.
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", AppCompatTextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", AppCompatTextView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.btnWeixin = Utils.findRequiredViewAsType(source, R.id.btnWeixin, "field 'btnWeixin'", LinearLayout.class);
    target.btnAlipay = Utils.findRequiredViewAsType(source, R.id.btnAlipay, "field 'btnAlipay'", LinearLayout.class);
    target.imgCheckbox1 = Utils.findRequiredViewAsType(source, R.id.imgCheckbox1, "field 'imgCheckbox1'", AppCompatImageView.class);
    target.imgCheckbox2 = Utils.findRequiredViewAsType(source, R.id.imgCheckbox2, "field 'imgCheckbox2'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    PayFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.txtTime = null;
    target.txtPrice = null;
    target.mTopBar = null;
    target.btnWeixin = null;
    target.btnAlipay = null;
    target.imgCheckbox1 = null;
    target.imgCheckbox2 = null;
  }
}
