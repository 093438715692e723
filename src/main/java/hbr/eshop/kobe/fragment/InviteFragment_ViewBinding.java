/*
 * Connects InviteFragment's view fields to the views in an inflated layout, and later clears them.
 * The constructor looks up each id in the source view and stores it in the matching field, and
 * unbind sets those fields to null again.
 */
package hbr.eshop.kobe.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

/**
 * One instance serves one InviteFragment. It keeps that fragment in target until unbind clears it.
 */
public class InviteFragment_ViewBinding implements Unbinder {
    private InviteFragment target;

    @UiThread
    public InviteFragment_ViewBinding(InviteFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the layout has no view with that id, or if the
        // view has a different type. A layout that drops or renames any of these seven ids
        // therefore breaks binding at once.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", QMUIRadiusImageView.class);
        target.imgBorder = Utils.findRequiredViewAsType(source, R.id.imgBorder, "field 'imgBorder'", AppCompatImageView.class);
        target.imgCode = Utils.findRequiredViewAsType(source, R.id.imgCode, "field 'imgCode'", AppCompatImageView.class);
        target.txtInvite = Utils.findRequiredViewAsType(source, R.id.txtInvite, "field 'txtInvite'", AppCompatTextView.class);
        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", AppCompatTextView.class);
        target.layoutInvite = Utils.findRequiredViewAsType(source, R.id.layoutInvite, "field 'layoutInvite'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target before the fields makes a second unbind throw instead of running
        // silently.
        InviteFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the fragment outlive its views without keeping them in memory.
        target.mTopBar = null;
        target.imgHead = null;
        target.imgBorder = null;
        target.imgCode = null;
        target.txtInvite = null;
        target.txtName = null;
        target.layoutInvite = null;
    }
}
