/*
 * Connects TidesFragment's top bar, list and pull layout fields to views in the inflated layout by
 * id and type, and clears them later. ButterKnife's lookup throws when a view is missing or has
 * the wrong type. unbind nulls every field and the target, so a repeat call throws.
 */
package hbr.eshop.kobe.fragment.income;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class TidesFragment_ViewBinding implements Unbinder {
    private TidesFragment target;

    public TidesFragment_ViewBinding(TidesFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
    }

    @Override
    public void unbind() {
        TidesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;
        target.mPullLayout = null;
    }
}
