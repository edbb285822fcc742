/*
 * Flat holder of one event's detail with no nested types; both booleans default to false when
 * unset, so an absent flag reads as not bought and not filled.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * Detail of one event: text, place, contact, the sign-up and event times, and whether the user
 * has bought a ticket and filled in the participant form.
 */
public class ActivityDetailResBean {

    private String title;
    /**
     * Content is kept as one string; any markup in it is passed on untouched.
     */
    private String content;
    private String thumb;
    private String site;
    /**
     * Phone is kept as a string, so leading zeros and separators survive.
     */
    private String phone;
    /**
     * Sign-up window bounds are longs; nothing here keeps apply_start_time before apply_end_time.
     */
    private long apply_start_time;
    private long apply_end_time;
    /**
     * The event window is separate from the sign-up window, and the two pairs are never compared
     * here.
     */
    private long start_time;
    private long end_time;
    /**
     * Read through isIs_buy(), the boolean getter form built on the field name.
     */
    private boolean is_buy;
    /**
     * Read through isIs_fill(); false when the answer leaves it unset.
     */
    private boolean is_fill;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getApply_start_time() {
        return apply_start_time;
    }

    public void setApply_start_time(long apply_start_time) {
        this.apply_start_time = apply_start_time;
    }

    public long getApply_end_time() {
        return apply_end_time;
    }

    public void setApply_end_time(long apply_end_time) {
        this.apply_end_time = apply_end_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public boolean isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }

    public boolean isIs_fill() {
        return is_fill;
    }

    public void setIs_fill(boolean is_fill) {
        this.is_fill = is_fill;
    }
}
