/*
 * Holds the replies under data. Each DataBean carries the author (user_id, name, portrait), the
 * reply's text and time, a praise string and an is_praise flag. Nothing here pages or sorts;
 * getData returns the list exactly as it was set.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of replies to a forum post.
 */
public class ReplyForumResBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Boxed, because the like tap posts it on the event bus as the event's body.
         */
        private Integer id;
        private int user_id;
        private String name;
        private String portrait;
        private String content;
        /**
         * A String here, whereas SearchResultBean and TopicResBean hold create_time as a long.
         */
        private String create_time;
        /**
         * praise is a String, not a number, so any arithmetic needs parsing first, e.g. "12" to
         * 12.
         */
        private String praise;
        private boolean is_praise;

        /**
         * May return null because the field is boxed. Unboxing an unset result into an int throws
         * NullPointerException.
         */
        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getPraise() {
            return praise;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        /**
         * Named isIs_praise so that dropping the boolean prefix leaves is_praise as the bean
         * property name. It reads false when never set.
         */
        public boolean isIs_praise() {
            return is_praise;
        }

        public void setIs_praise(boolean is_praise) {
            this.is_praise = is_praise;
        }
    }
}
