// Stand-in for the Pgyer crash reporter: no report service is reachable; calls are accepted and logged.
package com.pgyersdk.crash;

import android.util.Log;

public class PgyCrashManager {
    private static final String TAG = "PgyCrashManager";

    public static void register() {
        Log.i(TAG, "register");
    }

    public static void reportCaughtException(Exception e) {
        Log.w(TAG, "reportCaughtException", e);
    }
}
