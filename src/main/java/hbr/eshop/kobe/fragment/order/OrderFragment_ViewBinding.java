/*
 * Wires OrderFragment's annotated view fields to the inflated layout and later releases them. The
 * constructor looks up each id in source and casts the view to the field's type, and unbind sets
 * each of those fields back to null. ButterKnife.bind(this, root) in OrderFragment creates this
 * object, so the fragment's views are usable only after that call. Every id must exist in the
 * layout with a matching view class, or the lookup fails while binding.
 */
package hbr.eshop.kobe.fragment.order;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

/**
 * The fragment is held only from construction until unbind, and a null target means the bindings
 * have been cleared.
 */
public class OrderFragment_ViewBinding implements Unbinder {
  private OrderFragment target;

  /**
   * findRequiredViewAsType throws IllegalStateException when an id is missing from source or its
   * view has another class. The quoted field name goes into that message so the failing field can
   * be identified.
   */
  public OrderFragment_ViewBinding(OrderFragment target, View source) {
    this.target = target;

    // Lookups run one by one, so the first failure stops the constructor. Fields bound before it
    // stay set and the ones after it keep their old values.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.titleInfo = Utils.findRequiredViewAsType(source, R.id.titleInfo, "field 'titleInfo'", AppCompatTextView.class);
    target.titleSubInfo = Utils.findRequiredViewAsType(source, R.id.titleSubInfo, "field 'titleSubInfo'", AppCompatTextView.class);
    target.imgState = Utils.findRequiredViewAsType(source, R.id.imgState, "field 'imgState'", AppCompatImageView.class);
    target.titleLinkMan = Utils.findRequiredViewAsType(source, R.id.titleLinkMan, "field 'titleLinkMan'", AppCompatTextView.class);
    target.titlePhone = Utils.findRequiredViewAsType(source, R.id.titlePhone, "field 'titlePhone'", AppCompatTextView.class);
    target.titleAddress = Utils.findRequiredViewAsType(source, R.id.titleAddress, "field 'titleAddress'", AppCompatTextView.class);
    target.titleOriginPrice = Utils.findRequiredViewAsType(source, R.id.titleOriginPrice, "field 'titleOriginPrice'", AppCompatTextView.class);
    target.titleSale = Utils.findRequiredViewAsType(source, R.id.titleSale, "field 'titleSale'", AppCompatTextView.class);
    target.titleFreight = Utils.findRequiredViewAsType(source, R.id.titleFreight, "field 'titleFreight'", AppCompatTextView.class);
    target.titlePrice = Utils.findRequiredViewAsType(source, R.id.titlePrice, "field 'titlePrice'", AppCompatTextView.class);
    target.titleID = Utils.findRequiredViewAsType(source, R.id.titleID, "field 'titleID'", AppCompatTextView.class);
    target.titleCreateDate = Utils.findRequiredViewAsType(source, R.id.titleCreateDate, "field 'titleCreateDate'", AppCompatTextView.class);
    target.titlePayDate = Utils.findRequiredViewAsType(source, R.id.titlePayDate, "field 'titlePayDate'", AppCompatTextView.class);
    target.titleSendDate = Utils.findRequiredViewAsType(source, R.id.titleSendDate, "field 'titleSendDate'", AppCompatTextView.class);
    target.titleDoneDate = Utils.findRequiredViewAsType(source, R.id.titleDoneDate, "field 'titleDoneDate'", AppCompatTextView.class);
    target.titleNote = Utils.findRequiredViewAsType(source, R.id.titleNote, "field 'titleNote'", AppCompatTextView.class);
    target.btnFreight = Utils.findRequiredViewAsType(source, R.id.btnFreight, "field 'btnFreight'", LinearLayout.class);
    target.layoutBox3 = Utils.findRequiredViewAsType(source, R.id.layoutBox3, "field 'layoutBox3'", LinearLayout.class);
    target.layoutBox4 = Utils.findRequiredViewAsType(source, R.id.layoutBox4, "field 'layoutBox4'", LinearLayout.class);
    target.layoutBox5 = Utils.findRequiredViewAsType(source, R.id.layoutBox5, "field 'layoutBox5'", LinearLayout.class);
    target.title3 = Utils.findRequiredViewAsType(source, R.id.title3, "field 'title3'", AppCompatTextView.class);
    target.title4 = Utils.findRequiredViewAsType(source, R.id.title4, "field 'title4'", AppCompatTextView.class);
    target.title5 = Utils.findRequiredViewAsType(source, R.id.title5, "field 'title5'", AppCompatTextView.class);
    target.titleSum = Utils.findRequiredViewAsType(source, R.id.titleSum, "field 'titleSum'", AppCompatTextView.class);
    target.titleSumPrice = Utils.findRequiredViewAsType(source, R.id.titleSumPrice, "field 'titleSumPrice'", AppCompatTextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", AppCompatButton.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", AppCompatButton.class);
    // layoutBox must be a ConstraintLayout in the layout XML, unlike the LinearLayout boxes above,
    // or this cast fails.
    target.layoutBox = Utils.findRequiredViewAsType(source, R.id.layoutBox, "field 'layoutBox'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    OrderFragment target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent before the fields are released.
    this.target = null;

    // Nulling each view field drops the fragment's references to the old views. Any fragment code
    // that touches them afterward sees null.
    target.mTopBar = null;
    target.mRecyclerView = null;
    target.titleInfo = null;
    target.titleSubInfo = null;
    target.imgState = null;
    target.titleLinkMan = null;
    target.titlePhone = null;
    target.titleAddress = null;
    target.titleOriginPrice = null;
    target.titleSale = null;
    target.titleFreight = null;
    target.titlePrice = null;
    target.titleID = null;
    target.titleCreateDate = null;
    target.titlePayDate = null;
    target.titleSendDate = null;
    target.titleDoneDate = null;
    target.titleNote = null;
    target.btnFreight = null;
    target.layoutBox3 = null;
    target.layoutBox4 = null;
    target.layoutBox5 = null;
    target.title3 = null;
    target.title4 = null;
    target.title5 = null;
    target.titleSum = null;
    target.titleSumPrice = null;
    target.btnBuy = null;
    target.btnDelete = null;
    // Only view fields are cleared. The fragment's order, adapter and items keep their values.
    target.layoutBox = null;
  }
}
