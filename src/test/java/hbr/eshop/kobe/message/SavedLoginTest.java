package hbr.eshop.kobe.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import hbr.eshop.kobe.MainApplication;
import hbr.eshop.kobe.TestApp;
import hbr.eshop.kobe.helper.UserState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app start with a saved login: MainApplication logs the stored IM account in and sets the
 * push alias; without a complete saved login it does neither.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedLoginTest {
    @Before
    public void setUp() {
        TestApp.server();
        MessageTabTest.resetIm();
    }

    /** Runs the application's start again over what is stored in "UserState" now. */
    private static void restart() {
        TestApp.server();
        ShadowLog.clear();
        ((MainApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void savedLoginLogsInImAndSetsPushAlias() {
        UserState user = TestApp.login();
        user.setUserData(UserState.UserInfoNeteaseAcct, "kobe1");
        user.setUserData(UserState.UserInfoNeteaseToken, "nimtoken1");
        user.setUserData(UserState.UserInfoAlias, "alias1");
        restart();
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertTrue(logged("NimUIKit", "setAccount kobe1"));
        assertTrue(logged("NIMClient", "toggleNotification true"));
        assertTrue(logged("JPushInterface", "setAlias 1 alias1"));
    }

    @Test
    public void noImLoginWithoutACompleteSavedLogin() {
        // no session at all, then a session whose IM token is missing
        restart();
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        UserState user = TestApp.login();
        user.setUserData(UserState.UserInfoNeteaseAcct, "kobe1");
        restart();
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").stream().noneMatch(item -> item.msg.startsWith("setAlias")));
        assertTrue(ShadowLog.getLogsForTag("NIMClient").stream().noneMatch(item -> item.msg.startsWith("toggleNotification")));
    }
}
