/*
 * Connects InviteView's annotated fields to the views with matching ids in a source view and sets
 * them back to null on unbind. The constructor must run before any handler touches those fields.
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

public class InviteView_ViewBinding implements Unbinder {
  private InviteView target;

  public InviteView_ViewBinding(InviteView target) {
    // InviteView inflates its layout into itself, so the view is both the target and the source.
    this(target, target);
  }

  public InviteView_ViewBinding(InviteView target, View source) {
    this.target = target;

    // The lookup fails with an exception if the id is missing or the view has a different type;
    // the string names the field in that error.
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'btnSave'", AppCompatButton.class);
    target.btnCopy = Utils.findRequiredViewAsType(source, R.id.btnCopy, "field 'btnCopy'", AppCompatButton.class);
    target.btnCopy2 = Utils.findRequiredViewAsType(source, R.id.btnCopy2, "field 'btnCopy2'", AppCompatButton.class);
    target.titleCode = Utils.findRequiredViewAsType(source, R.id.titleCode, "field 'titleCode'", AppCompatTextView.class);
    target.imgCode = Utils.findRequiredViewAsType(source, R.id.imgCode, "field 'imgCode'", AppCompatImageView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", AppCompatImageView.class);
    // The field name differs from the id here: the layoutBox id fills showLayout.
    target.showLayout = Utils.findRequiredViewAsType(source, R.id.layoutBox, "field 'showLayout'", QMUIConstraintLayout.class);
  }

  @Override
  public void unbind() {
    InviteView target = this.target;
    // Unbinding works only once; the second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSave = null;
    target.btnCopy = null;
    target.btnCopy2 = null;
    target.titleCode = null;
    target.imgCode = null;
    target.btnClose = null;
    target.showLayout = null;
  }
}
