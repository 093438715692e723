/*
 * Assigns ContactFragment's four bound view fields from the inflated layout by id, and sets them
 * back to null on unbind.
 */
package hbr.eshop.kobe.fragment.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field name in its message if the id is absent or
    // the view has another type.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.countText = Utils.findRequiredViewAsType(source, R.id.contactCountText, "field 'countText'", TextView.class);
    // loadingFrame is declared as a plain View, so no type check is needed.
    target.loadingFrame = Utils.findRequiredView(source, R.id.contact_loading_frame, "field 'loadingFrame'");
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // Unbind works once; a second call fails here, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.listView = null;
    target.countText = null;
    target.loadingFrame = null;
  }
}
