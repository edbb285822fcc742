// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp.callback): a callback whose result is the body text.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    /** OkHttp thread: the body as text unless overridden. */
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    /** Main thread, with the value parseNetworkResponse(Response) returned. */
    public void onResponse(String response) {
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return parseNetworkResponse(response);
    }

    @Override
    public void onResponse(String response, int id) {
        onResponse(response);
    }
}
