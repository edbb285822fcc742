package com.lorravan.info.informationplatform.bean;

/**
 * A picture that leads somewhere when tapped: target_type says what kind of page, target_id
 * which one.
 */
public class ImageBannerM {

    private String thumb;
    private int target_type;
    /**
     * A String here, while target_id in DynamicResBean is an int. Parse it before using it as a
     * number.
     */
    private String target_id;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }
}
