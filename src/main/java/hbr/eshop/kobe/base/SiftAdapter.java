package hbr.eshop.kobe.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Classify;

import java.util.List;

/**
 * Single-select category list. The first row is selected when nothing has been chosen yet.
 */
public class SiftAdapter extends RecyclerView.Adapter<SiftHolder> {

    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private List<Classify> list;
    private AdapterView.OnItemClickListener listener;
    private Context context;
    private SiftHolder lastHolder;
    private int selectPosition = 0;

    public SiftAdapter(Context context, List<Classify> list, AdapterView.OnItemClickListener listener) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SiftHolder(mInflater.inflate(R.layout.item_layout_sift, parent, false), context);
    }

    @Override
    public void onBindViewHolder(SiftHolder holder, final int position) {
        holder.setName(list.get(position).title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(null, v, position, 0);
                }
                // The old row is cleared before the new one is selected, so tapping the selected
                // row again keeps it selected.
                if (null != lastHolder) {
                    lastHolder.setSelect(false);
                }
                holder.setSelect(true);
                lastHolder = holder;
                selectPosition = position;
            }
        });

        // A holder shows the selection only while it is bound to the selected position (the
        // first row until one is tapped), so a recycled holder does not carry it to another row.
        if (position == selectPosition && holder != lastHolder) {
            if (null != lastHolder) {
                lastHolder.setSelect(false);
            }
            holder.setSelect(true);
            lastHolder = holder;
        } else if (position != selectPosition && holder == lastHolder) {
            holder.setSelect(false);
            lastHolder = null;
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
