// Stand-in for the NIM SDK: a session from the session-list query.
package com.netease.nimlib.sdk.msg.model;

public class RecentSession {
    private final RecentContact contact;
    private final String lastMsg;

    public RecentSession(RecentContact contact, String lastMsg) {
        this.contact = contact;
        this.lastMsg = lastMsg;
    }

    public RecentContact toRecentContact() {
        return contact;
    }

    public String getLastMsg() {
        return lastMsg;
    }
}
