// Stand-in for the NIM SDK: message types (the app uses only the array type, passing null).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
}
