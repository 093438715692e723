/*
 * Subclasses the indicator library's BaseIndicatorView. The one- and two-argument constructors
 * chain to the three-argument one with null attributes and a default style of 0, so the view can
 * be built in code or from XML. It also declares ButterKnife-annotated view fields, area lists, an
 * address, a selected parameter and a hide-callback interface, none of which the constructors set.
 */
package hbr.eshop.kobe.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.zhpan.indicator.base.BaseIndicatorView;

import hbr.eshop.kobe.Adapter.AreaAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Address;
import hbr.eshop.kobe.model.Area;
import hbr.eshop.kobe.model.Product;

import java.util.ArrayList;
import java.util.List;

public class IndicatorView extends BaseIndicatorView {
    @BindView(R.id.inputPannel)
    QMUIConstraintLayout showLayout;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.btnClose)
    AppCompatImageView btnClose;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private List<Area> mData = new ArrayList<>();

    private List<Area> mCurrentData = new ArrayList<>();
    private Address address;


    private OnHideLisenter lisenter;
    private Product.ProductParameters checkParms;

    private AreaAdapter mItemAdapter;

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context) {
        this(context, null);
    }


    public interface OnHideLisenter {
        void OnHide();
    }
}
