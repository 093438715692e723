/*
 * Lists a product's parameter options, showing each size with its stock, and keeps the tapped row
 * marked with a red border. Each row's click listener first reports the position to the
 * AdapterView.OnItemClickListener, then moves the mark from lastHolder to the tapped holder.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Product;

import java.util.List;

public class ParmsAdapter extends RecyclerView.Adapter<ParmsHolder> {

    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private List<Product.ProductParameters> list;
    private AdapterView.OnItemClickListener listener;
    private Context context;
    /**
     * The holder last marked by a tap, shared by every row's click listener; null until the first
     * tap.
     */
    private ParmsHolder lastHolder;

    public ParmsAdapter(Context context, List<Product.ProductParameters> list, AdapterView.OnItemClickListener listener) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ParmsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ParmsHolder(mInflater.inflate(R.layout.item_layout_parm, parent, false), context);
    }

    @Override
    public void onBindViewHolder(ParmsHolder holder, final int position) {
        final Product.ProductParameters product = list.get(position);
        holder.setName(product.size);
        holder.setPrice("库存:" + product.stock);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The parent is passed as null and the id as 0, so receivers can rely only on
                    // the view and the position.
                    listener.onItemClick(null, v, position, 0);
                }
                // The old row is cleared before the new one is marked, so tapping the same row
                // twice keeps it marked.
                if (null != lastHolder) {
                    lastHolder.setCheck(false);
                }
                holder.setCheck(true);
                lastHolder = holder;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
