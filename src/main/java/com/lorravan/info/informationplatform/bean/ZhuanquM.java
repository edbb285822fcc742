package com.lorravan.info.informationplatform.bean;

/**
 * A members' area category (the server sends a list of them).
 */
public class ZhuanquM {

    /**
     * Reads 0 when the key is absent, which looks the same as a real id of 0.
     */
    private int id;
    private String class_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }
}
