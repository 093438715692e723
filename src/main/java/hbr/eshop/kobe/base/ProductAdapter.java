/*
 * Binds a list of products into one of several card styles chosen by showType, which is fixed at
 * construction. onCreateViewHolder picks the layout for the style. onBindViewHolder fills the
 * name, price and image that every style shares, then the extras for that style, all through
 * ProductHolder. Taps report the bound position to the listener.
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
import hbr.eshop.kobe.model.Product;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {

    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    private List<Product> list;
    /**
     * Style code: 0 is the horizontal card with paid count and shadow, 1 adds the paid count, 2
     * adds a tag and a struck-through original price, and 3 is the collect layout with a like
     * count. Other values get the default layout and no extras.
     */
    private int showType = 0;
    private AdapterView.OnItemClickListener listener;
    private Context context;

    public ProductAdapter(Context context, List<Product> list, int showType, AdapterView.OnItemClickListener listener) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.showType = showType;
        this.listener = listener;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default layout is inflated first and replaced for styles 0 and 3; all other styles
        // keep it.
        ProductHolder holder = new ProductHolder(mInflater.inflate(R.layout.item_layout_product, parent, false), context);
        if (showType == 0) {
            holder = new ProductHolder(mInflater.inflate(R.layout.item_layout_product_h, parent, false), context);
        } else if (showType == 3) {
            holder = new ProductHolder(mInflater.inflate(R.layout.item_layout_product_collect, parent, false), context);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, final int position) {
        final Product product = list.get(position);
        holder.setName(product.title);
        holder.setPrice(product.price);
        // The cover is preferred, then the first image. With neither, the default cover shows
        // rather than a recycled row's old picture.
        if (!TextUtils.isEmpty(product.cover))
            holder.setImage(product.cover);
        else {
            if (product.images != null && product.images.size() > 0)
                holder.setImage(product.images.get(0));
            else
                holder.setImage(null);
        }
        if (showType == 0) {
            holder.setPaid(product.Paid);
            holder.showShadow();
        } else if (showType == 1) {
            holder.setPaid(product.Paid);
        } else if (showType == 2) {
            holder.setTag(product.Tag);
            holder.setOriginPrice(product.price, product.original_price);
        } else if (showType == 3) {
            holder.setLike(product.likecount);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The parent is null and the id 0, as in the other adapters; the position is
                    // the one captured at bind time.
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
