// Stand-in for NIM UIKit: the contact list letter index (the app uses only the type).
package com.netease.nim.uikit.common.ui.liv;

public class LivIndex {
}
