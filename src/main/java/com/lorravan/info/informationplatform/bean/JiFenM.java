/*
 * Wraps a list of DataBean records. Each record pairs two int codes, get_type and score_type, with
 * the text get_type_des, and keeps score and created_at as Strings.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of the user's points record.
 */
public class JiFenM {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * get_type comes with get_type_des beside it, so a screen can show the text without
         * mapping the code itself.
         */
        private int get_type;
        private String get_type_des;
        private int score_type;
        /**
         * A String, not a number, so summing needs parsing first, and text that is not a plain
         * integer makes Integer.parseInt throw NumberFormatException.
         */
        private String score;
        /**
         * A String here, while CommentResBean keeps created_at as a long.
         */
        private String created_at;

        public int getGet_type() {
            return get_type;
        }

        public void setGet_type(int get_type) {
            this.get_type = get_type;
        }

        public String getGet_type_des() {
            return get_type_des;
        }

        public void setGet_type_des(String get_type_des) {
            this.get_type_des = get_type_des;
        }

        public int getScore_type() {
            return score_type;
        }

        public void setScore_type(int score_type) {
            this.score_type = score_type;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
