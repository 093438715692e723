/*
 * Binds views from a layout into a GoController's widget fields and later releases them, using
 * ButterKnife's Unbinder contract. The constructor looks up 24 views by resource id, checks each
 * against its expected widget type and assigns it to the matching field. unbind() nulls those same
 * 24 fields and clears the stored target. The expected order is one construction followed by at
 * most one unbind() call.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class GoController_ViewBinding implements Unbinder {
  /**
   * The controller whose fields are filled. It is set to null by unbind(), so a null value marks
   * this binding as already cleared.
   */
  private GoController target;

  /**
   * Passes the controller as both target and source view. This compiles only because GoController
   * is itself a View, so lookups search its own child hierarchy.
   */
  public GoController_ViewBinding(GoController target) {
    this(target, target);
  }

  /**
   * Each lookup fails if its id is absent under source or the found view is not the given class.
   * The quoted string names the field in that failure message, so a layout change surfaces at bind
   * time rather than as a later null field.
   */
  public GoController_ViewBinding(GoController target, View source) {
    this.target = target;

    target.btnHalf = Utils.findRequiredViewAsType(source, R.id.btnHalf, "field 'btnHalf'", QMUIRadiusImageView.class);
    target.btnGrab = Utils.findRequiredViewAsType(source, R.id.btnGrab, "field 'btnGrab'", QMUIRadiusImageView.class);
    target.btnLottery = Utils.findRequiredViewAsType(source, R.id.btnLottery, "field 'btnLottery'", QMUIRadiusImageView.class);
    target.btnLimit = Utils.findRequiredViewAsType(source, R.id.btnLimit, "field 'btnLimit'", QMUIRadiusImageView.class);
    target.titleHalf = Utils.findRequiredViewAsType(source, R.id.titleHalf, "field 'titleHalf'", AppCompatTextView.class);
    target.titleGrab = Utils.findRequiredViewAsType(source, R.id.titleGrab, "field 'titleGrab'", AppCompatTextView.class);
    target.titleLottery = Utils.findRequiredViewAsType(source, R.id.titleLottery, "field 'titleLottery'", AppCompatTextView.class);
    target.titleLimit = Utils.findRequiredViewAsType(source, R.id.titleLimit, "field 'titleLimit'", AppCompatTextView.class);
    target.btnBanner1 = Utils.findRequiredViewAsType(source, R.id.btnBanner1, "field 'btnBanner1'", QMUIRadiusImageView.class);
    target.btnBanner2 = Utils.findRequiredViewAsType(source, R.id.btnBanner2, "field 'btnBanner2'", QMUIRadiusImageView.class);
    target.btnBanner3 = Utils.findRequiredViewAsType(source, R.id.btnBanner3, "field 'btnBanner3'", QMUIRadiusImageView.class);
    target.btnBanner4 = Utils.findRequiredViewAsType(source, R.id.btnBanner4, "field 'btnBanner4'", QMUIRadiusImageView.class);
    target.btnBanner5 = Utils.findRequiredViewAsType(source, R.id.btnBanner5, "field 'btnBanner5'", QMUIRadiusImageView.class);
    target.imgIndicator1 = Utils.findRequiredViewAsType(source, R.id.imgIndicator1, "field 'imgIndicator1'", AppCompatImageView.class);
    target.imgIndicator2 = Utils.findRequiredViewAsType(source, R.id.imgIndicator2, "field 'imgIndicator2'", AppCompatImageView.class);
    target.imgIndicator3 = Utils.findRequiredViewAsType(source, R.id.imgIndicator3, "field 'imgIndicator3'", AppCompatImageView.class);
    target.imgIndicator4 = Utils.findRequiredViewAsType(source, R.id.imgIndicator4, "field 'imgIndicator4'", AppCompatImageView.class);
    target.imgIndicator5 = Utils.findRequiredViewAsType(source, R.id.imgIndicator5, "field 'imgIndicator5'", AppCompatImageView.class);
    target.layoutBox2 = Utils.findRequiredViewAsType(source, R.id.layoutBox2, "field 'layoutBox2'", ConstraintLayout.class);
    target.imgTogether = Utils.findRequiredViewAsType(source, R.id.imgTogether, "field 'imgTogether'", AppCompatImageView.class);
    // Several ids differ from their field names: recyclerView fills mRecyclerView1, pull_layout
    // fills mPullLayout, and layoutBox fills linearLayout. Renaming either side requires updating
    // this mapping.
    target.mRecyclerView1 = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView1'", RecyclerView.class);
    target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
    target.txtSearch = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'txtSearch'", SearchView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.layoutBox, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local so the field can be cleared before the widget fields are
    // reset.
    GoController target = this.target;
    // A second unbind() call finds target already null and throws here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes any repeated call hit the check above.
    this.target = null;

    // Nulling each field drops the controller's references to the views, so they are not kept
    // reachable through it after unbinding.
    target.btnHalf = null;
    target.btnGrab = null;
    target.btnLottery = null;
    target.btnLimit = null;
    target.titleHalf = null;
    target.titleGrab = null;
    target.titleLottery = null;
    target.titleLimit = null;
    target.btnBanner1 = null;
    target.btnBanner2 = null;
    target.btnBanner3 = null;
    target.btnBanner4 = null;
    target.btnBanner5 = null;
    target.imgIndicator1 = null;
    target.imgIndicator2 = null;
    target.imgIndicator3 = null;
    target.imgIndicator4 = null;
    target.imgIndicator5 = null;
    target.layoutBox2 = null;
    target.imgTogether = null;
    target.mRecyclerView1 = null;
    target.mPullLayout = null;
    target.txtSearch = null;
    target.linearLayout = null;
  }
}
