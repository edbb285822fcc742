/*
 * Wraps a list of post summaries. Each DataBean has an id, which ForumDetailResBean does not
 * carry, along with author fields and a title but no content.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of forum posts.
 */
public class ForumListResBean {

    /**
     * Null until set; entries keep the order in which they were given.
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
        private int user_id;
        private String name;
        private String portrait;
        private String title;
        /**
         * A long here but a String in ForumDetailResBean.
         */
        private long create_time;
        /**
         * Held as a String, so comparing two values compares text, not numbers: "10" sorts before
         * "9" unless both are parsed first.
         */
        private String reply_order;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getReply_order() {
            return reply_order;
        }

        public void setReply_order(String reply_order) {
            this.reply_order = reply_order;
        }
    }
}
