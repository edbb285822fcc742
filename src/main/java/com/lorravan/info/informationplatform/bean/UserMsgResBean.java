/*
 * Carries a name and a portrait string through plain getters and setters; nothing is checked or
 * derived, and both start as null.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * The user's name and picture.
 */
public class UserMsgResBean {

    private String name;
    private String portrait;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
