/*
 * Shows one upload slot and records which of three states its bound string put it in: an empty add
 * button, an add button with a spinner while uploading, or the uploaded picture. UploadAdapter
 * reads that state through haveImage and isUploading to decide which clicks to forward.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.common.SquarenessImageView;

public class UploadHolder extends QMUISwipeViewHolder {
    public SquarenessImageView imgCover;
    public Context context;
    private ProgressBar loadingView;
    /**
     * The state is 0 for empty, 1 for uploading and 2 for a loaded picture. It is set only by
     * setImage, so it always matches the last bound string.
     */
    private int state = 0;

    public UploadHolder(View itemView, Context con) {
        super(itemView);
        context = con;
        imgCover = itemView.findViewById(R.id.imgCover);
        loadingView = itemView.findViewById(R.id.loadingView);
    }

    public void setImage(String url) {
        if (TextUtils.isEmpty(url)) {
            state = 0;
            imgCover.setImageResource(R.mipmap.ic_trends_add);
            loadingView.setVisibility(View.INVISIBLE);
        } else if (url.equals("uploading")) {
            state = 1;
            imgCover.setImageResource(R.mipmap.ic_trends_add);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            state = 2;
            // The server crops the picture to a 250-pixel square and Glide decodes it at the same
            // size. No placeholder is set, so the previous drawable can stay visible until the new
            // one arrives.
            Glide.with(context).load(url + "?x-oss-process=image/resize,m_fill,w_250,h_250")
                    .override(250, 250).into(imgCover);
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean haveImage() {
        return state == 2;
    }

    public boolean isUploading() {
        return state == 1;
    }
}
