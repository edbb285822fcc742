// Stand-in for okhttputils' Callback (com.zhy.http.okhttp.callback): the base of StringCallback and FileCallBack that RequestCall reports to.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Main thread, before the request is sent. */
    public void onBefore(Request request) {
    }

    /** Main thread, after onResponse or onError. */
    public void onAfter() {
    }

    /** Main thread, while a download is written; progress runs from 0 to 1. */
    public void inProgress(float progress, long total) {
    }

    /** Main thread: a failure, a non-2xx answer or an exception thrown by parseNetworkResponse. */
    public void onError(Call call, Exception e) {
    }

    /** OkHttp thread: turns a 2xx answer into the value handed to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Main thread, with the value parseNetworkResponse returned. */
    public abstract void onResponse(T response, int id);
}
