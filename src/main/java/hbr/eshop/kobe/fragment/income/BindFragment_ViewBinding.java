/*
 * Connects BindFragment's twelve view fields to views in the inflated layout by id, and sets each
 * of them back to null on unbind.
 */
package hbr.eshop.kobe.fragment.income;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUIButton;
import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class BindFragment_ViewBinding implements Unbinder {
  private BindFragment target;

  /**
   * Every lookup needs the view to exist with the stated type. The quoted field name identifies
   * which field failed when a lookup fails.
   */
  public BindFragment_ViewBinding(BindFragment target, View source) {
    this.target = target;

    target.btnCode = Utils.findRequiredViewAsType(source, R.id.btnCode, "field 'btnCode'", QMUIButton.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
    target.txtWeixin = Utils.findRequiredViewAsType(source, R.id.txtWeixin, "field 'txtWeixin'", AppCompatEditText.class);
    target.txtAlipay = Utils.findRequiredViewAsType(source, R.id.txtAlipay, "field 'txtAlipay'", AppCompatEditText.class);
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.txtCode, "field 'txtCode'", AppCompatEditText.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.btnWeixin = Utils.findRequiredViewAsType(source, R.id.btnWeixin, "field 'btnWeixin'", LinearLayout.class);
    target.btnAlipay = Utils.findRequiredViewAsType(source, R.id.btnAlipay, "field 'btnAlipay'", LinearLayout.class);
    target.imgCheckbox1 = Utils.findRequiredViewAsType(source, R.id.imgCheckbox1, "field 'imgCheckbox1'", AppCompatImageView.class);
    target.imgCheckbox2 = Utils.findRequiredViewAsType(source, R.id.imgCheckbox2, "field 'imgCheckbox2'", AppCompatImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", AppCompatTextView.class);
    target.titlePhone = Utils.findRequiredViewAsType(source, R.id.titlePhone, "field 'titlePhone'", AppCompatTextView.class);
  }

  /**
   * target is nulled before the fields are cleared, so a second unbind throws
   * IllegalStateException instead of clearing twice.
   */
  @Override
  public void unbind() {
    BindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the layout's views.
    target.btnCode = null;
    target.btnSubmit = null;
    target.txtWeixin = null;
    target.txtAlipay = null;
    target.txtCode = null;
    target.mTopBar = null;
    target.btnWeixin = null;
    target.btnAlipay = null;
    target.imgCheckbox1 = null;
    target.imgCheckbox2 = null;
    target.titleName = null;
    target.titlePhone = null;
  }
}
