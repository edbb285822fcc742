/*
 * Declares only the nested DataBean: a product with id, name, thumbnail, price and _desc. Its
 * fields match MallIndexM.ProdsBean.DataBean, but it is a separate type, so an instance of one
 * cannot be assigned to the other.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * DataBean is one product of the mall list.
 */
public class MallListBean {

    public static class DataBean {

        private int id;
        private String name;
        private String thumb;
        /**
         * Binary double like the mall index price, so compare prices with a tolerance or round
         * them first.
         */
        private double price;
        private String _desc;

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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String get_desc() {
            return _desc;
        }

        public void set_desc(String _desc) {
            this._desc = _desc;
        }
    }
}
