/*
 * Feeds a RecyclerView of Trends posts. Each bind copies one post's fields into a TrendsHolder and
 * wires its like, share, image and row taps to a TrendsLisener. A delete swipe action is built
 * once and added to each new holder only when the listener's canSwipe returns true.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Trends;

import java.util.List;

public class TrendsAdapter extends RecyclerView.Adapter<TrendsHolder> {

    private List<Trends> list;
    private LayoutInflater mInflater;
    private TrendsLisener clickListener;
    private Context context;
    /**
     * Built once in the constructor with 14sp white text, 14dp padding at the start and end, and
     * the delete icon, and shared by every holder that gets a swipe action.
     */
    public final QMUISwipeAction mDeleteAction;

    public TrendsAdapter(Context context, List<Trends> list, TrendsLisener clickListener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.clickListener = clickListener;

        mDeleteAction = new QMUISwipeAction.ActionBuilder().textSize(QMUIDisplayHelper.sp2px(this.context, 14)).textColor(Color.WHITE).paddingStartEnd(QMUIDisplayHelper.dp2px(this.context, 14)).icon(ContextCompat.getDrawable(this.context, R.drawable.ic_delete)).build();
    }

    @Override
    public TrendsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        TrendsHolder myViewHolder = new TrendsHolder(
                mInflater.inflate(R.layout.item_layout_trends, parent, false), context);
        // With no listener, holders get no swipe action.
        if(clickListener!=null) {
            if(clickListener.canSwipe()) {
                myViewHolder.addSwipeAction(mDeleteAction);
            }
        }
        return myViewHolder;

    }

    @Override
    public void onBindViewHolder(final TrendsHolder holder, final int position) {
        // The click handlers below capture position as it was at bind time, so the listener
        // receives that value.
        final Trends item = list.get(position);

        holder.setMessage(item.content);
        holder.setCommend(item.comment_count);
        holder.setName(item.user.nickname);
        holder.setDate(item.getTimeString());
        holder.setCover(item.user.avatar,item.user.avatar_frame);
        holder.setLocal(item.city);
        holder.setTop(item.is_top);
        holder.setImages(item.images, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) {
                    // The cast needs each image view to carry an Integer tag that gives its index
                    // in item.images.
                    clickListener.onImageClick(item.images,(int) v.getTag());
                }
            }
        });
        holder.setLike(item.is_like, item.like_count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) {
                    clickListener.onLikeClick(position);
                }
            }
        });
        holder.setShare(item.is_share,item.share_count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) {
                    clickListener.onShareClick(position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * canSwipe is asked once for each holder created, not on each bind.
     */
    public interface TrendsLisener {
        void onItemClick(int position);
        void onLikeClick(int position);
        void onShareClick(int position);
        void onImageClick(List<String> images,int position);

        boolean canSwipe();
    }
}
