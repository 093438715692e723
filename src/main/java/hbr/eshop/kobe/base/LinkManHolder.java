/*
 * Holds one conversation row's views and formats what LinkManAdapter binds into them. The unread
 * badge is shown or hidden depending on the count. The date can be set from a ready string or from
 * a Date. The avatar is either one of two bundled icons or a Glide url load, chosen by the value
 * of the url string.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hbr.eshop.kobe.R;

import java.text.DateFormat;
import java.util.Date;

public class LinkManHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView imgHead;
    private AppCompatTextView txtName;
    private AppCompatTextView txtCount;
    private AppCompatTextView txtDetail;
    private AppCompatTextView txtDate;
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

    public void setName(String name) {
        txtName.setText(name);
    }

    public void setCount(int count) {
        // The checks run from the top down: 150 shows "99+", 5 shows "5", and 0 or a negative
        // count hides the badge, so a recycled row drops its old number.
        if(count>99){
            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText("99+");
        }else if(count>0){
            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText(String.valueOf(count));
        }else{
            txtCount.setVisibility(View.GONE);
        }
    }

    public void setDetail(String detail) {
        txtDetail.setText(detail);
    }

    public void setDateString(String date) {
        txtDate.setText(date);
    }

    public void setDate(Date date) {
        // Formats with the device's default locale and date-time style.
        DateFormat dateTimeInstance = DateFormat.getDateTimeInstance();
        txtDate.setText(dateTimeInstance.format(date));
    }

    public void setImage(String url) {
        // The url must not be null, since equals is called on it. The exact words "system" and
        // "notice" select bundled icons, and anything else is loaded as a url.
        if (url.equals("system")) {
            Glide.with(context).load(ContextCompat.getDrawable(context, R.mipmap.ic_message_system)).into(imgHead);
        } else if (url.equals("notice")) {
            Glide.with(context).load(ContextCompat.getDrawable(context, R.mipmap.ic_message_notice)).into(imgHead);
        } else {
            Glide.with(context).load(url).into(imgHead);
        }
    }

}
