// Stand-in for MyOkHttp's IResponseHandler (not served).
package com.tsy.sdk.myokhttp.response;

import okhttp3.Response;

public interface IResponseHandler {
    void onSuccess(Response response);

    void onFailure(int statusCode, String error_msg);
}
