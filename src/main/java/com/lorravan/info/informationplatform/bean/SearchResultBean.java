/*
 * The outer class holds no fields. The nested DataBean carries a title, thumbnail, creation time,
 * read and collect counts, and a list of TagBean entries, each with an id and a name.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * DataBean is one article of a search result.
 */
public class SearchResultBean {

    public static class DataBean {

        private String title;
        private String thumb;
        /**
         * A long that defaults to 0 when not set. No unit or conversion is applied in this class.
         */
        private long create_time;
        private int read_num;
        private int collect_num;
        /**
         * Null until set. getTag returns this same list, so check for null before iterating.
         */
        private List<TagBean> tag;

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

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

        /**
         * Carries an id as well as a name, unlike TopicResBean.DataBean.TagBean, which has only a
         * name, so the two tag types are not interchangeable.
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
}
