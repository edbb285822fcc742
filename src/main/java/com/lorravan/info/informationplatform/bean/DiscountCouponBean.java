/*
 * Wraps a list of coupon entries, each with a title, a discountFee, two long times and a status,
 * all stored and returned as given.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The user's coupons.
 */
public class DiscountCouponBean {

    /**
     * Null until set; getData returns the stored list itself, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String title;
        /**
         * An int, so the fee holds whole numbers only in whatever unit it uses; an unset fee also
         * reads as 0.
         */
        private int discountFee;
        /**
         * publishTime and unshelveTime are both longs, and nothing checks that one comes before
         * the other.
         */
        private long publishTime;
        private long unshelveTime;
        /**
         * A plain int code; no constants in this class give its values meaning.
         */
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getDiscountFee() {
            return discountFee;
        }

        public void setDiscountFee(int discountFee) {
            this.discountFee = discountFee;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public long getUnshelveTime() {
            return unshelveTime;
        }

        public void setUnshelveTime(long unshelveTime) {
            this.unshelveTime = unshelveTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
