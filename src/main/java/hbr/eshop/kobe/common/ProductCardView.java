/*
 * A card frame that inflates item_layout_boom, exposes its cover image for callers to fill, and
 * uses a progress bar as its loading indicator. The loading state is simply whether the bar is
 * visible.
 */
package hbr.eshop.kobe.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import hbr.eshop.kobe.R;

public class ProductCardView extends FrameLayout {
    public SquarenessImageView imgCover;
    private ProgressBar loadingView;
    Context mContext;

    public ProductCardView(Context context) {
        // Both shorter constructors pass null attrs and style 0 to the full one, so every path
        // reaches initView.
        this(context, null);
    }

    public ProductCardView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ProductCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_layout_boom, this, true);
        // Public so callers can load the cover image directly.
        imgCover = view.findViewById(R.id.imgCover);
        loadingView= view.findViewById(R.id.loadingView);
    }
    public void hideLoading(){
        // INVISIBLE keeps the spinner's space in the layout, unlike GONE.
        loadingView.setVisibility(INVISIBLE);
    }
    public boolean isLoading(){
        // Reads the state from the view's visibility rather than a field, so it also reflects the
        // state set in the layout before either setter runs.
        return loadingView.getVisibility()==VISIBLE;
    }
    public void showLoading(){
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
