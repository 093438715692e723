/*
 * Holds one income row's views and formats the values IncomeAdapter gives it. Amounts get a sign
 * and a color chosen by their sign, and images fall back to a bundled default cover when loading
 * fails.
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

public class IncomeHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView imgHead;
    private AppCompatTextView titleName;
    private AppCompatTextView titlePrice;
    private AppCompatTextView titleDetail;
    private AppCompatTextView titleDate;
    /**
     * Needed to resolve colors and to start Glide loads.
     */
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

    public void setName(String name) {
        titleName.setText(name);
    }

    public void setPrice(float price) {
        // Only amounts above zero get a plus sign and theme color 4. Zero and negatives use theme
        // color 1 and the float's own text, so 12.5f shows "+12.5", 0f shows "0.0" and -3f shows
        // "-3.0".
        if(price>0){
            titlePrice.setText("+"+price);
            titlePrice.setTextColor(ContextCompat.getColor(context, R.color.app_color_theme_4));
        }else{
            titlePrice.setText(""+price);
            titlePrice.setTextColor(ContextCompat.getColor(context, R.color.app_color_theme_1));}
    }

    public void setDetail(String detail) {
        titleDetail.setText(detail);
    }

    public void setDate(String date) {
        titleDate.setText(date);
    }

    public void setImage(String url) {
        Glide.with(context).load(url).error(R.mipmap.default_cover).into(imgHead);
    }

}
