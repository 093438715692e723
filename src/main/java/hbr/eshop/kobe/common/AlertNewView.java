/*
 * Shows a full-screen overlay with one image loaded from a URL, and fades its inner box in and
 * out. The constructor inflates the layout and starts the image load. Show stores the click
 * listener and attaches the view to the activity's decor view; Hide fades the box out and then
 * detaches the view. Tapping the image closes the overlay and then passes the image view to the
 * listener, while the close button only closes it.
 */
package hbr.eshop.kobe.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import hbr.eshop.kobe.R;

public class AlertNewView extends LinearLayout {
    /**
     * Set by Show; when it is null, an image tap only closes the overlay.
     */
    private View.OnClickListener lisenter;

    @BindView(R.id.imgNew)
    AppCompatImageView imgNew;
    @BindView(R.id.btnClose)
    AppCompatImageView btnClose;
    @BindView(R.id.layoutBox)
    QMUIConstraintLayout showLayout;

    public boolean isShow = false;

    public AlertNewView(Context context, String imageUrl) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.alert_new_layout, this);
        ButterKnife.bind(this);

        imgNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide runs before the listener, so the fade-out has started by the time the
                // caller reacts.
                Hide();
                if (lisenter != null)
                    lisenter.onClick(imgNew);
            }
        });
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Hide();
            }
        });
        // Glide loads the image asynchronously, so the overlay can appear before the picture
        // arrives.
        Glide.with(getContext()).load(imageUrl).into(imgNew);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private void reloadUI() {

    }

    public void Show(View.OnClickListener l) {
        this.lisenter = l;
        isShow = true;
        setId(R.id.pop_view);
        ViewGroup viewGroup = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // The view is detached from any earlier parent first, because a view can have only one
        // parent.
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        viewGroup.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.bringChildToFront(this);
        // The outer view is added at once; only the inner box fades in, over 300 ms.
        QMUIViewHelper.fadeIn(
                showLayout,
                300,
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                },
                true);

    }

    public void Hide() {
        isShow = false;
        QMUIViewHelper.fadeOut(showLayout, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is removed only after the fade finishes, so it stays attached briefly
                // after isShow turns false.
                ViewGroup viewGroup = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();

                viewGroup.removeView(AlertNewView.this);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true);


    }
}
