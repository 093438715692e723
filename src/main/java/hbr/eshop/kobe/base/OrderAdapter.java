/*
 * Flattens a list of orders into one scrolling list in which each order is a section: a status
 * header row, one row per product, then a footer row with the total and two action buttons.
 * getItemCount, getItemViewType, getSectionWithPosition and getRowWithPosition each walk the
 * sections from the start to map a flat position back to an order and a product index, so all four
 * must agree on the header, rows and footer layout. Taps on footer buttons and product rows are
 * forwarded, with the whole Order, to the OnOrderButtonClick given at construction, which may be
 * null.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Order;
import hbr.eshop.kobe.model.ProductInCar;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局
    /**
     * The backing list is held by reference, and every position lookup rereads it and each order's
     * items, so any change to it must be followed by a notify call before the next layout.
     */
    private List<Order> list;
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder reads to pick a layout.
     */
    private int typeHeader = 0;
    private int typeContent = 1;
    private int typeFooter = 2;
    private Context context;
    private OnOrderButtonClick listener;

    public OrderAdapter(Context context, List<Order> list , OnOrderButtonClick listener) {

        this.list = list;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Picks the holder by view type: header for 0, product row for 1, and footer for any other
        // value.
        return viewType == typeHeader ?
                new OrderHolder.OrderHeaderHolder(mInflater.inflate(R.layout.item_layout_order_header, parent, false), context) :
                (viewType == typeContent ? new OrderHolder.OrderContentHolder(mInflater.inflate(R.layout.item_layout_order, parent, false), context) :
                        new OrderHolder.OrderFooterHolder(mInflater.inflate(R.layout.item_layout_order_footer, parent, false), context));


    }

    /**
     * Walks the sections in order, counting header, items, then footer. With orders of 2 and 1
     * items, positions 0 to 6 give header, content, content, footer, header, content, footer.
     * Positions past the end fall through to content.
     */
    @Override
    public int getItemViewType(int position) {
        int sectionNumber = getSectionNumber();
        int items = 0;
        for (int j = 0; j < sectionNumber; j++) {
            if (items == position) {
                return typeHeader;
            }
            items++;
            if (getRowNumber(j) + items > position) {
                return typeContent;
            }
            items += getRowNumber(j);
            if (items == position) {
                return typeFooter;
            }
            items++;
        }
        return typeContent;
    }

    /**
     * Returns the index of the order whose section holds the position, where each section spans
     * its item count plus 2. With orders of 2 and 1 items, section 0 covers positions 0 to 3, so
     * position 4 gives 1. Positions past the end return 0.
     */
    private int getSectionWithPosition(int position) {
        int sectionNumber = getSectionNumber();
        int items = 0;
        int mSectionTag = 0;
        for (int j = 0; j < sectionNumber; j++) {
            items += getRowNumber(j) + 2;
            if (position < items) {
                return mSectionTag;
            }
            mSectionTag++;
        }
        return 0;
    }

    /**
     * Returns the product index within its order by skipping the header, items and footer of
     * earlier sections. With orders of 2 and 1 items, position 2 gives 1 and position 5 gives 0.
     * Only content positions give a valid index.
     */
    private int getRowWithPosition(int position) {
        int sectionNumber = getSectionNumber();
        int items = 0;
        int tagRow = 0;
        for (int i = 0; i < sectionNumber; i++) {
            items++;
            if (getRowNumber(i) + items > position) {
                tagRow = position - items;
                break;
            } else {
                items += getRowNumber(i) + 1;
            }
        }
        return tagRow;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The order is looked up once and captured by the click listeners below, so each tap
        // reports the order this row was bound to.
        Order order = list.get(getSectionWithPosition(position));//判断绑定页面位置
        if (getItemViewType(position) == typeHeader) {
            OrderHolder.OrderHeaderHolder headerViewHolder = (OrderHolder.OrderHeaderHolder) holder;
            headerViewHolder.setState(order.status);
        } else if (getItemViewType(position) == typeFooter) {
            OrderHolder.OrderFooterHolder footerViewHolder = (OrderHolder.OrderFooterHolder) holder;
            footerViewHolder.setState(order.status);
            footerViewHolder.setPrice(order.total_amount);
            footerViewHolder.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLeftClick(order);
                    }
                }
            });
            footerViewHolder.setRightClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightClick(order);
                    }
                }
            });
        } else {
            OrderHolder.OrderContentHolder productHolder = (OrderHolder.OrderContentHolder) holder;
            // The row index comes from getRowWithPosition, which is valid here because only
            // content positions reach this branch.
            ProductInCar p = order.items.get(getRowWithPosition(position));
            productHolder.setName(p.product.title);
            productHolder.setDetail("尺码:" + p.getSize());
            // Each product row shows the item's own price; the footer shows the order total.
            productHolder.setOriginPrice(p.product.price);
            productHolder.setNumber(p.amount);
            // An empty cover shows the default cover, not the image a recycled row showed before.
            if (!TextUtils.isEmpty(p.product.cover))
                productHolder.setImage(p.product.cover);
            else
                productHolder.setImage(null);
            productHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(order);
                    }
                }
            });

        }
    }

    /**
     * Each order is one section.
     */
    private int getSectionNumber() {
        return list.size();
    }

    private int getRowNumber(int section) {
        return list.get(section).items.size();
    }

    @Override
    public int getItemCount() {
        // Two rows per order for header and footer, plus one per product: orders of 2 and 1 items
        // give 2*2 + 3 = 7. An empty list gives 0.
        int itemNum = 0;
        int number = getSectionNumber();
        itemNum += number * 2;
        for (int i = 0; i < number; i++) {
            itemNum += getRowNumber(i);
        }
        return itemNum;
    }

    /**
     * Callback for the footer buttons and product row taps; each method receives the order of the
     * tapped section.
     */
    public interface OnOrderButtonClick {

        void onLeftClick(Order order);

        void onRightClick(Order order);

        void onItemClick(Order order);
    }
}
