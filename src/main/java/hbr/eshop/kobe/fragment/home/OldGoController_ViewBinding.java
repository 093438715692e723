/*
 * Binds OldGoController's view fields by looking up each id in a source view and casting the
 * result to the field's type. In ButterKnife, findRequiredViewAsType throws when an id is missing
 * or has the wrong type, so the layout must contain every listed view. The constructor fills all
 * twenty fields at once, and unbind nulls them again. The target holds the instance until unbind,
 * which can succeed only once.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.common.BannerView2;

public class OldGoController_ViewBinding implements Unbinder {
    private OldGoController target;

    /**
     * The controller is itself the view the layout was inflated into, so it serves as both target
     * and lookup root.
     */
    public OldGoController_ViewBinding(OldGoController target) {
        this(target, target);
    }

    /**
     * Two fields do not match their ids: mRecyclerView1 comes from R.id.recyclerView and
     * linearLayout from R.id.layoutBox.
     */
    public OldGoController_ViewBinding(OldGoController target, View source) {
        this.target = target;

        target.btnHalf = Utils.findRequiredViewAsType(source, R.id.btnHalf, "field 'btnHalf'", AppCompatImageView.class);
        target.btnGrab = Utils.findRequiredViewAsType(source, R.id.btnGrab, "field 'btnGrab'", AppCompatImageView.class);
        target.btnLottery = Utils.findRequiredViewAsType(source, R.id.btnLottery, "field 'btnLottery'", AppCompatImageView.class);
        target.btnLimit = Utils.findRequiredViewAsType(source, R.id.btnLimit, "field 'btnLimit'", AppCompatImageView.class);
        target.titleHalf = Utils.findRequiredViewAsType(source, R.id.titleHalf, "field 'titleHalf'", AppCompatTextView.class);
        target.titleGrab = Utils.findRequiredViewAsType(source, R.id.titleGrab, "field 'titleGrab'", AppCompatTextView.class);
        target.titleLottery = Utils.findRequiredViewAsType(source, R.id.titleLottery, "field 'titleLottery'", AppCompatTextView.class);
        target.titleLimit = Utils.findRequiredViewAsType(source, R.id.titleLimit, "field 'titleLimit'", AppCompatTextView.class);
        target.btnBanner1 = Utils.findRequiredViewAsType(source, R.id.btnBanner1, "field 'btnBanner1'", QMUIRadiusImageView.class);
        target.btnBanner2 = Utils.findRequiredViewAsType(source, R.id.btnBanner2, "field 'btnBanner2'", QMUIRadiusImageView.class);
        target.btnBanner3 = Utils.findRequiredViewAsType(source, R.id.btnBanner3, "field 'btnBanner3'", QMUIRadiusImageView.class);
        target.btnBanner4 = Utils.findRequiredViewAsType(source, R.id.btnBanner4, "field 'btnBanner4'", QMUIRadiusImageView.class);
        target.btnBanner5 = Utils.findRequiredViewAsType(source, R.id.btnBanner5, "field 'btnBanner5'", QMUIRadiusImageView.class);
        target.layoutBox2 = Utils.findRequiredViewAsType(source, R.id.layoutBox2, "field 'layoutBox2'", ConstraintLayout.class);
        target.imgTogether = Utils.findRequiredViewAsType(source, R.id.imgTogether, "field 'imgTogether'", AppCompatImageView.class);
        target.mRecyclerView1 = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView1'", RecyclerView.class);
        target.txtSearch = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'txtSearch'", SearchView.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BannerView2.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.layoutBox, "field 'linearLayout'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        // Clearing target before nulling the fields makes any second call throw, rather than
        // repeat the work. After unbind, controller code that touches these fields gets null.
        OldGoController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnHalf = null;
        target.btnGrab = null;
        target.btnLottery = null;
        target.btnLimit = null;
        target.titleHalf = null;
        target.titleGrab = null;
        target.titleLottery = null;
        target.titleLimit = null;
        target.btnBanner1 = null;
        target.btnBanner2 = null;
        target.btnBanner3 = null;
        target.btnBanner4 = null;
        target.btnBanner5 = null;
        target.layoutBox2 = null;
        target.imgTogether = null;
        target.mRecyclerView1 = null;
        target.txtSearch = null;
        target.banner = null;
        target.linearLayout = null;
        target.scrollView = null;
    }
}
