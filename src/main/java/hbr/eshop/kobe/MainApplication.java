/*
 * Sets up app-wide services at startup: the HTTP helper, swipe-back handling, the WeChat API
 * object, the IM client and its UI kit, push registration and crash reporting. Stored login state
 * from UserState decides whether the IM client starts with credentials and whether push
 * registration happens at all. Helper methods build the IM SDK options, the status-bar
 * notification config and the cache directory the UI kit uses.
 */
package hbr.eshop.kobe;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.pgyersdk.crash.PgyCrashManager;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.helper.HttpHelper;
import hbr.eshop.kobe.helper.UserState;
import hbr.eshop.kobe.nimui.DemoCache;
import hbr.eshop.kobe.nimui.session.SessionHelper;
import hbr.eshop.kobe.wxapi.wxUtils;

import java.io.IOException;

public class MainApplication extends Application {

    public void init() {
    }

    /**
     * Records the IM account in DemoCache and NimUIKit. loginInfo calls this before
     * NIMClient.init, so both already hold the account when the client starts.
     */
    public void loginSuccess(String loginAccount) {
        Log.e("Application","loginSuccess");
        // 设置userId
        DemoCache.setAccount(loginAccount);
        // 初始设置
        NimUIKit.setAccount(loginAccount);
    }

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = getAppCacheDir(this.getApplicationContext()) + "/app";
        return options;
    }


    private SDKOptions options() {
        SDKOptions options = new SDKOptions();

        options.appKey = "YOUR_NIM_APPKEY";

        // 新消息通知提醒托管给 SDK 完成
        options.statusBarNotificationConfig = loadStatusBarNotificationConfig();

        return options;
    }

    /**
     * Besides returning the config, stores it in DemoCache, so each call to options() also
     * replaces the cached notification config.
     */
    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        // 设置状态栏小图标
        statusBarNotificationConfig.notificationSmallIconId = R.mipmap.ic_logo;
        // 状态栏多条通知时的合并样式
        statusBarNotificationConfig.notificationFoldStyle = NotificationFoldStyle.CONTACT;
        // 免打扰 是否启用
        statusBarNotificationConfig.downTimeEnableNotification = true;

        statusBarNotificationConfig.showBadge = true;
        DemoCache.setNotificationConfig(statusBarNotificationConfig);
        return statusBarNotificationConfig;
    }

    /**
     * Returns credentials only when the user is logged in and both the IM account and the token
     * are non-empty. Otherwise it returns null and loginSuccess is not called.
     */
    private LoginInfo loginInfo() {
        UserState userState = UserState.getInstance(getApplicationContext());
        if (userState.isLogin()){
            String netmacc = userState.getNeteaseAcct();
            String nettoken = userState.getNeteaseToken();
            if(!TextUtils.isEmpty(netmacc) && !TextUtils.isEmpty(nettoken)) {
                loginSuccess(netmacc);
                LoginInfo loginInfo = new LoginInfo(netmacc, nettoken, "YOUR_NIM_APPKEY");
                Log.e("MainApplication","bind net login:"+loginInfo.getAccount());
                return loginInfo;
            }
        }
        return null;
    }

    /**
     * Prefers the canonical path of the external cache directory. If that directory is unavailable
     * or resolving it throws IOException, falls back to the external storage root plus "/Kobe".
     */
    static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(storageRootPath)) {
            // 外部缓存目录不可用时使用外部存储根目录
            storageRootPath = Environment.getExternalStorageDirectory() + "/Kobe";
        }

        return storageRootPath;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }



    @Override
    public void onCreate() {
        super.onCreate();

        //初始化网络框架
        HttpHelper.getInstance().initHttp(getApplicationContext());

        //侧划退出框架
        QMUISwipeBackActivityManager.init(this);

        //微信api
        wxUtils.wx_Api = WXAPIFactory.createWXAPI(this, wxUtils.wx_APP_ID);

        // 初始化网易聊天云
        DemoCache.setContext(this);
        // 登录云账户
        LoginInfo info = loginInfo();
        if(info!=null) {
            Log.w("MainApplication", info.toString());
        }
        // info is null when no stored IM credentials exist, and it is passed either way.
        NIMClient.init(this, info, options());
        // Application.onCreate runs in every process of the app, so the UI kit, the session helper
        // and push registration are limited to the main process.
        if (NIMUtil.isMainProcess(this)) {
                NimUIKit.init(this, buildUIKitOptions());
                SessionHelper.init();
            // Notifications and push token registration happen only for a logged-in user with IM
            // credentials. The alias comes from UserState with sequence number 1 and is set once
            // registration reports any result, without looking at the result's content.
            if(info!=null){
                NIMClient.toggleNotification(true);
                JPushUPSManager.registerToken(getApplicationContext(),
                        "YOUR_JPUSH_APPKEY",//极光 AppKey
                        null,//小米的 AppId
                        null,//小米的 AppKey
                        new UPSRegisterCallBack() {//注册结果返回
                            @Override
                            public void onResult(TokenResult result) {
                                //注册完成后设置别名
                                JPushInterface.setAlias(MainApplication.this.getApplicationContext(), 1, UserState.getInstance(MainApplication.this.getApplicationContext()).getAlias());

                            }
                        });
            }
        }

        //开启
        JPushInterface.setDebugMode(true);

        PgyCrashManager.register();
    }


}
