/*
 * A bottom-sheet payment chooser drawn over the activity. The user picks one of two options and
 * confirms, and the listener receives that option's code. payType starts at -1; the two option
 * rows set it to 1 or 2. While it is still negative, btnDone shows a two-second tip instead of
 * continuing. Show adds the view to the decor view and slides the panel up, and Hide slides it
 * down and removes the view. The constructor rounds the panel's top corners and pads its bottom to
 * stay clear of the navigation bar.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.IQMUILayout;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import hbr.eshop.kobe.R;

public class PayView extends LinearLayout {

    /**
     * -1 means nothing has been chosen yet. Only the option clicks change this value, so a choice
     * survives later Show calls.
     */
    private int payType = -1;
    /**
     * May be null, which is why btnDone checks it before calling OnPay.
     */
    private OnPayViewLisenter lisenter;
    public boolean isShow = false;

    public PayView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_pay, this);
        ButterKnife.bind(this);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Hide();
            }
        });
        btnDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming with no choice shows a tip dialog that a post on btnDone closes after
                // 2000 ms; the panel stays open.
                if (payType < 0) {
                    final QMUITipDialog.Builder builder = new QMUITipDialog.Builder(getContext());
                    builder.setTipWord("请选择支付方式");
                    final QMUITipDialog tipDialog = builder.create();
                    tipDialog.show();
                    btnDone.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tipDialog.dismiss();
                        }
                    }, 2000);
                } else {
                    if (lisenter != null) {
                        // The listener receives 1 or 2, and the panel then hides whether or not a
                        // listener is set.
                        lisenter.OnPay(payType);
                    }
                    Hide();
                }
            }
        });

        btnAlipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checkbox images are set on each click, so only the last chosen row shows
                // the checked icon.
                payType = 2;
                imgCheckbox2.setImageResource(R.drawable.ic_car_checked_black);
                imgCheckbox1.setImageResource(R.drawable.ic_car_uncheck);
            }
        });

        btnWeixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = 1;
                imgCheckbox1.setImageResource(R.drawable.ic_car_checked_black);
                imgCheckbox2.setImageResource(R.drawable.ic_car_uncheck);
            }
        });

        // Converts 16 dp to px. HIDE_RADIUS_SIDE_BOTTOM leaves the corners rounded only along the
        // top edge.
        int round = QMUIDisplayHelper.dp2px(getContext(), 16);
        showLayout.setRadius(round, IQMUILayout.HIDE_RADIUS_SIDE_BOTTOM);
        boolean hasNavigationBar = QMUIDisplayHelper.hasNavigationBar(getContext());
        // h becomes the bottom padding. With a navigation bar it is a fixed 56 dp; otherwise it is
        // the real height minus the usable height, for example 2340 − 2220 = 120 px. If either
        // lookup throws, h stays 0.
        int h = 0;
        try {
            if (hasNavigationBar) {
                h = QMUIDisplayHelper.dp2px(getContext(), 56);
            } else {
                h = QMUIDisplayHelper.getRealScreenSize(context)[1] - QMUIDisplayHelper.getScreenHeight(context);
            }
        } catch (Exception e) {
        }
        showLayout.setPadding(0, 0, 0, h);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void Show(OnPayViewLisenter lisenter) {
        this.lisenter = lisenter;
        isShow = true;
        this.setId(R.id.pop_view);
        // The cast needs an Activity context, just as it does in Hide.
        ViewGroup viewGroup = (ViewGroup) (((Activity) getContext()).getWindow().getDecorView());
        // Detaching first prevents addView from throwing for a view that still has a parent.
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        viewGroup.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.bringChildToFront(this);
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
        // Cleared before the slide so isShow turns false as soon as closing starts.
        isShow = false;
        QMUIViewHelper.slideOut(showLayout, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup viewGroup = (ViewGroup) (((Activity) getContext()).getWindow().getDecorView());
                // The view is removed as soon as the slide-out ends, without checking isShow.
                viewGroup.removeView(PayView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.TOP_TO_BOTTOM);
    }

    /**
     * OnPay receives the chosen payType, which is 1 or 2.
     */
    public interface OnPayViewLisenter {
        void OnPay(int payType);
    }

    @BindView(R.id.btnWeixin)
    LinearLayout btnWeixin;
    @BindView(R.id.btnAlipay)
    LinearLayout btnAlipay;
    @BindView(R.id.imgCheckbox1)
    AppCompatImageView imgCheckbox1;
    @BindView(R.id.imgCheckbox2)
    AppCompatImageView imgCheckbox2;
    /**
     * The panel that slides, bound from the inputPannel id.
     */
    @BindView(R.id.inputPannel)
    QMUIConstraintLayout showLayout;
    @BindView(R.id.btnDone)
    AppCompatButton btnDone;
    @BindView(R.id.btnClose)
    AppCompatImageView btnClose;
}
