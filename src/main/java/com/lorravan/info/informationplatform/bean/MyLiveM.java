/*
 * Holds the shows the user hosts as a list of DataBean entries. Compared with LiveMM.DataBean,
 * each entry adds desc, live_type, money_need, pushurl and qq_im and lacks look_num and is_sub.
 * Its UserBean keeps only a name. All fields are stored and returned unchanged, with no derived
 * values or checks.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The live shows the user hosts.
 */
public class MyLiveM {

    /**
     * Null until setData is called, and kept by reference.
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
        private String desc;
        private String img;
        private long startTime;
        /**
         * streamStatus and live_type are plain ints. This class gives no meaning to any value, and
         * 0 is also the unset value.
         */
        private int streamStatus;
        private int live_type;
        private int permission;
        /**
         * score_need is an int and money_need a double. Both read 0 when unset, so a zero cannot
         * show whether a requirement was absent or really zero.
         */
        private int score_need;
        /**
         * As a double, an amount like 0.1 is held approximately, so round before display or
         * comparison.
         */
        private double money_need;
        private String pushurl;
        private String qq_im;
        /**
         * Null unless setUser is called.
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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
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

        public int getStreamStatus() {
            return streamStatus;
        }

        public void setStreamStatus(int streamStatus) {
            this.streamStatus = streamStatus;
        }

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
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

        public double getMoney_need() {
            return money_need;
        }

        public void setMoney_need(double money_need) {
            this.money_need = money_need;
        }

        public String getPushurl() {
            return pushurl;
        }

        public void setPushurl(String pushurl) {
            this.pushurl = pushurl;
        }

        public String getQq_im() {
            return qq_im;
        }

        public void setQq_im(String qq_im) {
            this.qq_im = qq_im;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * A separate type from LiveMM.DataBean.UserBean and holds only a name, so the two cannot
         * be swapped.
         */
        public static class UserBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
