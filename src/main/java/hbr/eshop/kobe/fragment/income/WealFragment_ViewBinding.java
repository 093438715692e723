/*
 * Connects a WealFragment to its inflated layout. The constructor finds each view by id in source,
 * casts it to the expected widget type and stores it in the fragment field of the same name.
 * unbind() sets every one of those fields back to null and drops the fragment reference, so it may
 * run only once per binding. The field list in unbind() mirrors the constructor's, so a view added
 * to one must be added to the other.
 */
package hbr.eshop.kobe.fragment.income;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.premnirmal.textcounter.CounterView;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout;

import hbr.eshop.kobe.R;

public class WealFragment_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind(); null afterwards.
     */
    private WealFragment target;

    /**
     * Each lookup is required: if an id is absent from source or the view has another type,
     * construction fails with an exception naming the field, and the fields assigned before it
     * stay set.
     */
    public WealFragment_ViewBinding(WealFragment target, View source) {
        this.target = target;

        // Top bar, container and text views are looked up first, in the same order unbind() clears
        // them.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.layoutBox5 = Utils.findRequiredViewAsType(source, R.id.layoutBox5, "field 'layoutBox5'", ConstraintLayout.class);
        target.txtMyBalance = Utils.findRequiredViewAsType(source, R.id.txtMyBalance, "field 'txtMyBalance'", AppCompatTextView.class);
        target.txtMyGFC = Utils.findRequiredViewAsType(source, R.id.txtMyGFC, "field 'txtMyGFC'", AppCompatTextView.class);
        target.txtChao = Utils.findRequiredViewAsType(source, R.id.txtChao, "field 'txtChao'", AppCompatTextView.class);
        target.txtChaoAdd = Utils.findRequiredViewAsType(source, R.id.txtChaoAdd, "field 'txtChaoAdd'", AppCompatTextView.class);
        target.btnRule = Utils.findRequiredViewAsType(source, R.id.btnRule, "field 'btnRule'", AppCompatTextView.class);
        target.txtGGFC = Utils.findRequiredViewAsType(source, R.id.txtGGFC, "field 'txtGGFC'", AppCompatTextView.class);
        target.txtGGFCAdd = Utils.findRequiredViewAsType(source, R.id.txtGGFCAdd, "field 'txtGGFCAdd'", AppCompatTextView.class);
        target.txtGFC = Utils.findRequiredViewAsType(source, R.id.txtGFC, "field 'txtGFC'", AppCompatTextView.class);
        target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txtBalance, "field 'txtBalance'", AppCompatTextView.class);
        target.btnDetail = Utils.findRequiredViewAsType(source, R.id.btnDetail, "field 'btnDetail'", AppCompatTextView.class);
        target.btnDetail2 = Utils.findRequiredViewAsType(source, R.id.btnDetail2, "field 'btnDetail2'", AppCompatTextView.class);
        target.btnDetail3 = Utils.findRequiredViewAsType(source, R.id.btnDetail3, "field 'btnDetail3'", AppCompatTextView.class);
        target.btnInvite = Utils.findRequiredViewAsType(source, R.id.btnInvite, "field 'btnInvite'", AppCompatTextView.class);
        // txtCoin is the one CounterView among the bindings; all the other text fields are
        // AppCompatTextView.
        target.txtCoin = Utils.findRequiredViewAsType(source, R.id.txtCoin, "field 'txtCoin'", CounterView.class);
        // Five text views with numbered ids txtFloat1 to txtFloat5.
        target.txtFloat1 = Utils.findRequiredViewAsType(source, R.id.txtFloat1, "field 'txtFloat1'", AppCompatTextView.class);
        target.txtFloat2 = Utils.findRequiredViewAsType(source, R.id.txtFloat2, "field 'txtFloat2'", AppCompatTextView.class);
        target.txtFloat3 = Utils.findRequiredViewAsType(source, R.id.txtFloat3, "field 'txtFloat3'", AppCompatTextView.class);
        target.txtFloat4 = Utils.findRequiredViewAsType(source, R.id.txtFloat4, "field 'txtFloat4'", AppCompatTextView.class);
        target.txtFloat5 = Utils.findRequiredViewAsType(source, R.id.txtFloat5, "field 'txtFloat5'", AppCompatTextView.class);
        // Five matching image views, imgFloat1 to imgFloat5, followed by imgbox.
        target.imgFloat1 = Utils.findRequiredViewAsType(source, R.id.imgFloat1, "field 'imgFloat1'", AppCompatImageView.class);
        target.imgFloat2 = Utils.findRequiredViewAsType(source, R.id.imgFloat2, "field 'imgFloat2'", AppCompatImageView.class);
        target.imgFloat3 = Utils.findRequiredViewAsType(source, R.id.imgFloat3, "field 'imgFloat3'", AppCompatImageView.class);
        target.imgFloat4 = Utils.findRequiredViewAsType(source, R.id.imgFloat4, "field 'imgFloat4'", AppCompatImageView.class);
        target.imgFloat5 = Utils.findRequiredViewAsType(source, R.id.imgFloat5, "field 'imgFloat5'", AppCompatImageView.class);
        target.imgbox = Utils.findRequiredViewAsType(source, R.id.imgbox, "field 'imgbox'", AppCompatImageView.class);
        // The pull layout is bound last.
        target.mPullLayout = Utils.findRequiredViewAsType(source, R.id.pull_layout, "field 'mPullLayout'", QMUIPullLayout.class);
    }

    @Override
    public void unbind() {
        // Reads target before clearing it, so the fields below can still be reset.
        WealFragment target = this.target;
        // Guards against a second call, since the first call leaves target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the binding's reference to the fragment before its fields are cleared.
        this.target = null;

        // Nulling the view fields stops the fragment from holding views after unbind(); using any
        // of them afterwards would hit a null.
        target.mTopBar = null;
        target.layoutBox5 = null;
        target.txtMyBalance = null;
        target.txtMyGFC = null;
        target.txtChao = null;
        target.txtChaoAdd = null;
        target.btnRule = null;
        target.txtGGFC = null;
        target.txtGGFCAdd = null;
        target.txtGFC = null;
        target.txtBalance = null;
        target.btnDetail = null;
        target.btnDetail2 = null;
        target.btnDetail3 = null;
        target.btnInvite = null;
        target.txtCoin = null;
        target.txtFloat1 = null;
        target.txtFloat2 = null;
        target.txtFloat3 = null;
        target.txtFloat4 = null;
        target.txtFloat5 = null;
        target.imgFloat1 = null;
        target.imgFloat2 = null;
        target.imgFloat3 = null;
        target.imgFloat4 = null;
        target.imgFloat5 = null;
        target.imgbox = null;
        target.mPullLayout = null;
    }
}
