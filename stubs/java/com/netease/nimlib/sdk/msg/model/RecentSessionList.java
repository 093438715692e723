// Stand-in for the NIM SDK: the answer of the session-list query.
package com.netease.nimlib.sdk.msg.model;

import java.util.List;

public class RecentSessionList {
    private final List<RecentSession> sessionList;

    public RecentSessionList(List<RecentSession> sessionList) {
        this.sessionList = sessionList;
    }

    public List<RecentSession> getSessionList() {
        return sessionList;
    }
}
