package com.lorravan.info.informationplatform.bean;

/**
 * A new order to be paid by Alipay: the order string for the Alipay app is under pay_info.pay_info.
 */
public class OrderZFBResultM {

    /**
     * The order string is two levels down, in this field's own pay_info.
     */
    private PayInfoBean pay_info;

    public PayInfoBean getPay_info() {
        return pay_info;
    }

    public void setPay_info(PayInfoBean pay_info) {
        this.pay_info = pay_info;
    }

    public static class PayInfoBean {

        /**
         * The whole order string in one value, with no separate sign as in
         * PayInfoBean.AliPayInfoBean.
         */
        private String pay_info;

        public String getPay_info() {
            return pay_info;
        }

        public void setPay_info(String pay_info) {
            this.pay_info = pay_info;
        }
    }
}
