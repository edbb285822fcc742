/*
 * Holds one post as flat fields: the author's user_id, name and portrait, plus the post's title,
 * content and create_time, each stored and returned unchanged.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * One forum post.
 */
public class ForumDetailResBean {

    private int user_id;
    private String name;
    private String portrait;
    private String title;
    private String content;
    /**
     * A String here, while ForumListResBean.DataBean keeps create_time as a long, so list and
     * detail cannot share one formatting path without a conversion.
     */
    private String create_time;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
