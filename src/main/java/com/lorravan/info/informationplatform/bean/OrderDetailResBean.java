/*
 * Holds one order's product, contact, amounts, times and state as flat fields with plain
 * accessors. Nothing is nested or derived.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * Detail of an order: the product, the contact, the amounts, the times and its state.
 */
public class OrderDetailResBean {

    private String name;
    private String thumb;
    /**
     * price is a String, while totalFee is a float, so the two need different handling before any
     * arithmetic.
     */
    private String price;
    /**
     * A float keeps only about seven significant digits, so a fee of 12345.67 is stored as
     * 12345.669921875 and should be rounded for display.
     */
    private float totalFee;
    private String contactName;
    private String contactPhone;
    /**
     * createTime and payTime are longs defaulting to 0, so an order whose payTime was never set
     * reads 0 rather than null.
     */
    private long createTime;
    private long payTime;
    /**
     * payMethod and status are ints with no meaning given here. 0 is also the unset value.
     */
    private int payMethod;
    private int status;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
