/*
 * Holds one parameter row's name, stock text and bordered box, and changes the border colour to
 * show whether the row is selected.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import hbr.eshop.kobe.R;

public class ParmsHolder extends RecyclerView.ViewHolder {
    public Context context;
    private AppCompatTextView titleName, titlePrice;
    private QMUILinearLayout layoutBox;

    public ParmsHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        titlePrice = itemView.findViewById(R.id.titlePrice);
        titleName = itemView.findViewById(R.id.titleName);
        layoutBox = itemView.findViewById(R.id.layoutBox);
    }

    public void setName(String name) {
        titleName.setText(name);
    }

    public void setPrice(String price) {
        titlePrice.setText(price);
    }

    /**
     * Both states keep a 1dp border and switch only its colour, red when checked and white
     * otherwise, so the row does not change size when the selection moves.
     */
    public void setCheck(boolean check) {
        if (check) {
            layoutBox.setBorderWidth(QMUIDisplayHelper.dp2px(context, 1));
            layoutBox.setBorderColor(ContextCompat.getColor(context, R.color.qmui_config_color_red));
        } else {
            layoutBox.setBorderWidth(QMUIDisplayHelper.dp2px(context, 1));
            layoutBox.setBorderColor(ContextCompat.getColor(context, R.color.white));
        }
    }
}
