/*
 * Lists Bind entries in a RecyclerView: each row gets the entry's name, account and mode icon
 * through BindHolder, and a tap on the whole row is forwarded to an
 * AdapterView.OnItemClickListener.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Bind;

import java.util.List;

public class BindAdapter extends RecyclerView.Adapter<BindHolder> {

    private List<Bind> list;
    private LayoutInflater mInflater;
    private Context context;
    private AdapterView.OnItemClickListener listener;

    public BindAdapter(Context context, List<Bind> ls, AdapterView.OnItemClickListener listener) {
        this.list = ls;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public BindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindHolder(mInflater.inflate(R.layout.item_layout_bind, parent, false), context);
    }

    @Override
    public void onBindViewHolder(BindHolder holder, final int position) {
        final Bind bind = list.get(position);

        holder.setName(bind.name);
        holder.setAccount(bind.account);
        holder.setMode(bind.mode);

        // The callback gets a null parent and id 0, so only the view and the position identify the
        // tapped entry; a null listener turns the tap into a no-op.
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
