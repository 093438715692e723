/*
 * Connects LoginFragment's fifteen view fields to the views in the inflated login layout, and
 * later releases them. The constructor looks up each id in the source view and stores it in the
 * matching field, and unbind sets those fields to null again.
 */
package hbr.eshop.kobe.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUIButton;

import hbr.eshop.kobe.R;

/**
 * One instance serves one LoginFragment. It keeps that fragment in target until unbind clears it.
 */
public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;

    @UiThread
    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing from the layout, or if the view
        // has a different type. Every field LoginFragment uses must therefore exist in
        // fragment_login.
        target.titleInfo = Utils.findRequiredViewAsType(source, R.id.titleInfo, "field 'titleInfo'", AppCompatTextView.class);
        target.titleName = Utils.findRequiredViewAsType(source, R.id.titleName, "field 'titleName'", AppCompatTextView.class);
        target.titleCode = Utils.findRequiredViewAsType(source, R.id.titleCode, "field 'titleCode'", AppCompatTextView.class);
        target.titleInvite = Utils.findRequiredViewAsType(source, R.id.titleInvite, "field 'titleInvite'", AppCompatTextView.class);
        // The three divider lines are looked up without a type cast, because the fragment only
        // changes their visibility through View.
        target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
        target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
        target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", AppCompatImageView.class);
        target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", AppCompatEditText.class);
        target.txtCode = Utils.findRequiredViewAsType(source, R.id.txtCode, "field 'txtCode'", AppCompatEditText.class);
        target.txtInvite = Utils.findRequiredViewAsType(source, R.id.txtInvite, "field 'txtInvite'", AppCompatEditText.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmit, "field 'btnSubmit'", AppCompatButton.class);
        target.btnCode = Utils.findRequiredViewAsType(source, R.id.btnCode, "field 'btnCode'", QMUIButton.class);
        target.titleInfo2 = Utils.findRequiredViewAsType(source, R.id.titleInfo2, "field 'titleInfo2'", AppCompatTextView.class);
        target.btnClear = Utils.findRequiredViewAsType(source, R.id.btnClear, "field 'btnClear'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first means a second unbind throws "Bindings already cleared." instead
        // of repeating the work.
        LoginFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the fragment outlive its views without keeping them in memory.
        // Any listener that reads these fields after unbind would find them null.
        target.titleInfo = null;
        target.titleName = null;
        target.titleCode = null;
        target.titleInvite = null;
        target.line1 = null;
        target.line2 = null;
        target.line3 = null;
        target.btnClose = null;
        target.txtPhone = null;
        target.txtCode = null;
        target.txtInvite = null;
        target.btnSubmit = null;
        target.btnCode = null;
        target.titleInfo2 = null;
        target.btnClear = null;
    }
}
