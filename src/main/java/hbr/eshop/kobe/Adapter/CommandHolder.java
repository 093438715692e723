/*
 * Binds one comment row: the constructor looks up the text views, the avatar, the avatar frame and
 * three square image slots once, and the setters fill them on each bind. The three slots are kept
 * in order in arrImage, so setImages can reach them by index and tag each with that index for its
 * click handler. setCover loads the avatar and, through a Glide target it keeps, the optional
 * frame. It clears the previous frame request first, so a recycled row never receives a frame
 * meant for an earlier bind.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.common.SquarenessImageView;

import java.util.ArrayList;
import java.util.List;

public class CommandHolder extends RecyclerView.ViewHolder {

    private QMUIRadiusImageView imgCover, imgCoverBorder;
    private AppCompatTextView titleDate, titleMessage, titleName, titleNumber, titleLike;
    private LinearLayout layoutBox;
    /**
     * The image slots in on-screen order; setImages reads indices 0 to 2, so this list must hold
     * all three.
     */
    private List<SquarenessImageView> arrImage = new ArrayList<>();
    private SquarenessImageView imgCover1, imgCover2, imgCover3;
    public Context context;
    /**
     * The Glide target of the frame load started by the last setCover call, or null before the
     * first call; it is kept so the next bind can clear it.
     */
    private CustomTarget<Drawable> frameTarget;

    public CommandHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;
        imgCover = itemView.findViewById(R.id.imgCover);
        imgCoverBorder = itemView.findViewById(R.id.imgCoverBorder);
        titleDate = itemView.findViewById(R.id.titleDate);
        titleMessage = itemView.findViewById(R.id.titleMessage);
        titleName = itemView.findViewById(R.id.titleName);
        layoutBox = itemView.findViewById(R.id.layoutBox);
        titleLike = itemView.findViewById(R.id.titleLike);
        titleNumber = itemView.findViewById(R.id.titleNumber);
        imgCover1 = itemView.findViewById(R.id.imgCover1);
        imgCover2 = itemView.findViewById(R.id.imgCover2);
        imgCover3 = itemView.findViewById(R.id.imgCover3);

        arrImage.add(imgCover1);
        arrImage.add(imgCover2);
        arrImage.add(imgCover3);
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

    public void setNumber(int number) {
        // Shows the position with 楼 appended, so 3 is shown as 3楼.
        titleNumber.setText(number + "楼");
    }

    /**
     * The liked flag picks both the icon and the text colour. The click listener is replaced on
     * every bind, so a recycled row never keeps the previous item's handler.
     */
    public void setLike(boolean isLike, int like_count, View.OnClickListener likeListener) {
        if (isLike) {
            titleLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_trends_liked, 0, 0, 0);
            titleLike.setTextColor(ContextCompat.getColor(context, R.color.order_red));
        } else {
            titleLike.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_trends_like, 0, 0, 0);
            titleLike.setTextColor(ContextCompat.getColor(context, R.color.tabGray));
        }
        titleLike.setText(String.valueOf(like_count));
        titleLike.setOnClickListener(likeListener);
    }

    /**
     * data must not be null, because its size is read for every slot; an empty list hides all
     * three slots.
     */
    public void setImages(List<String> data, View.OnClickListener click) {
        for(int i=0;i<3;i++) {
            // Works out the 1-based row of slot i in a grid three wide: i=0 gives (1-1)/3+1=1, and
            // i=2 gives (3-0)/3+0=1, so with three slots it is 1 in every case.
            int count = ((i + 1) % 3 > 0) ? 1 : 0;
            int rowCount = ((i + 1) - (i + 1) % 3) / 3 + count;

            SquarenessImageView img = arrImage.get(i);
            // The adapters' click handlers read this index back with v.getTag() to know which
            // image was tapped.
            img.setTag(i);
            // A slot with no URL is set to GONE, so it takes no space in the row.
            if (i > data.size()- 1) {
                if (i < 3) {
                    img.setVisibility(View.GONE);
                } else {
                    if (data.size() <= (rowCount - 1) * 3) {
                        img.setVisibility(View.GONE);
                    } else {
                        img.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                img.setVisibility(View.VISIBLE);
                img.setOnClickListener(click);
                //设置大小
                int w=250,h=250;
                if(rowCount==1) {
                    if(data.size()==1) {
                        w=800;h=800;
                    } else if(data.size()==2) {
                        w=400;h=400;
                    }
                }
                Glide.with(context).load(data.get(i)).override(w, h).error(R.mipmap.default_cover).placeholder(R.mipmap.default_cover).into(img);
            }
        }

    }

    public void setCover(String cover,String coverBorder) {
        Glide.with(context).load(cover).override(250,250).error(R.mipmap.default_cover).placeholder(R.mipmap.default_cover).into(imgCover);
        // The frame still loading for the user bound before is cancelled.
        Glide.with(context).clear(frameTarget);
        // A null or empty frame URL hides the frame view.
        if(!TextUtils.isEmpty(coverBorder)) {
            frameTarget = Glide.with(context).load(coverBorder)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed frame load hides the frame view rather than leaving an old
                            // image in it.
                            imgCoverBorder.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imgCoverBorder.setVisibility(View.VISIBLE);
                            imgCoverBorder.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Called when the request is cleared, for example by the next
                            // setCover. The view drops the drawable here, so it no longer holds a
                            // resource that Glide may reuse.
                            imgCoverBorder.setImageDrawable(placeholder);
                        }
                    });
        } else {
            imgCoverBorder.setVisibility(View.INVISIBLE);
        }
    }
}
