/*
 * Defines action strings for in-app broadcasts, plus static helpers that send them through
 * LocalBroadcastManager so the intents stay inside this process. Messages and tips carry their
 * text in a "msg" extra, and SendBroadcastWithObject copies a string map into extras. What each
 * action triggers depends on the receivers that register for it.
 */
package hbr.eshop.kobe.common;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;
import java.util.Set;

public class DataBroadcast {

    /**
     * The action sent by showTips; the text rides in the "msg" extra.
     */
    public static final String SHOW_TIPS = "hbr.eshop.kobe.ACTION_SHOW_TIPS";
    /**
     * 通用Loading显示
     */
    public static final String UI_SHOW_LOADING = "hbr.eshop.kobe.ACTION_UI_SHOW_LOADING";
    /**
     * 通用Loading消失
     */
    public static final String UI_HIDDEN_LOADING = "hbr.eshop.kobe.ACTION_UI_HIDDEN_LOADING";


    public static final String DIALOG_DISMISS = "hbr.eshop.kobe.ACTION_DIALOG_DISMISS";
    /**
     * The action sent by showMessage; the text rides in the "msg" extra.
     */
    public static final String SHOW_MESSAGE = "hbr.eshop.kobe.ACTION_SHOW_MESSAGE";
    /**
     * 切换用户成功
     */
    public static final String USER_RELOAD = "hbr.eshop.kobe.ACTION_USER_RELOAD";

    public static final String OnlineStateChange = "hbr.eshop.kobe.ACTION_OnlineStateChange";

    /**
     * 分享结果返回
     */
    public static final String SHARE_DONE = "hbr.eshop.kobe.ACTION_SHARE_DONE";

    /**
     * 支付成功
     */
    public static final String PAY_SUCCESS = "hbr.eshop.kobe.PAY_SUCCESS";

    /**
     * 支付成功
     */
    public static final String WX_PAY_DONE = "hbr.eshop.kobe.ACTION_WX_PAY_DONE";

    public static final String WX_PAY_FAIL = "hbr.eshop.kobe.ACTION_WX_PAY_FAIL";

    public static final String RefreshView = "hbr.eshop.kobe.ACTION_RefreshView";

    /**
     * 消息未读数量
     */
    public static final String UNREAD_CHANGE = "hbr.eshop.kobe.ACTION_UNREAD_CHANGE";

    /**
     * 头像更改完成
     */
    public static final String HeadChange = "hbr.eshop.kobe.HeadChange";


    /**
     * 通讯录刷新完成
     */
    public static final String ContactsChange = "hbr.eshop.kobe.ACTION_ContactsChange";


    /**
     * 联系人信息加载完成
     */
    public static final String ContactsLoaded = "hbr.eshop.kobe.ACTION_ContactsLoaded";

    /**
     * 微信登录回调
     */
    public static final String ONLOGINOUT = "hbr.eshop.kobe.ACTION_WXONLOGINOUT";
    /**
     * 微信登录超时
     */
    public static final String ONLOGINTIMEOUT = "hbr.eshop.kobe.ACTION_WXONLOGINTIMEOUT";


    public static final String GET_LOCATION = "hbr.eshop.kobe.GET_LOCATION";

    /**
     * Sends an intent with only the action set, for signals that carry no data.
     */
    public static void SendBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public static void showMessageWithResource(Context context, int res) {
        // Resolves the string resource through the caller's context, so the text follows that
        // context's locale.
        showMessage(context, context.getString(res));
    }

    public static void showMessage(Context context, final String msg) {
        Intent intent = new Intent(SHOW_MESSAGE);
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void showTips(Context context, String msg) {
        Intent intent = new Intent(SHOW_TIPS);
        intent.putExtra("msg", msg);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Each map entry becomes a String extra under its own key. A null map sends the bare action,
     * and a null value is stored as a null extra.
     */
    public static void SendBroadcastWithObject(final Context context, String action, Map<String, String> param) {
        Intent intent = new Intent(action);
        if (param != null) {
            Set<String> keys = param.keySet();
            for (String key : keys) {
                intent.putExtra(key, param.get(key));
            }
        }
        // Delivered in-process, like the other helpers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
