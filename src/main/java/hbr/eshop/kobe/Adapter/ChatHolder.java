/*
 * Holds one chat row whose side is fixed at construction from holderType. Type 0 shows the left
 * avatar and left-aligns the row, and any other value shows the right avatar and right-aligns it.
 * After that the setters only fill in the message text, the date line and the avatar image.
 */
package hbr.eshop.kobe.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import hbr.eshop.kobe.R;

public class ChatHolder extends RecyclerView.ViewHolder {
    /**
     * Set once from the adapter's view type, so a holder is never rebound to the other side.
     */
    private int holderType;
    public Context context;

    private QMUIRadiusImageView imgHeadLeft;
    private QMUIRadiusImageView imgHeadRight;
    private AppCompatTextView titleDate;
    private AppCompatTextView titleMessage;
    private QMUILinearLayout layoutDate;
    private QMUIRoundLinearLayout layoutMessage;
    private LinearLayout layoutBox;

    private float[] radii;

    public ChatHolder(@NonNull View itemView, Context context, int holderType) {
        super(itemView);
        this.context = context;
        this.holderType = holderType;

        imgHeadLeft = itemView.findViewById(R.id.imgHeadLeft);
        imgHeadRight = itemView.findViewById(R.id.imgHeadRight);
        titleDate = itemView.findViewById(R.id.titleDate);
        titleMessage = itemView.findViewById(R.id.titleMessage);
        layoutDate = itemView.findViewById(R.id.layoutDate);
        layoutMessage = itemView.findViewById(R.id.layoutMessage);
        layoutBox = itemView.findViewById(R.id.layoutBox);

        int xRadiu = QMUIDisplayHelper.dp2px(this.context, 10);
        if (this.holderType == 0 /**from left of holder**/) {
            radii = new float[]{
                    0, 0, //左上
                    xRadiu, xRadiu, //右上
                    0, 0, //右下
                    xRadiu, xRadiu //左下
            };

            // Only one avatar stays visible, and setImage relies on this to pick the view it loads
            // into.
            imgHeadRight.setVisibility(View.GONE);
            imgHeadLeft.setVisibility(View.VISIBLE);
            layoutBox.setGravity(Gravity.LEFT);

            titleMessage.setTextColor(ContextCompat.getColor(this.context, R.color.qmui_config_color_black));
        } else /**from right of holder**/ {
            radii = new float[]{
                    xRadiu, xRadiu, //左上
                    0, 0, //右上
                    xRadiu, xRadiu, //右下
                    0, 0 //左下
            };

            // The mirror of the left-side setup: the left avatar is hidden and the row content is
            // pushed right.
            imgHeadLeft.setVisibility(View.GONE);
            imgHeadRight.setVisibility(View.VISIBLE);
            layoutBox.setGravity(Gravity.RIGHT);

            titleMessage.setTextColor(ContextCompat.getColor(this.context, R.color.qmui_config_color_black));
        }
    }

    public void setMessage(String message) {
        titleMessage.setText(message);
    }

    public void setDate(String date) {
        // An empty or null date hides the whole date row, so a reused holder does not keep showing
        // an earlier date.
        if (TextUtils.isEmpty(date)) {
            layoutDate.setVisibility(View.GONE);
        } else {
            layoutDate.setVisibility(View.VISIBLE);
            titleDate.setText(date);
        }
    }

    public void setImage(String url) {
        // Loads into whichever avatar the constructor left visible. Exactly one of the two is
        // visible, so the image is loaded once per bind.
        if (imgHeadLeft.getVisibility() == View.VISIBLE)
            Glide.with(context)
                    .load(url)
                    .into(imgHeadLeft);
        if (imgHeadRight.getVisibility() == View.VISIBLE)
            Glide.with(context)
                    .load(url)
                    .into(imgHeadRight);
    }
}
