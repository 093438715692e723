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

    /** Starts the server (once per JVM) and forgets the UserState of an earlier test. */
    public static ShopServer server() {
        ShopServer server = ShopServer.start();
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
