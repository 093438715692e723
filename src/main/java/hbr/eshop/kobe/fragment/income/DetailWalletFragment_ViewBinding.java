/*
 * Connects DetailWalletFragment's top bar and group list fields to views in its inflated layout,
 * and clears them again. The constructor finds each view by id and type, and ButterKnife throws if
 * one is absent or mismatched. unbind nulls both fields and the target, so calling it twice
 * throws.
 */
package hbr.eshop.kobe.fragment.income;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import hbr.eshop.kobe.R;

public class DetailWalletFragment_ViewBinding implements Unbinder {
    private DetailWalletFragment target;

    public DetailWalletFragment_ViewBinding(DetailWalletFragment target, View source) {
        this.target = target;

        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mGroupListView = Utils.findRequiredViewAsType(source, R.id.groupListView, "field 'mGroupListView'", QMUIGroupListView.class);
    }

    @Override
    public void unbind() {
        DetailWalletFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopBar = null;
        target.mGroupListView = null;
    }
}
