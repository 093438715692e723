// Stand-in for the NIM SDK: the login status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINED;

    public int getValue() {
        return ordinal();
    }
}
