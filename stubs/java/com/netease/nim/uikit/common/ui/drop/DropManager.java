// Stand-in for NIM UIKit: the unread-badge drag manager; no badge drag is built, so the listener is only kept.
package com.netease.nim.uikit.common.ui.drop;

public class DropManager {
    private static final DropManager instance = new DropManager();

    private IDropListener dropListener;

    public static DropManager getInstance() {
        return instance;
    }

    public void setDropListener(IDropListener dropListener) {
        this.dropListener = dropListener;
    }

    public interface IDropListener {
        void onDropBegin();

        void onDropEnd();
    }
}
