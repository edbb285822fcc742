/*
 * Wraps the mall products in two levels, MallIndexM to ProdsBean to a list of DataBean, so a
 * reader reaches them through getProds().getData(). Every field is set and read directly, with no
 * checks or derived values.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The mall's first page: its products under prods.data.
 */
public class MallIndexM {

    /**
     * Null until set. getProds().getData() throws NullPointerException if either level was never
     * filled.
     */
    private ProdsBean prods;

    public ProdsBean getProds() {
        return prods;
    }

    public void setProds(ProdsBean prods) {
        this.prods = prods;
    }

    /**
     * Exists only to hold the product list one level below prods.
     */
    public static class ProdsBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private int id;
            private String name;
            private String thumb;
            /**
             * A double, so a price such as 0.1 is held as the nearest binary value. Adding 0.1 and
             * 0.2 gives 0.30000000000000004, so round before display or comparison.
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
}
