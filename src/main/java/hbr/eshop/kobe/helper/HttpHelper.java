/*
 * Every public method builds an OkHttp request and hands it to send. send adds the UserState
 * headers, enqueues the request on the shared client and turns the reply into a JSONObject for the
 * listener. Parameters go through withQuery, form or the multipart builder, and each of these
 * accepts a null map. postWithHUD wraps the listener so the loading view is hidden on both
 * outcomes before the caller's listener runs. initHttp must run before the first request, because
 * send uses the client it creates.
 */
package hbr.eshop.kobe.helper;

import android.content.Context;

import com.tsy.sdk.myokhttp.MyOkHttp;
import com.tsy.sdk.myokhttp.response.IResponseHandler;

import hbr.eshop.kobe.MainActivity;
import hbr.eshop.kobe.base.Log;
import hbr.eshop.kobe.myhttp.KobeCallback;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends the app's REST calls: GET and DELETE params as a query string, POST and PATCH params as a
 * form, postJson as a JSON body, upload as multipart with the file under "image". The whole reply
 * object reaches the listener, on the main thread.
 */
public class HttpHelper {
    /**
     * Created eagerly, so getInstance needs no locking; the client inside stays null until
     * initHttp runs.
     */
    private static HttpHelper ourInstance = new HttpHelper();

    public static HttpHelper getInstance() {
        return ourInstance;
    }

    public interface HttpRequestListener {
        void onSuccess(JSONObject data);

        void onFailure(int error_code, String message);
    }

    private OkHttpClient client;

    public void initHttp(Context context) {
        // A client with OkHttp's default settings, shared by every later request.
        client = new OkHttpClient();
    }

    public void get(String url, Map<String, String> params, Context context, HttpRequestListener listener, String mock) {
        send(new Request.Builder().url(withQuery(url, params)), context, listener);
    }

    public void delete(String url, Map<String, String> params, Context context, HttpRequestListener listener, String mock) {
        send(new Request.Builder().url(withQuery(url, params)).delete(), context, listener);
    }

    public void post(String url, Map<String, String> params, Context context, HttpRequestListener listener, String mock) {
        send(new Request.Builder().url(url).post(form(params)), context, listener);
    }

    public void patch(String url, Map<String, String> params, Context context, HttpRequestListener listener, String mock) {
        send(new Request.Builder().url(url).patch(form(params)), context, listener);
    }

    public void postJson(String url, String json, Context context, HttpRequestListener listener, String mock) {
        // The string is sent as it is, so callers must pass JSON that is already serialised.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        send(new Request.Builder().url(url).post(body), context, listener);
    }

    public void upload(String url, Map<String, String> params, Context context, HttpRequestListener listener, String mock, File file) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        body.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        send(new Request.Builder().url(url).post(body.build()), context, listener);
    }

    /**
     * Same as post, with the app-wide loading indicator shown until the reply arrives.
     */
    public void postWithHUD(String url, Map<String, String> params, final Context context, final HttpRequestListener listener, String mock) {
        // Only MainActivity has the loading view, so any other context falls back to a plain post
        // with the caller's own listener.
        if (!(context instanceof MainActivity)) {
            post(url, params, context, listener, mock);
            return;
        }
        ((MainActivity) context).showLoading();
        post(url, params, context, new HttpRequestListener() {
            @Override
            public void onSuccess(JSONObject data) {
                ((MainActivity) context).hideLoading();
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(int error_code, String message) {
                ((MainActivity) context).hideLoading();
                listener.onFailure(error_code, message);
            }
        }, mock);
    }

    private HttpUrl withQuery(String url, Map<String, String> params) {
        // HttpUrl.parse gives null for a malformed url, so such input fails here. Values are
        // percent-encoded and appended; for example, page=2 and q="a b" add "?page=2&q=a%20b", in
        // the map's iteration order.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private RequestBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    private void send(Request.Builder request, Context context, final HttpRequestListener listener) {
        // The headers are read again for each request, so a change in UserState applies from the
        // next call on.
        Map<String, String> headers = UserState.getInstance(context).getBaseHeader(context);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            request.header(entry.getKey(), entry.getValue());
        }
        client.newCall(request.build()).enqueue(new KobeCallback(new IResponseHandler() {
            @Override
            public void onSuccess(Response response) {
                String body = "";
                JSONObject json = null;
                try {
                    // The body can be read only once. It is read here, and the response is closed
                    // in finally whether parsing worked or not.
                    body = response.body().string();
                    json = new JSONObject(body);
                } catch (Exception e) {
                    Log.e("HttpHelper", "reply is no JSON object: " + body, e);
                } finally {
                    response.close();
                }
                final JSONObject data = json;
                // The status code is kept for the failure path; for example, a plain-text body
                // with status 200 reaches onFailure(200, "fail parse jsonobject").
                final int code = response.code();
                // Parsing runs on OkHttp's worker thread, and only the listener call is posted to
                // the handler.
                MyOkHttp.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data != null) {
                            listener.onSuccess(data);
                        } else {
                            listener.onFailure(code, "fail parse jsonobject");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // This path calls the listener directly, without the handler post used above.
                listener.onFailure(statusCode, error_msg);
            }
        }));
    }
}
