/*
 * Declares only the nested DataBean: one order with its product, quantity, unit, total fee,
 * creation time and status.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * DataBean is one order of the order list.
 */
public class MyOrderListBean {

    public static class DataBean {

        /**
         * The id is a String here, unlike the int ids in the product entries, so compare ids with
         * equals rather than ==.
         */
        private String id;
        private String name;
        private String thumb;
        /**
         * Defaults to 0 when never set.
         */
        private int purchaseQuantity;
        private String unit;
        /**
         * totalFee is text, so arithmetic needs parsing first, for example new
         * BigDecimal(totalFee). That throws NumberFormatException on text that is not a number and
         * NullPointerException on null.
         */
        private String totalFee;
        private long createTime;
        /**
         * status is a plain int that defaults to 0. This class gives no meaning to any value.
         */
        private int status;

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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getPurchaseQuantity() {
            return purchaseQuantity;
        }

        public void setPurchaseQuantity(int purchaseQuantity) {
            this.purchaseQuantity = purchaseQuantity;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(String totalFee) {
            this.totalFee = totalFee;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
