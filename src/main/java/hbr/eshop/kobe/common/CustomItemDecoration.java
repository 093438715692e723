/*
 * Adds fixed spacing around every RecyclerView item. The four offsets are given in dp, converted
 * to pixels once in the constructor, and returned unchanged from getItemOffsets for each item.
 * Single-side variants exist both as nested subclasses and as static factory methods of the same
 * names, and both forms produce the same offsets. ChooseParmsView creates the nested
 * BottomItemDecoration with new.
 */
package hbr.eshop.kobe.common;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The offsets are stored in pixels; for example, 5 dp at density 2 becomes 10 px.
     */
    private int leftOffset;
    private int topOffset;
    private int rightOffset;
    private int bottomOffset;

    public CustomItemDecoration(Context context, int left, int top, int right, int bottom) {
        leftOffset = QMUIDisplayHelper.dp2px(context, left);
        topOffset = QMUIDisplayHelper.dp2px(context, top);
        rightOffset = QMUIDisplayHelper.dp2px(context, right);
        bottomOffset = QMUIDisplayHelper.dp2px(context, bottom);
    }

    public static class LeftItemDecoration extends CustomItemDecoration {
        public LeftItemDecoration(Context context, int offset) {
            super(context, offset, 0, 0, 0);
        }
    }

    public static class RightItemDecoration extends CustomItemDecoration {
        public RightItemDecoration(Context context, int offset) {
            super(context, 0, 0, offset, 0);
        }
    }

    public static class TopItemDecoration extends CustomItemDecoration {
        public TopItemDecoration(Context context, int offset) {
            super(context, 0, offset, 0, 0);
        }
    }

    public static class BottomItemDecoration extends CustomItemDecoration {
        public BottomItemDecoration(Context context, int offset) {
            super(context, 0, 0, 0, offset);
        }
    }

    /**
     * This method shares its name with a nested class: new LeftItemDecoration(...) creates the
     * class, and a plain call runs this method.
     */
    public static CustomItemDecoration LeftItemDecoration(Context context, int offset) {
        return new CustomItemDecoration(context, offset, 0, 0, 0);
    }

    public static CustomItemDecoration RightItemDecoration(Context context, int offset) {
        return new CustomItemDecoration(context, 0, 0, offset, 0);
    }

    public static CustomItemDecoration TopItemDecoration(Context context, int offset) {
        return new CustomItemDecoration(context, 0, offset, 0, 0);
    }

    public static CustomItemDecoration BottomItemDecoration(Context context, int offset) {
        return new CustomItemDecoration(context, 0, 0, 0, offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Every item, the first and last included, gets the same gaps; there are no cases by
        // position.
        outRect.set(leftOffset, topOffset, rightOffset, bottomOffset);
    }
}
