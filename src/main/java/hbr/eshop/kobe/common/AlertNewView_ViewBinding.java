/*
 * Connects AlertNewView's image, close button and box fields to views found by id in its inflated
 * layout. Each lookup requires the view to exist with that type. unbind sets the three fields to
 * null and throws if it is called twice.
 */
package hbr.eshop.kobe.common;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

import hbr.eshop.kobe.R;

public class AlertNewView_ViewBinding implements Unbinder {
    private AlertNewView target;

    public AlertNewView_ViewBinding(AlertNewView target) {
        // The view is its own search root because its layout is inflated into it.
        this(target, target);
    }

    public AlertNewView_ViewBinding(AlertNewView target, View source) {
        this.target = target;

        target.imgNew = Utils.findRequiredViewAsType(source, R.id.imgNew, "field 'imgNew'", AppCompatImageView.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", AppCompatImageView.class);
        target.showLayout = Utils.findRequiredViewAsType(source, R.id.layoutBox, "field 'showLayout'", QMUIConstraintLayout.class);
    }

    @Override
    public void unbind() {
        AlertNewView target = this.target;
        // A null target means unbind already ran, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgNew = null;
        target.btnClose = null;
        target.showLayout = null;
    }
}
