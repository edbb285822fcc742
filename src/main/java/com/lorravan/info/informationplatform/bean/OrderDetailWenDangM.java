/*
 * Holds one order for a video or document. It has the same flat fields as OrderDetailM minus note
 * and address, plus pay_way and score, and its AttachBean keeps only target_thumb. All values are
 * stored and returned unchanged.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * Detail of an order for a video or document.
 */
public class OrderDetailWenDangM {

    private String order_id;
    private String subject;
    /**
     * pay_way is a plain int, 0 when unset. Nothing here ties it to score or amount.
     */
    private int pay_way;
    /**
     * score and amount are both Strings, so neither can be summed or compared numerically without
     * parsing. For example, Double.parseDouble("20") gives 20.0.
     */
    private String score;
    private String amount;
    /**
     * A double that reads 0.0 when unset.
     */
    private double postal_fee;
    private int status;
    private int pay_channel_type;
    private String create_time;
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

    public double getPostal_fee() {
        return postal_fee;
    }

    public void setPostal_fee(double postal_fee) {
        this.postal_fee = postal_fee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPay_channel_type() {
        return pay_channel_type;
    }

    public void setPay_channel_type(int pay_channel_type) {
        this.pay_channel_type = pay_channel_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public AttachBean getAttach() {
        return attach;
    }

    public void setAttach(AttachBean attach) {
        this.attach = attach;
    }

    /**
     * A separate type from OrderDetailM.AttachBean and holds only target_thumb, so values move
     * between them only by copying the field.
     */
    public static class AttachBean {

        private String target_thumb;

        public String getTarget_thumb() {
            return target_thumb;
        }

        public void setTarget_thumb(String target_thumb) {
            this.target_thumb = target_thumb;
        }
    }
}
