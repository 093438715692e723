/*
 * Feeds a grid of upload slots from a list of strings, one string per slot. Each string is passed
 * to UploadHolder.setImage, which turns it into an empty, uploading or filled slot. Clicks and
 * long clicks are passed to the UploadLisener by position, filtered by the holder's state. The
 * adapter holds the caller's list itself, so changes to that list show only after the caller
 * notifies the adapter.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;

import java.util.List;

/**
 * 上传图片列表的适配器
 */
public class UploadAdapter extends RecyclerView.Adapter<UploadHolder> {
    private LayoutInflater mInflater;
    private List<String> list;
    private Context context;
    private UploadLisener clickListener;

    public interface UploadLisener {
        void onItemClick(int position);

        void onLongClick(int position);
    }

    /**
     * The listener may be null; both click handlers check for it before forwarding.
     */
    public UploadAdapter(Context context, List<String> list, UploadLisener listener) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public UploadHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new UploadHolder(mInflater.inflate(R.layout.item_layout_boom, viewGroup, false), context);
    }

    @Override
    public void onBindViewHolder(@NonNull UploadHolder holder, int position) {
        holder.setImage(list.get(position));
        // The handlers capture the position at bind time. It stays correct only while every list
        // change is followed by a notify call that rebinds the rows.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only filled slots report a long click, and a reported one is consumed so no
                // click follows it; other slots let the normal click handling continue.
                if (holder.haveImage() && clickListener != null) {
                    clickListener.onLongClick(position);
                    return true;
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while a slot is uploading. Empty and filled slots are both
                // reported, and the listener tells them apart by the list entry at that position.
                if (!holder.isUploading() && clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
