/*
 * A radius image view that always measures square: the width spec is passed as the height spec, so
 * a view 300 px wide is also 300 px tall.
 */
package hbr.eshop.kobe.common;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class SquarenessImageView extends QMUIRadiusImageView {
    public SquarenessImageView(Context context) {
        super(context);
    }

    public SquarenessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquarenessImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
