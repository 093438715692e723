/*
 * Base for the app's QMUI fragments. Helpers for messages, tips, loading indicators, images and
 * sharing are forwarded to the hosting activity only when its class is exactly MainActivity.
 * Otherwise they are skipped, except that showMessage falls back to a dialog and canDo returns
 * true. The swipe-back offset and the fragment to go to after the last one finishes are also set
 * here.
 */
package hbr.eshop.kobe.base;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.fragment.home.HomeFragment;

public abstract class BaseFragment extends QMUIFragment {
    protected String TAG = getClass().getName();

    @Override
    protected int backViewInitOffset() {
        // Initial offset of the view behind during swipe-back: 100 dp converted to pixels for the
        // screen's density.
        return QMUIDisplayHelper.dp2px(getContext(), 100);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Object onLastFragmentFinish() {
        // Returned to QMUI when this fragment finishes as the last one, naming a new HomeFragment
        // as where to go next.
        return new HomeFragment();
    }

    public void showMessage(int resid) {
        // The resource lookup can throw when the fragment is detached or the id is unknown; the
        // exception is dropped and no message is shown.
        try {
            showMessage(getResources().getString(resid));
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void showMessage(String message) {
        if (getActivity() != null) {
            // This is an exact class comparison, so a subclass of MainActivity takes the dialog
            // branch instead.
            if (getActivity().getClass().equals(MainActivity.class)) {
                ((MainActivity) getActivity()).showMessage(message);
            } else {
                // Fallback for other activities: a dialog with a single OK button that only
                // dismisses it.
                new QMUIDialog.MessageDialogBuilder(getContext())
                        .setMessage(message)
                        .addAction(getResources().getString(R.string.ok), new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
            }
        }
    }

    public void showTip(String message) {
        if (getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).showTip(message);
        }
    }

    public void showTip(String message, int iconType) {
        if (getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).showTip(message, iconType);
        }
    }

    public void showLoading() {
        if (getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).showLoading();
        }
    }

    public void hideLoading() {
        if (getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).hideLoading();
        }
    }

    public boolean canDo() {
        // Outside MainActivity there is no check to make, so the action is allowed.
        if (getActivity().getClass().equals(MainActivity.class)) {
            return ((MainActivity) getActivity()).canDo();
        }
        return true;
    }

    public void showImage(String imgUrl, ImageView imgView) {
        if (getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).showImage(imgUrl, imgView);
        }
    }

    public void showBorder(String url, ImageView imageView) {
        if (getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).showBorder(url, imageView);
        }
    }

    /**
     * 分享信息图片
     */
    public void showShareMessage(String title, String content, Bitmap image) {
        if (getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).showShareMessage(title, content, image, null);
        }
    }
}
