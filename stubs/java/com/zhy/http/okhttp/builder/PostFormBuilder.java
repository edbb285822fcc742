// Stand-in for okhttputils' PostFormBuilder (com.zhy.http.okhttp.builder): a multipart POST carrying the added files.
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public PostFormBuilder addFile(String name, String filename, File file) {
        String type = URLConnection.guessContentTypeFromName(filename);
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        multipart.addFormDataPart(name, filename, RequestBody.create(mediaType, file));
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        // The multipart body's own Content-Type (with its boundary) replaces a Content-Type header set by the caller.
        return builder.post(multipart.build()).build();
    }
}
