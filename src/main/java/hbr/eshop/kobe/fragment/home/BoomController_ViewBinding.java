/*
 * Connects BoomController's four bound view fields to the views with matching ids and clears them
 * again. The one-argument constructor searches inside the controller itself. unbind nulls every
 * field and the stored target, and a second unbind throws.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.common.CostomSwipeCardsView;

public class BoomController_ViewBinding implements Unbinder {
  private BoomController target;

  public BoomController_ViewBinding(BoomController target) {
    this(target, target);
  }

  /**
   * Each lookup throws if the id is missing from the layout or the view has a different type, so a
   * layout change that drops one of these ids fails here.
   */
  public BoomController_ViewBinding(BoomController target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ConstraintLayout.class);
    target.swipeCardsView = Utils.findRequiredViewAsType(source, R.id.swipCardsView, "field 'swipeCardsView'", CostomSwipeCardsView.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'imgLike'", AppCompatImageView.class);
    target.imgUnLike = Utils.findRequiredViewAsType(source, R.id.imgUnLike, "field 'imgUnLike'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    BoomController target = this.target;
    // A null target means unbind already ran; calling it twice is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.swipeCardsView = null;
    target.imgLike = null;
    target.imgUnLike = null;
  }
}
