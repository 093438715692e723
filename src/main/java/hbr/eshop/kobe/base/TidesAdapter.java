/*
 * Binds a list of Tides records to RecyclerView rows. Each holder is inflated from
 * item_layout_money and filled through the TidesHolder setters with the name, date and a signed
 * amount. A row click is passed to the optional OnItemClickListener with the row's position.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Tides;

import java.util.List;

public class TidesAdapter extends RecyclerView.Adapter<TidesHolder> {
    private Context context;
    private List<Tides> list;
    // 使用传递过来的Context上下文初始化
    private LayoutInflater mInflater;
    private AdapterView.OnItemClickListener listener;

    public TidesAdapter(Context context, List<Tides> list, AdapterView.OnItemClickListener listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    // 创建ViewHolder（含有一个View的布局）
    @Override
    public TidesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate()函数的第三个参数，false表示只是把父布局的相关属性映射到加载的布局上
        //返回一个ViewHolder，它的构造方法接收View和Context
        return new TidesHolder(mInflater.inflate(R.layout.item_layout_money, parent, false), context);
    }

    // bind View and data（为子项绑定数据）
    @Override
    public void onBindViewHolder(TidesHolder holder, final int position) {
        final Tides tide = list.get(position);
        holder.setName(tide.description);
        holder.setDate(tide.created_at);
        // Type 0 hides the head icon, so rows in this list show no icon.
        holder.setImage(0);
        // A type 2 entry with a positive tide is shown as negative: tide 5.0 becomes -5.0, which
        // setPrice then shows without "+". A type 2 entry already at zero or below is passed
        // through unchanged.
        if (tide.type == 2 && tide.tide > 0) {
            holder.setPrice(tide.tide * -1);
        } else {
            holder.setPrice(tide.tide);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The parent is null and the id is 0, so a listener can only use the view and
                    // the position captured when this row was bound.
                    listener.onItemClick(null,v, position, 0);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return list.size(); //返回数据的条目数量
    }
}
