/*
 * Holds a single String content, stored and returned as given and null until set.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * The points guide page.
 */
public class JiFenzhinanM {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
