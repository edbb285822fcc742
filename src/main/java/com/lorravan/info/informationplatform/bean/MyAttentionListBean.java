/*
 * Lists the experts the user follows as DataBean entries holding id, name, portrait and title.
 * Each value is stored and returned as given.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The experts the user follows.
 */
public class MyAttentionListBean {

    /**
     * Null until setData is called. For getData callers, a list never set and an empty list set
     * here are different states.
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
         * Defaults to 0 when unset, the same as a real id of 0.
         */
        private int id;
        private String name;
        private String portrait;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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
    }
}
