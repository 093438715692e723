/*
 * Holds one money-record row's views and maps the adapter's values onto them. Amounts get a sign
 * and a color chosen by their sign. The int source type selects both a fixed title label and a
 * bundled icon drawable, which is loaded through Glide.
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

public class MoneyHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView imgHead;
    private AppCompatTextView titleName;
    private AppCompatTextView titlePrice;
    private AppCompatTextView titleDate;
    public Context context;

    public MoneyHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;

        imgHead = itemView.findViewById(R.id.imgHead);
        titleName = itemView.findViewById(R.id.titleName);
        titlePrice = itemView.findViewById(R.id.titlePrice);
        titleDate = itemView.findViewById(R.id.titleDate);
    }

    public void setName(String name) {
        titleName.setText(name);
    }

    public void setPrice(float price) {
        // Only amounts above zero get a plus sign and theme color 4, so 8f shows "+8.0". Zero
        // shows "0.0" and -2.5f shows "-2.5", both in theme color 1.
        if(price>0){
        titlePrice.setText("+"+price);
        titlePrice.setTextColor(ContextCompat.getColor(context, R.color.app_color_theme_4));
        }else{
            titlePrice.setText(""+price);
            titlePrice.setTextColor(ContextCompat.getColor(context, R.color.app_color_theme_1));
        }
    }

    public void setDate(String date) {
        titleDate.setText(date);
    }

    /**
     * Types other than 1 to 4 clear the title, so a recycled row does not keep its old text.
     */
    public void setTitle(int type) {
       if(type==1){
           titleName.setText("邀请返利");
       }else if(type==2){
           titleName.setText("回馈");
       }else if(type==3){
           titleName.setText("提现");
       }else if(type==4){
           titleName.setText("提现手续费");
       }else{
           titleName.setText("");
       }
    }

    public void setImage(int type) {

        // Type 0 hides the icon; other types show it again, so a recycled row hidden here
        // does not stay hidden.
        if(type==0){
            imgHead.setVisibility(View.GONE);
        }else{
            imgHead.setVisibility(View.VISIBLE);
            // For the icon, types 2, 4 and 3 pick their own drawables, and every other nonzero
            // type, such as 1 or 7, keeps the ic_money_1 default.
            int rsd= R.mipmap.ic_money_1;
            if(type==2){
                rsd=R.mipmap.ic_money_4;
            }else if(type==0){
                rsd=R.mipmap.ic_money_3;
            }else if(type==4){
                rsd=R.mipmap.ic_money_2;
            }else if(type==3){
                rsd=R.mipmap.ic_money_5;
            }
            // The drawable is resolved from resources first and handed to Glide as an already
            // loaded image.
            Glide.with(context).load(ContextCompat.getDrawable(context, rsd)).into(imgHead);
        }

    }

}
