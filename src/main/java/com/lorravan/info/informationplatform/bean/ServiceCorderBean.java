/*
 * Holds a list under data. Each DataBean gives an id, title, issue_type, issue_content and
 * contact_channel, plus an optional ReviewBean made of a star value and a comment. All fields are
 * plain storage with no checks.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The user's service requests, each with its review once one is written.
 */
public class ServiceCorderBean {

    /**
     * Null until set. getData returns the same list instance, not a copy.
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
        /**
         * issue_type is a String, so comparing types needs equals rather than ==.
         */
        private String issue_type;
        private String issue_content;
        private String contact_channel;
        /**
         * Null until a review has been set, so callers must test getReview() before reading star
         * or comment.
         */
        private ReviewBean review;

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

        public String getIssue_type() {
            return issue_type;
        }

        public void setIssue_type(String issue_type) {
            this.issue_type = issue_type;
        }

        public String getIssue_content() {
            return issue_content;
        }

        public void setIssue_content(String issue_content) {
            this.issue_content = issue_content;
        }

        public String getContact_channel() {
            return contact_channel;
        }

        public void setContact_channel(String contact_channel) {
            this.contact_channel = contact_channel;
        }

        public ReviewBean getReview() {
            return review;
        }

        public void setReview(ReviewBean review) {
            this.review = review;
        }

        public static class ReviewBean {

            /**
             * An int that reads 0 when unset. Nothing here limits its range, so 0 also stands for
             * a missing value.
             */
            private int star;
            private String comment;

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }
    }
}
