/*
 * ButterKnife binder for AddressFragment. It assigns the top bar, empty view, both add buttons and
 * the recycler view from the inflated layout, and clears them again in unbind.
 */
package hbr.eshop.kobe.fragment.user;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class AddressFragment_ViewBinding implements Unbinder {
  private AddressFragment target;

  public AddressFragment_ViewBinding(AddressFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or has the wrong type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", QMUILinearLayout.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", AppCompatButton.class);
    target.btnAdd2 = Utils.findRequiredViewAsType(source, R.id.btnAdd2, "field 'btnAdd2'", AppCompatButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AddressFragment target = this.target;
    // The target is cleared first, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mEmptyView = null;
    target.btnAdd = null;
    target.btnAdd2 = null;
    target.mRecyclerView = null;
  }
}
