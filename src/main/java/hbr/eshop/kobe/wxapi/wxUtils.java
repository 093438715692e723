package hbr.eshop.kobe.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import hbr.eshop.kobe.common.DataBroadcast;

/**
 * WeChat login, pay and share through wx_Api. A payment's answer comes back to
 * WXPayEntryActivity; when WeChat cannot be opened the user is told at once.
 */
public class wxUtils {

    public static final String wx_APP_ID = "YOUR_WX_APPID";

    /**
     * Created by MainApplication; the pay screens replace it with one for the server's appid.
     */
    public static IWXAPI wx_Api;

    public static void startLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        send(req);
    }

    /**
     * A request WeChat does not take counts as a failed payment, which the pay screens show.
     */
    public static void startPay(PayReq req) {
        if (!send(req)) {
            DataBroadcast.SendBroadcast(context, DataBroadcast.WX_PAY_FAIL);
        }
    }

    /**
     * scene 0 is a chat, 1 is Moments. The second URL is not used. True when WeChat took it.
     */
    public static boolean shareWeb(int scene, Bitmap thumb, String title, String description, String url, String url2) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        message.setThumbImage(thumb(thumb));
        return share(scene, message);
    }

    /**
     * Shares the bitmap itself; only the text is used of the other arguments.
     */
    public static void shareImage(int scene, Bitmap image, String title, String text, String url, String url2) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(image));
        message.description = text;
        message.setThumbImage(thumb(image));
        share(scene, message);
    }

    private static boolean share(int scene, WXMediaMessage message) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // WXSceneSession is 0 and WXSceneTimeline is 1, the same numbers the callers use.
        req.scene = scene;
        return send(req);
    }

    /**
     * WeChat limits the thumbnail data, so it is scaled to at most 120 px on its longer side.
     */
    private static Bitmap thumb(Bitmap bitmap) {
        float scale = 120f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * sendReq answers false when WeChat is not installed or refuses the request.
     */
    private static boolean send(BaseReq req) {
        boolean sent = wx_Api.sendReq(req);
        if (!sent) {
            Toast.makeText(context, "无法打开微信，请确认已安装微信", Toast.LENGTH_SHORT).show();
        }
        return sent;
    }

    /**
     * These calls take no Context, so the notice uses the one MainActivity sets.
     */
    public static Context context;
}
