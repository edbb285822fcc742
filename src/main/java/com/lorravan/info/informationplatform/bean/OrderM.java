/*
 * Holds one page of orders as a list of DataBean entries, each summarising an order. An entry
 * holds the subject, pay_way, score and amount as text, status, creation and payment times as
 * text, and an AttachBean with thumbnail and unit. Values are stored and returned unchanged, and
 * nothing is computed or checked.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of the user's orders.
 */
public class OrderM {

    /**
     * Null until setData is called, and kept by reference, so the caller's own list is the one
     * read back.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String order_id;
        private String subject;
        /**
         * pay_way and status are ints that read 0 when unset. This class gives them no meaning.
         */
        private int pay_way;
        private String score;
        /**
         * amount, like score, is a String. Parsing with new BigDecimal("9.90") keeps the two
         * decimal places, while Double.parseDouble gives a binary approximation.
         */
        private String amount;
        private int status;
        private String create_time;
        /**
         * Stays null when never set, so callers can test for it, unlike
         * OrderDetailResBean.payTime, a long that reads 0 when unset.
         */
        private String pay_time;
        /**
         * Null unless setAttach is called.
         */
        private AttachBean attach;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public int getPay_way() {
            return pay_way;
        }

        public void setPay_way(int pay_way) {
            this.pay_way = pay_way;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public AttachBean getAttach() {
            return attach;
        }

        public void setAttach(AttachBean attach) {
            this.attach = attach;
        }

        /**
         * Carries only thumbnail and unit. It is a different type from OrderDetailM.AttachBean
         * even though both have these two fields.
         */
        public static class AttachBean {

            private String target_thumb;
            private String target_unit;

            public String getTarget_thumb() {
                return target_thumb;
            }

            public void setTarget_thumb(String target_thumb) {
                this.target_thumb = target_thumb;
            }

            public String getTarget_unit() {
                return target_unit;
            }

            public void setTarget_unit(String target_unit) {
                this.target_unit = target_unit;
            }
        }
    }
}
