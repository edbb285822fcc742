/*
 * Holds today_get_score as a String and fourteen TaskBean fields, one per task, each a separately
 * named field rather than an entry in a list. Adding a task therefore means a new field with its
 * own getter and setter, and code that walks all tasks has to name each getter. Any task field is
 * null when never set, so each one needs its own check.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * The points tasks and how far the user is with each today.
 */
public class JiFenTimeM {

    /**
     * A String, so any arithmetic on it needs parsing first.
     */
    private String today_get_score;
    private TaskBean score_sign;
    private TaskBean read_article;
    private TaskBean share_article;
    private TaskBean share_live;
    private TaskBean share_user;
    private TaskBean praise_article;
    private TaskBean buy_member;
    private TaskBean score_register;
    private TaskBean bind_mobile;
    private TaskBean open_notice;
    private TaskBean fill_info;
    private TaskBean modify_logo_first;
    private TaskBean share_first;
    private TaskBean praise_first;

    public String getToday_get_score() {
        return today_get_score;
    }

    public void setToday_get_score(String today_get_score) {
        this.today_get_score = today_get_score;
    }

    public TaskBean getScore_sign() {
        return score_sign;
    }

    public void setScore_sign(TaskBean score_sign) {
        this.score_sign = score_sign;
    }

    public TaskBean getRead_article() {
        return read_article;
    }

    public void setRead_article(TaskBean read_article) {
        this.read_article = read_article;
    }

    public TaskBean getShare_article() {
        return share_article;
    }

    public void setShare_article(TaskBean share_article) {
        this.share_article = share_article;
    }

    public TaskBean getShare_live() {
        return share_live;
    }

    public void setShare_live(TaskBean share_live) {
        this.share_live = share_live;
    }

    public TaskBean getShare_user() {
        return share_user;
    }

    public void setShare_user(TaskBean share_user) {
        this.share_user = share_user;
    }

    public TaskBean getPraise_article() {
        return praise_article;
    }

    public void setPraise_article(TaskBean praise_article) {
        this.praise_article = praise_article;
    }

    public TaskBean getBuy_member() {
        return buy_member;
    }

    public void setBuy_member(TaskBean buy_member) {
        this.buy_member = buy_member;
    }

    public TaskBean getScore_register() {
        return score_register;
    }

    public void setScore_register(TaskBean score_register) {
        this.score_register = score_register;
    }

    public TaskBean getBind_mobile() {
        return bind_mobile;
    }

    public void setBind_mobile(TaskBean bind_mobile) {
        this.bind_mobile = bind_mobile;
    }

    public TaskBean getOpen_notice() {
        return open_notice;
    }

    public void setOpen_notice(TaskBean open_notice) {
        this.open_notice = open_notice;
    }

    public TaskBean getFill_info() {
        return fill_info;
    }

    public void setFill_info(TaskBean fill_info) {
        this.fill_info = fill_info;
    }

    public TaskBean getModify_logo_first() {
        return modify_logo_first;
    }

    public void setModify_logo_first(TaskBean modify_logo_first) {
        this.modify_logo_first = modify_logo_first;
    }

    public TaskBean getShare_first() {
        return share_first;
    }

    public void setShare_first(TaskBean share_first) {
        this.share_first = share_first;
    }

    public TaskBean getPraise_first() {
        return praise_first;
    }

    public void setPraise_first(TaskBean praise_first) {
        this.praise_first = praise_first;
    }

    /**
     * Mixes ints and Strings: is_finish and finish_time are ints, while present_score and max_time
     * are Strings. Comparing finish_time with max_time needs max_time parsed first; with
     * finish_time 2 and max_time "3", Integer.parseInt turns the second into 3 before 2 < 3 can be
     * tested.
     */
    public static class TaskBean {

        /**
         * An int flag, not a boolean; no constants here say which values mean done, and it reads 0
         * when unset.
         */
        private int is_finish;
        private String present_score;
        private String max_time;
        private int finish_time;

        public int getIs_finish() {
            return is_finish;
        }

        public void setIs_finish(int is_finish) {
            this.is_finish = is_finish;
        }

        public String getPresent_score() {
            return present_score;
        }

        public void setPresent_score(String present_score) {
            this.present_score = present_score;
        }

        public String getMax_time() {
            return max_time;
        }

        public void setMax_time(String max_time) {
            this.max_time = max_time;
        }

        public int getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(int finish_time) {
            this.finish_time = finish_time;
        }
    }
}
