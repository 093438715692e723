/*
 * Shows a bottom sheet for one product placed in the cart. Show fills the title, cover image and
 * size from a ProductInCar, attaches this view over the whole Activity window and slides the
 * rounded panel up; Hide slides the panel down and detaches the view when the animation ends. The
 * confirm button hides the sheet and then notifies the OnGoCarLisenter, while the close button
 * only hides it. The public isShow flag records which of the two methods ran last. Both methods
 * cast the context to Activity to reach the window's decor view, so the view must be built with an
 * Activity context.
 */
package hbr.eshop.kobe.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.layout.IQMUILayout;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.ProductInCar;

public class CarBagView extends LinearLayout {

    /**
     * The panel that slides and gets the rounded top corners and bottom padding; ButterKnife fills
     * these fields from layout_car inside the constructor.
     */
    @BindView(R.id.inputPannel)
    QMUIConstraintLayout showLayout;
    @BindView(R.id.btnDone)
    AppCompatButton btnDone;
    @BindView(R.id.imgShow)
    AppCompatImageView imgShow;
    @BindView(R.id.btnClose)
    AppCompatImageView btnClose;
    @BindView(R.id.titleName)
    AppCompatTextView titleName;
    @BindView(R.id.titleSize)
    AppCompatTextView titleSize;

    public boolean isShow = false;

    private OnGoCarLisenter lisenter;

    public CarBagView(Context context, OnGoCarLisenter lisenter) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_car, this);
        // Binding has to follow the inflate, because the fields are looked up among the children
        // just inflated; setting a listener before this line would hit a null field.
        ButterKnife.bind(this);
        this.lisenter = lisenter;
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hide runs before the callback, so the slide-out has already started if the
                // listener opens another screen.
                Hide();
                if (lisenter != null) {
                    lisenter.OnGoCarClick();
                }
            }
        });
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Hide();
            }
        });
        int radius = QMUIDisplayHelper.dp2px(getContext(), 16);
        // Rounds the panel by 16 dp (48 px at density 3) and hides the radius on the bottom side,
        // so only the top corners appear rounded.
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
                // Without a navigation bar, the gap is the real display height minus the usable
                // height, for example 2400 - 2280 = 120 px of bottom padding; any exception leaves
                // the padding at 0.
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

    public void Show(ProductInCar productInCar) {
        titleName.setText(productInCar.product.title);
        Glide.with(getContext()).load(productInCar.product.cover)
                .into(imgShow);

        titleSize.setText(productInCar.getSize());

        isShow = true;
        setId(R.id.pop_view);
        final ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // A view can have only one parent, so a repeated Show first detaches the sheet; otherwise
        // addView would throw.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        decorView.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Moves the sheet to the end of the decor view's children, so it draws above the page
        // content.
        decorView.bringChildToFront(this);

        // A 300 ms slide up from the bottom edge. The listener does nothing, so the sheet takes
        // touches as soon as it is attached.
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
        isShow = false;
        QMUIViewHelper.slideOut(showLayout, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the slide-out to finish so that the animation stays visible;
                // it needs the same Activity context as Show.
                Context context = CarBagView.this.getContext();
                final ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                decorView.removeView(CarBagView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.TOP_TO_BOTTOM);
    }


    /**
     * Callback for the confirm button, invoked on the UI thread from the click handler after Hide
     * has started.
     */
    public interface OnGoCarLisenter {
        void OnGoCarClick();
    }
}
