/*
 * Nothing ties aliPayInfo and weiPayInfo together: each starts null and is set on its own. A bean
 * may therefore hold both, one or neither, and readers must check each before dereferencing it.
 * The getters hand back the stored objects themselves, so edits through them change this bean.
 */
package com.lorravan.info.informationplatform.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * What the payment apps need to pay an order: the Alipay order string and sign, or the WeChat
 * request.
 */
public class PayInfoBean {

    /**
     * Null unless the Alipay part was set. getAliPayInfo returns this same object, not a copy.
     */
    private AliPayInfoBean aliPayInfo;
    private WeiPayInfoBean weiPayInfo;

    public AliPayInfoBean getAliPayInfo() {
        return aliPayInfo;
    }

    public void setAliPayInfo(AliPayInfoBean aliPayInfo) {
        this.aliPayInfo = aliPayInfo;
    }

    public WeiPayInfoBean getWeiPayInfo() {
        return weiPayInfo;
    }

    public void setWeiPayInfo(WeiPayInfoBean weiPayInfo) {
        this.weiPayInfo = weiPayInfo;
    }

    /**
     * Both strings start null. getSign returns the sign exactly as stored; no checking or signing
     * is done here.
     */
    public static class AliPayInfoBean {

        private String orderInfo;
        private String sign;

        public String getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    /**
     * Every field here is a String, timestamp included, so none has a numeric default and any
     * unset field reads null.
     */
    public static class WeiPayInfoBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * Kept as a String here, whereas OrderWXResultM and PayM2 hold timestamp as a long, so
         * moving it between them means parsing or formatting.
         */
        private String timestamp;
        /**
         * The JSON key is "package", a Java keyword.
         */
        @JSONField(name = "package")
        private String packageX;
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

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
