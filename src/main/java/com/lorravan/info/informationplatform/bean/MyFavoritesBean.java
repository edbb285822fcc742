/*
 * Declares only the nested DataBean: one favourite with a title, thumbnail, creation time and a
 * list of TagBean tags, each tag an id and name pair.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * DataBean is one favourite article.
 */
public class MyFavoritesBean {

    public static class DataBean {

        private String title;
        private String thumb;
        /**
         * A raw long defaulting to 0 when unset. Nothing here converts it to a date.
         */
        private long create_time;
        /**
         * Null until setTag is called, and kept by reference. An entry may carry null or an empty
         * list, so loops over getTag() should check for null first.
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

        public List<TagBean> getTag() {
            return tag;
        }

        public void setTag(List<TagBean> tag) {
            this.tag = tag;
        }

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
