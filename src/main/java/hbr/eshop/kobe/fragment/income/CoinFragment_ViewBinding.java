/*
 * Connects CoinFragment's three view fields to the views in its inflated layout, and clears them
 * again. The constructor looks each view up by id and casts it to the field's type. ButterKnife's
 * findRequiredViewAsType throws if a view is missing or has another type. unbind nulls the fields
 * and the stored target.
 */
package hbr.eshop.kobe.fragment.income;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class CoinFragment_ViewBinding implements Unbinder {
    private CoinFragment target;

    public CoinFragment_ViewBinding(CoinFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
    }

    @Override
    public void unbind() {
        CoinFragment target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mRecyclerView = null;
        target.mPullLayout = null;
    }
}
