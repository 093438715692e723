/*
 * Connects AddressView's four bound fields to views found by id in its inflated layout. Each
 * lookup requires the view to exist with the given type and fails with the quoted field name
 * otherwise. unbind sets the fields back to null and throws if it is called a second time.
 */
package hbr.eshop.kobe.common;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

import hbr.eshop.kobe.R;

public class AddressView_ViewBinding implements Unbinder {
    private AddressView target;

    public AddressView_ViewBinding(AddressView target) {
        // The view is its own search root, because AddressView inflates its layout into itself.
        this(target, target);
    }

    public AddressView_ViewBinding(AddressView target, View source) {
        this.target = target;

        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", AppCompatImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.showLayout = Utils.findRequiredViewAsType(source, R.id.inputPannel, "field 'showLayout'", QMUIConstraintLayout.class);
    }

    @Override
    public void unbind() {
        AddressView target = this.target;
        // target being null marks bindings that were already cleared by an earlier unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabs = null;
        target.btnClose = null;
        target.mRecyclerView = null;
        target.showLayout = null;
    }
}
