/*
 * Holds one filter row's title and styles it: colour, weight, left alignment, and an animated
 * selected state that the sift adapter switches on and off as the selection moves.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import hbr.eshop.kobe.R;

public class SiftHolder extends RecyclerView.ViewHolder {
    public Context context;
    private AppCompatTextView titleName;

    public SiftHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        titleName = itemView.findViewById(R.id.titleName);
    }

    public void setName(String name) {
        titleName.setText(name);
    }

    /**
     * Takes a colour resource id, resolved through the context, not a colour value.
     */
    public void setColor(@ColorRes int color) {
        titleName.setTextColor(ContextCompat.getColor(context, color));
    }

    public void setBold(boolean isBold) {
        if (isBold) {
            titleName.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            titleName.setTypeface(Typeface.DEFAULT);
        }
    }

    public void setGravityLeft() {
        // Sets a 15dp left padding and zeroes the other three sides, replacing any padding from
        // the layout.
        titleName.setPadding(QMUIDisplayHelper.dp2px(context, 15), 0, 0, 0);
        titleName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Selecting makes the text bold and runs scale_big; clearing removes the bold and runs
     * scale_small. Because fillAfter keeps each end state, the title stays scaled until the
     * opposite animation runs.
     */
    public void setSelect(boolean isSelect) {
        if (isSelect) {
            titleName.getPaint().setFakeBoldText(true);
            //加载“scale_big”动画
            Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_big);
            //设置动画结束后保留结束状态
            scaleAnimation.setFillAfter(true);
            //使用TextView的startAnimation方法执行动画
            titleName.startAnimation(scaleAnimation);
        } else {
            titleName.getPaint().setFakeBoldText(false);
            //加载“scale_small”动画
            Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale_small);
            //设置动画结束后保留结束状态
            scaleAnimation.setFillAfter(true);
            //使用TextView的startAnimation方法执行动画
            titleName.startAnimation(scaleAnimation);
        }
    }
}
