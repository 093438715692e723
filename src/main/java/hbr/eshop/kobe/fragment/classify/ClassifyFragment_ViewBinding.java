/*
 * Binds the classify fragment's views: the constructor looks up each of the five required views by
 * id in source and assigns it, cast to the field's type, to the matching fragment field. unbind
 * clears the stored target first and then nulls all five fields, so the fragment no longer holds
 * those views.
 */
package hbr.eshop.kobe.fragment.classify;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hbr.eshop.kobe.R;

public class ClassifyFragment_ViewBinding implements Unbinder {
  private ClassifyFragment target;

  public ClassifyFragment_ViewBinding(ClassifyFragment target, View source) {
    this.target = target;

    target.titleType = Utils.findRequiredViewAsType(source, R.id.titleType, "field 'titleType'", AppCompatTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.recyclerViewType = Utils.findRequiredViewAsType(source, R.id.recyclerViewType, "field 'recyclerViewType'", RecyclerView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", AppCompatImageButton.class);
    target.txtSearch = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'txtSearch'", SearchView.class);
  }

  @Override
  public void unbind() {
    ClassifyFragment target = this.target;
    // target is cleared before the fields, so calling unbind a second time throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleType = null;
    target.mRecyclerView = null;
    target.recyclerViewType = null;
    target.btnBack = null;
    target.txtSearch = null;
  }
}
