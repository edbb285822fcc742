/*
 * Holds a total commission as a double next to a ListBean whose data list holds DataBean records
 * of name, commission and created_at. The total and the records are set independently, and nothing
 * here checks that the records add up to it.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The user's commission: the total and one page of the purchases it came from.
 */
public class MyYongJinM {

    private double commission;
    /**
     * Null unless setList is called, so getList().getData() needs a null check on both levels.
     */
    private ListBean list;

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String name;
            /**
             * Here commission is a String, while the outer total is a double. Summing records
             * means parsing each one first, for example Double.parseDouble("2.5") giving 2.5.
             */
            private String commission;
            /**
             * Kept as text and never parsed into a time here.
             */
            private String created_at;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCommission() {
                return commission;
            }

            public void setCommission(String commission) {
                this.commission = commission;
            }

            public String getCreated_at() {
                return created_at;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }
        }
    }
}
