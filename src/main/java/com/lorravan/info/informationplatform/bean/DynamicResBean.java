/*
 * Pairs one InfoBean with a list of DataBean entries, so a single object carries both a header and
 * its items. Each of the two parts can be null on its own when it was never set.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * A user's page: who they are and their recent posts.
 */
public class DynamicResBean {

    /**
     * Null until setInfo runs, so reading getInfo().getName() without a check fails when the
     * header is absent.
     */
    private InfoBean info;
    private List<DataBean> data;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class InfoBean {

        private String name;
        private String portrait;
        private String sign;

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

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    public static class DataBean {

        /**
         * target_id and target_type are read as a pair and nothing here checks them. target_id is
         * an int here, while ImageBannerM holds its target_id as a String, so the two cannot be
         * compared without converting.
         */
        private int target_id;
        private int target_type;
        /**
         * A String, not a number, so sorting these entries by time needs parsing first.
         */
        private String create_time;
        /**
         * A single String here, while the outer field of the same name is an InfoBean, so info
         * means different things at the two levels.
         */
        private String info;

        public int getTarget_id() {
            return target_id;
        }

        public void setTarget_id(int target_id) {
            this.target_id = target_id;
        }

        public int getTarget_type() {
            return target_type;
        }

        public void setTarget_type(int target_type) {
            this.target_type = target_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
