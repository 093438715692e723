/*
 * Exposes two methods to WebView JavaScript through @JavascriptInterface: one opens a URL in the
 * host activity, the other reads the current UserState.
 */
package hbr.eshop.kobe.model;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.helper.UserState;

public class JSBridgeObject {

    private Context context;

    private FragmentActivity activity;

    /**
     * act must be a MainActivity, because openUrl casts it and would throw ClassCastException
     * otherwise.
     */
    public JSBridgeObject(Context context, FragmentActivity act) {
        this.context = context;
        activity = act;
    }

    @JavascriptInterface
    public void openUrl(String url, String title) {
        ((MainActivity) activity).goUrl(url, title);
    }

    @JavascriptInterface
    public UserState getUserState() {
        return UserState.getInstance(context);
    }



}
