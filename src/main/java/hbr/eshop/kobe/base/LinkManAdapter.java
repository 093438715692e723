/*
 * Binds a list of LinkMan conversation entries to rows inflated from item_layout_linkman, showing
 * the name, last message, date text, unread count and avatar through LinkManHolder. The list is
 * kept by reference and sets the row count. Taps go to an AdapterView item-click listener with a
 * null parent, the bound position and id 0.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.model.LinkMan;

import hbr.eshop.kobe.R;

import java.util.List;

public class LinkManAdapter extends RecyclerView.Adapter<LinkManHolder> {

    private List<LinkMan> list;
    private LayoutInflater mInflater;
    private Context context;
    private AdapterView.OnItemClickListener listener;

    public LinkManAdapter(Context context, List<LinkMan> list, AdapterView.OnItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public LinkManHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinkManHolder(mInflater.inflate(R.layout.item_layout_linkman, parent, false), context);
    }

    @Override
    public void onBindViewHolder(LinkManHolder holder, final int position) {

        // The date is shown as the stored string as-is.
        LinkMan chatByUser = list.get(position);
        holder.setName(chatByUser.name);
        holder.setDetail(chatByUser.lastMessage);
        holder.setDateString(chatByUser.date);
        // The holder turns the count into a badge that is hidden at zero or below and capped at
        // "99+" above 99.
        holder.setCount(chatByUser.newMessageCount);
        // An empty head loads nothing and clears the avatar a recycled row showed before.
        if (!TextUtils.isEmpty(chatByUser.head)) {
            holder.setImage(chatByUser.head);
        } else {
            // An empty string is passed rather than null because LinkManHolder.setImage calls
            // equals on its argument.
            holder.setImage("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the tap ignored.
                if (listener!=null)listener.onItemClick(null,v,position,0);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
