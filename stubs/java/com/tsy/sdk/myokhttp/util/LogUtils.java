// Stand-in for MyOkHttp's LogUtils (not served).
package com.tsy.sdk.myokhttp.util;

import android.util.Log;

public class LogUtils {
    public static void e(String msg, Exception e) {
        Log.e("MyOkHttp", msg, e);
    }
}
