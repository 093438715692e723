/*
 * Fills NewMessageController's four view fields by looking up their ids in a source view, and
 * clears them again on unbind. The lookups fail if a view is missing or has the wrong type.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout;

import hbr.eshop.kobe.R;

public class NewMessageController_ViewBinding implements Unbinder {
  private NewMessageController target;

  public NewMessageController_ViewBinding(NewMessageController target) {
    // The controller is itself a view, so it serves as the source to search for its own children.
    this(target, target);
  }

  public NewMessageController_ViewBinding(NewMessageController target, View source) {
    this.target = target;

    // Each lookup is required, so a layout without this id or with another view type fails here
    // instead of leaving the field null.
    target.mSectionLayout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'mSectionLayout'", QMUIStickySectionLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", QMUIWindowInsetLayout.class);
    target.emptyBg = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'emptyBg'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    NewMessageController target = this.target;
    // target is cleared before the fields, so a second unbind call is caught by this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSectionLayout = null;
    target.mTopBar = null;
    target.rootLayout = null;
    target.emptyBg = null;
  }
}
