// Stand-in for the LinkMan model of the app's copy of NIM UIKit: one contact row.
package com.netease.nim.uikit.model;

public class LinkMan {
    public String acctid;
    public String name;
    public String head;
    public String lastMessage;
    public String date;
    public int newMessageCount;
}
