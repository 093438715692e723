/*
 * Binds a list of Classify entries to single-choice rows inflated from item_layout_month, using
 * SiftHolder for the title and the selected state. The adapter keeps the last selected holder in a
 * field. A tap selects the tapped row and deselects the previous one. While nothing has been
 * selected yet, the first bind of position 0 becomes the selection. Taps also reach an AdapterView
 * item-click listener with a null parent, the bound position and id 0.
 */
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

public class MonthAdapter extends RecyclerView.Adapter<SiftHolder> {

    private List<Classify> list;
    private LayoutInflater mInflater;
    private Context context;
    private AdapterView.OnItemClickListener listener;
    /**
     * The holder currently marked as selected; it stays null until position 0 is first bound or a
     * row is tapped.
     */
    private SiftHolder lastHolder;

    public MonthAdapter(Context context, List<Classify> list, AdapterView.OnItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public SiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SiftHolder(mInflater.inflate(R.layout.item_layout_month, parent, false), context);
    }

    @Override
    public void onBindViewHolder(final SiftHolder holder, final int position) {
        Classify item = list.get(position);
        holder.setName(item.title);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(null, v, position, 0);
                }
                holder.setSelect(true);
                if(lastHolder!=null){
                    lastHolder.setSelect(false);
                }
                lastHolder=holder;
            }
        });
       if(position==0&&lastHolder==null){
            holder.setSelect(true);
            lastHolder=holder;
       }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
