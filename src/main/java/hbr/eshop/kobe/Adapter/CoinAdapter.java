package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nim.uikit.model.LinkMan;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import hbr.eshop.kobe.R;
import hbr.eshop.kobe.model.Classify;
import hbr.eshop.kobe.model.Coin;
import hbr.eshop.kobe.model.Frame;
import hbr.eshop.kobe.model.FrameList;
import hbr.eshop.kobe.model.Income;
import hbr.eshop.kobe.model.Logistics;
import hbr.eshop.kobe.model.Money;
import hbr.eshop.kobe.model.Notice;
import hbr.eshop.kobe.model.Order;
import hbr.eshop.kobe.model.Product;
import hbr.eshop.kobe.model.ProductInCar;
import hbr.eshop.kobe.model.Tides;
import hbr.eshop.kobe.model.TimeLine;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * 金币
 * */
public class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.CoinHolder> {
    /**
     * The caller's list is stored by reference, not copied, so getItemCount and onBindViewHolder
     * always read its current contents.
     */
    private List<Coin> list;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Optional; when it is null, row taps do nothing. Taps are reported with a null parent and an
     * id of 0, so only the view and position carry information.
     */
    private AdapterView.OnItemClickListener listener;

    public CoinAdapter(Context context, List<Coin> arr, AdapterView.OnItemClickListener listener) {
        list = arr;
        // The inflater is built once from the context and reused for every row this adapter
        // creates.
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CoinHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Passing false for attachToRoot lets the parent supply layout params while RecyclerView
        // itself adds the row to the list.
        return new CoinHolder(mInflater.inflate(R.layout.item_layout_coin, parent, false),context);
    }

    @Override
    public void onBindViewHolder(CoinHolder holder, final int position) {
        Coin item = list.get(position);
        holder.setDate(item.created_at);
        holder.setName(item.description);
        // Type 2 with a positive amount is displayed negated: coin 5 with type 2 becomes
        // setPrice(-5.0) and shows "-5.0". An amount that is already negative, or any other type,
        // passes through unchanged, so type 2 with -3 stays -3.
        if(item.type == 2 && item.coin > 0){
            holder.setPrice(item.coin * -1);
        }else {
            holder.setPrice(item.coin);
        }

        // A new listener is set on every bind, and it captures this bind's position, so the
        // callback reports the position the row had when it was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(null, view, position, 0);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per coin record; an empty list shows no rows.
        return list.size();
    }

    /**
     * Finds the name, amount and date views once per inflated row; the adapter then only calls the
     * setters on bind.
     */
    public static class CoinHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleName;
        private AppCompatTextView titlePrice;
        private AppCompatTextView titleDate;
        /**
         * Kept for resolving colour resources in setPrice.
         */
        public Context context;

        public CoinHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleName = itemView.findViewById(R.id.titleName);
            titlePrice = itemView.findViewById(R.id.titlePrice);
            titleDate = itemView.findViewById(R.id.titleDate);
        }

        public void setName(String str) {
            titleName.setText(str);
        }

        /**
         * Only strictly positive amounts get a "+" and the theme 4 colour; zero and negatives use
         * theme 1 and the plain float text. For example 12.5 shows "+12.5", 0 shows "0.0", and -5
         * shows "-5.0".
         */
        public void setPrice(float price) {
            if(price > 0) {
                titlePrice.setText("+"+price);
                titlePrice.setTextColor(ContextCompat.getColor(context,R.color.app_color_theme_4));
            }else {
                titlePrice.setText(""+price);
                titlePrice.setTextColor(ContextCompat.getColor(context,R.color.app_color_theme_1));
            }

        }

        public void setDate(String str) {
            titleDate.setText(str);
        }
    }
    /**
     * Shows the products of every TimeLine group as one flat sequence of rows, in group order,
     * with the group's month and day printed beside the first product of that group.
     */
    public static class TimeLineAdapter extends RecyclerView.Adapter<TimeLineHolder> {
        private List<TimeLine> list;
        private LayoutInflater mInflater;
        private Context context;

        public TimeLineAdapter(Context context, List<TimeLine> arr) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public TimeLineHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new TimeLineHolder(mInflater.inflate(R.layout.item_layout_timeline, parent, false),context);
        }


        /**
         * Maps a flat row index to the product in its group by subtracting the sizes of the
         * earlier groups. With group sizes 3 and 2, i = 4 fails 4 < 3, so num becomes 3; then 4 <
         * 5 holds, returning product 4 - 3 = 1 of the second group.
         */
        private TimeLine.NewProduct getProduct(int i){
            int num = 0;
            TimeLine.NewProduct product = new TimeLine.NewProduct();
            for (int k = 0; k < list.size(); k++) {
                if (i < num + list.get(k).arrProduct.size()) {
                    return  list.get(k).arrProduct.get(i-num);
                }else {
                    num += list.get(k).arrProduct.size();
                }
            }
            // An index past the last product returns a freshly built NewProduct instead of
            // throwing.
            return product;
        }

        @Override
        public void onBindViewHolder(final TimeLineHolder holder, final int position) {
            // With group sizes 3 and 2, position 3 fails 3 < 3 at group 0, so num becomes 3; at
            // group 1, 3 - 3 == 0 picks that group as month. Position 1 passes 1 < 3 but is not
            // the group's first row, and that branch neither breaks nor advances num; group 1 also
            // passes 1 < 2 without a match, so month stays null.
            TimeLine month = null;
            int num = 0;
            for (int k = 0; k < list.size(); k++) {
                if (position < num + list.get(k).arrProduct.size()) {
                    if (position - num == 0) {
                        month = list.get(k);
                        break;
                    }
                } else {
                    num += list.get(k).arrProduct.size();
                }
            }
            TimeLine.NewProduct product = getProduct(position);
            holder.setName(product.Name);
            holder.setPrice(product.Price);
            holder.setImage(product.Head);
            holder.setSubscribe(product.isSubscribe);
            holder.setDate(product.SaleDate);
            // Passing zeros makes setMonth hide the label, so a row that is not a group's first
            // does not keep a label from a recycled row.
            if (month != null){
                holder.setMonth(month.Month,month.Day);
            }else {
                holder.setMonth(0,0);

            }
            // The toggle writes isSubscribe back onto the product in the list, so the new state
            // survives later rebinds. It looks the product up again by the captured position
            // rather than reusing the bound object.
            holder.setSubscribeClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TimeLine.NewProduct p = getProduct(position);
                    p.isSubscribe = !p.isSubscribe;
                    holder.setSubscribe(p.isSubscribe);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Total rows equal the sum of all groups' product counts; groups of 3 and 2 give 5
            // rows, and getProduct's index mapping covers exactly this range.
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                count += this.list.get(i).arrProduct.size();
            }
            return count;
        }
    }

    /**
     * Row views for a timeline product: cover, name, price, sale date, month label and the
     * subscribe icon and text.
     */
    public static class TimeLineHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleName;
        private AppCompatTextView titlePrice;
        private AppCompatTextView titleDate;
        private AppCompatTextView titleMonth;
        private AppCompatTextView titleSubscribe;
        private AppCompatImageView imgHead;
        private AppCompatImageView imgSubscribe;
        private View line;
        public Context context;

        public TimeLineHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgHead = itemView.findViewById(R.id.imgHead);
            imgSubscribe = itemView.findViewById(R.id.imgSubscribe);
            titleName = itemView.findViewById(R.id.titleName);
            titleSubscribe = itemView.findViewById(R.id.titleSubscribe);
            titleDate = itemView.findViewById(R.id.titleDate);
            titlePrice = itemView.findViewById(R.id.titlePrice);
            titleMonth = itemView.findViewById(R.id.titleMonth);
            line = itemView.findViewById(R.id.line);
        }


        public void setName(String name){
            titleName.setText(name);
        }
        public void setDate(String date){
            // The sale date is shown after a small square marker and a space.
            titleDate.setText("▪ "+date);
        }
        public void setPrice(float price){
            // The float is appended after the yuan sign as is, so 99 shows "￥99.0".
            titlePrice.setText("￥"+price);
        }

        /**
         * Both parts are padded to two digits and stacked on two lines, so month 3 and day 7 show
         * "03" over "07". A zero in either value hides the label.
         */
        public void setMonth(int month,int day) {
            if (month != 0 && day != 0){
                titleMonth.setVisibility(View.VISIBLE);
                titleMonth.setText((month > 9 ? String.valueOf(month) : "0" + month) + "\n" + (day > 9 ? String.valueOf(day) : "0" + day));
            }else {
                titleMonth.setVisibility(View.GONE);
            }
        }

        public void setImage(String url){
            // When the load fails, error() shows the default cover instead.
            Glide.with(context).load(url).error(R.mipmap.default_cover).into(imgHead);
        }
        /**
         * mutate() gives this row's drawable its own state, so tinting it does not recolour other
         * views that share the same icon resource. The icon and the text get the same colour, red
         * when subscribed and grey when not, together with the matching label.
         */
        public void setSubscribe(boolean isSubscribe){
            Drawable myDrawable = imgSubscribe.getDrawable();
            myDrawable = myDrawable.mutate();
            myDrawable = DrawableCompat.wrap(myDrawable);
            int color ;
            if (isSubscribe) {
                color = ContextCompat.getColor(context, R.color.qmui_config_color_red);
                titleSubscribe.setText("已订阅");
            }else {
                color = ContextCompat.getColor(context, R.color.tabGray);
                titleSubscribe.setText("订阅");
            }
            DrawableCompat.setTint(myDrawable, color);
            imgSubscribe.setImageDrawable(myDrawable);
            titleSubscribe.setTextColor(color);

        }

        /**
         * The icon and the text share one listener, so tapping either toggles the subscription.
         */
        public void setSubscribeClick(View.OnClickListener listener){
            imgSubscribe.setOnClickListener(listener);
            titleSubscribe.setOnClickListener(listener);
        }

    }

    /***
     * 资金记录
     * */
    public static class TidesAdapter extends RecyclerView.Adapter<TidesHolder> {
        /**
         * Fund records, held by reference as in the coin adapter.
         */
        private List<Tides> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener listener;

        public TidesAdapter(Context context, List<Tides> arr, AdapterView.OnItemClickListener listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public TidesHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new TidesHolder(mInflater.inflate(R.layout.item_layout_money, parent, false),context);
        }

        @Override
        public void onBindViewHolder(TidesHolder holder, final int position) {
            Tides item = list.get(position);
            holder.setName(item.description);
            holder.setDate(item.created_at);
            // source_type chooses the icon; the name comes from description alone, since setTitle
            // is not called here.
            holder.setImage(item.source_type);
            // The sign follows the coin rule: type 2 with a positive tide is shown negated, so
            // tide 8 with type 2 displays "-8.0" in the theme 1 colour.
            if(item.type == 2 && item.tide > 0){
                holder.setPrice(item.tide * -1);
            }else {
                holder.setPrice(item.tide);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(null, view, position, 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Row views for a fund record: icon, name, signed amount and date.
     */
    public static class TidesHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleName;
        private AppCompatTextView titlePrice;
        private AppCompatTextView titleDate;
        private AppCompatImageView imgHead;
        public Context context;

        public TidesHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgHead = itemView.findViewById(R.id.imgHead);
            titleName = itemView.findViewById(R.id.titleName);
            titlePrice = itemView.findViewById(R.id.titlePrice);
            titleDate = itemView.findViewById(R.id.titleDate);
        }

        public void setName(String str) {
            titleName.setText(str);
        }

        /**
         * Same rule as the coin holder: only values above zero get "+" and the theme 4 colour.
         */
        public void setPrice(float price) {
            if(price > 0) {
                titlePrice.setText("+"+price);
                titlePrice.setTextColor(ContextCompat.getColor(context,R.color.app_color_theme_4));
            }else {
                titlePrice.setText(""+price);
                titlePrice.setTextColor(ContextCompat.getColor(context,R.color.app_color_theme_1));
            }

        }

        public void setDate(String str) {
            titleDate.setText(str);
        }

        /**
         * Types outside 1 to 4 clear the title text.
         */
        public void setTitle(int type) {
            if (type == 1) {
                titleName.setText("邀请返利");
            } else if (type == 2) {
                titleName.setText("回馈");
            } else if (type == 3) {
                titleName.setText("提现");
            } else if (type == 4) {
                titleName.setText("提现手续费");
            } else {
                titleName.setText("");
            }
        }

        /**
         * Type 0 hides the icon and returns early; other types make it visible again.
         */
        public void setImage(int type) {
            if (type == 0) {
                imgHead.setVisibility(View.GONE);
                return;
            }
            imgHead.setVisibility(View.VISIBLE);
            // Type 2 uses ic_money_3, type 1 ic_money_2, and every other nonzero type keeps the
            // ic_money_1 default.
            int img = R.mipmap.ic_money_1;
            if (type == 2) {
                img = R.mipmap.ic_money_3;
            } else if (type == 1) {
                img = R.mipmap.ic_money_2;
            }
            // The resource is resolved to a Drawable through ContextCompat and then handed to
            // Glide to place into the icon.
            Glide.with(context).load(ContextCompat.getDrawable(context, img)).into(imgHead);
        }
    }

    /***
     * 筛选
     * */
    public static class SiftAdapter extends RecyclerView.Adapter<SiftHolder> {
        /**
         * Filter options, each shown by its title, with one option highlighted at a time.
         */
        private List<Classify> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener listener;

        public SiftAdapter(Context context, List<Classify> arr, AdapterView.OnItemClickListener listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public SiftHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new SiftHolder(mInflater.inflate(R.layout.item_layout_sift, parent, false),context);
        }

        /**
         * The holder currently showing the selection, or null when no bound holder shows it.
         */
        private SiftHolder lastHolder = null;
        /**
         * Starts at 0, so the first option is selected on the first bind before any tap.
         */
        private int selectPosition = 0;
        @Override
        public void onBindViewHolder(final SiftHolder holder, final int position) {
            holder.setName(list.get(position).title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(null, view, position, 0);
                    }
                    // The old row is cleared before the tapped one is selected, so tapping the
                    // selected row again keeps it selected.
                    if (lastHolder!=null) {
                        lastHolder.setSelect(false);
                    }
                    holder.setSelect(true);
                    lastHolder =  holder;
                    // Later binds compare positions against this value to decide which holder
                    // shows the selection.
                    selectPosition = position;
                }
            });
            // Only the holder bound to the selected position (the first row until one is
            // tapped) shows the selection, so a recycled holder does not carry it to another row.
            if (position == selectPosition && holder != lastHolder) {
                if (lastHolder!=null) {
                    lastHolder.setSelect(false);
                }
                holder.setSelect(true);
                lastHolder = holder;
            } else if (position != selectPosition && holder == lastHolder) {
                holder.setSelect(false);
                lastHolder = null;
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Shared by the filter and month adapters; only the title view is looked up.
     */
    public static class SiftHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleName;
        public Context context;

        public SiftHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleName = itemView.findViewById(R.id.titleName);
        }

        public void setName(String str) {
            titleName.setText(str);
        }

        /**
         * Takes a colour resource id, not a colour value, and resolves it through ContextCompat.
         */
        public void setColor(int id){
            titleName.setTextColor(ContextCompat.getColor(context,id));
        }

        public void setBold(boolean bold) {
            if (bold) {
                titleName.setTypeface(Typeface.DEFAULT_BOLD);
            }else {
                titleName.setTypeface(Typeface.DEFAULT);
            }
        }

        /**
         * Adds 15 dp of left padding and aligns the text left and vertically centred.
         */
        public void setGravityLeft() {
            titleName.setPadding(QMUIDisplayHelper.dp2px(context,15),0,0,0);
            titleName.setGravity(Gravity.LEFT |Gravity.CENTER_VERTICAL);
        }

        /**
         * Selection is shown by fake-bold paint plus a scale animation: scale_big when selecting,
         * scale_small when clearing. Every call starts its animation, so clearing a row that was
         * never selected still plays scale_small.
         */
        public void setSelect(boolean select) {
            if (select) {
                titleName.getPaint().setFakeBoldText(true);
                Animation am = AnimationUtils.loadAnimation(context, R.anim.scale_big);
                //让view在动画结束时保持动画结束时的状态
                am.setFillAfter(true);
                //开始动画
                titleName.startAnimation(am);
            }else {
                titleName.getPaint().setFakeBoldText(false);
                Animation am = AnimationUtils.loadAnimation(context, R.anim.scale_small);
                //让view在动画结束时保持动画结束时的状态
                am.setFillAfter(true);
                //开始动画
                titleName.startAnimation(am);
            }
        }
    }

    /**
     * One holder serves all product layouts; titlePaid shows the paid count, the struck-through
     * original price or the like count, depending on which setter the adapter calls.
     */
    public static class ProductHolder extends RecyclerView.ViewHolder {
        private QMUIConstraintLayout layoutBox;
        private AppCompatImageView imgProduct;
        private AppCompatTextView titleName;
        private AppCompatTextView titlePrice;
        private AppCompatTextView titlePaid;
        public Context context;

        public ProductHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            layoutBox = itemView.findViewById(R.id.layoutBox);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            titleName = itemView.findViewById(R.id.titleName);
            titlePrice = itemView.findViewById(R.id.titlePrice);
            titlePaid = itemView.findViewById(R.id.titlePaid);
        }

        /**
         * Blue shadow at 10 dp elevation and 0.4 alpha on the QMUI box; the adapter calls this
         * only for show type 0.
         */
        public void showShadow() {
            layoutBox.setShadowColor(Color.BLUE);
            layoutBox.setShadowElevation(QMUIDisplayHelper.dp2px(context,10));
            layoutBox.setShadowAlpha(0.4f);
        }

        public void setName(String str) {
            titleName.setText(str);
        }

        public void setPrice(float price) {
            titlePrice.setText("￥"+price);
        }

        /**
         * The paid count is printed before a fixed label, so 12 shows "12" followed by that label.
         */
        public void setPaid(int paid) {
            titlePaid.setText(paid+"人付款");
        }

        /**
         * Loads the URL with the default cover as placeholder; on failure, the listener posts a
         * separate load of the default cover to the main looper, since a listener callback is not
         * assumed to run on the UI thread.
         */
        public void setImage(String url) {
            Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // fall back to the default cover on the main thread
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(context).load(R.mipmap.default_cover).into(imgProduct);
                        }
                    });
                    // Returning true marks the failure as handled, so Glide does not call the
                    // target's own failure handling; the posted default-cover load fills the view
                    // instead.
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide deliver the loaded drawable to imgProduct as
                    // usual.
                    return false;
                }
            }).error(R.mipmap.default_cover).placeholder(R.mipmap.default_cover).into(imgProduct);
        }

        /**
         * Equal prices clear the label; otherwise the original price is shown with a
         * strike-through, so price 80 with original 100 shows "￥100.0" struck through.
         */
        public void setOriginPrice(float price, float originPrice) {
            if (price == originPrice) {
                titlePaid.setText("");
            }else {
                titlePaid.setText("￥"+originPrice);
                titlePaid.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        public void setLike(int like) {
            titlePaid.setText(like+"喜欢");
        }

        /**
         * Only some product layouts contain a tag view, so the lookup is null-checked. An empty or
         * null tag hides the view, and any other value shows it with the text.
         */
        public void setTag(String str) {
            if (itemView.findViewById(R.id.titleTag) != null) {
                AppCompatTextView titleTag = itemView.findViewById(R.id.titleTag);
                if (TextUtils.isEmpty(str)) {
                    titleTag.setVisibility(View.GONE);
                }else {
                    titleTag.setVisibility(View.VISIBLE);
                    titleTag.setText(str);
                }
            }
        }
    }

    /**
     * Product grid or list adapter whose showType picks both the row layout and the extra field
     * shown beneath name and price.
     */
    public static class ProductAdapter extends RecyclerView.Adapter<ProductHolder> {
        /**
         * 0 uses the horizontal layout, 3 the collection layout, and any other value the plain
         * product layout.
         */
        private int showType = 0;
        private List<Product> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener listener;
        private AdapterView.OnItemLongClickListener longListener;

        public ProductAdapter(Context context, List<Product> arr, int showType, AdapterView.OnItemClickListener listener, AdapterView.OnItemLongClickListener longListener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.showType = showType;
            this.listener = listener;
            this.longListener = longListener;
        }

        @Override
        public ProductHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Show types 1, 2 and any unlisted value fall through to the plain product layout.
            int layout = R.layout.item_layout_product;
            if (showType == 0) {
                layout = R.layout.item_layout_product_h;
            }else if (showType == 3) {
                layout = R.layout.item_layout_product_collect;
            }
            return new ProductHolder(mInflater.inflate(layout, parent, false),context);
        }

        @Override
        public void onBindViewHolder(ProductHolder holder, final int position) {
            Product product = list.get(position);
            holder.setName(product.title);
            holder.setPrice(product.price);
            // The cover takes precedence. The first entry in images is used only when the cover is
            // empty, and when both are missing the default cover shows.
            if (!TextUtils.isEmpty(product.cover)) {
                holder.setImage(product.cover);
            }else if (product.images != null && product.images.size() > 0) {
                holder.setImage(product.images.get(0));
            }else {
                holder.setImage(null);
            }
            // 0 shows the paid count plus a shadow, 1 the paid count, 2 the tag and original
            // price, and 3 the like count; any other type adds nothing beyond name, price and
            // image.
            if (showType == 0) {
                holder.setPaid(product.Paid);
                holder.showShadow();
            }else if (showType == 1) {
                holder.setPaid(product.Paid);
            }else if (showType == 2) {
                holder.setTag(product.Tag);
                holder.setOriginPrice(product.price, product.original_price);
            }else if (showType == 3) {
                holder.setLike(product.likecount);
            }
            // Long presses go to the optional long-click listener with the bound position, a null
            // parent and id 0.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longListener != null) {
                        longListener.onItemLongClick(null, view, position, 0);
                    }
                    // Returning false leaves the long press unconsumed, so the view can still
                    // perform its click on release.
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(null, view, position, 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Row views for one product parameter: its size label, its stock text and a bordered box used
     * as the selection mark.
     */
    public static class ParmsHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titlePrice;
        private AppCompatTextView titleName;
        private QMUILinearLayout layoutBox;
        public Context context;

        public ParmsHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titlePrice = itemView.findViewById(R.id.titlePrice);
            titleName = itemView.findViewById(R.id.titleName);
            layoutBox = itemView.findViewById(R.id.layoutBox);
        }

        public void setName(String str) {
            titleName.setText(str);
        }

        public void setPrice(String str) {
            titlePrice.setText(str);
        }

        /**
         * The border is always 1 dp wide; only its colour changes, red when checked and white
         * otherwise, so unchecked rows show no visible frame on a white background.
         */
        public void setCheck(boolean check) {
            if (check) {
                layoutBox.setBorderWidth(QMUIDisplayHelper.dp2px(context,1));
                layoutBox.setBorderColor(ContextCompat.getColor(context,R.color.qmui_config_color_red));
            }else {
                layoutBox.setBorderWidth(QMUIDisplayHelper.dp2px(context,1));
                layoutBox.setBorderColor(ContextCompat.getColor(context,R.color.white));
            }
        }
    }

    public static class ParmsAdapter extends RecyclerView.Adapter<ParmsHolder> {
        /**
         * The holder last tapped, or null before the first tap; only this holder is unchecked when
         * another row is tapped.
         */
        private ParmsHolder lastHolder;
        private List<Product.ProductParameters> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener listener;

        public ParmsAdapter(Context context, List<Product.ProductParameters> arr, AdapterView.OnItemClickListener listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public ParmsHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new ParmsHolder(mInflater.inflate(R.layout.item_layout_parm, parent, false),context);
        }

        @Override
        public void onBindViewHolder(final ParmsHolder holder, final int position) {
            Product.ProductParameters parameters = list.get(position);
            // The size becomes the row name and the stock count is shown after a fixed prefix in
            // the price view.
            holder.setName(parameters.size);
            holder.setPrice("库存:"+parameters.stock);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(null, view, position, 0);
                    }
                    // The old row is cleared before the new one is highlighted, so tapping the
                    // same row twice keeps its highlight.
                    if (lastHolder!=null) {
                        lastHolder.setCheck(false);
                    }
                    holder.setCheck(true);
                    lastHolder =  holder;
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Only a grouping for the three order row holders; it has no members of its own.
     */
    public static class OrderHolder {
        public static class OrderHeaderHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView titleState;
            public Context context;

            public OrderHeaderHolder(View itemView, Context context) {
                super(itemView);
                this.context = context;
                titleState = itemView.findViewById(R.id.titleState);
            }

            /**
             * States 1 to 5 map to fixed labels; any other value leaves the text from the previous
             * binding.
             */
            public void setState(int state) {
                if (state == 1) {
                    titleState.setText("待付款");
                } else if (state == 2) {
                    titleState.setText("待发货");
                } else if (state == 3) {
                    titleState.setText("待收货");
                } else if (state == 4) {
                    titleState.setText("交易成功");
                } else if (state == 5) {
                    titleState.setText("交易取消");
                }
            }
        }

        public static class OrderFooterHolder extends RecyclerView.ViewHolder {
            private AppCompatTextView titlePrice;
            private AppCompatTextView titlePriceInfo;
            private AppCompatButton btnLeft;
            private AppCompatButton btnRight;
            public Context context;

            public OrderFooterHolder(View itemView, Context context) {
                super(itemView);
                this.context = context;
                titlePrice = itemView.findViewById(R.id.titlePrice);
                titlePriceInfo = itemView.findViewById(R.id.titlePriceInfo);
                btnLeft = itemView.findViewById(R.id.btnLeft);
                btnRight = itemView.findViewById(R.id.btnRight);
            }

            /**
             * The order total is shown after the yuan sign.
             */
            public void setPrice(float price) {
                titlePrice.setText("￥"+price);
            }

            /**
             * A null listener is ignored, so the button keeps whatever listener it had before.
             */
            public void setLeftClick(View.OnClickListener listener) {
                if (listener != null) {
                    btnLeft.setOnClickListener(listener);
                }
            }

            public void setRightClick(View.OnClickListener listener) {
                if (listener != null) {
                    btnRight.setOnClickListener(listener);
                }
            }

            /**
             * State 1 labels the amount as due, and states 2 to 5 label it as paid. States 1 to 3
             * show the left button with its own label, 4 and 5 hide it, and the right button text
             * differs for each state. Any other state changes nothing.
             */
            public void setState(int state) {
                if (state == 1) {
                    titlePriceInfo.setText("需付款:");
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("联系客服");
                    btnRight.setText("立即付款");
                } else if (state == 2) {
                    titlePriceInfo.setText("实付款:");
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("联系客服");
                    btnRight.setText("提醒发货");
                } else if (state == 3) {
                    titlePriceInfo.setText("实付款:");
                    btnLeft.setVisibility(View.VISIBLE);
                    btnLeft.setText("查看物流");
                    btnRight.setText("确认收货");
                } else if (state == 4) {
                    titlePriceInfo.setText("实付款:");
                    btnLeft.setVisibility(View.GONE);
                    btnRight.setText("立即评价");
                } else if (state == 5) {
                    titlePriceInfo.setText("实付款:");
                    btnLeft.setVisibility(View.GONE);
                    btnRight.setText("重新购买");
                }
            }
        }

        /**
         * Row views for one item inside an order: image, name, quantity, size detail and price.
         */
        public static class OrderContentHolder extends RecyclerView.ViewHolder {
            private AppCompatImageView imgHead;
            private AppCompatTextView titleName;
            private AppCompatTextView titleNumber;
            private AppCompatTextView titleDetail;
            private AppCompatTextView titleOriginPrice;
            public Context context;

            public OrderContentHolder(View itemView, Context context) {
                super(itemView);
                this.context = context;
                imgHead = itemView.findViewById(R.id.imgHead);
                titleName = itemView.findViewById(R.id.titleName);
                titleNumber = itemView.findViewById(R.id.titleNumber);
                titleDetail = itemView.findViewById(R.id.titleDetail);
                titleOriginPrice = itemView.findViewById(R.id.titleOriginPrice);
            }

            public void setName(String str) {
                titleName.setText(str);
            }

            public void setNumber(int number) {
                // The quantity is prefixed with "x", so 3 shows "x3".
                titleNumber.setText("x"+number);
            }

            public void setOriginPrice(float price) {
                titleOriginPrice.setText("￥"+price);
            }

            public void setDetail(String str) {
                titleDetail.setText(str);
            }

            public void setImage(String url) {
                // The default cover is shown while loading and again if the load fails.
                Glide.with(context).load(url).error(R.mipmap.default_cover).placeholder(R.mipmap.default_cover).into(imgHead);
            }
        }
    }

    /**
     * Flattens orders into rows: each order contributes one header, one row per item and one
     * footer, and the helper methods below walk the orders in that same order to map a flat
     * position back to an order and item.
     */
    public static class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * View type ids; onCreateViewHolder treats any value other than header or content as a
         * footer.
         */
        private int typeHeader = 0;
        private int typeContent = 1;
        private int typeFooter = 2;
        private List<Order> list;
        private LayoutInflater mInflater;
        private Context context;
        private OnOrderButtonClick listener;

        public OrderAdapter(Context context, List<Order> arr, OnOrderButtonClick listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            if (viewType == typeHeader) {
                return new OrderHolder.OrderHeaderHolder(mInflater.inflate(R.layout.item_layout_order_header, parent, false),context);
            }else if (viewType == typeContent) {
                return new OrderHolder.OrderContentHolder(mInflater.inflate(R.layout.item_layout_order, parent, false),context);
            }
            return new OrderHolder.OrderFooterHolder(mInflater.inflate(R.layout.item_layout_order_footer, parent, false),context);
        }

        // each order is laid out as header, its items, then footer
        @Override
        public int getItemViewType(int position) {
            // With orders of 2 and 1 items, positions run header 0, items 1-2, footer 3, header 4,
            // item 5, footer 6. For position 3: num 0 is not 3, num becomes 1, and 1 + 2 > 3
            // fails; num becomes 3 and equals the position, so it is a footer.
            int num = 0;
            for (int k = 0; k < getSectionNumber(); k++) {
                if (num == position) {
                    return typeHeader;
                }
                num++;
                if (num + getRowNumber(k) > position) {
                    return typeContent;
                }
                num += getRowNumber(k);
                if (num == position) {
                    return typeFooter;
                }
                num++;
            }
            // Positions past the last footer fall back to the content type.
            return typeContent;
        }

        /**
         * Adds each order's item count plus its header and footer until the position falls inside.
         * With orders of 2 and 1 items, position 5 gives num 4 at order 0 and 7 at order 1, so it
         * belongs to order 1.
         */
        private int getSectionWithPosition(int position) {
            int num = 0;
            for (int k = 0; k < getSectionNumber(); k++) {
                num += getRowNumber(k) + 2;
                if (position < num) {
                    return k;
                }
            }
            // A position beyond every order maps to order 0.
            return 0;
        }

        /**
         * Returns the item index within its order, counting from the row after the header. With
         * orders of 2 and 1 items, position 2 gives num 1 and returns 1; position 5 skips order 0
         * (num becomes 4), then num 5 returns 0.
         */
        private int getRowWithPosition(int position) {
            int num = 0;
            for (int k = 0; k < getSectionNumber(); k++) {
                num++;
                if (num + getRowNumber(k) > position) {
                    return position - num;
                }
                num = num + getRowNumber(k) + 1;
            }
            // A position beyond every order returns item 0.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Every row type first resolves its order, so the header, items and footer of one
            // order all read the same Order.
            final Order item = list.get(getSectionWithPosition(position));
            // getItemViewType walks the orders again for each branch; the casts below rely on
            // onCreateViewHolder having built the matching holder class for that type.
            if (getItemViewType(position) == typeHeader) {
                ((OrderHolder.OrderHeaderHolder) holder).setState(item.status);
            }else if (getItemViewType(position) == typeFooter) {
                OrderHolder.OrderFooterHolder footer = (OrderHolder.OrderFooterHolder) holder;
                footer.setState(item.status);
                footer.setPrice(item.total_amount);
                // Both button listeners capture the order, so callers receive the Order itself
                // rather than a row position.
                footer.setLeftClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onLeftClick(item);
                        }
                    }
                });
                footer.setRightClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onRightClick(item);
                        }
                    }
                });
            }else {
                OrderHolder.OrderContentHolder content = (OrderHolder.OrderContentHolder) holder;
                // The row index within the order selects the ProductInCar whose product, size and
                // amount fill the row.
                ProductInCar car = item.items.get(getRowWithPosition(position));
                content.setName(car.product.title);
                content.setDetail("尺码:"+car.getSize());
                // The content row shows the item's own price; the footer shows the order total.
                content.setOriginPrice(car.product.price);
                content.setNumber(car.amount);
                // An item with an empty cover shows the default cover, not the image the view
                // already holds.
                if (!TextUtils.isEmpty(car.product.cover)) {
                    content.setImage(car.product.cover);
                }else {
                    content.setImage(null);
                }
                content.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // Tapping an item row reports the whole order, not the single item.
                            listener.onItemClick(item);
                        }
                    }
                });
            }
        }

        private int getSectionNumber() {
            return list.size();
        }

        private int getRowNumber(int section) {
            // Item count of one order, which is also its number of content rows.
            return list.get(section).items.size();
        }

        @Override
        public int getItemCount() {
            // Two fixed rows per order plus all item rows: orders of 2 and 1 items give 2 * 2 + 3
            // = 7 rows.
            int count = getSectionNumber() * 2;
            int rows = 0;
            for (int k = 0; k < getSectionNumber(); k++) {
                rows += getRowNumber(k);
            }
            return count + rows;
        }

        /**
         * Callbacks for an item-row tap and the footer's left and right buttons, each receiving
         * the order the row belongs to.
         */
        public interface OnOrderButtonClick {
            void onItemClick(Order order);
            void onLeftClick(Order order);
            void onRightClick(Order order);
        }
    }

    /**
     * 月份筛选
     * */
    public static class MonthAdapter extends RecyclerView.Adapter<SiftHolder> {
        /**
         * Month filter options, bound to the same SiftHolder through the month layout and using
         * the same selection scheme as the filter adapter.
         */
        private List<Classify> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener listener;

        public MonthAdapter(Context context, List<Classify> arr, AdapterView.OnItemClickListener listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public SiftHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new SiftHolder(mInflater.inflate(R.layout.item_layout_month, parent, false),context);
        }

        /**
         * As in the filter adapter: the holder showing the selection and the selected position,
         * starting with the first row.
         */
        private SiftHolder lastHolder = null;
        private int selectPosition = 0;
        @Override
        public void onBindViewHolder(final SiftHolder holder, final int position) {
            holder.setName(list.get(position).title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(null, view, position, 0);
                    }
                    if (lastHolder!=null) {
                        lastHolder.setSelect(false);
                    }
                    holder.setSelect(true);
                    lastHolder =  holder;
                    selectPosition = position;
                }
            });
            // The selected month row (the first until one is chosen) is the only one shown
            // selected, also when its holder is recycled.
            if (position == selectPosition && holder != lastHolder) {
                if (lastHolder!=null) {
                    lastHolder.setSelect(false);
                }
                holder.setSelect(true);
                lastHolder = holder;
            } else if (position != selectPosition && holder == lastHolder) {
                holder.setSelect(false);
                lastHolder = null;
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /***
     * 资金记录明细
     * */
    public static class MoneyAdapter extends RecyclerView.Adapter<MoneyHolder> {
        /**
         * Fund detail records, drawn with the same row layout as the fund record adapter.
         */
        private List<Money> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener listener;

        public MoneyAdapter(Context context, List<Money> arr, AdapterView.OnItemClickListener listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public MoneyHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new MoneyHolder(mInflater.inflate(R.layout.item_layout_money, parent, false),context);
        }

        @Override
        public void onBindViewHolder(MoneyHolder holder, final int position) {
            Money item = list.get(position);
            holder.setDate(item.created_at);
            holder.setImage(item.source_type);
            // When the description is empty, the name is taken from the source type through
            // setTitle; otherwise the description is shown.
            if (TextUtils.isEmpty(item.description)) {
                holder.setTitle(item.source_type);
            }else {
                holder.setName(item.description);
            }

            // Same sign rule as the coin rows: type 2 with money 20 shows "-20.0", while an
            // already negative amount is left as it is.
            if(item.type == 2 && item.money > 0){
                holder.setPrice(item.money * -1);
            }else {
                holder.setPrice(item.money);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(null, view, position, 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Row views for a fund detail record; its setters mirror the fund record holder, though the
     * icon mapping differs.
     */
    public static class MoneyHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleName;
        private AppCompatTextView titlePrice;
        private AppCompatTextView titleDate;
        private AppCompatImageView imgHead;
        public Context context;

        public MoneyHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgHead = itemView.findViewById(R.id.imgHead);
            titleName = itemView.findViewById(R.id.titleName);
            titlePrice = itemView.findViewById(R.id.titlePrice);
            titleDate = itemView.findViewById(R.id.titleDate);
        }

        public void setName(String str) {
            titleName.setText(str);
        }

        public void setPrice(float price) {
            if(price > 0) {
                titlePrice.setText("+"+price);
                titlePrice.setTextColor(ContextCompat.getColor(context,R.color.app_color_theme_4));
            }else {
                titlePrice.setText(""+price);
                titlePrice.setTextColor(ContextCompat.getColor(context,R.color.app_color_theme_1));
            }

        }

        public void setDate(String str) {
            titleDate.setText(str);
        }

        /**
         * Source types other than 1 to 4 clear the text, so a value left over from a recycled row
         * is not shown.
         */
        public void setTitle(int type) {
            if (type == 1) {
                titleName.setText("邀请返利");
            } else if (type == 2) {
                titleName.setText("回馈");
            } else if (type == 3) {
                titleName.setText("提现");
            } else if (type == 4) {
                titleName.setText("提现手续费");
            } else {
                titleName.setText("");
            }
        }

        /**
         * Type 0 hides the icon and returns. Otherwise type 2 uses ic_money_4, type 4 ic_money_2,
         * type 3 ic_money_5, and other types keep the ic_money_1 default.
         */
        public void setImage(int type) {
            if (type == 0) {
                imgHead.setVisibility(View.GONE);
                return;
            }
            imgHead.setVisibility(View.VISIBLE);
            int img = R.mipmap.ic_money_1;
            if (type == 2) {
                img = R.mipmap.ic_money_4;
            } else if (type == 0) {
                img = R.mipmap.ic_money_3;
            } else if (type == 4) {
                img = R.mipmap.ic_money_2;
            }else if (type == 3) {
                img = R.mipmap.ic_money_5;
            }
            Glide.with(context).load(ContextCompat.getDrawable(context, img)).into(imgHead);
        }
    }

    /***
     * 物流助手
     * */
    public static class LogisticsAdapter extends RecyclerView.Adapter<LogisticsHolder> {
        /**
         * Tracking steps for a shipment, each shown as a time and a status line; rows have no tap
         * handling.
         */
        private List<Logistics> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener listener;

        public LogisticsAdapter(Context context, List<Logistics> arr, AdapterView.OnItemClickListener listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public LogisticsHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new LogisticsHolder(mInflater.inflate(R.layout.item_layout_logistics, parent, false),context);
        }

        @Override
        public void onBindViewHolder(LogisticsHolder holder, final int position) {
            Logistics item = list.get(position);
            holder.setDate(item.time);
            holder.setDetail(item.status);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public static class LogisticsHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleDate;
        private AppCompatTextView titleDetail;
        public Context context;

        public LogisticsHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleDetail = itemView.findViewById(R.id.titleDetail);
            titleDate = itemView.findViewById(R.id.titleDate);
        }

        public void setDate(String str) {
            titleDate.setText(str);
        }

        public void setDetail(String str) {
            titleDetail.setText(str);
        }

    }

    /**
     * Contact list rows showing name, last message, date, unread count and avatar.
     */
    public static class LinkManAdapter extends RecyclerView.Adapter<LinkManHolder> {
        private List<LinkMan> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener listener;

        public LinkManAdapter(Context context, List<LinkMan> arr, AdapterView.OnItemClickListener listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public LinkManHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new LinkManHolder(mInflater.inflate(R.layout.item_layout_linkman, parent, false),context);
        }

        @Override
        public void onBindViewHolder(LinkManHolder holder, final int position) {
            LinkMan person = list.get(position);
            holder.setName(person.name);
            holder.setDetail(person.lastMessage);
            // The date is shown exactly as the string the model provides.
            holder.setDateString(person.date);
            holder.setCount(person.newMessageCount);
            // An empty head value loads nothing and clears the image the row had before.
            if (!TextUtils.isEmpty(person.head)) {
                holder.setImage(person.head);
            }else {
                holder.setImage("");
            }


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(null, view, position, 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Row views for a contact; the date is written either as a ready string or as a formatted
     * Date.
     */
    public static class LinkManHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView txtName,txtCount;
        private AppCompatTextView txtDetail;

        private AppCompatTextView txtDate;
        private AppCompatImageView imgHead;
        public Context context;

        public LinkManHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgHead = itemView.findViewById(R.id.imgHead);
            txtName = itemView.findViewById(R.id.txtName);
            txtCount = itemView.findViewById(R.id.txtCount);
            txtDetail = itemView.findViewById(R.id.txtDetail);
            txtDate = itemView.findViewById(R.id.txtDate);
        }

        public void setName(String str) {
            txtName.setText(str);
        }

        /**
         * Counts above 99 are capped at "99+", 1 to 99 show the number, and zero or negative
         * counts hide the badge: 150 shows "99+", 7 shows "7".
         */
        public void setCount(int count) {
            if (count > 99){
                txtCount.setVisibility(View.VISIBLE);
                txtCount.setText("99+");
            }else if (count > 0){
                txtCount.setVisibility(View.VISIBLE);
                txtCount.setText(String.valueOf(count));

            }else {
                txtCount.setVisibility(View.GONE);
            }
        }

        public void setDetail(String str) {
            txtDetail.setText(str);
        }
        public void setDateString(String str) {
            txtDate.setText(str);
        }
        public void setDate(Date date) {
            // Uses the default locale's date-time style each call.
            DateFormat format = DateFormat.getDateTimeInstance();
            txtDate.setText(format.format(date));
        }

        /**
         * The value must not be null because equals is called on it, which is why the adapter
         * passes an empty string instead. "system" and "notice" select bundled icons, and any
         * other value is passed to Glide as the image source.
         */
        public void setImage(String str) {
            if (str.equals("system")) {
                Glide.with(context).load(ContextCompat.getDrawable(context,R.mipmap.ic_message_system)).into(imgHead);
            }else if(str.equals("notice")){
                Glide.with(context).load(ContextCompat.getDrawable(context,R.mipmap.ic_message_notice)).into(imgHead);
            }else {
                Glide.with(context).load(str).into(imgHead);
            }

        }

    }

    /***
     * 资金记录
     * */
    public static class IncomeAdapter extends RecyclerView.Adapter<IncomeHolder> {
        /**
         * Income records with an image, title, detail, date and signed price.
         */
        private List<Income> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener listener;

        public IncomeAdapter(Context context, List<Income> arr, AdapterView.OnItemClickListener listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public IncomeHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new IncomeHolder(mInflater.inflate(R.layout.item_layout_income, parent, false),context);
        }

        @Override
        public void onBindViewHolder(IncomeHolder holder, final int position) {
            Income item = list.get(position);
            holder.setName(item.title);
            holder.setDetail(item.detail);
            holder.setDate(item.date);
            // Unlike the coin and fund rows, no type rule applies here; the sign comes from the
            // price itself, so only values above zero get a "+".
            holder.setPrice(item.price);
            // Empty image strings are turned into null before being handed to the holder.
            if (!TextUtils.isEmpty(item.img)){
                holder.setImage(item.img);
            }else {
                holder.setImage(null);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(null, view, position, 0);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Row views for an income record: image, title, detail, date and amount.
     */
    public static class IncomeHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView titleName;
        private AppCompatTextView titlePrice;
        private AppCompatTextView titleDate;
        private AppCompatTextView titleDetail;
        private AppCompatImageView imgHead;
        public Context context;

        public IncomeHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgHead = itemView.findViewById(R.id.imgHead);
            titleName = itemView.findViewById(R.id.titleName);
            titlePrice = itemView.findViewById(R.id.titlePrice);
            titleDetail = itemView.findViewById(R.id.titleDetail);
            titleDate = itemView.findViewById(R.id.titleDate);
        }

        public void setName(String str) {
            titleName.setText(str);
        }

        public void setPrice(float price) {
            if(price > 0) {
                titlePrice.setText("+"+price);
                titlePrice.setTextColor(ContextCompat.getColor(context,R.color.app_color_theme_4));
            }else {
                titlePrice.setText(""+price);
                titlePrice.setTextColor(ContextCompat.getColor(context,R.color.app_color_theme_1));
            }

        }
        public void setDetail(String str) {
            titleDetail.setText(str);
        }

        public void setDate(String str) {
            titleDate.setText(str);
        }

        public void setImage(String url) {
            // A failed load shows the default cover through error().
            Glide.with(context).load(url).error(R.mipmap.default_cover).into(imgHead);
        }
    }


    /**
     * 系统通知首页
     * */

    public static class NoticeAdapter extends RecyclerView.Adapter<NoticeHolder> {
        /**
         * Notice rows, each with message text, an optional cover, and an optional link label with
         * a divider.
         */
        private List<Notice> list;
        private LayoutInflater mInflater;
        private Context context;
        private AdapterView.OnItemClickListener clickListener;

        public NoticeAdapter(Context context, List<Notice> arrays,AdapterView.OnItemClickListener clickListener) {
            list = arrays;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.clickListener = clickListener;

        }

        @Override
        public NoticeHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new NoticeHolder(mInflater.inflate(R.layout.item_layout_notice, parent, false),context);
        }

        @Override
        public void onBindViewHolder(NoticeHolder holder, final int position) {
            Notice item = list.get(position);

            holder.setMessage(item.content);
            // An empty cover hides the image, and an empty URL hides the link label and its
            // divider.
            holder.setImage(item.cover);
            holder.setUrl(item.url);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(null,view,position,0);
                    }
                }
            });

            // An empty string is passed, so the date section is hidden on every notice row.
            holder.setDate("");
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Row views for a notice; date, link and cover each have a container whose visibility follows
     * whether its value is empty.
     */
    public static class NoticeHolder extends RecyclerView.ViewHolder {
        private QMUIRadiusImageView imgCover;
        private AppCompatTextView titleDate;
        private AppCompatTextView titleMessage;
        private QMUILinearLayout layoutDate;
        private QMUILinearLayout layoutBox;
        private AppCompatTextView titleWeb;
        private View line;

        public Context context;

        public NoticeHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imgCover = itemView.findViewById(R.id.imgCover);
            titleDate = itemView.findViewById(R.id.titleDate);
            titleMessage = itemView.findViewById(R.id.titleMessage);
            layoutDate = itemView.findViewById(R.id.layoutDate);
            layoutBox = itemView.findViewById(R.id.layoutBox);
            titleWeb = itemView.findViewById(R.id.titleWeb);
            line = itemView.findViewById(R.id.line);
        }

        public void setMessage(String str) {
            titleMessage.setText(str);
        }

        /**
         * Empty or null hides the whole date container instead of showing blank text.
         */
        public void setDate(String str) {
            if (TextUtils.isEmpty(str)) {
                layoutDate.setVisibility(View.GONE);
            }else {
                layoutDate.setVisibility(View.VISIBLE);
                titleDate.setText(str);
            }
        }

        /**
         * Only the visibility of the link label and divider depends on the URL; the label's text
         * is not changed here.
         */
        public void setUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                titleWeb.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }else {
                titleWeb.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
        }

        /**
         * An empty URL hides the cover; otherwise the view is made visible again before loading,
         * since a recycled row may have hidden it.
         */
        public void setImage(String url) {
            if (TextUtils.isEmpty(url)) {
                imgCover.setVisibility(View.GONE);
            }else {
                imgCover.setVisibility(View.VISIBLE);
                Glide.with(context).load(url).into(imgCover);
            }
        }

    }

    /**
     * Frame list rows, each with up to three cover images, a price and a buy button, reporting
     * taps through OnFrameClick.
     */
    public static class FrameAdapter extends RecyclerView.Adapter<FrameHolder> {
        private List<FrameList> list;
        private LayoutInflater mInflater;
        private Context context;
        private OnFrameClick listener;

        public FrameAdapter(Context context, List<FrameList> arr,OnFrameClick listener) {
            list = arr;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.listener = listener;
        }

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            return new FrameHolder(mInflater.inflate(R.layout.item_layout_frame_new, parent, false),context);
        }

        @Override
        public void onBindViewHolder(FrameHolder holder, final int position) {
            final FrameList item = list.get(position);
            // Even positions use the first box background and odd positions the second, so rows
            // alternate: 0 and 2 get box1, and 1 and 3 get box2.
            holder.setBackground(position % 2 == 0 ? R.mipmap.ic_frame_box1 : R.mipmap.ic_frame_box2);
            holder.setPrice(item.price);
            // Url holds the frame list itself; the holder shows its first three entries.
            holder.setImage(item.Url);
            // The buy button and the rest of the row send the same FrameList to different
            // callbacks.
            holder.setBuyLisener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBuyClick(item);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }

        /**
         * onBuyClick fires from the buy button and onItemClick from the rest of the row.
         */
        public interface OnFrameClick {
            void onBuyClick(FrameList value);
            void onItemClick(FrameList value);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Row views for a frame set: background box, three cover slots, price and buy button.
     */
    public static class FrameHolder extends RecyclerView.ViewHolder {
        private QMUIConstraintLayout layoutBox;
        private AppCompatImageView imgCover1;
        private AppCompatImageView imgCover2;
        private AppCompatImageView imgCover3;
        private AppCompatTextView titlePrice;
        private AppCompatTextView titlePaid;
        private AppCompatImageView btnBuy;

        public Context context;

        public FrameHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            layoutBox = itemView.findViewById(R.id.layoutBox);
            imgCover1 = itemView.findViewById(R.id.imgCover1);
            imgCover2 = itemView.findViewById(R.id.imgCover2);
            imgCover3 = itemView.findViewById(R.id.imgCover3);
            titlePaid = itemView.findViewById(R.id.titlePaid);
            titlePrice = itemView.findViewById(R.id.titlePrice);
            btnBuy = itemView.findViewById(R.id.btnBuy);
        }
        public void setBackground(int res){
            layoutBox.setBackgroundResource(res);
        }

        public void setPrice(float value) {
            titlePrice.setText("￥"+value);
        }

        public void setBuyLisener(View.OnClickListener listener) {
            btnBuy.setOnClickListener(listener);
        }

        /**
         * Each of the three slots is shown only when the list has that index and its Url is
         * non-empty; otherwise the slot is hidden. A list of two entries with URLs hides slot
         * three and loads slots one and two, and entries past the third are ignored.
         */
        public void setImage(List<Frame> arr) {
            if (arr.size() > 2 && !TextUtils.isEmpty(arr.get(2).Url)) {
                imgCover3.setVisibility(View.VISIBLE);
                Glide.with(context).load(arr.get(2).Url).into(imgCover3);
            }else {
                imgCover3.setVisibility(View.GONE);

            }

            if (arr.size() > 1 && !TextUtils.isEmpty(arr.get(1).Url)) {
                imgCover2.setVisibility(View.VISIBLE);
                Glide.with(context).load(arr.get(1).Url).into(imgCover2);
            }else {
                imgCover2.setVisibility(View.GONE);
            }

            if (arr.size() > 0 &&!TextUtils.isEmpty(arr.get(0).Url)) {
                imgCover1.setVisibility(View.VISIBLE);
                Glide.with(context).load(arr.get(0).Url).into(imgCover1);
            }else {
                imgCover1.setVisibility(View.GONE);
            }


        }
    }
}
