/*
 * Looks up BindListFragment's top bar, add button and recycler view by id, and sets them back to
 * null on unbind. Calling unbind a second time throws IllegalStateException.
 */
package hbr.eshop.kobe.fragment.income;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class BindListFragment_ViewBinding implements Unbinder {
  private BindListFragment target;

  /**
   * Each lookup needs the view to exist with the stated type, and the quoted field name identifies
   * which field failed when a lookup fails.
   */
  public BindListFragment_ViewBinding(BindListFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", AppCompatButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BindListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.btnAdd = null;
    target.mRecyclerView = null;
  }
}
