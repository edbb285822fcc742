/*
 * Carries one product's name, thumbnail, _desc, content and price as plain fields, with no logic
 * beyond getters and setters.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * Detail of one product.
 */
public class ProductDetailResBean {

    private String name;
    private String thumb;
    private String _desc;
    private String content;
    /**
     * A double, so prices such as 0.1 are held in binary floating point and sums may not come out
     * exact.
     */
    private double price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Named get_desc so that the derived bean property keeps its leading underscore, _desc.
     */
    public String get_desc() {
        return _desc;
    }

    public void set_desc(String _desc) {
        this._desc = _desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
