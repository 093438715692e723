/*
 * Base view for screens that live inside MainActivity. Each subclass supplies a title and
 * enter/leave hooks. Navigation and top-bar requests go to a HomeControlListener that is set from
 * outside, while messages, tips and the canDo check go to the MainActivity given at construction.
 * Until setHomeControlListener is called, the navigation helpers do nothing and getTopbar returns
 * null. Subclasses can run background work on the taskexec executor.
 */
package hbr.eshop.kobe.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import hbr.eshop.kobe.MainActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseController extends FrameLayout {
    /**
     * Callbacks the host supplies so that a controller can open fragments, set a badge count at a
     * position, reach the shared top bar and return home without knowing the host.
     */
    public interface HomeControlListener {

        void startFragment(BaseFragment fragment);

        void startFragmentAndDestroyCurrent(BaseFragment fragment);

        void startFragmentForResult(BaseFragment fragment, int requestCode);

        void setRedCount(int position, int count);

        QMUITopBar getTopbar();

        void goHome();
    }

    private HomeControlListener mHomeControlListener;
    protected MainActivity mainActivity;
    protected int scrollAnima = 100;
    protected QMUITipDialog loadingDialog;

    private LinkedBlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();
    /**
     * With a core size of 0 and an unbounded queue, ThreadPoolExecutor only adds a worker when
     * none is running, so tasks run one at a time on a single thread despite the maximum of 2;
     * that thread ends after 3000 ms idle.
     */
    protected ExecutorService taskexec = new ThreadPoolExecutor(0, 2, 3000, TimeUnit.MILLISECONDS, blockingQueue);

    /**
     * 模块名称
     */
    protected abstract String getTitle();

    /**
     * 获取广播接收信息
     */
    public void ReceiveBroadcast(String action) {
    }


    /**
     * 进入模块切换
     */
    public abstract void onEnterControl(int anima);

    /**
     * 离开模块时
     */
    public abstract void onLeaveControl();

    /**
     * The context must be a MainActivity; any other context makes this cast throw
     * ClassCastException when the view is created.
     */
    public BaseController(Context context) {
        super(context);
        mainActivity = (MainActivity) context;
    }

    protected void startFragment(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragment(fragment);
        }
    }

    protected void startFragmentAndDestroyCurrent(BaseFragment fragment) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragmentAndDestroyCurrent(fragment);
        }
    }

    protected void startFragmentForResult(BaseFragment fragment, int requestCode) {
        if (mHomeControlListener != null) {
            mHomeControlListener.startFragmentForResult(fragment, requestCode);
        }
    }

    protected void setTitle(String title) {
        if (mHomeControlListener != null) {
            mHomeControlListener.getTopbar().setTitle(title);
        }
    }

    protected QMUITopBar getTopbar() {
        if (mHomeControlListener != null) {
            return mHomeControlListener.getTopbar();
        }
        // Callers must handle null, which is returned when no listener has been set yet.
        return null;
    }

    protected void goHome() {
        if (mHomeControlListener != null) {
            mHomeControlListener.goHome();
        }
    }

    public void setHomeControlListener(HomeControlListener listener) {
        this.mHomeControlListener = listener;
    }

    protected boolean canDo() {
        return mainActivity.canDo();
    }

    protected HomeControlListener getHomeControlListener() {
        return mHomeControlListener;
    }

    protected QMUIFragmentActivity getBaseFragmentActivity() {
        return mainActivity;
    }

    protected void showMessage(int resId) {
        mainActivity.showMessage(resId);
    }

    protected void showMessage(int resId, int time) {
        mainActivity.showMessage(resId, time);
    }

    protected void showMessage(String text) {
        mainActivity.showMessage(text);
    }

    protected void showTip(String text) {
        mainActivity.showTip(text);
    }
}
