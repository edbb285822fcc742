/*
 * Holds the signed-up events as a list with one entry type; nothing checks the values, so missing
 * fields stay null or zero.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The events the user has signed up for, each with its admission code.
 */
public class ActivityCodeResBean {

    /**
     * Null until set; the setter keeps the caller's list itself, not a copy.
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
        /**
         * A separate id from id; both default to 0 when unset.
         */
        private int pid;
        private String title;
        /**
         * Thumb and site are stored as received and are null when absent.
         */
        private String thumb;
        private String site;
        /**
         * Start and end are longs with no unit fixed here; nothing checks that end comes after
         * start.
         */
        private long start_time;
        private long end_time;
        /**
         * Kept as an opaque string; this class neither encodes nor checks it.
         */
        private String encryption;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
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

        public String getEncryption() {
            return encryption;
        }

        public void setEncryption(String encryption) {
            this.encryption = encryption;
        }
    }
}
