/*
 * Fills NimMessageController's three view fields by looking up their ids in a source view, and
 * clears them again on unbind. The lookups fail if a view is missing or has the wrong type.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

import hbr.eshop.kobe.R;

public class NimMessageController_ViewBinding implements Unbinder {
  private NimMessageController target;

  public NimMessageController_ViewBinding(NimMessageController target) {
    // The controller is a view itself, so it serves as the source for finding its own children.
    this(target, target);
  }

  public NimMessageController_ViewBinding(NimMessageController target, View source) {
    this.target = target;

    // A missing or wrongly typed view fails here rather than leaving the field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", QMUIWindowInsetLayout.class);
  }

  @Override
  public void unbind() {
    NimMessageController target = this.target;
    // Clearing target first makes a second unbind call throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTopBar = null;
    target.rootLayout = null;
  }
}
