/*
 * Assigns LogisticsFragment's top bar, RecyclerView and five header text views from the inflated
 * layout by id, and clears all seven on unbind.
 */
package hbr.eshop.kobe.fragment.order;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class LogisticsFragment_ViewBinding implements Unbinder {
  private LogisticsFragment target;

  public LogisticsFragment_ViewBinding(LogisticsFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another type, throws with the quoted
    // field name in the message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", AppCompatTextView.class);
    target.titleState = Utils.findRequiredViewAsType(source, R.id.titleState, "field 'titleState'", AppCompatTextView.class);
    target.titleCourier = Utils.findRequiredViewAsType(source, R.id.titleCourier, "field 'titleCourier'", AppCompatTextView.class);
    target.titlePhone = Utils.findRequiredViewAsType(source, R.id.titlePhone, "field 'titlePhone'", AppCompatTextView.class);
    target.titleTime = Utils.findRequiredViewAsType(source, R.id.titleTime, "field 'titleTime'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    LogisticsFragment target = this.target;
    // Unbind works once; a repeated call throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the check above fires on any later call.
    this.target = null;

    // Setting every bound field to null drops the fragment's references to the old views.
    target.mTopBar = null;
    target.mRecyclerView = null;
    target.titleName = null;
    target.titleState = null;
    target.titleCourier = null;
    target.titlePhone = null;
    target.titleTime = null;
  }
}
