// Stand-in for JPush: no push service is reachable; registration is logged and answered at once.
package cn.jpush.android.ups;

import android.content.Context;
import android.util.Log;

public class JPushUPSManager {
    private static final String TAG = "JPushUPSManager";

    public static void registerToken(Context context, String appId, String appKey, String appSecret, UPSRegisterCallBack callback) {
        Log.i(TAG, "registerToken " + appId);
        callback.onResult(new TokenResult());
    }
}
