// Stand-in for the NIM SDK: status-bar notification options.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public NotificationFoldStyle notificationFoldStyle;
    public boolean downTimeEnableNotification;
    public boolean showBadge;
}
