/*
 * Holds one notice row's views and shows or hides the row's optional parts. Each setter takes a
 * string that may be empty. An empty value hides the related views with GONE, and anything else
 * makes them visible and fills them, so a recycled row does not keep a part it no longer has.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import hbr.eshop.kobe.R;

public class NoticeHolder extends RecyclerView.ViewHolder {

    public Context context;
    private AppCompatTextView titleDate;
    private AppCompatTextView titleMessage;
    private QMUIRadiusImageView imgCover;
    private QMUILinearLayout layoutDate;
    private QMUILinearLayout layoutBox;
    private AppCompatTextView titleWeb;
    private View line;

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

    public void setMessage(String message) {
        titleMessage.setText(message);
    }

    public void setDate(String date) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the date block.
        if (TextUtils.isEmpty(date)) {
            layoutDate.setVisibility(View.GONE);
        } else {
            layoutDate.setVisibility(View.VISIBLE);
            titleDate.setText(date);
        }
    }

    /**
     * The url text itself is never shown; only the link label and the divider line are toggled.
     */
    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            titleWeb.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            titleWeb.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
    }

    public void setImage(String url) {
        // An empty url hides the cover without loading anything, so no Glide request is made for
        // it.
        if (TextUtils.isEmpty(url)) {
            imgCover.setVisibility(View.GONE);
        } else {
            imgCover.setVisibility(View.VISIBLE);
            Glide.with(context).load(url).into(imgCover);
        }
    }
}
