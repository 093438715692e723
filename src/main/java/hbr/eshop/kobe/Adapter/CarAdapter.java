/*
 * Shows cart products in a RecyclerView and adds one footer row after them, so the row count is
 * always the list size plus one. Each product row is bound from a ProductInCar. Its tap, plus,
 * minus and typed-amount handlers write the check flag and amount back into that shared object,
 * then call the OnCarChange listener so the owner can recompute totals. Product rows get the
 * swipe-to-delete action built in the constructor, and remove takes a product out of the backing
 * list.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.ProductInCar;

import java.util.List;

public class CarAdapter extends RecyclerView.Adapter<QMUISwipeViewHolder> {
    private List<ProductInCar> list;
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Called after every change to a product's check flag or amount. It may be null, and then the
     * changes are only stored in the list.
     */
    private OnCarChange listener;

    private int typeFooter = 2;
    private int typeContent = 1;

    /**
     * Built once here and added to each product holder in onCreateViewHolder, so every product row
     * shares this one action object.
     */
    public final QMUISwipeAction mDeleteAction;

    public CarAdapter(Context context, List<ProductInCar> list, OnCarChange listener) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.mDeleteAction = new QMUISwipeAction.ActionBuilder()
                .textSize(QMUIDisplayHelper.sp2px(this.context, 14))
                .textColor(Color.WHITE)
                .paddingStartEnd(QMUIDisplayHelper.dp2px(this.context, 14))
                .text("删除")
                .backgroundColor(Color.RED).build();
    }

    @Override
    public QMUISwipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than typeContent falls through to the footer layout, and the footer
        // gets no swipe action.
        if (viewType == typeContent) {
            CarHolder.CarContentHolder holder = new CarHolder.CarContentHolder(mInflater.inflate(R.layout.item_layout_car, parent, false), context);
            holder.addSwipeAction(mDeleteAction);
            return holder;
        }
        //底部
        return new CarHolder.CarFooterHolder(mInflater.inflate(R.layout.item_layout_car_footer, parent, false), context);
    }

    /**
     * Expects an index into the product list. The footer stays last because getItemCount follows
     * the list size.
     */
    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 products getItemCount is 4, so position 3 is the
        // footer and 0 to 2 are products.
        return position == getItemCount() - 1 ? typeFooter : typeContent;
    }

    @Override
    public void onBindViewHolder(QMUISwipeViewHolder holder, final int position) {
        // Skips the footer position, whose holder is not a CarContentHolder, so the cast below
        // only runs for product rows.
        if (position < list.size()) {
            ProductInCar productInCar = list.get(position);
            CarHolder.CarContentHolder viewHolder = (CarHolder.CarContentHolder) holder;
            viewHolder.setName(productInCar.product.title);
            viewHolder.setPrice(productInCar.product.price);
            viewHolder.setSize(productInCar.getSize());
            viewHolder.setImage(productInCar.product.cover);
            // The earlier item's watcher goes before setNumber, so it cannot take this amount.
            viewHolder.setNumberChange(null);
            viewHolder.setNumber(productInCar.amount);
            viewHolder.setCheck(productInCar.isCheck);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productInCar.isCheck = !productInCar.isCheck;
                    viewHolder.setCheck(productInCar.isCheck);
                    if (listener != null)
                        listener.onPriceChange();
                }
            });

            viewHolder.setSubtractClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the amount at least 1. At 1 the tap does nothing and the listener is
                    // not called.
                    if (productInCar.amount > 1) {
                        productInCar.amount--;
                        viewHolder.setNumber(productInCar.amount);

                        // Changing the amount also selects the product, so the new quantity counts
                        // toward the total.
                        productInCar.isCheck = true;
                        viewHolder.setCheck(true);
                        if (listener != null)
                            listener.onPriceChange();
                    }
                }
            });

            viewHolder.setAddClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Caps the amount at 99, the same upper bound that typed input is clamped to.
                    if (productInCar.amount < 99) {
                        productInCar.amount++;
                        viewHolder.setNumber(productInCar.amount);

                        productInCar.isCheck = true;
                        viewHolder.setCheck(true);
                        if (listener != null)
                            listener.onPriceChange();
                    }
                }
            });

            // Holders are reused, so the watcher replaces the one of the item bound before.
            viewHolder.setNumberChange(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty or non-digit text, such as a cleared box, is ignored here. The
                    // holder's focus listener restores it to 1 later.
                    if (TextUtils.isDigitsOnly(s) && !TextUtils.isEmpty(s)) {
                        int number = Integer.valueOf(s.toString());
                        // Clamps typed values: "0" becomes 1 and "150" becomes 99.
                        if (number < 1)
                            number = 1;
                        else if (number > 99)
                            number = 99;
                        // setNumber below rewrites the text and re-enters this method, and then
                        // the amount already equals the parsed number, so the second pass stops
                        // here. For example, typing "150" stores 99 and rewrites the box to "99",
                        // and the re-entry finds 99 equal and returns.
                        if (productInCar.amount != number) {
                            productInCar.amount = number;
                            viewHolder.setNumber(productInCar.amount);

                            productInCar.isCheck = true;
                            viewHolder.setCheck(true);
                            if (listener != null)
                                listener.onPriceChange();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    /**
     * Implemented by the owner to refresh totals after a selection or amount change.
     */
    public interface OnCarChange {
        void onPriceChange();
    }

    /**
     * Receives the new state each time the select-all box in CarHolder.CarHeaderHolder is toggled.
     */
    public interface OnAllCheckboxClick {
        void onAllCheck(boolean state);
    }
}
