/*
 * Holds the views of one timeline row and formats the product fields that TimeLineAdapter passes
 * in. These are the name, a bullet-prefixed date, a yuan-prefixed price, the cover image, a
 * two-line month/day badge and the subscribe state. The subscribe icon and label share one tint
 * colour and one click listener.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hbr.eshop.kobe.R;

public class TimeLineHolder extends RecyclerView.ViewHolder {
    public Context context;
    private AppCompatImageView imgHead,imgSubscribe;
    private AppCompatTextView titleDate, titlePrice, titleName,titleMonth,titleSubscribe;
    private View line;

    // 自定义的ViewHolder，必须继承ViewHolder
    public TimeLineHolder(View itemView, Context context) {
        super(itemView);//这个itemView相当于一个layout里的控件布局，实例化之后可以得到每个控件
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

    public void setName(String name) {
        titleName.setText(name);
    }

    public void setDate(String date) {
        titleDate.setText("▪ " + date);
    }

    public void setPrice(float price) {
        // The float is appended as is, so 99f shows as "￥99.0".
        titlePrice.setText("￥" + price);
    }

    public void setMonth(int month, int day) {
        // If either value is 0 the badge is hidden, which the adapter uses for rows that are not
        // the first in their group.
        if(month == 0 || day == 0) {
            titleMonth.setVisibility(View.GONE);
        } else {
            titleMonth.setVisibility(View.VISIBLE);
            // Values below 10 get a leading zero: month 3, day 7 gives "03\n07", and 12, 25 gives
            // "12\n25".
            titleMonth.setText("" + (month > 9 ? month : "0" + month) + "\n" + (day > 9 ? day : "0" + day));
        }
    }

    public void setImage(String url) {
        // If the load fails, default_cover is shown instead.
        Glide.with(context).load(url)
                .error(R.mipmap.default_cover).into(imgHead);
    }
    public void setSubscribe(boolean isSubscribe) {
        // mutate() gives this row its own drawable state, so the tint does not spread to other
        // views that share the same resource. wrap() lets DrawableCompat apply the tint on older
        // API levels.
        Drawable drawable = imgSubscribe.getDrawable().mutate();
        drawable = DrawableCompat.wrap(drawable);
        int color;
        // Subscribed rows get red with "已订阅"; the others get tabGray with "订阅". The same colour is
        // used for both the icon and the label.
        if(isSubscribe) {
            color = ContextCompat.getColor(context, R.color.qmui_config_color_red);
            titleSubscribe.setText("已订阅");
        } else {
            color = ContextCompat.getColor(context, R.color.tabGray);
            titleSubscribe.setText("订阅");
        }
        DrawableCompat.setTint(drawable, color);
        // The wrapped, tinted drawable must be set back on the view for the tint to show.
        imgSubscribe.setImageDrawable(drawable);
        titleSubscribe.setTextColor(color);
    }

    /**
     * Both views share one listener, so a tap on either the icon or the label toggles the state.
     */
    public void setSubscribeClick(View.OnClickListener listener) {
        imgSubscribe.setOnClickListener(listener);
        titleSubscribe.setOnClickListener(listener);
    }
}
