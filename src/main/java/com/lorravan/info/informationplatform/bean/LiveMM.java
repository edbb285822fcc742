/*
 * Holds one page of live shows as a list of DataBean entries, each carrying its host as a nested
 * UserBean. Every value is stored by a setter and read back by the matching getter with no checks
 * or derived values. Nothing is shared between instances, and the only order needed is setting a
 * field before reading it.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of live shows.
 */
public class LiveMM {

    /**
     * Null until setData is called. The list is kept by reference and not copied, so later changes
     * to the caller's list show through getData.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested class, so entries can be built without a LiveMM instance.
     */
    public static class DataBean {

        /**
         * The int and long fields default to 0 when never set, so an unset count such as look_num
         * reads the same as a real 0.
         */
        private int id;
        private String title;
        private String img;
        private long startTime;
        private int look_num;
        private int streamStatus;
        private int permission;
        private int score_need;
        private int is_sub;
        /**
         * Null unless setUser is called, so a call chain like getUser().getName() needs a null
         * check first.
         */
        private UserBean user;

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

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getLook_num() {
            return look_num;
        }

        public void setLook_num(int look_num) {
            this.look_num = look_num;
        }

        public int getStreamStatus() {
            return streamStatus;
        }

        public void setStreamStatus(int streamStatus) {
            this.streamStatus = streamStatus;
        }

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }

        public int getScore_need() {
            return score_need;
        }

        public void setScore_need(int score_need) {
            this.score_need = score_need;
        }

        public int getIs_sub() {
            return is_sub;
        }

        public void setIs_sub(int is_sub) {
            this.is_sub = is_sub;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Keeps only the host's id, name and portrait.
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
