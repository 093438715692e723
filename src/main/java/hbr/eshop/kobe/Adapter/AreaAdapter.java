/*
 * Lists Area entries as single-choice rows, reusing CoinAdapter.SiftHolder with left-aligned text
 * and bold marking the checked entry. Selection lives in each Area's isCheck flag. lastItem and
 * lastPosition remember the currently checked entry, so a click can clear it and redraw only that
 * row.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Area;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<CoinAdapter.SiftHolder> {

    private List<Area> list;
    private LayoutInflater mInflater;
    private Context context;
    private AdapterView.OnItemClickListener listener;

    private int colorBlack;
    private int colorRed;

    /**
     * Updated in onBindViewHolder whenever a checked item is bound and again after every click, so
     * it tracks the row to un-bold next.
     */
    private int lastPosition;
    private Area lastItem;

    public AreaAdapter(Context context, List<Area> list, AdapterView.OnItemClickListener listener) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        colorRed = R.color.qmui_config_color_red;
        colorBlack = R.color.qmui_config_color_black;
    }

    @Override
    public CoinAdapter.SiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoinAdapter.SiftHolder(mInflater.inflate(R.layout.item_layout_sift, parent, false), context);
    }

    @Override
    public void onBindViewHolder(CoinAdapter.SiftHolder holder, final int position) {
        final Area item = list.get(position);
        holder.setName(item.title);
        holder.setGravityLeft();
        if (item.isCheck) {
            holder.setBold(true);
            lastItem = item;
            lastPosition = position;
        } else {
            holder.setBold(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener fires before the selection changes and gets a null parent and id 0;
                // only the view and the position carry information.
                if (listener != null) {
                    listener.onItemClick(null, v, position, 0);
                }
                item.isCheck = true;
                holder.setBold(true);
                // Clicking the entry that is already checked skips the clear. For example, with
                // entry 1 checked, clicking entry 4 unchecks entry 1, calls notifyItemChanged(1)
                // to un-bold it and records position 4.
                if (lastItem != null && !lastItem.equals(item)) {
                    lastItem.isCheck =false;
                    notifyItemChanged(lastPosition);
                }
                lastPosition = position;
                lastItem = item;
            }

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


}
