/*
 * Flat holder for one item's detail plus two nested lists, files and ads; it has no logic, so
 * counters, access and prices are just the values last set.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * Detail of one article or document, with its counters, the user's access to it, the points and
 * money it costs, its files and the ad shown under it.
 */
public class AdetailM {

    private String title;
    private String content;
    /**
     * A second copy of the content with tags stripped, kept next to content rather than derived
     * from it here.
     */
    private String strip_tag_content;
    private String thumb;
    /**
     * Creation time is a long; no unit is fixed in this class.
     */
    private long create_time;
    /**
     * Read, favourite and comment counts are ints that default to 0; nothing here keeps them in
     * step with user actions.
     */
    private int read_num;
    private int collect_num;
    private int comment_num;
    /**
     * The favourite flag is an int while is_bought is a boolean, so a check must compare
     * is_collect to a number instead of using it as a truth value.
     */
    private int is_collect;
    private boolean is_bought;
    /**
     * Two access levels, the item's and the user's; comparing them is left to callers.
     */
    private int permission;
    private int user_permission;
    /**
     * Current and required score are ints; the shortfall is score_need minus current_score, so 50
     * needed with 30 held leaves 20.
     */
    private int current_score;
    private int score_need;
    /**
     * Money is a double here, while ArticleResBean.DataBean holds money_need as an int, so a value
     * such as 9.9 survives only in this class.
     */
    private double money_need;
    /**
     * The file list may be null or empty; each entry pairs a display name with a url string.
     */
    private List<DocListBean> doc_list;
    /**
     * Ad entries, null or empty when none are sent; stored by reference without a copy.
     */
    private List<GuanggaoBean> guanggao;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStrip_tag_content() {
        return strip_tag_content;
    }

    public void setStrip_tag_content(String strip_tag_content) {
        this.strip_tag_content = strip_tag_content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getRead_num() {
        return read_num;
    }

    public void setRead_num(int read_num) {
        this.read_num = read_num;
    }

    public int getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(int collect_num) {
        this.collect_num = collect_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(int is_collect) {
        this.is_collect = is_collect;
    }

    public boolean isIs_bought() {
        return is_bought;
    }

    public void setIs_bought(boolean is_bought) {
        this.is_bought = is_bought;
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

    public List<DocListBean> getDoc_list() {
        return doc_list;
    }

    public void setDoc_list(List<DocListBean> doc_list) {
        this.doc_list = doc_list;
    }

    public List<GuanggaoBean> getGuanggao() {
        return guanggao;
    }

    public void setGuanggao(List<GuanggaoBean> guanggao) {
        this.guanggao = guanggao;
    }

    /**
     * Name and url only; the url is kept as text and not parsed.
     */
    public static class DocListBean {

        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Each ad has a name, a thumbnail and a target given as a type number plus a string id.
     */
    public static class GuanggaoBean {

        private String name;
        private String thumb;
        private int target_type;
        /**
         * The target id is a string while target_type is an int, so the two cannot be compared or
         * combined without a conversion.
         */
        private String target_id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getTarget_type() {
            return target_type;
        }

        public void setTarget_type(int target_type) {
            this.target_type = target_type;
        }

        public String getTarget_id() {
            return target_id;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }
    }
}
