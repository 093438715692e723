/*
 * ButterKnife binder for OldMessageController: it looks up the five @BindView fields by id in the
 * source view and sets them, then nulls them all on unbind. The one-argument constructor passes
 * the controller as its own source view, since the controller inflates its layout into itself.
 * findRequiredViewAsType throws if an id is missing or the view has a different type. A second
 * unbind throws IllegalStateException because target is cleared on the first call.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class OldMessageController_ViewBinding implements Unbinder {
    private OldMessageController target;

    public OldMessageController_ViewBinding(OldMessageController target) {
        this(target, target);
    }

    public OldMessageController_ViewBinding(OldMessageController target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", QMUIWindowInsetLayout.class);
        target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
        target.emptyBg = Utils.findRequiredViewAsType(source, R.id.emptyBg, "field 'emptyBg'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        OldMessageController target = this.target;
        // target being null means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.mTopBar = null;
        target.rootLayout = null;
        target.mPullLayout = null;
        target.emptyBg = null;
    }
}
