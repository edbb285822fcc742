/*
 * Builds a URL query string step by step on one shared instance: init resets the buffer, addParams
 * appends key=value pairs joined by &, and getParams returns the result.
 */
package com.lorravan.info.informationplatform.util;

/**
 * 链接的参数处理类
 */

public class UrlParamsUtil {

    private static UrlParamsUtil mUtil = new UrlParamsUtil();
    StringBuilder sb;

    public UrlParamsUtil addParams(String key, int... values) {
        if(values != null){
            // A value of -1, alone or as the second of two, skips the key; for example, after
            // init, addParams("a",3), addParams("b",1,2) and addParams("c",5,-1) give a=3&b=1,2.
            if(values.length == 1 && values[0] == -1 ||
                    values.length == 2 && values[1] == -1 ){
                // -1 表示无值，不添加该参数
            }else {

                if (sb.length() != 0)
                    sb.append("&");


                String value = values.length > 1 ? makeSplit(values) : values[0] + "";
                sb.append(key).append("=").append(value);
            }
        }
        return this;

    }

    private String makeSplit(int... nums) {
        StringBuilder sb = new StringBuilder();
        for (Integer num : nums) {
            sb.append(num).append(",");
        }

        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    public String getParams() {
        return sb.toString();
    }

    public static UrlParamsUtil getInstance(){
        return mUtil;
    }

    public UrlParamsUtil init(){
        sb = new StringBuilder();
        return this;
    }

}
