/*
 * A text view built from three stacked AppCompatTextViews from shadow_text, two shadow layers and
 * the main text, that must always look alike. Every setter applies the same text, size or typeface
 * to all three. XML attributes are read once while the view is built.
 */
package hbr.eshop.kobe.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.TypefaceCompat;

import hbr.eshop.kobe.R;

public class ShadowTextView  extends FrameLayout {
    private AppCompatTextView titleNameShadow;
    private AppCompatTextView titleNameShadow2;
    private AppCompatTextView titleName;
    private Context mContext;

    public ShadowTextView(Context context) {
        this(context, null);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        View view = LayoutInflater.from(context).inflate(R.layout.shadow_text, this, true);
        titleNameShadow = view.findViewById(R.id.titleNameShadow);
        titleNameShadow2 = view.findViewById(R.id.titleNameShadow2);
        titleName = view.findViewById(R.id.titleName);
        handleTypedArray(context, attrs);
    }
    private void  handleTypedArray(Context context, AttributeSet attrs) {
        // Views built from code pass null attrs, so the layout's own text, size and font stay in
        // place.
        if (attrs == null) {
            return;
        }


        // 处理自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowTextView);
        String text = a.getString(R.styleable.ShadowTextView_shadowText);
        // getDimension returns px, and the default of 12 is used as-is, so it means 12 px,
        // matching setDimension's COMPLEX_UNIT_PX.
        float dim = a.getDimension(R.styleable.ShadowTextView_shadowTextSize, 12);
        int fontId = a.getResourceId(R.styleable.ShadowTextView_shadowFont, R.font.soul118);
        // Recycled only after all three values have been read.
        a.recycle();

        setText(text);
        setDimension(dim);
        setFont(fontId);
    }
    /*********************** start 自定义属性的外部设置接口 ***********************/
    public void setText(String text) {
        // Null or empty text is ignored, so the previous text stays and the text cannot be cleared
        // through this method.
        if(TextUtils.isEmpty(text)) {
            return;
        }
        titleName.setText(text);;
        titleNameShadow.setText(text);
        titleNameShadow2.setText(text);
    }
    /**
     * The single-argument setTextSize uses sp, whereas setDimension takes px.
     */
    public void setSize(int sp) {
        titleName.setTextSize(sp);;
        titleNameShadow.setTextSize(sp);
        titleNameShadow2.setTextSize(sp);
    }
    public void setDimension(float dim) {
        titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dim);
        titleNameShadow.setTextSize(TypedValue.COMPLEX_UNIT_PX, dim);
        titleNameShadow2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dim);
    }
    public void setFont(int nFont) {
        // The typeface is built once from the font resource and shared by all three views.
        Typeface tfFont = TypefaceCompat.createFromResourcesFontFile(mContext, mContext.getResources(), nFont, "", 0);;
        titleName.setTypeface(tfFont);
        titleNameShadow.setTypeface(tfFont);
        titleNameShadow2.setTypeface(tfFont);
    }
}
