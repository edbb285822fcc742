/*
 * Holds a sign-in count, a score and a list of SignListBean entries, each giving only a created_at
 * string.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The user's sign-ins: how many, the points for one, and the days.
 */
public class SignListM {

    private int sign_count;
    /**
     * sign_score is a String while sign_count is an int, so working with the score as a number
     * means parsing it.
     */
    private String sign_score;
    private List<SignListBean> sign_list;

    public int getSign_count() {
        return sign_count;
    }

    public void setSign_count(int sign_count) {
        this.sign_count = sign_count;
    }

    public String getSign_score() {
        return sign_score;
    }

    public void setSign_score(String sign_score) {
        this.sign_score = sign_score;
    }

    public List<SignListBean> getSign_list() {
        return sign_list;
    }

    public void setSign_list(List<SignListBean> sign_list) {
        this.sign_list = sign_list;
    }

    public static class SignListBean {

        /**
         * A String, so it is kept exactly as received; no date parsing happens here.
         */
        private String created_at;

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
