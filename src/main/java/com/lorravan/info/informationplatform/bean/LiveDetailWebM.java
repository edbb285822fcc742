/*
 * Holds one show's detail as flat fields plus three nested types: ExpertInfoBean, a list of
 * VideoListBean holding url Strings, and QqimSignBean holding identifier, nick and sign. Access is
 * described by several values side by side (permission, user_permission, current_score,
 * score_need, money_need). No method here combines them, so callers decide access from the raw
 * values. Every value is stored and returned as given, and the nested objects and the list may be
 * null.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * Detail of one live show: its expert, texts, state, what it costs, the user's access and the
 * chat group to join.
 */
public class LiveDetailWebM {

    private String title;
    private String img;
    /**
     * desc and strip_tag_desc are kept apart and neither is derived from the other here, so each
     * must be set on its own.
     */
    private String desc;
    private String strip_tag_desc;
    /**
     * A String here, while LatestLiveResBean.DataBean keeps look_num as an int.
     */
    private String look_num;
    /**
     * A long with no matching endTime field, unlike LatestLiveResBean.DataBean.
     */
    private long startTime;
    /**
     * A plain int state code; no constants in this class name its values.
     */
    private int streamStatus;
    /**
     * playurl is a single String and video_list a list of VideoListBean urls; either may be null,
     * and nothing here picks between them.
     */
    private String playurl;
    private List<VideoListBean> video_list;
    /**
     * is_collect and is_subscribe are int flags, not booleans, and both read 0 when unset.
     */
    private int is_collect;
    private int is_subscribe;
    private int permission;
    private int user_permission;
    /**
     * current_score and score_need are ints, so a test such as current_score >= score_need needs
     * no parsing: with 30 and 50 it is false, and with 50 and 50 it is true. In JiFenTimeM, by
     * contrast, the scores are Strings.
     */
    private int current_score;
    private int score_need;
    /**
     * A double, so amounts such as 0.1 may not be stored exactly; formatting for display or
     * comparing with == needs care.
     */
    private double money_need;
    private ExpertInfoBean expert_info;
    /**
     * qq_im is a String kept beside the QqimSignBean in qqim_sign; the two are set separately and
     * nothing here keeps them consistent.
     */
    private String qq_im;
    private QqimSignBean qqim_sign;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStrip_tag_desc() {
        return strip_tag_desc;
    }

    public void setStrip_tag_desc(String strip_tag_desc) {
        this.strip_tag_desc = strip_tag_desc;
    }

    public String getLook_num() {
        return look_num;
    }

    public void setLook_num(String look_num) {
        this.look_num = look_num;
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

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public List<VideoListBean> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(List<VideoListBean> video_list) {
        this.video_list = video_list;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public int getUser_permission() {
        return user_permission;
    }

    public void setUser_permission(int user_permission) {
        this.user_permission = user_permission;
    }

    public int getCurrent_score() {
        return current_score;
    }

    public void setCurrent_score(int current_score) {
        this.current_score = current_score;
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

    public ExpertInfoBean getExpert_info() {
        return expert_info;
    }

    public void setExpert_info(ExpertInfoBean expert_info) {
        this.expert_info = expert_info;
    }

    public String getQq_im() {
        return qq_im;
    }

    public void setQq_im(String qq_im) {
        this.qq_im = qq_im;
    }

    public QqimSignBean getQqim_sign() {
        return qqim_sign;
    }

    public void setQqim_sign(QqimSignBean qqim_sign) {
        this.qqim_sign = qqim_sign;
    }

    /**
     * Has an id, which ExpertDetailsResBean lacks, but no domain or teaching_idea.
     */
    public static class ExpertInfoBean {

        private int id;
        private String name;
        private String portrait;
        private String title;
        private String undergo;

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

        public String getUndergo() {
            return undergo;
        }

        public void setUndergo(String undergo) {
            this.undergo = undergo;
        }
    }

    public static class VideoListBean {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * identifier, nick and sign are three unchecked Strings, and the whole object is null when
     * never set.
     */
    public static class QqimSignBean {

        private String identifier;
        private String nick;
        private String sign;

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
