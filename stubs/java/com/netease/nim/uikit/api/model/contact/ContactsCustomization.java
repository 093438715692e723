// Stand-in for NIM UIKit: contact list customisation (the app uses only the type).
package com.netease.nim.uikit.api.model.contact;

public interface ContactsCustomization {
}
