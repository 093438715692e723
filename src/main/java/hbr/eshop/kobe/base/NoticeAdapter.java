/*
 * Binds a list of Notice records to rows inflated from item_layout_notice, setting the message,
 * cover and link marker through NoticeHolder. The list is kept by reference and sets the row
 * count. A tap reaches an AdapterView item-click listener with a null parent, the bound position
 * and id 0.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Notice;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeHolder> {

    private List<Notice> list;
    private LayoutInflater mInflater;
    private Context context;
    private AdapterView.OnItemClickListener clickListener;

    public NoticeAdapter(Context context, List<Notice> list, AdapterView.OnItemClickListener clickListener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(mInflater.inflate(R.layout.item_layout_notice, parent, false), context);
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, final int position) {

        Notice notice = list.get(position);

        holder.setMessage(notice.content);
        holder.setImage(notice.cover);
        // Only whether url is empty is used; it shows or hides the link text and its divider.
        holder.setUrl(notice.url);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(null, v, position, 0);
                }
            }
        });
        // Passing an empty string hides the date block on every row, because setDate hides it for
        // empty text.
        holder.setDate("");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
