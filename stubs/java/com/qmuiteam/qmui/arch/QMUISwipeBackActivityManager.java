// Stand-in for QMUI arch's QMUISwipeBackActivityManager (not served): swipe-back is not rebuilt, so it only keeps the application.
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
