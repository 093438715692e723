/*
 * Binds a list of Income records to rows inflated from item_layout_income, filling the title,
 * detail, date, signed price and image through IncomeHolder. The list is kept by reference and its
 * size is the row count. A row tap goes to a standard AdapterView item-click listener, with no
 * AdapterView, the bound position and an id of 0.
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
import hbr.eshop.kobe.model.Income;

import java.util.List;

public class IncomeAdapter extends RecyclerView.Adapter<IncomeHolder> {

    private List<Income> list;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * May be null, in which case row taps are ignored.
     */
    private AdapterView.OnItemClickListener listener;

    public IncomeAdapter(Context context, List<Income> list, AdapterView.OnItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public IncomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IncomeHolder(mInflater.inflate(R.layout.item_layout_income, parent, false), context);
    }

    @Override
    public void onBindViewHolder(IncomeHolder holder, final int position) {

        Income income = list.get(position);
        holder.setName(income.title);
        holder.setDetail(income.detail);
        holder.setDate(income.date);
        holder.setPrice(income.price);
        // An empty img shows the default cover instead of any image from a recycled row.
        if (!TextUtils.isEmpty(income.img)) {
            holder.setImage(income.img);
        } else {
            holder.setImage(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured at this bind; the null parent and the zero
                    // id carry no information for the receiver.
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
