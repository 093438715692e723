/*
 * Caches the icon and the three text views of one money row for TidesAdapter, which calls the
 * setters on each bind. setPrice chooses the sign prefix and colour from the value. setImage
 * either hides the icon or loads a mipmap into it through Glide, using the Context passed in by
 * the adapter.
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

public class TidesHolder extends RecyclerView.ViewHolder {
    public Context context;
    private AppCompatImageView imgHead;
    private AppCompatTextView titleDate, titlePrice,titleName;

    // 自定义的ViewHolder，必须继承ViewHolder
    public TidesHolder(View itemView, Context context) {
        super(itemView);//这个itemView相当于一个layout里的控件布局，实例化之后可以得到每个控件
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
        // Positive values get a "+" and theme colour 4. Zero and negative values use theme colour
        // 1, and the minus sign comes from the float-to-string conversion: 3.5f gives "+3.5",
        // -2.0f gives "-2.0" and 0f gives "0.0".
        if(price > 0f) {
            titlePrice.setText("+" + price);
            titlePrice.setTextColor(ContextCompat.getColor(context, R.color.app_color_theme_4));
        } else {
            titlePrice.setText("" + price);
            titlePrice.setTextColor(ContextCompat.getColor(context, R.color.app_color_theme_1));
        }
    }

    public void setDate(String date) {
        titleDate.setText(date);
    }

    /**
     * Maps type codes 1 to 4 to fixed labels. Any other value leaves the name view untouched, so a
     * recycled view keeps its earlier text.
     */
    public void setTitle(int type) {
        if(type == 1) titleName.setText("邀请返利");
        else if(type == 2) titleName.setText("回馈");
        else if(type == 3) titleName.setText("提现");
        else if(type == 4) titleName.setText("提现手续费");
    }
    public void setImage(int type) {
        // Type 0 only hides the view and loads nothing.
        if(type == 0) {
            imgHead.setVisibility(View.GONE);
        } else {
            // Nonzero types without their own branch, such as 1 or 7, keep this default icon.
            int id = R.mipmap.ic_money_1;
            if (type == 2) {
                id = R.mipmap.ic_money_4;
            } else if (type == 0) {
                id = R.mipmap.ic_money_3;
            } else if (type == 4) {
                id = R.mipmap.ic_money_2;
            } else if (type == 3) {
                id = R.mipmap.ic_money_5;
            }
            // Glide loads the drawable resolved from the mipmap id into imgHead, with its requests
            // tied to the holder's context.
            Glide.with(context).load(ContextCompat.getDrawable(context, id)).into(imgHead);
        }
    }
}
