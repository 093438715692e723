/*
 * Binds the four views that SendFragment marks with BindView. The constructor finds each view by
 * its ID in the inflated layout, casts it to the field's type and throws if a view is absent;
 * unbind sets the fields back to null. ButterKnife.bind in SendFragment.onCreateView creates it.
 */
package hbr.eshop.kobe.fragment.community;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class SendFragment_ViewBinding implements Unbinder {
  private SendFragment target;

  public SendFragment_ViewBinding(SendFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.txtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'txtContent'", AppCompatEditText.class);
    target.btnLocation = Utils.findRequiredViewAsType(source, R.id.btnLocation, "field 'btnLocation'", AppCompatTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SendFragment target = this.target;
    // A second unbind is rejected because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.txtContent = null;
    target.btnLocation = null;
    target.mRecyclerView = null;
  }
}
