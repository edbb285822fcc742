/*
 * Models a page of comments in two levels: the outer list holds DataBean entries, and each
 * DataBean holds its own list of ReplyBean entries. Reading the whole tree takes getData, then
 * getReply on each entry. Either list is null when never set, so both levels need a null check.
 * Every field is plain storage, with no check and no copy.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of comments on an article, each with its replies.
 */
public class CommentResBean {

    /**
     * Null until setData runs; entries keep the order in which they were given.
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
         * id is the entry's own number and uid an int beside it; ReplyBean carries a uid but no
         * id, so a reply is tied to its comment only by sitting in that comment's reply list.
         */
        private int uid;
        private String name;
        private String portrait;
        private String content;
        private String city;
        private String organization_name;
        /**
         * A long here, while JiFenM keeps created_at as a String.
         */
        private long created_at;
        /**
         * ReplyBean has no list of its own, so the tree is never more than two levels deep;
         * at_customer_name is the only field through which one reply can name another person.
         */
        private List<ReplyBean> reply;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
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

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getOrganization_name() {
            return organization_name;
        }

        public void setOrganization_name(String organization_name) {
            this.organization_name = organization_name;
        }

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public List<ReplyBean> getReply() {
            return reply;
        }

        public void setReply(List<ReplyBean> reply) {
            this.reply = reply;
        }

        /**
         * name and at_customer_name are separate Strings and either may be null, so a display line
         * built from both must check each one.
         */
        public static class ReplyBean {

            private int uid;
            private String name;
            private String at_customer_name;
            private String content;

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAt_customer_name() {
                return at_customer_name;
            }

            public void setAt_customer_name(String at_customer_name) {
                this.at_customer_name = at_customer_name;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
