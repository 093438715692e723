/*
 * Logging facade whose plain message methods discard their input. Only the overloads that take an
 * exception do anything: they report it to PgyCrashManager and ignore the tag and message.
 */
package hbr.eshop.kobe.base;

import com.pgyersdk.crash.PgyCrashManager;

public class Log {

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, String msg, Exception e) {
        PgyCrashManager.reportCaughtException(e);
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, String msg, Exception e) {
        PgyCrashManager.reportCaughtException(e);
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static String getStackTraceString(Exception e) {
        // Only this method uses the platform logger, to turn the exception's stack trace into
        // text.
        return android.util.Log.getStackTraceString(e);
    }
}
