/*
 * Takes everything after the first '?' and cuts any '#' fragment. It splits the rest on '&' and
 * decodes each key and value as UTF-8 percent-encoding. A pair without '=' maps to "", and a
 * repeated key keeps its last value. For example, "?a=1&&b&a=3#x" gives {a=3, b=""}.
 */
package com.lorravan.info.informationplatform.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 解析链接的查询参数，如 ...?type=4&id=12&tag=%E6%95%99%E8%82%B2 -> {type=4, id=12, tag=教育}
 */

public class UrlParser {

    /**
     * 没有查询参数时返回空表
     */
    public static HashMap<String, String> parseUrl(String url) {
        HashMap<String, String> params = new HashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
