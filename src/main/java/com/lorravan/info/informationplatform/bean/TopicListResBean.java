/*
 * Holds a list under data. Each DataBean gives an id, title, thumb and status.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of topics.
 */
public class TopicListResBean {

    /**
     * Null until set, and getData returns it as stored.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An int that defaults to 0 when unset.
         */
        private int id;
        private String title;
        private String thumb;
        /**
         * status is a String, so tests against it compare text. TopicResBean.TopicBean also holds
         * status as a String.
         */
        private String status;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
