/*
 * Plain data holder with no logic over two nesting levels; either level can be null when unset, so
 * callers null-check getList() before calling getData().
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * One page of the wallet's account flow: the entries sit under list.data.
 */
public class AcountFlowM {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * Stored as passed, without a copy, so later changes to the caller's list show through.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private int id;
            /**
             * Numeric kind of the entry, held beside a separate text field, opt_type_desc.
             */
            private int opt_type;
            private String opt_type_desc;
            /**
             * Amount and remaining balance are kept as strings, so any arithmetic needs parsing
             * first and can meet non-numeric text.
             */
            private String amount;
            private String account_left;
            /**
             * Creation time is a string here, unlike the long timestamps in the event beans.
             */
            private String created_at;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getOpt_type() {
                return opt_type;
            }

            public void setOpt_type(int opt_type) {
                this.opt_type = opt_type;
            }

            public String getOpt_type_desc() {
                return opt_type_desc;
            }

            public void setOpt_type_desc(String opt_type_desc) {
                this.opt_type_desc = opt_type_desc;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getAccount_left() {
                return account_left;
            }

            public void setAccount_left(String account_left) {
                this.account_left = account_left;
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
