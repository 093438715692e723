/*
 * ButterKnife binder for ShopController's three @BindView fields: the search box, the root layout
 * and the nested scroll layout. The grids and other inner views are instead found by hand in
 * initCoordinatorLayout. The one-argument constructor searches the controller itself, and a
 * missing or wrongly typed view makes findRequiredViewAsType throw. A second unbind throws
 * IllegalStateException.
 */
package hbr.eshop.kobe.fragment.home;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.nestedScroll.QMUIContinuousNestedScrollLayout;

import hbr.eshop.kobe.R;

public class ShopController_ViewBinding implements Unbinder {
    private ShopController target;

    public ShopController_ViewBinding(ShopController target) {
        this(target, target);
    }

    public ShopController_ViewBinding(ShopController target, View source) {
        this.target = target;

        target.txtSearch = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'txtSearch'", SearchView.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", LinearLayout.class);
        target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'mCoordinatorLayout'", QMUIContinuousNestedScrollLayout.class);
    }

    @Override
    public void unbind() {
        ShopController target = this.target;
        // A null target means these bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtSearch = null;
        target.rootLayout = null;
        target.mCoordinatorLayout = null;
    }
}
