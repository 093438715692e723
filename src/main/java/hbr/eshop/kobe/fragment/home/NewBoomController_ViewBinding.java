/*
 * Assigns NewBoomController's view fields by resource id and clears them again on unbind. The
 * one-argument constructor searches the controller itself for the views.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hbr.eshop.kobe.R;

public class NewBoomController_ViewBinding implements Unbinder {
  private NewBoomController target;

  public NewBoomController_ViewBinding(NewBoomController target) {
    this(target, target);
  }

  public NewBoomController_ViewBinding(NewBoomController target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has another type; the field
    // name text goes into that error.
    target.card1 = Utils.findRequiredViewAsType(source, R.id.card1, "field 'card1'", AppCompatImageView.class);
    target.card2 = Utils.findRequiredViewAsType(source, R.id.card2, "field 'card2'", AppCompatImageView.class);
    target.card3 = Utils.findRequiredViewAsType(source, R.id.card3, "field 'card3'", AppCompatImageView.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'imgLike'", AppCompatImageView.class);
    target.imgUnLike = Utils.findRequiredViewAsType(source, R.id.imgUnLike, "field 'imgUnLike'", AppCompatImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    NewBoomController target = this.target;
    // The target reference is dropped before the fields are nulled, so a second unbind always
    // reaches this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card1 = null;
    target.card2 = null;
    target.card3 = null;
    target.imgLike = null;
    target.imgUnLike = null;
    target.rootLayout = null;
  }
}
