// Stand-in for NIM UIKit: init options.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}
