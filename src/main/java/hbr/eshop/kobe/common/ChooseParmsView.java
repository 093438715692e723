/*
 * Shows a bottom sheet where the user picks one product parameter from a grid and then confirms.
 * Show copies the given list into the adapter's backing list, loads the cover URL, attaches the
 * view over the Activity window and slides the panel up. Tapping a grid item records that entry.
 * The confirm button then either passes the entry to the OnChooseParmsLisenter and hides, or, when
 * nothing is picked, shows a tip for two seconds. Hide slides the panel down and detaches the view
 * at the end, unless Show ran again in the meantime. An Activity context is required throughout.
 */
package hbr.eshop.kobe.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.layout.IQMUILayout;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import hbr.eshop.kobe.Adapter.CoinAdapter;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.base.CustomGridLayoutManager;
import hbr.eshop.kobe.model.Product;

import java.util.ArrayList;
import java.util.List;

public class ChooseParmsView extends LinearLayout {

    @BindView(R.id.inputPannel)
    QMUIConstraintLayout showLayout;
    @BindView(R.id.btnDone)
    AppCompatButton btnDone;
    @BindView(R.id.imgShow)
    AppCompatImageView imgShow;
    @BindView(R.id.btnClose)
    AppCompatImageView btnClose;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    /**
     * The adapter receives this same list instance, so the list must be changed in place, as Show
     * does. Replacing it would leave the grid showing the old entries.
     */
    private List<Product.ProductParameters> mData = new ArrayList<>();

    public boolean isShow = false;

    private OnChooseParmsLisenter lisenter;
    /**
     * The entry last tapped in the grid. It stays null until the first tap and decides which
     * branch the confirm button takes.
     */
    private Product.ProductParameters checkParms;
    /**
     * Cover URL that Show sets before reloadData reads it.
     */
    private String strUrl;

    private CoinAdapter.ParmsAdapter mItemAdapter;

    public ChooseParmsView(Context context, OnChooseParmsLisenter lisenter) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_choose, this);
        ButterKnife.bind(this);
        this.lisenter = lisenter;
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pick is required. The listener runs first and Hide second, so the callback
                // gets the choice before the sheet starts closing.
                if (checkParms != null) {
                    if (lisenter != null) {
                        lisenter.OnDoneClick(checkParms);
                    }
                    Hide();
                } else {
                    QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getContext());
                    // The tip text asks the user to choose a size to buy.
                    QMUITipDialog tipDialog = builder.setTipWord("请选择要购买的尺码").create();
                    tipDialog.show();
                    // The dismissal is posted on btnDone's message queue, so the tip closes 2000
                    // ms after the tap.
                    btnDone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipDialog.dismiss();
                        }
                    }, 2000);
                }
            }
        });
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Hide();
            }
        });
        if (mItemAdapter == null) {
            // The click position indexes straight into mData, so the adapter must lay out the
            // entries in the list's order.
            mItemAdapter = new CoinAdapter.ParmsAdapter(getContext(), mData, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    checkParms = mData.get(position);
                }
            });
            // A four-column grid with a 5 dp gap below each cell; CustomGridLayoutManager receives
            // the column count.
            int spanCount = 4;
            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getContext(), spanCount);
            mRecyclerView.addItemDecoration(new CustomItemDecoration.BottomItemDecoration(getContext(), 5));
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mItemAdapter);
        }
        int radius = QMUIDisplayHelper.dp2px(getContext(), 16);
        showLayout.setRadius(radius, IQMUILayout.HIDE_RADIUS_SIDE_BOTTOM);
        boolean hasMenuKey = QMUIDisplayHelper.hasNavigationBar(getContext());
        // 底部留出导航栏的高度
        int BottomAreaHeight = 0;
        try {
            if (hasMenuKey) {
                BottomAreaHeight = QMUIDisplayHelper.dp2px(getContext(), 56);
            } else {
                int[] realWidthHeight = QMUIDisplayHelper.getRealScreenSize(context);
                int realHeight = realWidthHeight[1];
                // Same calculation as in the cart sheet: for example, a real height of 2400 px
                // minus a usable height of 2280 px gives 120 px of padding. An exception keeps the
                // padding at 0.
                BottomAreaHeight = realHeight - QMUIDisplayHelper.getScreenHeight(context);
            }
        } catch (Exception ignored) {

        }
        showLayout.setPadding(0, 0, 0, BottomAreaHeight);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private void reloadData() {
        // If the load fails, the default_cover image is shown instead; notifyDataSetChanged
        // redraws the grid from the refilled mData.
        Glide.with(getContext()).load(strUrl).error(R.mipmap.default_cover)
                .into(imgShow);
        if (mItemAdapter != null)
            mItemAdapter.notifyDataSetChanged();
    }

    public void Show(List<Product.ProductParameters> skus, String url) {
        // Clearing first means each Show replaces the previous entries. A null skus list makes
        // addAll throw before anything is attached.
        mData.clear();
        mData.addAll(skus);
        strUrl = url;
        reloadData();
        isShow = true;
        setId(R.id.pop_view);
        final ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // Detaches the sheet from any earlier parent, so addView does not throw on a repeated
        // Show.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        decorView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        decorView.bringChildToFront(this);

        // A 300 ms slide up from the bottom edge; the listener has no work to do.
        QMUIViewHelper.slideIn(showLayout, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.BOTTOM_TO_TOP);
    }

    public void Hide() {
        // Cleared before the slide-out starts, so the end callback can tell whether Show ran in
        // between.
        isShow = false;
        QMUIViewHelper.slideOut(showLayout, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Context context = ChooseParmsView.this.getContext();
                final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                // A Show called again meanwhile keeps the sheet.
                if (!isShow)
                    decorView.removeView(ChooseParmsView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.TOP_TO_BOTTOM);
    }


    /**
     * Receives the chosen entry when confirm is tapped after a pick.
     */
    public interface OnChooseParmsLisenter {
        void OnDoneClick(Product.ProductParameters productParameters);
    }
}
