/*
 * Holds the five values of an order to be created: a text head, a long target id, an int type, an
 * int purchase quantity and a note, each behind a plain getter and setter with no checks.
 */
package com.lorravan.info.informationplatform.bean;

public class OrderCreateBean {

    private String invoiceHead;
    private long targetId;
    private int type;
    private int purchaseQuantity;
    private String note;

    /**
     * Leaves the numeric fields at 0 and the two strings null until setters fill them.
     */
    public OrderCreateBean() {
    }

    /**
     * Copies the five arguments in as given, so a negative quantity or a null note is stored
     * unchanged.
     */
    public OrderCreateBean(String invoiceHead, long targetId, int type, int purchaseQuantity, String note) {
        this.invoiceHead = invoiceHead;
        this.targetId = targetId;
        this.type = type;
        this.purchaseQuantity = purchaseQuantity;
        this.note = note;
    }

    public String getInvoiceHead() {
        return invoiceHead;
    }

    public void setInvoiceHead(String invoiceHead) {
        this.invoiceHead = invoiceHead;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPurchaseQuantity() {
        return purchaseQuantity;
    }

    public void setPurchaseQuantity(int purchaseQuantity) {
        this.purchaseQuantity = purchaseQuantity;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
