// Stand-in for NIM UIKit: the contact list adapter (the app uses only the type).
package com.netease.nim.uikit.business.contact.core.model;

public class ContactDataAdapter {
}
