// Stand-in for okhttputils' OtherRequestBuilder (com.zhy.http.okhttp.builder): PUT, PATCH and DELETE with a string body of the given media type.
package com.zhy.http.okhttp.builder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;
    private MediaType mediaType;
    private String content;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public OtherRequestBuilder requestBody(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        // DELETE is sent without a body unless one was given.
        if (content == null && "DELETE".equals(method)) {
            return builder.delete().build();
        }
        return builder.method(method, RequestBody.create(mediaType, content == null ? "" : content)).build();
    }
}
