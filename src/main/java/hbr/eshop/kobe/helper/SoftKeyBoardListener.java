/*
 * Adds a global layout listener to the decor view that compares each visible window height with
 * the last one it accepted. The first measurement only sets the baseline. After that, only changes
 * larger than 200 px fire a callback, and only those move the baseline.
 */
package hbr.eshop.kobe.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard opening and closing by watching the visible height of the window: a
 * change of more than 200 px counts as the keyboard.
 */
public class SoftKeyBoardListener {

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int visibleHeight = 0;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (visibleHeight == 0) {
                    // Worked example: with a baseline of 1800, a height of 1000 gives
                    // keyBoardShow(800), and a later height of 1800 gives keyBoardHide(800). A
                    // change of 200 or less leaves both the baseline and the listener untouched.
                    visibleHeight = height;
                } else if (visibleHeight - height > 200) {
                    listener.keyBoardShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > 200) {
                    listener.keyBoardHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        });
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
