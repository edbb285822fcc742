/*
 * The WeChat request takes a single getPay_info() call, one level fewer than OrderWXResultM's
 * getPay_info().getPay_info(). The nested class holds the same six fields as that class's
 * innermost bean.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * A membership order to be paid by WeChat: the request for the WeChat app is under pay_info.
 */
public class PayM2 {

    /**
     * Null until set, so getPay_info() must be checked before the request fields are read.
     */
    private PayInfoBean pay_info;

    public PayInfoBean getPay_info() {
        return pay_info;
    }

    public void setPay_info(PayInfoBean pay_info) {
        this.pay_info = pay_info;
    }

    /**
     * Shares its simple name with the top-level PayInfoBean in this package, so code must refer to
     * it as PayM2.PayInfoBean to get this one.
     */
    public static class PayInfoBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * A long that defaults to 0 when unset. Code that passes it on as text has to convert it.
         */
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
