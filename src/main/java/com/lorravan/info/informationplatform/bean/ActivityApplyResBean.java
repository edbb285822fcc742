/*
 * Lists an event's ticket options as plain data; the list is null until set, and each entry's
 * numbers default to 0.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The tickets on sale for an event.
 */
public class ActivityApplyResBean {

    private List<TicketInfoBean> ticket_info;

    public List<TicketInfoBean> getTicket_info() {
        return ticket_info;
    }

    public void setTicket_info(List<TicketInfoBean> ticket_info) {
        this.ticket_info = ticket_info;
    }

    public static class TicketInfoBean {

        private int id;
        /**
         * A second id held beside the ticket's own id; both default to 0.
         */
        private int target_id;
        /**
         * Price is an int here, while ActivityResBean carries ticket prices as strings.
         */
        private int price;
        private String desc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getTarget_id() {
            return target_id;
        }

        public void setTarget_id(int target_id) {
            this.target_id = target_id;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
