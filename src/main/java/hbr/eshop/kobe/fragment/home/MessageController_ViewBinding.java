/*
 * Fills MessageController's four view fields from a view tree and clears them again.
 * findRequiredViewAsType looks up each id and casts the view to the given class, naming the field
 * in its error when the view is missing or of another type. unbind sets the fields to null once; a
 * second call throws IllegalStateException.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class MessageController_ViewBinding implements Unbinder {
  private MessageController target;

  public MessageController_ViewBinding(MessageController target) {
    // The controller serves as its own root view, since it inflates its layout into itself.
    this(target, target);
  }

  public MessageController_ViewBinding(MessageController target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", QMUIWindowInsetLayout.class);
    target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
    target.emptyBg = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'emptyBg'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    MessageController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeat call hit the guard above instead of clearing the
    // fields again.
    this.target = null;

    target.recyclerView = null;
    target.rootLayout = null;
    target.mPullLayout = null;
    target.emptyBg = null;
  }
}
