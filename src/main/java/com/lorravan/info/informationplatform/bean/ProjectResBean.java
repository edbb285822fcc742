/*
 * Wraps the project list under data. Each DataBean gives an id, name, logo, contact and desc.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The projects.
 */
public class ProjectResBean {

    /**
     * Null until set. getData returns this same list, so adding to it or clearing it changes the
     * bean's contents.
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
         * An int defaulting to 0, so a project that was never given an id cannot be told apart
         * from one whose id is 0.
         */
        private int id;
        private String name;
        private String logo;
        private String contact;
        private String desc;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
