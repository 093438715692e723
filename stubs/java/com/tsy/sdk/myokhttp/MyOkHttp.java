// Stand-in for MyOkHttp (not served): only the main-thread handler that KobeCallback posts to.
package com.tsy.sdk.myokhttp;

import android.os.Handler;
import android.os.Looper;

public class MyOkHttp {
    public static Handler mHandler = new Handler(Looper.getMainLooper());
}
