/*
 * Drives the Message tab of MainActivity with real touch events under Robolectric: tapTab finds a
 * QMUITabView under the home fragment, and tap and pull lay the whole window out at 1080×1920
 * before sending DOWN/MOVE/UP events. row turns a visible text into the RecyclerView item that
 * holds it. setUp resets the server and the IM client before each test, because NIMClient's
 * message list and NimUIKit.startedSessions are static and would otherwise keep sessions from an
 * earlier test. The tests check MainActivity's public fields (msgLoaded, arrContact, messageItems)
 * together with what the list shows, and NoticeChatTest and SavedLoginTest reuse these static
 * helpers.
 */
package hbr.eshop.kobe.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.R;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.common.DataBroadcast;
import hbr.eshop.kobe.fragment.ChatFragment;
import hbr.eshop.kobe.fragment.NoticeFragment;
import hbr.eshop.kobe.fragment.home.HomeFragment;
import hbr.eshop.kobe.fragment.home.MessageController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Message tab: the service contact, the notice entry and the IM sessions, each tap routed by
 * session type; the storage prompt; the empty view; entering and leaving tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    /**
     * Each test sets this from start; the helpers take the activity as a parameter instead of
     * reading it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestApp.server();
        resetIm();
    }

    /** Forgets the IM stand-in's messages, login and chat requests of an earlier test. */
    static void resetIm() {
        try {
            // The field is reached through reflection with setAccessible, and get(null) only works
            // because it is static; clearing the list in place empties it for every holder of the
            // same list.
            Field field = NIMClient.class.getDeclaredField("messages");
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test at once, so it cannot run on top of
            // messages left by an earlier test.
            throw new AssertionError(e);
        }
        // Logging out and emptying startedSessions mean later checks of login status and started
        // sessions see only the current test; tapsRouteBySessionType asserts an exact count of 2.
        NIMClient.getService(AuthService.class).logout();
        NimUIKit.startedSessions.clear();
    }

    /** Taps the Message tab and lets its lists load. */
    static RecyclerView openMessages(MainActivity main) {
        // Index 3 is the Message tab, the same index switchingTabsEntersAndLeaves uses to enter it
        // again; settle lets the list loads finish before the controller's RecyclerView is
        // fetched.
        tapTab(main, 3);
        TestApp.settle();
        return messageController(main).findViewById(R.id.recyclerView);
    }

    /** Starts the app with the storage permission granted or denied. */
    static MainActivity start(boolean storage) {
        // The permission is set on the application shadow before the activity starts, so the
        // activity's first check already sees it; start(false) is how the storage prompt is
        // reached.
        if (storage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return TestApp.startMain();
    }

    static MessageController messageController(MainActivity main) {
        // This searches the current fragment's view tree, so it only finds the controller while a
        // fragment that contains it is on top.
        return TestApp.find(main.getCurrentFragment().getView(), MessageController.class);
    }

    static void tapTab(MainActivity main, int index) {
        View home = TestApp.top(main, HomeFragment.class).getView();
        // Tab views are collected in tree order from the home view's child at index 1, and index
        // picks one of them.
        tap(TestApp.all(((ViewGroup) home).getChildAt(1), QMUITabView.class).get(index));
    }

    /** Lays the screen out at phone size and taps the middle of the view. */
    static void tap(View view) {
        // Layout comes first: a view that was never measured has no size, so its centre would fall
        // on the parent's origin.
        layout(view);
        View parent = (View) view.getParent();
        // getLeft and getTop are relative to the parent, and the events go to the parent, which
        // passes them to the child under the point; a 1080-wide child at left 0 gives x = 540.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms after the DOWN, which keeps the gesture a short tap rather than a
        // long press.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void layout(View view) {
        View decor = view.getRootView();
        // Exact 1080×1920 pixel specs give every view real bounds for hit-testing, whatever
        // display size Robolectric uses.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** The row of the list whose name is this text. */
    static View row(RecyclerView list, String name) {
        TextView text = TestApp.text(list, name);
        // The message names the missing row, and findContainingItemView climbs from the TextView
        // to the list's direct child, which is the view that takes the click.
        assertNotNull("no row " + name, text);
        return list.findContainingItemView(text);
    }

    static void sendIm(String session, SessionTypeEnum type) {
        // The tests rely on a sent text making its account show as a session row, as pull_friend
        // does after a reload.
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage(session, type, "在吗"), false);
    }

    @Test
    public void messageTabListsConversationsAndOpensNotices() {
        main = start(true);
        RecyclerView list = openMessages(main);
        assertTrue(main.msgLoaded);
        assertEquals("kobe_service", main.arrContact.get(0));
        assertNotNull(TestApp.text(list, "系统通知"));
        assertNotNull(TestApp.text(list, "GO范客服"));
        assertNotNull(TestApp.text(list, "系统公告 12"));

        // a top pull reloads: a session started meanwhile appears
        sendIm("pull_friend", SessionTypeEnum.P2P);
        // With dy 40 the 30 moves carry the finger from y 100 to y 1300, a 1200 px downward drag.
        pull(list, 40);
        assertNotNull(TestApp.text(list, "pull_friend"));

        tap(row(list, "系统通知"));
        TestApp.top(main, NoticeFragment.class);
    }

    /** Drags the list down (positive dy) or up and lets the pull layout run its action. */
    static void pull(RecyclerView list, int dy) {
        layout(list);
        long now = SystemClock.uptimeMillis();
        // Downward drags start at y 100 and upward ones at y 1500; NoticeChatTest's dy of -60 ends
        // at 1500 - 1800 = -300.
        int y = dy > 0 ? 100 : 1500;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, y, 0));
        for (int i = 1; i <= 30; i++) {
            // The moves are 16 ms apart, and move i sits at y + i·dy, so the last move and the UP
            // are both at y + 30·dy.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, MotionEvent.ACTION_MOVE, 500, y + i * dy, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 500, y + 30 * dy, 0));
        // the pull layout settles and fires its action while it is drawn
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            list.getRootView().draw(canvas);
        }
        TestApp.settle();
    }

    @Test
    public void tapsRouteBySessionType() {
        // Both sessions are created before the app starts, so they are already there for the first
        // list load.
        sendIm("friend_a", SessionTypeEnum.P2P);
        sendIm("team_1", SessionTypeEnum.Team);
        main = start(true);
        RecyclerView list = openMessages(main);

        List<String> contacts = main.arrContact;
        // The P2P row is tapped while arrContact is null, and the assertions below show that its
        // session still starts; the list is put back before the team tap.
        main.arrContact = null;
        tap(row(list, "friend_a"));
        main.arrContact = contacts;
        tap(row(list, "team_1"));
        // Started sessions are recorded as type:account, and HomeFragment stays on top, so neither
        // IM tap pushes a fragment.
        assertTrue(NimUIKit.startedSessions.contains("P2P:friend_a"));
        assertTrue(NimUIKit.startedSessions.contains("Team:team_1"));
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);

        // The service row takes a different route: it pushes ChatFragment with kobe_service as its
        // id and starts no IM session, so the count stays at 2.
        tap(row(list, "GO范客服"));
        ChatFragment chat = TestApp.top(main, ChatFragment.class);
        assertEquals("kobe_service", chat.getArguments().getString("id"));
        assertEquals(2, NimUIKit.startedSessions.size());
    }

    @Test
    public void storagePromptHoldsTheLoadUntilGranted() {
        main = start(false);
        RecyclerView list = openMessages(main);
        View empty = messageController(main).findViewById(R.id.emptyBg);
        // not loaded: no rows and no empty view yet
        assertFalse(main.msgLoaded);
        // With the permission denied the list stays empty, and the empty view is hidden too, so
        // "not loaded" is not shown as "nothing to show".
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(TestApp.text(dialog, "消息收发权限需要手机文件读写权限。"));
        TestApp.text(dialog, "去授权").performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand with request code 3 and grant result 0,
        // PackageManager.PERMISSION_GRANTED; the grant just above makes later permission checks
        // agree with it.
        main.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        TestApp.settle();
        assertTrue(main.msgLoaded);
        assertNotNull(TestApp.text(list, "GO范客服"));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void switchingTabsEntersAndLeaves() {
        main = start(true);
        openMessages(main);
        View empty = messageController(main).findViewById(R.id.emptyBg);
        assertTrue(main.msgLoaded);
        assertEquals(View.GONE, empty.getVisibility());

        tapTab(main, 0);
        // left: the Message tab no longer hears the list broadcasts
        main.messageItems.clear();
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent(DataBroadcast.ContactsLoaded));
        assertEquals(View.GONE, empty.getVisibility());

        // entered again: redrawn at once, then loaded
        tapTab(main, 3);
        // Entering again redraws at once from the still empty messageItems, which shows the empty
        // view; settle then loads the items and hides it.
        assertEquals(View.VISIBLE, empty.getVisibility());
        TestApp.settle();
        assertEquals(View.GONE, empty.getVisibility());
        assertFalse(main.messageItems.isEmpty());
    }
}
