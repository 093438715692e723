/*
 * Drives the start through Robolectric with a controlled main looper. It checks the launcher's
 * timer against pause and resume, feeds the started intent into a new MainActivity, then inspects
 * the home fragment. Finally it measures and draws the decor view off screen at 1080 by 1920,
 * prints the visible texts and saves the picture. TestApp.server runs before each test.
 */
package hbr.eshop.kobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import hbr.eshop.kobe.fragment.home.HomeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: LauncherActivity waits two seconds, then MainActivity shows HomeFragment with its
 * five tabs. Also the README's start command: it prints the texts shown and writes
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Before
    public void server() {
        TestApp.server();
    }

    @Test
    public void launcherLeadsToHomeTabs() throws Exception {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = controller.get();
        // One second passes before the pause, so part of the wait has already run.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // Three more seconds while paused do not finish the launcher, so the wait does not run on
        // while the activity is paused.
        assertFalse(launcher.isFinishing());
        controller.resume();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        // 2.5 s is enough whether the wait restarts on resume or continues from the second already
        // passed.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one activity was started.
        assertNull(shadowOf(launcher).getNextStartedActivity());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestApp.settle();
        Fragment current = main.getCurrentFragment();
        assertTrue(current instanceof HomeFragment);
        QMUITabSegment tabs = TestApp.find(current.getView(), QMUITabSegment.class);
        assertEquals(5, tabs.getTabCount());

        View decor = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Home screen texts:" + texts);
        // An exact measure and layout give the off-screen decor a size; without them its views
        // would have zero size and draw nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream throws.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder out) {
        // INVISIBLE and GONE views are skipped together with their whole subtree, so hidden texts
        // are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text is appended as " [text]", in depth-first child order.
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
