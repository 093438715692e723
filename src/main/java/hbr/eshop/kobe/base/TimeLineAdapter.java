/*
 * Flattens a list of TimeLine groups, each holding an arrProduct list, into one run of rows. The
 * row count is the sum of the group sizes. A position is mapped to a group by subtracting the
 * sizes of the earlier groups. Each row shows its product through TimeLineHolder, and only the
 * first row of a group shows that group's month and day. Tapping subscribe flips the product's
 * flag in place and redraws the holder without notifying the adapter.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.TimeLine;

import java.util.List;

public class TimeLineAdapter extends RecyclerView.Adapter<TimeLineHolder> {
    private Context context;
    private List<TimeLine> list;
    // 使用传递过来的Context上下文初始化
    private LayoutInflater mInflater;

    public TimeLineAdapter(Context context, List<TimeLine> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    // 创建ViewHolder（含有一个View的布局）
    @Override
    public TimeLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate()函数的第三个参数，false表示只是把父布局的相关属性映射到加载的布局上
        //返回一个ViewHolder，它的构造方法接收View和Context
        return new TimeLineHolder(mInflater.inflate(R.layout.item_layout_timeline, parent, false), context);
    }


    /**
     * With group sizes 2 and 3, position 3 does not fit the first group (3 < 2 fails), so sum
     * becomes 2. It then fits the second group (3 < 5), so the method returns that group's
     * arrProduct.get(1). A position past the total returns a fresh empty NewProduct.
     */
    private TimeLine.NewProduct getProduct(int position) {
        TimeLine.NewProduct product = new TimeLine.NewProduct();
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (position < sum + list.get(i).arrProduct.size()) {
                return list.get(i).arrProduct.get(position - sum);
            } else {
                sum += list.get(i).arrProduct.size();
            }
        }
        return product;
    }

    // bind View and data（为子项绑定数据）
    @Override
    public void onBindViewHolder(TimeLineHolder holder, final int position) {
        // Uses the same walk, but keeps the group only when the position is its first product.
        // With sizes 2 and 3, positions 0 and 2 get a header. A group with no products adds
        // nothing to sum and never matches.
        TimeLine timeLine = null;
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (position < sum + list.get(i).arrProduct.size()) {
                if (position - sum == 0) {
                    timeLine = list.get(i);
                } else {
                    timeLine = null;
                    break;
                }
                break;
            } else {
                sum += list.get(i).arrProduct.size();
            }
        }
        final TimeLine.NewProduct product = getProduct(position);
        holder.setName(product.Name);
        holder.setPrice(product.Price);
        holder.setImage(product.Head);
        holder.setSubscribe(product.isSubscribe);
        holder.setDate(product.SaleDate);
        if (timeLine != null) {
            holder.setMonth(timeLine.Month, timeLine.Day);
        } else {
            // Zero month and day make setMonth hide the badge on rows that are not the first in
            // their group.
            holder.setMonth(0, 0);
        }
        holder.setSubscribeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the product up again at the captured position and flips its stored flag,
                // so a later rebind shows the same state.
                final TimeLine.NewProduct product = getProduct(position);
                product.isSubscribe = !product.isSubscribe;
                holder.setSubscribe(product.isSubscribe);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list and every arrProduct must be non-null.
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            size += list.get(i).arrProduct.size();
        }
        return size; //返回数据的条目数量
    }
}
