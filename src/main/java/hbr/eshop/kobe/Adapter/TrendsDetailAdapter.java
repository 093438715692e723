/*
 * Shows one post followed by its comments in a single list. Position 0 is the post, bound into a
 * TrendsHolder, and position n (n ≥ 1) is comment n-1, bound into a CommandHolder. getItemViewType
 * and onBindViewHolder both branch on position 0, so each cast in onBindViewHolder matches the
 * holder type made in onCreateViewHolder. Post taps report the adapter position, while comment
 * like taps report the comment's index in info.comments.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.model.Comment;
import hbr.eshop.kobe.model.Trends;

import java.util.List;

public class TrendsDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Trends info;
    private LayoutInflater mInflater;
    private TrendsLisener clickListener;
    private Context context;


    public TrendsDetailAdapter(Context context, Trends info, TrendsLisener clickListener) {
        this.info = info;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 is made only for position 0, the post; any other type gets a comment row.
        if(viewType==0) {
            return new TrendsHolder(
                    mInflater.inflate(R.layout.item_layout_trends_detail, parent, false), context);
        } else {
            return new CommandHolder(
                    mInflater.inflate(R.layout.item_layout_command, parent, false), context);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {

        if(position==0) {
            final TrendsHolder holder=(TrendsHolder)h;

            holder.setMessage(info.content);
            holder.setCommend(info.comment_count);
            holder.setDate(info.getTimeString());
            holder.setName(info.user.nickname);
            holder.setCover(info.user.avatar,info.user.avatar_frame);
            holder.setLocal(info.city);
            // getAcct() must not return null here. When the signed-in account is the author,
            // setAttention gets false and no listener, so no follow tap is wired.
            if(UserState.getInstance(context).getAcct().equals(info.user.id)) {
                holder.setAttention(false,null);
            } else {
                holder.setAttention(info.user.is_follow, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener!=null) {
                            clickListener.onAttentionClick(position);
                        }
                    }
                });
            }
            holder.setImages(info.images, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null) {
                        clickListener.onImageClick(info.images,(int) v.getTag());
                    }
                }
            });
            holder.setLike(info.is_like, info.like_count, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null) {
                        clickListener.onLikeClick(position);
                    }
                }
            });
            holder.setShare(info.is_share,info.share_count, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null) {
                        clickListener.onShareClick(position);
                    }
                }
            });
        } else {
            CommandHolder holder=(CommandHolder)h;
            // Removes the offset of the post row, so position 1 reads comments[0].
            Comment item=info.comments.get(position-1);

            holder.setDate(item.getTimeString());
            holder.setName(item.user.nickname);
            holder.setCover(item.user.avatar,item.user.avatar_frame);
            holder.setMessage(item.content);
            // The floor number is the adapter position, so the first comment shows 1楼.
            holder.setNumber(position);

            // Taps on a comment's images are given a listener with an empty body.
            holder.setImages(item.images, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.setLike(item.is_like, item.like_count, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null) {
                        // Reports the comment index, so position 3 is sent as 2.
                        clickListener.onLikeCommentClick(position-1);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The post row is counted as one extra row, so an empty comment list still shows the post;
        // comments must not be null.
        return info.comments.size()+1;
    }

    @Override
    public int getItemViewType(int position) {

        // Only two view types exist: 0 for the post and 1 for each comment.
        if(position==0)
            return 0;
        else
            return 1;
    }

    public interface TrendsLisener {
        void onAttentionClick(int position);
        void onLikeClick(int position);
        void onLikeCommentClick(int position);
        void onShareClick(int position);
        void onImageClick(List<String> images,int position);
    }
}
