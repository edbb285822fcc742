/*
 * Holds a list under data. Each DataBean has a name, thumbnail, url, description, price, address,
 * and a begin and end time, all plain fields without logic.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of shows.
 */
public class ShowResBean {

    /**
     * Null until set, and getData returns it without copying.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String name;
        private String thumb;
        /**
         * Stored as text, with no check of its form.
         */
        private String url;
        private String description;
        /**
         * price is a String rather than a number, so it can be shown as given but must be parsed
         * before any arithmetic.
         */
        private String price;
        private String address;
        /**
         * begintime and endtime are longs that read 0 when unset. Nothing here checks that endtime
         * is not before begintime.
         */
        private long begintime;
        private long endtime;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public long getBegintime() {
            return begintime;
        }

        public void setBegintime(long begintime) {
            this.begintime = begintime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }
    }
}
