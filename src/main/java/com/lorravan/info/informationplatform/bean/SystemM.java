/*
 * Carries five lists of ParamBean, a list of LivegiftBean entries (name, img) and a list of
 * MemberLevelBean entries. Each MemberLevelBean has an id, name, img, url and a list of
 * PrivilegeBean descriptions. Every member starts null and is filled only through its setter, and
 * the getters return the stored lists as they are. Reading a pa_* setting therefore takes two
 * checks, that the list is present and that it is not empty, before get(0).getValue().
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The platform's settings: each pa_* setting is a list whose first entry holds the value; the
 * gifts of the live shows; the membership levels.
 */
public class SystemM {

    /**
     * get(0) throws IndexOutOfBoundsException on an empty list and NullPointerException on a null
     * one, so both cases must be handled before this setting is read.
     */
    private List<ParamBean> pa_score_share_article;
    private List<ParamBean> pa_postage_free_num;
    private List<ParamBean> pa_postage;
    private List<ParamBean> pa_score_worth;
    /**
     * Like every pa_* setting, its value is kept as text, exactly as it was set.
     */
    private List<ParamBean> pa_consultor_tel;
    private List<LivegiftBean> live_gift;
    private List<MemberLevelBean> member_level;

    public List<ParamBean> getPa_score_share_article() {
        return pa_score_share_article;
    }

    public void setPa_score_share_article(List<ParamBean> pa_score_share_article) {
        this.pa_score_share_article = pa_score_share_article;
    }

    public List<ParamBean> getPa_postage_free_num() {
        return pa_postage_free_num;
    }

    public void setPa_postage_free_num(List<ParamBean> pa_postage_free_num) {
        this.pa_postage_free_num = pa_postage_free_num;
    }

    public List<ParamBean> getPa_postage() {
        return pa_postage;
    }

    public void setPa_postage(List<ParamBean> pa_postage) {
        this.pa_postage = pa_postage;
    }

    public List<ParamBean> getPa_score_worth() {
        return pa_score_worth;
    }

    public void setPa_score_worth(List<ParamBean> pa_score_worth) {
        this.pa_score_worth = pa_score_worth;
    }

    public List<ParamBean> getPa_consultor_tel() {
        return pa_consultor_tel;
    }

    public void setPa_consultor_tel(List<ParamBean> pa_consultor_tel) {
        this.pa_consultor_tel = pa_consultor_tel;
    }

    public List<LivegiftBean> getLive_gift() {
        return live_gift;
    }

    public void setLive_gift(List<LivegiftBean> live_gift) {
        this.live_gift = live_gift;
    }

    public List<MemberLevelBean> getMember_level() {
        return member_level;
    }

    public void setMember_level(List<MemberLevelBean> member_level) {
        this.member_level = member_level;
    }

    public static class ParamBean {

        /**
         * A String whatever the setting holds. A number such as "8" must be parsed to 8 before
         * use, and a malformed value makes Integer.parseInt throw NumberFormatException.
         */
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Holds only a name and an image per gift, with no id or price.
     */
    public static class LivegiftBean {

        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    public static class MemberLevelBean {

        /**
         * An int that defaults to 0 when unset.
         */
        private int id;
        private String name;
        private String img;
        private String url;
        /**
         * Null until set. Each PrivilegeBean holds only a desc string.
         */
        private List<PrivilegeBean> privilege;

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

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<PrivilegeBean> getPrivilege() {
            return privilege;
        }

        public void setPrivilege(List<PrivilegeBean> privilege) {
            this.privilege = privilege;
        }

        public static class PrivilegeBean {

            private String desc;

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
