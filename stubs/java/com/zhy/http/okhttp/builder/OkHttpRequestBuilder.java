// Stand-in for okhttputils' request builder base (com.zhy.http.okhttp.builder): url, headers and build(tag).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.Request;

public abstract class OkHttpRequestBuilder<B extends OkHttpRequestBuilder<B>> {
    protected String url;
    protected Object tag;
    protected Request.Builder builder = new Request.Builder();

    @SuppressWarnings("unchecked")
    public B url(String url) {
        this.url = url;
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B addHeader(String name, String value) {
        builder.addHeader(name, value);
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B headers(Map<String, String> headers) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        return (B) this;
    }

    public RequestCall build(Object tag) {
        this.tag = tag;
        builder.url(url).tag(tag);
        return new RequestCall(buildRequest(builder));
    }

    /** Sets the method and body on the builder and makes the request. */
    protected abstract Request buildRequest(Request.Builder builder);
}
