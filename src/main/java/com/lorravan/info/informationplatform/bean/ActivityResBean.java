/*
 * Holds a page of events; each entry carries its tags as bare strings and its ticket prices as a
 * nested list, with no logic beyond getters and setters.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of the event list.
 */
public class ActivityResBean {

    /**
     * Null until set; kept by reference.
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
        private String thumb;
        private String site;
        /**
         * Start and end are longs with no unit fixed here, and no ordering is enforced.
         */
        private long start_time;
        private long end_time;
        /**
         * Access level is an int; its values are not interpreted in this class.
         */
        private int permission;
        /**
         * Tags are plain strings here, while the article beans hold tag objects with ids.
         */
        private List<String> tags;
        /**
         * May be null or empty; callers that pick a price to show must handle both cases.
         */
        private List<TicketInfoBean> ticket_info;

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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getSite() {
            return site;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public List<TicketInfoBean> getTicket_info() {
            return ticket_info;
        }

        public void setTicket_info(List<TicketInfoBean> ticket_info) {
            this.ticket_info = ticket_info;
        }

        /**
         * Holds only a price, as a string, unlike ActivityApplyResBean, where the ticket price is
         * an int; formatting or summing needs a parse.
         */
        public static class TicketInfoBean {

            private String price;

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
