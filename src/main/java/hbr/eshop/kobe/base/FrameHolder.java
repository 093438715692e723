/*
 * Holds the views of one frame row, looked up once at construction, and fills them from values
 * passed in by FrameAdapter. Images are loaded with Glide using the context given at construction.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.layout.QMUIConstraintLayout;

import hbr.eshop.kobe.R;

public class FrameHolder extends RecyclerView.ViewHolder {

    public Context context;
    private AppCompatImageView imgProduct;
    private AppCompatTextView titleName;
    private AppCompatTextView titlePrice;
    private AppCompatTextView btnBuy;
    private QMUIConstraintLayout layoutBox;

    public FrameHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        layoutBox = itemView.findViewById(R.id.layoutBox);
        imgProduct = itemView.findViewById(R.id.imgProduct);
        titleName = itemView.findViewById(R.id.titleName);
        titlePrice = itemView.findViewById(R.id.titlePrice);
        btnBuy = itemView.findViewById(R.id.btnBuy);

    }

    public void setName(String name) {
     titleName.setText(name);
    }

    public void setPrice(float price) {
     // Puts the fixed escaped character in front of the float's default string form, so 9.9f shows
     // that character then "9.9" and 10f shows it then "10.0".
     titlePrice.setText("\uffe5"+ price);
    }

    public void setBuyLisener(View.OnClickListener listener) {
        btnBuy.setOnClickListener(listener);
    }

    public void setImage(String url) {
        // Loading into the same view cancels any earlier request for it, so a fast-scrolled row
        // does not end up showing an older image.
        Glide.with(context).load(url).into(imgProduct);
    }
}
