package com.lorravan.info.informationplatform.bean;

/**
 * A membership plan on sale (the server sends a list of them).
 */
public class VipTypeBean {

    /**
     * Unlike the int ids of the other beans, this id is text.
     */
    private String id;
    private String name;
    /**
     * Price and time_length are strings, so arithmetic or sorting needs parsing first; text order
     * is not numeric order.
     */
    private String price;
    private String time_length;
    /**
     * Not sent by the server: 1 marks the plan picked in the list, 0 the others.
     */
    private int check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime_length() {
        return time_length;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
    }
}
