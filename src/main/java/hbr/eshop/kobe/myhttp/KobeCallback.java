/*
 * Adapts an OkHttp Callback to an IResponseHandler passed in at construction. Failures caused by
 * cancelling a call are dropped, and other I/O failures are logged and posted through
 * MyOkHttp.mHandler to the handler's onFailure. Successful responses go straight to onSuccess on
 * the thread OkHttp calls back on. Unsuccessful ones are posted, their body is read and reduced to
 * an error message, and the result is reported with the HTTP status code.
 */
package hbr.eshop.kobe.myhttp;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;
import com.tsy.sdk.myokhttp.util.LogUtils;

import hbr.eshop.kobe.base.Log;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class KobeCallback implements Callback {
        private IResponseHandler mResponseHandler;
    public KobeCallback(IResponseHandler mResponseHandler) {
        this.mResponseHandler = mResponseHandler;
    }
    @Override
    public void onFailure(final Call call, final IOException e) {
        // toString gives the runtime class name, a colon and the message, so these checks match
        // only that exact class and text. A subclass with the same message falls through.
        if (e.toString().equals("java.io.IOException: Canceled")) {
            //取消链接的异常不处理；
            return;
        }
        if (e.toString().equals("java.net.SocketException: Socket closed")) {
            //取消链接的异常不处理；
            return;
        }
        // A socket exception of a cancelled call ends here; a timeout or reset of a live call
        // reaches the handler as a failure.
        if (e.toString().startsWith("java.net.Socket") && call.isCanceled()) {
            return;
        }
        LogUtils.e("onFailure", e);
        MyOkHttp.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again when the posted task runs, since the call can be cancelled after
                // onFailure was entered. That case reports code 130095; other failures report code
                // 0.
                if(call.isCanceled()){
                    mResponseHandler.onFailure(130095, e.toString());
                    return;
                }
                mResponseHandler.onFailure(0, e.toString());
            }
        });
    }
    @Override
    public void onResponse(Call call,final okhttp3.Response response) {
        if(response.isSuccessful()){
            // The response is not closed here, so reading and closing its body is left to the
            // handler.
            mResponseHandler.onSuccess(response);
        } else {
            Log.e("KobeCallback", "onResponse fail status=" + response.code());
            MyOkHttp.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String sr = "";
                    ResponseBody rb = response.body();
                    try {
                        sr = rb.string();
                        Log.i("http call back:", sr);
                        JSONObject jo = new JSONObject(sr);
                        // Cleared after parsing so that a JSON body with neither errors nor
                        // message reports an empty string. With an errors object, each value is
                        // appended followed by a semicolon, e.g. two values a and b become a;b;.
                        sr = "";
                        if(jo.has("errors")){
                            JSONObject errors = jo.getJSONObject("errors");
                            Iterator<String> iterator = errors.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                sr += errors.getString(key) + ";";
                            }
                        } else if (jo.has("message")) {
                            sr = jo.getString("message");
                        }
                    } catch (Exception e) {
                        e.setStackTrace(e.getStackTrace());
                        // Any failure to read or parse the body replaces the message with fixed
                        // text that ends in the status code in parentheses.
                        sr = "服务器发生异常，请联系客服 （" + response.code() + ")";
                        Log.e("KobeCallback", "onResponse fail read response body", e);
                    } finally {
                        rb.close();
                    }
                    mResponseHandler.onFailure(response.code(), sr);
                }
            });
        }

    }
}
