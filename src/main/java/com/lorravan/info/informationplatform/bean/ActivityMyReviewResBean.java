/*
 * Three nested levels: comment, then article and author, then the article's tags; any level may be
 * null, so callers null-check before going deeper.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The user's own comments, each with the article it was written on.
 */
public class ActivityMyReviewResBean {

    /**
     * Null until set; the setter stores the given list directly.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String content;
        /**
         * A string time, unlike the long timestamps of the event beans, so comparing times means
         * parsing this text first.
         */
        private String show_time;
        /**
         * The commented article; null when absent, in which case getInfo().getTitle() would throw.
         */
        private InfoBean info;
        /**
         * The comment's author, held as a name and a portrait only.
         */
        private UserBean user;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getShow_time() {
            return show_time;
        }

        public void setShow_time(String show_time) {
            this.show_time = show_time;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Article summary of id, title, thumbnail and tags; a different class from
         * ArticleResBean.DataBean, although both hold id, title and thumb.
         */
        public static class InfoBean {

            private int id;
            private String title;
            private String thumb;
            /**
             * The tag list may be null or empty; each tag has an id and a name.
             */
            private List<TagBean> tag;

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

            public List<TagBean> getTag() {
                return tag;
            }

            public void setTag(List<TagBean> tag) {
                this.tag = tag;
            }

            /**
             * Same two fields as ArticleResBean.DataBean.TagBean but a separate class, so
             * instances cannot be passed between them.
             */
            public static class TagBean {

                private int id;
                private String name;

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
            }
        }

        /**
         * Only a name and a portrait; the portrait string is stored as received.
         */
        public static class UserBean {

            private String name;
            private String portrait;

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
