// Stand-in for the NIM SDK: whether a message was sent (Out) or received (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In;

    public int getValue() {
        return ordinal();
    }
}
