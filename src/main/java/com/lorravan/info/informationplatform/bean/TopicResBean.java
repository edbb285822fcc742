/*
 * Pairs one topic's header (TopicBean: title, desc, status) with a list of article entries under
 * data. Each DataBean holds counts, the ints permission, score_need and money_need, a list of tags
 * and an idReader flag. All are plain fields with Java defaults, so a field that was never set
 * reads 0, false or null. topic and data are set independently, and either may be null.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One topic and one page of its articles.
 */
public class TopicResBean {

    /**
     * Null until set. The header and the list are set separately, so a bean can hold one without
     * the other.
     */
    private TopicBean topic;
    private List<DataBean> data;

    public TopicBean getTopic() {
        return topic;
    }

    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class TopicBean {

        private String title;
        private String desc;
        private String status;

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

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    public static class DataBean {

        private int id;
        private String title;
        private String thumb;
        /**
         * A long defaulting to 0, like SearchResultBean's create_time, unlike the String used by
         * ReplyForumResBean.
         */
        private long create_time;
        private int read_num;
        private int collect_num;
        private int comment_num;
        /**
         * permission, score_need and money_need are ints with no range checks here. Each reads 0
         * when unset, which cannot be told apart from an explicit 0.
         */
        private int permission;
        private int score_need;
        private int money_need;
        /**
         * Null until set. This TagBean has only a name, unlike SearchResultBean's tags, which also
         * carry an id.
         */
        private List<TagBean> tag;
        private boolean idReader;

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

        public int getMoney_need() {
            return money_need;
        }

        public void setMoney_need(int money_need) {
            this.money_need = money_need;
        }

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * Named isIdReader so that the boolean bean property is idReader. It reads false when
         * unset.
         */
        public boolean isIdReader() {
            return idReader;
        }

        public void setIdReader(boolean idReader) {
            this.idReader = idReader;
        }

        /**
         * A separate type from SearchResultBean.DataBean.TagBean, so a tag of one type cannot be
         * added to a list of the other.
         */
        public static class TagBean {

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
