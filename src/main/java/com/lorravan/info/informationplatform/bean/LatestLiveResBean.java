/*
 * Declares only the nested DataBean and its UserBean. The outer class has no fields, so it acts as
 * a namespace, and any list of DataBean has to be held elsewhere. Each DataBean joins show fields
 * with one UserBean.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * DataBean is one upcoming live show.
 */
public class LatestLiveResBean {

    public static class DataBean {

        private String title;
        private String img;
        /**
         * A plain int code, as in CollectWenZhangM and LiveDetailWebM; no constants here give its
         * values meaning.
         */
        private int permission;
        private int look_num;
        /**
         * startTime and endTime are longs with no check that end follows start, and both read 0
         * when unset.
         */
        private long startTime;
        private long endTime;
        /**
         * Null when never set, so getUser().getName() needs a check first.
         */
        private UserBean user;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }

        public int getLook_num() {
            return look_num;
        }

        public void setLook_num(int look_num) {
            this.look_num = look_num;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Has id, name and portrait, the same three fields LiveDetailWebM.ExpertInfoBean starts
         * with, but the two classes are separate and cannot stand in for each other.
         */
        public static class UserBean {

            private int id;
            private String name;
            private String portrait;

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
        }
    }
}
