/*
 * Looks up each of the eleven views BuyFragment binds, by id, in the inflated layout, stores them
 * in the fragment's fields, and clears them again on unbind. findRequiredViewAsType throws when an
 * id is absent or the view has a different type, and its message names the field.
 */
package hbr.eshop.kobe.fragment.product;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class BuyFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which marks the binding as already used.
   */
  private BuyFragment target;

  /**
   * source must be a root from which every one of these ids can be found.
   */
  public BuyFragment_ViewBinding(BuyFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.titleLinkMan = Utils.findRequiredViewAsType(source, R.id.titleLinkMan, "field 'titleLinkMan'", AppCompatTextView.class);
    target.titlePhone = Utils.findRequiredViewAsType(source, R.id.titlePhone, "field 'titlePhone'", AppCompatTextView.class);
    target.titleAddress = Utils.findRequiredViewAsType(source, R.id.titleAddress, "field 'titleAddress'", AppCompatTextView.class);
    target.titleSale = Utils.findRequiredViewAsType(source, R.id.titleSale, "field 'titleSale'", AppCompatTextView.class);
    target.titleFreight = Utils.findRequiredViewAsType(source, R.id.titleFreight, "field 'titleFreight'", AppCompatTextView.class);
    target.txtNote = Utils.findRequiredViewAsType(source, R.id.txtNote, "field 'txtNote'", AppCompatEditText.class);
    target.titlePrice = Utils.findRequiredViewAsType(source, R.id.titlePrice, "field 'titlePrice'", AppCompatTextView.class);
    target.btnBuy = Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", AppCompatButton.class);
    target.layoutBox = Utils.findRequiredViewAsType(source, R.id.layoutBox, "field 'layoutBox'", ConstraintLayout.class);
  }

  /**
   * Can run only once: a second call finds target null and throws IllegalStateException. Each view
   * field on the fragment is reset to null so the fragment stops holding its views.
   */
  @Override
  public void unbind() {
    BuyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
    target.titleLinkMan = null;
    target.titlePhone = null;
    target.titleAddress = null;
    target.titleSale = null;
    target.titleFreight = null;
    target.txtNote = null;
    target.titlePrice = null;
    target.btnBuy = null;
    target.layoutBox = null;
  }
}
