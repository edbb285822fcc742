// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request): runs a built request through OkHttp and reports to a callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * onBefore, then onResponse with what parseNetworkResponse (run on the OkHttp thread) returned, or onError for a
     * failure, a non-2xx answer or an exception from parseNetworkResponse; then onAfter. All on the main thread.
     */
    public void execute(final Callback callback) {
        final Handler delivery = OkHttpUtils.getDelivery();
        // The id passed to parseNetworkResponse and onResponse is always 0 in this stub, while
        // okhttputils passes the id set on the request builder.
        final int id = 0;
        call = OkHttpUtils.getOkHttpClient().newCall(request);
        runOnMain(delivery, new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(delivery, callback, call, e);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(delivery, callback, call,
                                new IOException("request failed, response's code is : " + response.code()));
                        return;
                    }
                    final Object result = callback.parseNetworkResponse(response, id);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                            callback.onAfter();
                        }
                    });
                } catch (Exception e) {
                    sendError(delivery, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    private static void sendError(Handler delivery, final Callback callback, final Call call, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    private static void runOnMain(Handler delivery, Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            delivery.post(r);
        }
    }
}
