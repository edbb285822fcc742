package com.lorravan.info.informationplatform.bean;

/**
 * A banner picture (the server sends a list of them): target_type says what kind of page it leads
 * to, target_id which one.
 */
public class PictureResBean {

    private String thumb;
    private String target_type;
    /**
     * A String even when it holds a number. It names a page only together with target_type, so
     * read the two as a pair.
     */
    private String target_id;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }
}
