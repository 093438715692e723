/*
 * Shows the products being bought as a list of order rows, reusing
 * CoinAdapter.OrderHolder.OrderContentHolder with the item_layout_order layout. Each row binds the
 * title, size text, price, amount and cover, and no click handling is set.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.ProductInCar;

import java.util.List;

public class BuyAdapter extends RecyclerView.Adapter<CoinAdapter.OrderHolder.OrderContentHolder> {

    private List<ProductInCar> list;
    private LayoutInflater mInflater;
    private Context context;

    public BuyAdapter(Context context, List<ProductInCar> ls) {
        this.list = ls;
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public CoinAdapter.OrderHolder.OrderContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CoinAdapter.OrderHolder.OrderContentHolder(mInflater.inflate(R.layout.item_layout_order, parent, false), context);
    }

    @Override
    public void onBindViewHolder(CoinAdapter.OrderHolder.OrderContentHolder holder, int position) {
        // Title, price and cover come from the wrapped product, while the size text and the amount
        // come from the cart entry itself.
        final ProductInCar order = list.get(position);

        holder.setName(order.product.title);
        holder.setDetail(order.getSize());
        holder.setOriginPrice(order.product.price);
        holder.setNumber(order.amount);
        // When the cover is empty the default cover shows, not the previous product's image.
        if (!TextUtils.isEmpty(order.product.cover)) {
            holder.setImage(order.product.cover);
        } else {
            holder.setImage(null);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
