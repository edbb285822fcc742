/*
 * Holds one record with ids, an amount, account and real-name text, review fields, timestamps, an
 * int status and a remaining amount, all behind plain getters and setters. Nothing is computed or
 * checked here, so amount and left_amt are independent values that the class does not keep
 * consistent.
 */
package com.lorravan.info.informationplatform.bean;

public class TiXianDetailM {

    private int id;
    private int flow_id;
    private int uid;
    /**
     * Amounts are doubles, so decimal values such as 0.1 are stored as binary approximations and
     * sums can show rounding error.
     */
    private double amount;
    private String alipay_account;
    private String alipay_real_name;
    private String check_opt;
    /**
     * Typed Object, so it accepts any value, including null, and callers must check or cast what
     * they get back.
     */
    private Object check_time;
    private String cause;
    /**
     * Timestamps are kept as unparsed strings in whatever format the setter is given.
     */
    private String created_at;
    private String updated_at;
    private int w_status;
    private double left_amt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(int flow_id) {
        this.flow_id = flow_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getAlipay_real_name() {
        return alipay_real_name;
    }

    public void setAlipay_real_name(String alipay_real_name) {
        this.alipay_real_name = alipay_real_name;
    }

    public String getCheck_opt() {
        return check_opt;
    }

    public void setCheck_opt(String check_opt) {
        this.check_opt = check_opt;
    }

    public Object getCheck_time() {
        return check_time;
    }

    public void setCheck_time(Object check_time) {
        this.check_time = check_time;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public int getW_status() {
        return w_status;
    }

    public void setW_status(int w_status) {
        this.w_status = w_status;
    }

    public double getLeft_amt() {
        return left_amt;
    }

    public void setLeft_amt(double left_amt) {
        this.left_amt = left_amt;
    }


}
