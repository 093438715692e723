/*
 * Connects CarFragment's eight annotated view fields to the inflated layout. The constructor looks
 * up each id in the source view and casts it to the field's type, and unbind nulls the same fields
 * so the fragment no longer holds the views.
 */
package hbr.eshop.kobe.fragment.product;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;

import hbr.eshop.kobe.R;

public class CarFragment_ViewBinding implements Unbinder {
    private CarFragment target;
    public CarFragment_ViewBinding(CarFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the id is absent or has the wrong type. The quoted text
        // names the field in that error.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBar.class);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", QMUIContinuousNestedScrollLayout.class);
        target.titlePay = Utils.findRequiredViewAsType(source, R.id.titlePay, "field 'titlePay'", AppCompatTextView.class);
        target.titlePrice = Utils.findRequiredViewAsType(source, R.id.titlePrice, "field 'titlePrice'", AppCompatTextView.class);
        target.titleFreight = Utils.findRequiredViewAsType(source, R.id.titleFreight, "field 'titleFreight'", AppCompatTextView.class);
        target.titleTime = Utils.findRequiredViewAsType(source, R.id.titleTime, "field 'titleTime'", AppCompatTextView.class);
        target.btnBuy =Utils.findRequiredViewAsType(source, R.id.btnBuy, "field 'btnBuy'", AppCompatButton.class);
        target.btnCheck =Utils.findRequiredViewAsType(source, R.id.btnCheck, "field 'btnCheck'", AppCompatButton.class);
    }
    @Override
    public void unbind() {
        CarFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTopBar = null;
        target.mCoordinatorLayout = null;
        target.titlePay=null;
        target.titlePrice=null;
        target.titleFreight=null;
        target.titleTime=null;
        target.btnBuy=null;
        target.btnCheck=null;
    }
}
