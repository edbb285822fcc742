/*
 * Holds the address list as plain data; every field, the id and the default flag included, is a
 * string, and all are null when unset.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The user's delivery addresses.
 */
public class AddListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Id is a string, unlike the int ids of the event and article beans, so comparing it with
         * an int needs a conversion.
         */
        private String id;
        private String name;
        /**
         * Mobile is a string, so leading zeros and any plus sign are kept.
         */
        private String mobile;
        /**
         * The address is split into four parts; joining them into one line is left to callers.
         */
        private String province;
        private String city;
        private String district;
        private String street;
        /**
         * The default flag is a string, not a boolean, so a check has to compare text, and null
         * means unset.
         */
        private String is_default;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }
    }
}
