/*
 * Fills IndicatorView's four annotated fields from views in a source view and clears them again on
 * unbind. The one-argument constructor uses the view itself as the search root. Each lookup throws
 * if the id is absent or belongs to another view type, and a second unbind throws because the
 * first one nulled target.
 */
package hbr.eshop.kobe.common;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

import hbr.eshop.kobe.R;

public class IndicatorView_ViewBinding implements Unbinder {
  private IndicatorView target;

  public IndicatorView_ViewBinding(IndicatorView target) {
    this(target, target);
  }

  public IndicatorView_ViewBinding(IndicatorView target, View source) {
    this.target = target;

    // tabs is cast to the Material TabLayout, so the view under this id must be that class or a
    // subclass of it.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", AppCompatImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.showLayout = Utils.findRequiredViewAsType(source, R.id.inputPannel, "field 'showLayout'", QMUIConstraintLayout.class);
  }

  @Override
  public void unbind() {
    IndicatorView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.btnClose = null;
    target.mRecyclerView = null;
    target.showLayout = null;
  }
}
