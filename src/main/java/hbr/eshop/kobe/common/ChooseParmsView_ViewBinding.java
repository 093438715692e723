/*
 * Connects ChooseParmsView's annotated fields to the views inflated from layout_choose. The
 * constructor looks up each id and casts it to the field's type, and unbind sets the fields back
 * to null. ButterKnife.bind(this) reaches the one-argument form, where the view itself is the
 * search root.
 */
package hbr.eshop.kobe.common;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

import hbr.eshop.kobe.R;

public class ChooseParmsView_ViewBinding implements Unbinder {
  private ChooseParmsView target;

  public ChooseParmsView_ViewBinding(ChooseParmsView target) {
    this(target, target);
  }

  public ChooseParmsView_ViewBinding(ChooseParmsView target, View source) {
    this.target = target;

    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", AppCompatButton.class);
    target.imgShow = Utils.findRequiredViewAsType(source, R.id.imgShow, "field 'imgShow'", AppCompatImageView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", AppCompatImageView.class);
    // The ChooseParmsView constructor sets the adapter on this list right after binding, so a
    // missing id throws here first.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.showLayout = Utils.findRequiredViewAsType(source, R.id.inputPannel, "field 'showLayout'", QMUIConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ChooseParmsView target = this.target;
    // target is read and cleared before the fields are nulled, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDone = null;
    target.imgShow = null;
    target.btnClose = null;
    target.mRecyclerView = null;
    target.showLayout = null;
  }
}
