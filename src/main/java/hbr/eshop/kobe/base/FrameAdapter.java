/*
 * Binds a list of Frame items to rows inflated from item_layout_frame, and each row shows a name,
 * a price and an image through a FrameHolder. The adapter keeps the caller's list by reference, so
 * the row count follows that list's current size. The caller must notify the adapter after
 * changing the list. A tap on a row's buy button and a tap on the row itself go to the two
 * separate OnFrameClick callbacks, each given the bound Frame.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Frame;

import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {

    private List<Frame> list;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Optional; a null listener makes both kinds of tap do nothing.
     */
    private OnFrameClick listener;

    public FrameAdapter(Context context, List<Frame> list,OnFrameClick listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameHolder(mInflater.inflate(R.layout.item_layout_frame, parent, false), context);
    }

    @Override
    public void onBindViewHolder(final FrameHolder holder, final int position) {
        final Frame item = list.get(position);

        holder.setName(item.Name);
        holder.setPrice(item.Price);
        // With an empty Url the image is cleared, so a recycled holder drops the previous item's
        // image.
        if (!TextUtils.isEmpty(item.Url)) {
            holder.setImage(item.Url);
        } else {
            holder.setImage(null);
        }

        // Each bind replaces both listeners, so a recycled row reports the Frame it now shows, not
        // an earlier one.
        holder.setBuyLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)listener.onBuyClick(item);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null)listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnFrameClick{
       void onBuyClick(Frame frame);

       void onItemClick(Frame frame);
    }
}
