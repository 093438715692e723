package hbr.eshop.kobe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.server.ShopServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tests: the server, a fresh UserState, a logged-in session, starting
 * MainActivity, waiting for HTTP replies, and finding views.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Starts the server (once per JVM) and forgets the UserState and receivers of an earlier test. */
    public static ShopServer server() {
        ShopServer server = ShopServer.start();
        forgetReceivers();
        try {
            Field field = UserState.class.getDeclaredField("ourInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Stores a session of the seeded account, as a finished login does. */
    public static UserState login() {
        UserState user = UserState.getInstance(RuntimeEnvironment.getApplication());
        user.setToken(ShopServer.start().login(ShopServer.PHONE), "Bearer", ShopServer.PHONE, 20160);
        return user;
    }

    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Lets replies arrive and runs what they post to the main thread. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            idle(40);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private static void idle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the top fragment is of the given class. */
    public static <T extends Fragment> T top(MainActivity main, Class<T> type) {
        waitFor(() -> type.isInstance(main.getCurrentFragment()));
        return type.cast(main.getCurrentFragment());
    }

    public static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        List<T> found = all(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The first TextView showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }
    /** A finger tap (down and up), for views that take taps through a GestureDetector. */
    public static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
    }

    /** Clicks the view showing this text, or the nearest parent that takes the click (listener or menu item). */
    public static void click(View root, String text) {
        View view = text(root, text);
        while (!view.hasOnClickListeners() && !(view instanceof com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The content of the latest dialog. */
    public static View dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Pulls the first QMUIPullLayout under root at its top or bottom edge. */
    public static void pull(View root, boolean bottom) {
        pull(find(root, com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout.class),
                bottom ? com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout.PULL_EDGE_BOTTOM : com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout.PULL_EDGE_TOP);
    }

    /** Runs a pull of the given edge (QMUIPullLayout.PULL_EDGE_*) as a finished drag would. */
    public static void pull(com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout layout, int edge) {
        try {
            Field field = layout.getClass().getDeclaredField(edge == com.qmuiteam.qmui.widget.pullLayout.QMUIPullLayout.PULL_EDGE_BOTTOM ? "mBottomPullAction" : "mTopPullAction");
            field.setAccessible(true);
            java.lang.reflect.Method run = layout.getClass().getDeclaredMethod("onActionTriggered", field.getType());
            run.setAccessible(true);
            run.invoke(layout, field.get(layout));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The row (direct child of the list) that shows this text, or null. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** True when the newest dialog (tip, message, sheet) shows a text containing this one. */
    public static boolean dialogShows(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && all(dialog.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> t.getText().toString().contains(text));
    }

    /** Asks the server directly, as the seeded account, and answers the reply's body. */
    public static String api(String method, String path) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(ShopServer.start().api() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + ShopServer.start().login(ShopServer.PHONE));
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Forgets the local-broadcast receivers that screens of earlier tests left registered: the
     * LocalBroadcastManager is one per JVM, and those screens would answer this test's broadcasts.
     */
    public static void forgetReceivers() {
        try {
            Field field = LocalBroadcastManager.class.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
