// Backend stand-in: one request as an endpoint sees it. Method, the path with "//" folded to "/",
// the parameters of the query string, of a JSON body or of a form body merged into one object,
// the "authentication" header (the token, sent bare, as http/OkHttpApi sends it) and, on the
// endpoints that need a token, the account it belongs to.
package com.lorravan.info.informationplatform.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Call {

    public final String method;
    public final String path;
    public final JSONObject params = new JSONObject(true);
    public final String token;
    /** The raw body (a multipart upload is not parsed into params). */
    public final String body;
    /** Set by the server before an endpoint that needs a token runs. */
    public BackendState.Account account;

    Call(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod().toUpperCase();
        path = foldPath(exchange.getRequestURI().getRawPath());
        String auth = exchange.getRequestHeaders().getFirst("authentication");
        token = auth == null ? "" : auth.trim();
        readPairs(exchange.getRequestURI().getRawQuery());
        body = readBody(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            params.putAll(JSON.parseObject(trimmed));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            readPairs(body);
        }
    }

    /**
     * "/backend/service_platform/v2//customers" -> "/service_platform/v2/customers": "//" folded,
     * BackendServer.MOUNT and a trailing "/" dropped.
     */
    static String foldPath(String rawPath) {
        String p = decode(rawPath == null ? "/" : rawPath.replace("+", "%2B")).replaceAll("/{2,}", "/");
        if (p.equals(BackendServer.MOUNT) || p.startsWith(BackendServer.MOUNT + "/")) {
            p = p.substring(BackendServer.MOUNT.length());
        }
        if (p.isEmpty()) {
            p = "/";
        }
        if (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    public String str(String name) {
        String v = params.getString(name);
        return v == null ? "" : v;
    }

    public Integer integer(String name) {
        String v = str(name).trim();
        if (v.isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    private void readPairs(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
