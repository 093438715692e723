// Stand-in for NIM UIKit: its chat screens are not rebuilt, so a chat request is logged and recorded in startedSessions.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NimUIKit {
    private static final String TAG = "NimUIKit";

    /** The chats asked for, in order, as "P2P:account" or "Team:teamId". */
    public static final List<String> startedSessions = new ArrayList<>();

    private static String account;

    public static void init(Context context, UIKitOptions options) {
        Log.i(TAG, "init appCacheDir=" + options.appCacheDir);
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
        Log.i(TAG, "setAccount " + account);
    }

    public static void startP2PSession(Context context, String account) {
        Log.i(TAG, "startP2PSession " + account);
        startedSessions.add("P2P:" + account);
    }

    public static void startTeamSession(Context context, String tid) {
        Log.i(TAG, "startTeamSession " + tid);
        startedSessions.add("Team:" + tid);
    }
}
