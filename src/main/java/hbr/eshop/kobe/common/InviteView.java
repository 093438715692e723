/*
 * A full-screen overlay that shows an invite link as a QR code next to the invite code. The user
 * can copy either value to the clipboard, or pass the QR bitmap to a listener to be saved. Show
 * stores the link, the code and the listener, rebuilds the bitmap and the label through reloadUI,
 * adds the view to the activity's decor view and slides the inner panel up. Hide slides the panel
 * down and detaches the view once the animation ends. The button handlers call the listener that
 * Show stored, and Show and Hide both require the context to be an Activity.
 */
package hbr.eshop.kobe.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.helper.QRCodeUtil;

public class InviteView extends LinearLayout {
    /**
     * Only Show sets these. strUrl is encoded into the QR image and copied by btnCopy; strCode is
     * shown in titleCode and copied by btnCopy2.
     */
    private String strUrl, strCode;
    private OnInviteLisenter lisenter;
    /**
     * True from Show until Hide starts; the slide-out end callback reads it.
     */
    public boolean isShow = false;
    /**
     * The QR image is rebuilt on every Show and handed unchanged to SaveImage.
     */
    private Bitmap bitmap;

    public InviteView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.invite_layout, this);
        // Binding must follow the inflate so the ids in invite_layout exist; the fields used by
        // the listeners below stay null until this runs.
        ButterKnife.bind(this);

        btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is left to the host; bitmap is still null if Show has never run.
                lisenter.SaveImage(bitmap);
            }
        });
        btnCopy2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // "public.text" is only the clip label; the clip's content is the invite code.
                ClipData clip = ClipData.newPlainText("public.text", strCode);
                manager.setPrimaryClip(clip);
                lisenter.ShowTips("邀请码已经复制到剪贴板", 2);
            }
        });
        btnCopy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Same as the code copy, but the clip holds the link.
                ClipData clip = ClipData.newPlainText("public.text", strUrl);
                manager.setPrimaryClip(clip);
                lisenter.ShowTips("链接已经复制到剪贴板", 2);
            }
        });
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Hide();
            }
        });
    }

    private void reloadUI() {
        // Encodes the link as a 400 by 400 QR bitmap, so every Show rebuilds the image from the
        // latest link.
        bitmap = QRCodeUtil.createQRCodeBitmap(strUrl, 400, 400);
        titleCode.setText(strCode);
        // Glide loads the in-memory bitmap rather than a URL.
        Glide.with(getContext()).load(bitmap).into(imgCode);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public void Show(String strUrl, String strCode, OnInviteLisenter lisenter) {
        this.strUrl = strUrl;
        this.strCode = strCode;
        this.lisenter = lisenter;
        reloadUI();
        isShow = true;
        // Gives the overlay the shared pop_view id, which PayView uses as well.
        this.setId(R.id.pop_view);
        // The decor view is the window's root, so the overlay covers the whole activity; the cast
        // needs an Activity context.
        ViewGroup viewGroup = (ViewGroup) (((Activity) getContext()).getWindow().getDecorView());
        // Detaching first avoids the IllegalStateException that addView throws for a child that
        // already has a parent, for example when Show runs again before a hide has finished.
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        viewGroup.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewGroup.bringChildToFront(this);
        // Only showLayout slides, upward over 300 ms; the full-screen overlay appears at once.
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
        // Cleared before the slide starts so the end callback can detect a Show made in the
        // meantime.
        isShow = false;
        QMUIViewHelper.slideOut(showLayout, 300, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewGroup viewGroup = (ViewGroup) (((Activity) getContext()).getWindow().getDecorView());
                // Removal waits for the animation to finish so the slide-out stays visible, and is
                // skipped when Show was called again meanwhile.
                if (!isShow)
                    viewGroup.removeView(InviteView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }, true, QMUIDirection.TOP_TO_BOTTOM);
    }


    /**
     * Implemented by the host. SaveImage receives the QR bitmap, and ShowTips receives a message
     * and a style code after each copy.
     */
    public interface OnInviteLisenter {
        void SaveImage(Bitmap bitmap);

        void ShowTips(String strTip, int style);
    }

    @BindView(R.id.btnSave)
    AppCompatButton btnSave;
    @BindView(R.id.btnCopy)
    AppCompatButton btnCopy;
    @BindView(R.id.btnCopy2)
    AppCompatButton btnCopy2;
    @BindView(R.id.titleCode)
    AppCompatTextView titleCode;
    @BindView(R.id.imgCode)
    AppCompatImageView imgCode;
    @BindView(R.id.btnClose)
    AppCompatImageView btnClose;
    /**
     * The layoutBox id is bound to this field, which is the panel that slides.
     */
    @BindView(R.id.layoutBox)
    QMUIConstraintLayout showLayout;
}
