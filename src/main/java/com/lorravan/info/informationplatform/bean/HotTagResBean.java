/*
 * Holds a tag's id, name and img, with a no-argument constructor for filling through setters and a
 * two-argument one for building a tag by hand.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * A tag shown with its picture (the server sends a list of them).
 */
public class HotTagResBean {

    private int id;
    private String name;
    private String img;

    public HotTagResBean() {
    }

    /**
     * Sets only name and img; id stays 0, so tags built this way cannot be told apart by id.
     */
    public HotTagResBean(String name, String img) {
        this.name = name;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
