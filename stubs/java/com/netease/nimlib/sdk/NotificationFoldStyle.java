// Stand-in for the NIM SDK: how several notifications are folded.
package com.netease.nimlib.sdk;

public enum NotificationFoldStyle {
    CONTACT
}
