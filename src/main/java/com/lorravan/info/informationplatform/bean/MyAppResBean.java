/*
 * Holds the user's sign-ups as a list of DataBean entries, each with a title, a url, share text
 * and image, and a begin and end time. Nothing checks that begintime comes before endtime or
 * converts either value.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The user's sign-ups for shows.
 */
public class MyAppResBean {

    /**
     * Null until setData is called, and kept by reference.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;
        private String url;
        private String share_img;
        private String share_des;
        /**
         * Both times are raw longs in an unstated unit and default to 0 when unset. A duration
         * computed as endtime minus begintime, for example 5000 minus 2000 giving 3000, is in that
         * same unit.
         */
        private long begintime;
        private long endtime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }

        public String getShare_des() {
            return share_des;
        }

        public void setShare_des(String share_des) {
            this.share_des = share_des;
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
