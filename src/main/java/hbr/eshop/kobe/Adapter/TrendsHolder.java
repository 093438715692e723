/*
 * Shows one feed post in a RecyclerView row: the avatar with an optional frame, name, date,
 * location, pinned marker, text, up to nine pictures in a 3x3 grid, and the like, share and
 * comment counters. The constructor looks up every view once and puts the nine grid cells into a
 * list in reading order, so setImages can reach them by index. Each setter touches only its own
 * views, so the adapter calls them one by one on every bind. setCover keeps its frame request in a
 * field so that the next bind can cancel it before starting another.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.common.SquarenessImageView;

import java.util.ArrayList;
import java.util.List;

public class TrendsHolder extends QMUISwipeViewHolder {

    public Context context;
    private QMUIRadiusImageView imgCover;
    private QMUIRadiusImageView imgCoverBorder;
    private AppCompatTextView titleMessage;
    private AppCompatTextView titleName;
    private AppCompatTextView titleDate;
    private AppCompatTextView titleLocal;
    private AppCompatTextView titleAttention;
    private AppCompatImageView imgTop;
    private SquarenessImageView imgCover1;
    private SquarenessImageView imgCover2;
    private SquarenessImageView imgCover3;
    private SquarenessImageView imgCover4;
    private SquarenessImageView imgCover5;
    private SquarenessImageView imgCover6;
    private SquarenessImageView imgCover7;
    private SquarenessImageView imgCover8;
    private SquarenessImageView imgCover9;
    private LinearLayout layoutBox;
    /**
     * Grid cells in reading order: index i sits in row i/3, column i%3. setImages reads indices 0
     * to 8, so this list must hold all nine cells.
     */
    private List<SquarenessImageView> arrImage = new ArrayList<>();
    private AppCompatTextView titleLike;
    private AppCompatTextView titleCommend;
    private AppCompatTextView titleShare;
    /**
     * The frame load started by the last setCover call, kept so the next call can clear it before
     * the recycled row shows another post.
     */
    private CustomTarget<Drawable> frameTarget;

    public TrendsHolder(View itemView, Context con) {
        super(itemView);
        context = con;
        imgCover = itemView.findViewById(R.id.imgCover);
        imgCoverBorder = itemView.findViewById(R.id.imgCoverBorder);
        titleDate = itemView.findViewById(R.id.titleDate);
        titleMessage = itemView.findViewById(R.id.titleMessage);
        titleName = itemView.findViewById(R.id.titleName);
        layoutBox = itemView.findViewById(R.id.layoutBox);
        titleLike = itemView.findViewById(R.id.titleLike);
        titleShare = itemView.findViewById(R.id.titleShare);
        titleCommend = itemView.findViewById(R.id.titleCommend);
        titleAttention = itemView.findViewById(R.id.titleAttention);
        titleLocal = itemView.findViewById(R.id.titleLocal);
        imgTop = itemView.findViewById(R.id.imgTop);

        imgCover1 = itemView.findViewById(R.id.imgCover1);
        imgCover2 = itemView.findViewById(R.id.imgCover2);
        imgCover3 = itemView.findViewById(R.id.imgCover3);
        imgCover4 = itemView.findViewById(R.id.imgCover4);
        imgCover5 = itemView.findViewById(R.id.imgCover5);
        imgCover6 = itemView.findViewById(R.id.imgCover6);
        imgCover7 = itemView.findViewById(R.id.imgCover7);
        imgCover8 = itemView.findViewById(R.id.imgCover8);
        imgCover9 = itemView.findViewById(R.id.imgCover9);
        arrImage.add(imgCover1);
        arrImage.add(imgCover2);
        arrImage.add(imgCover3);
        arrImage.add(imgCover4);
        arrImage.add(imgCover5);
        arrImage.add(imgCover6);
        arrImage.add(imgCover7);
        arrImage.add(imgCover8);
        arrImage.add(imgCover9);
    }

    public void setMessage(String message) {
        titleMessage.setText(message);
    }

    public void setDate(String date) {
        titleDate.setText(date);
    }

    public void setName(String name) {
        titleName.setText(name);
    }

    /**
     * The follow label is only shown when a listener is given. INVISIBLE keeps its space, so the
     * row layout does not shift. The early return covers layouts where the view is absent and
     * findViewById returned null.
     */
    public void setAttention(boolean isAttention, View.OnClickListener listener) {
        if (titleAttention == null) {
            return;
        }
        if (listener == null) {
            titleAttention.setVisibility(View.INVISIBLE);
        } else {
            titleAttention.setVisibility(View.VISIBLE);
        }
        if (isAttention) {
            titleAttention.setText("已关注");
        } else {
            titleAttention.setText("未关注");
        }
        titleAttention.setOnClickListener(listener);
    }

    /**
     * A null or empty location uses GONE, so the line collapses instead of leaving a blank gap.
     */
    public void setLocal(String local) {
        if (TextUtils.isEmpty(local)) {
            titleLocal.setVisibility(View.GONE);
        } else {
            titleLocal.setText(local);
            titleLocal.setVisibility(View.VISIBLE);
        }
    }

    public void setTop(boolean isTop) {
        if (isTop) {
            imgTop.setVisibility(View.VISIBLE);
        } else {
            imgTop.setVisibility(View.GONE);
        }
    }

    /**
     * The count is shown in both states; only the colour and the icon change, to red with the
     * shared icon or grey with the plain one.
     */
    public void setShare(boolean isShared, int count, View.OnClickListener listener) {
        if (isShared) {
            titleShare.setText(String.valueOf(count));
            titleShare.setTextColor(ContextCompat.getColor(context, R.color.order_red));
            titleShare.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_trends_shared, 0, 0, 0);
        } else {
            titleShare.setText(String.valueOf(count));
            titleShare.setTextColor(ContextCompat.getColor(context, R.color.tabGray));
            titleShare.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_trends_share, 0, 0, 0);
        }
        titleShare.setOnClickListener(listener);
    }

    /**
     * Same pattern as setShare: red with the filled icon when liked, grey with the outline icon
     * otherwise. The count is always shown.
     */
    public void setLike(boolean isLiked, int likeCount, View.OnClickListener listener) {
        if (isLiked) {
            titleLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_trends_liked, 0, 0, 0);
            titleLike.setTextColor(ContextCompat.getColor(context, R.color.order_red));
        } else {
            titleLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_trends_like, 0, 0, 0);
            titleLike.setTextColor(ContextCompat.getColor(context, R.color.tabGray));
        }
        titleLike.setText(String.valueOf(likeCount));
        titleLike.setOnClickListener(listener);
    }

    public void setCommend(int commendCount) {
        titleCommend.setText(String.valueOf(commendCount));
    }

    /**
     * Every call rewrites all nine cells, because a recycled holder may still show the pictures of
     * an earlier post.
     */
    public void setImages(List<String> imgs, View.OnClickListener listener) {
        for (int i = 0; i < 9; i++) {
            // 1-based row of this cell in the 3x3 grid
            int row = ((i + 1) - (i + 1) % 3) / 3;
            row = ((i + 1) % 3) > 0 ? row + 1 : row;
            SquarenessImageView imgCover = arrImage.get(i);
            // The tag carries the cell index, so the one shared listener can read it to tell which
            // picture was clicked.
            imgCover.setTag(i);
            // True when no picture exists for this cell; with an empty list every cell takes this
            // branch.
            if (i > imgs.size() - 1) {
                if (i < 3) {
                    imgCover.setVisibility(View.GONE);
                } else {
                    // Empty cells in a row that holds no picture use GONE, so the row collapses.
                    // Empty cells in a partly filled row use INVISIBLE to keep their width. With 4
                    // pictures, i=4 and i=5 (row 2) get INVISIBLE because 4 > 3. i=6 (row 3) gets
                    // GONE because 4 <= 6. In the first row, empty cells are always GONE.
                    if (imgs.size() <= ((row - 1) * 3)) {
                        imgCover.setVisibility(View.GONE);
                    } else {
                        imgCover.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                imgCover.setVisibility(View.VISIBLE);
                imgCover.setOnClickListener(listener);
                // Size requested in pixels: 800 for a lone picture, 400 for each of two, 250
                // otherwise. The same number goes into the server resize query and into Glide's
                // override, so the decoded bitmap matches what the server sends.
                int size = 250;
                if (row == 1 && imgs.size() == 1) {
                    size = 800;
                } else if (row == 1 && imgs.size() == 2) {
                    size = 400;
                }
                // The OSS image-processing query asks the server to scale and crop the picture to
                // a size-by-size square. The base URL is expected to carry no query of its own,
                // since the parameters are appended after '?'.
                String url = imgs.get(i) + "?x-oss-process=image/resize,m_fill,w_" + size + ",h_" + size;
                Glide.with(context).load(url).override(size, size).error(R.mipmap.default_cover)
                        .placeholder(R.mipmap.default_cover).into(imgCover);
            }
        }
    }

    /**
     * The avatar is loaded at 250 pixels, with default_cover shown while it loads and if it fails.
     * The frame goes to a custom target rather than straight into the view, so that the frame
     * view's visibility can follow whether the load succeeds.
     */
    public void setCover(String url, String boder) {
        Glide.with(context).load(url).override(250, 250)
                .error(R.mipmap.default_cover)
                .placeholder(R.mipmap.default_cover)
                .into(imgCover);
        // The frame still loading for the post bound before is cancelled.
        Glide.with(context).clear(frameTarget);
        if (!TextUtils.isEmpty(boder)) {
            frameTarget = Glide.with(context).load(boder).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    imgCoverBorder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    imgCoverBorder.setVisibility(View.VISIBLE);
                    imgCoverBorder.setImageDrawable(resource);
                }

                // This runs when the request is cleared, for example by the next setCover. It
                // drops the old frame drawable so it is not shown for another post.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    imgCoverBorder.setImageDrawable(placeholder);
                }
            });
        } else {
            // Without a frame URL the frame view is hidden but keeps its space, so the avatar does
            // not move.
            imgCoverBorder.setVisibility(View.INVISIBLE);
        }
    }
}
