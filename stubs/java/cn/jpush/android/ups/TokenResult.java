// Stand-in for JPush: the registration result handed to UPSRegisterCallBack (the app reads nothing from it).
package cn.jpush.android.ups;

public class TokenResult {
}
