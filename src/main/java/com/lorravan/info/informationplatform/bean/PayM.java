/*
 * Pairs an int pay type with a text of pay info behind plain accessors, and nothing links or
 * checks the two values.
 */
package com.lorravan.info.informationplatform.bean;

public class PayM {

    private int pay_type;

    private String pay_info;

    public String getPay_info() {
        return pay_info;
    }

    public void setPay_info(String pay_info) {
        this.pay_info = pay_info;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }
}
