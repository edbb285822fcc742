package com.lorravan.info.informationplatform.bean;

/**
 * The envelope of every answer: code 0 is success, msg the message, result the data.
 */
public class BaseResBean {

    private int code;
    private String msg;
    /**
     * result is untyped. Callers must convert it to the concrete bean of their request before
     * reading it.
     */
    private Object result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
