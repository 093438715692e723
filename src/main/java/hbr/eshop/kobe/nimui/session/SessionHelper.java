package hbr.eshop.kobe.nimui.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

import hbr.eshop.kobe.base.Log;

/**
 * Opens NIM chats for the app. The app has no session customisation of its own, so init only
 * logs.
 */
public class SessionHelper {

    public static void init() {
        Log.i("SessionHelper", "init");
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
