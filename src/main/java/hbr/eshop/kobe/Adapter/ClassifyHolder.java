/*
 * Holds one category row and writes a name, a text colour and an image into it.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import hbr.eshop.kobe.R;

public class ClassifyHolder extends RecyclerView.ViewHolder {
    public Context context;

    private AppCompatImageView imgClassify;
    private AppCompatTextView titleName;

    public ClassifyHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        imgClassify = itemView.findViewById(R.id.imgClassify);
        titleName = itemView.findViewById(R.id.titleName);
    }

    public void setName(String text) {
        titleName.setText(text);
    }

    public void setColor(int color) {
        // Takes a color resource id, not an ARGB value, and resolves it against context before
        // applying it.
        titleName.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setImage(String url) {
        // A failed load shows default_cover, and ClassifyAdapter passes null here to reach that
        // image on a reused row.
        Glide.with(context)
                .load(url)
                .error(R.mipmap.default_cover)
                .into(imgClassify);
    }
}
