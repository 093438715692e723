/*
 * Holds one row of the bind list and fills its name, detail text and head image. The image comes
 * either from a drawable chosen by mode or from a given image source, and both are loaded with
 * Glide.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hbr.eshop.kobe.R;

public class BindHolder extends RecyclerView.ViewHolder {

    private AppCompatImageView imgHead;
    private AppCompatTextView titleName;
    private AppCompatTextView titleDetail;

    public Context context;

    public BindHolder(View itemView, Context context) {
        super(itemView);

        this.context = context;

        imgHead = itemView.findViewById(R.id.imgHead);
        titleName = itemView.findViewById(R.id.titleName);
        titleDetail = itemView.findViewById(R.id.titleDetail);
    }

    public void setName(String name) {
        titleName.setText(name);
    }

    public void setAccount(String account) {
        titleDetail.setText(account);
    }

    public void setMode(int mode) {
        // Mode 1 loads ic_zhifubao; every other value, including 0 and negative values, loads
        // ic_weixinfang.
        if (mode == 1) {
            Glide.with(context).load(R.drawable.ic_zhifubao).into(imgHead);
        } else {
            Glide.with(context).load(R.drawable.ic_weixinfang).into(imgHead);
        }
    }

    /**
     * Writes into the same imgHead as setMode, so whichever of the two runs last decides the
     * image.
     */
    public void setImage(String image) {

        Glide.with(context).load(image)
                .into(imgHead);

    }

}
