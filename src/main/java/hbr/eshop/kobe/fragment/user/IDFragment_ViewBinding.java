/*
 * Connects the ten @BindView fields of IDFragment to views in an inflated layout, and clears them
 * again. The constructor looks up each id in source and casts it to the field's type. unbind nulls
 * the same fields and drops target, so a second call throws IllegalStateException.
 */
package hbr.eshop.kobe.fragment.user;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class IDFragment_ViewBinding implements Unbinder {
  private IDFragment target;

  public IDFragment_ViewBinding(IDFragment target, View source) {
    this.target = target;

    // Throws when the id is absent from the layout or the view has another type, so the layout and
    // the field types must match.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", AppCompatImageView.class);
    target.imgFront = Utils.findRequiredViewAsType(source, R.id.imgFront, "field 'imgFront'", AppCompatImageView.class);
    target.txtID = Utils.findRequiredViewAsType(source, R.id.txtID, "field 'txtID'", AppCompatEditText.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", AppCompatEditText.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
    target.layoutBox = Utils.findRequiredViewAsType(source, R.id.layoutBox, "field 'layoutBox'", LinearLayout.class);
    target.layoutFail = Utils.findRequiredViewAsType(source, R.id.layoutFail, "field 'layoutFail'", LinearLayout.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", AppCompatButton.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", AppCompatButton.class);
  }

  @Override
  public void unbind() {
    IDFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind fails at the check above.
    this.target = null;

    target.mTopBar = null;
    target.imgBack = null;
    target.imgFront = null;
    target.txtID = null;
    target.txtName = null;
    target.btnSubmit = null;
    target.layoutBox = null;
    target.layoutFail = null;
    target.btnRetry = null;
    target.btnCancel = null;
  }
}
