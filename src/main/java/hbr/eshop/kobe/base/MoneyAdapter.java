/*
 * Binds a list of Money records to rows inflated from item_layout_money, setting the date, icon,
 * title and signed amount through MoneyHolder. The source_type value drives the icon and, when
 * there is no description, the title as well. The list is kept by reference, and taps reach an
 * AdapterView item-click listener with a null parent, the bound position and id 0.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Money;

import java.util.List;

public class MoneyAdapter extends RecyclerView.Adapter<MoneyHolder> {

    private List<Money> list;
    private LayoutInflater mInflater;
    private Context context;
    private AdapterView.OnItemClickListener listener;

    public MoneyAdapter(Context context, List<Money> list, AdapterView.OnItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MoneyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MoneyHolder(mInflater.inflate(R.layout.item_layout_money, parent, false), context);
    }

    @Override
    public void onBindViewHolder(MoneyHolder holder, final int position) {

        Money item = list.get(position);
        holder.setDate(item.created_at);
        holder.setImage(item.source_type);
        // When a description exists that text becomes the title; otherwise a fixed label is picked
        // by source_type.
        if (TextUtils.isEmpty(item.description)) {
            holder.setTitle(item.source_type);
        } else {
            holder.setName(item.description);
        }
        // Type 2 amounts are shown as outgoing, so a stored 50 becomes -50.0 in theme color 1,
        // while non-positive values pass through unchanged.
        if(item.type==2&&(item.money>0)){
            holder.setPrice(-1*item.money);
        }else {
            holder.setPrice(item.money);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(null, v, position, 0);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
