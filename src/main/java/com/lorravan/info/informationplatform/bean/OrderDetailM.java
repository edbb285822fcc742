/*
 * Holds one goods order as flat fields plus two nested types: AddressBean for the delivery contact
 * and place, and AttachBean for the item's thumbnail, unit, price and quantity. Money is split
 * across types: amount and the attached price and quantity are Strings, and postal_fee is a
 * double, so any total must first parse the strings. Every value is stored and returned as given,
 * with nothing derived or checked.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * Detail of a goods order: what was bought, where it goes, the amounts and its state.
 */
public class OrderDetailM {

    /**
     * A String, so compare order ids with equals.
     */
    private String order_id;
    private String subject;
    private String note;
    /**
     * A String, so adding postal_fee needs parsing. Amount "10.50" with postal_fee 2.0 gives 12.5
     * after Double.parseDouble, and text that is not a number throws NumberFormatException.
     */
    private String amount;
    private double postal_fee;
    /**
     * status and pay_channel_type are plain ints with 0 as their unset value. This class gives no
     * meaning to any code.
     */
    private int status;
    private int pay_channel_type;
    /**
     * create_time is text here, while OrderDetailResBean keeps createTime as a long, so the two
     * cannot be compared without conversion.
     */
    private String create_time;
    /**
     * Null unless setAddress is called, so callers reading getAddress().getCity() need a null
     * check.
     */
    private AddressBean address;
    /**
     * Null unless setAttach is called. Check it before reading any item field.
     */
    private AttachBean attach;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public double getPostal_fee() {
        return postal_fee;
    }

    public void setPostal_fee(double postal_fee) {
        this.postal_fee = postal_fee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPay_channel_type() {
        return pay_channel_type;
    }

    public void setPay_channel_type(int pay_channel_type) {
        this.pay_channel_type = pay_channel_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public AttachBean getAttach() {
        return attach;
    }

    public void setAttach(AttachBean attach) {
        this.attach = attach;
    }

    /**
     * The address parts are separate strings. Joining province, city, district and street into one
     * line is left to the caller.
     */
    public static class AddressBean {

        private String name;
        private String mobile;
        private String province;
        private String city;
        private String district;
        private String street;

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
    }

    /**
     * Unlike OrderDetailWenDangM.AttachBean, which has only target_thumb, this type also carries
     * unit, price and quantity.
     */
    public static class AttachBean {

        private String target_thumb;
        private String target_unit;
        /**
         * Both price and purchase_quantity are Strings. A line total such as price "3.50" times
         * quantity "4" gives 14.0 only after parsing each, and an empty quantity throws
         * NumberFormatException.
         */
        private String price;
        private String purchase_quantity;

        public String getTarget_thumb() {
            return target_thumb;
        }

        public void setTarget_thumb(String target_thumb) {
            this.target_thumb = target_thumb;
        }

        public String getTarget_unit() {
            return target_unit;
        }

        public void setTarget_unit(String target_unit) {
            this.target_unit = target_unit;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPurchase_quantity() {
            return purchase_quantity;
        }

        public void setPurchase_quantity(String purchase_quantity) {
            this.purchase_quantity = purchase_quantity;
        }
    }
}
