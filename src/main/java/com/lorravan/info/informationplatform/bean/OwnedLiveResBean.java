/*
 * The outer class holds no fields of its own; only the nested DataBean carries data: a name, an
 * image and a permission.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * DataBean is one live show of a list.
 */
public class OwnedLiveResBean {

    public static class DataBean {

        private String name;
        private String img;
        /**
         * An int, so it reads 0 when it was never set.
         */
        private int permission;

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

        public int getPermission() {
            return permission;
        }

        public void setPermission(int permission) {
            this.permission = permission;
        }
    }
}
