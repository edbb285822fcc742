/*
 * Gathers one user's account data as a flat set of fields, each with a getter and a setter that
 * only read or store it, plus two static nested holders for the address and the activity images.
 * The field and accessor names keep snake_case, so a JSON mapper binding through setters such as
 * setLevel_id reads keys spelled the same way, like level_id. No method validates, converts or
 * derives anything. A field the input lacks keeps its Java default: 0 for numbers and null for
 * strings, objects and the list.
 */
package com.lorravan.info.informationplatform.bean;

import java.util.List;

/**
 * The user's profile, membership, points, wallet and verification data.
 */
public class UserInfoM {

    /**
     * Primitive int, so an absent or never-set id reads as 0 rather than null, and callers cannot
     * tell the two apart.
     */
    private int id;
    private String name;
    private String portrait;
    private String phone;
    /**
     * Stored as a plain int code; this class gives the values no meaning and accepts any number.
     */
    private int gender;
    private String job;
    private String sign;
    private String sign_signature;
    private String organization_name;
    /**
     * A nested object, not a string. It stays null when no address was set, so
     * getAddress().getCity() needs a null check on getAddress() first.
     */
    private AddressBean address;
    private int level_id;
    /**
     * Kept as the raw string it arrives as. Nothing here parses it into a time, so any comparison
     * or formatting is left to the caller.
     */
    private String expire_time;
    /**
     * Primitive int like the other counts below it, so each one defaults to 0 when absent.
     */
    private int current_score;
    /**
     * Held as a double, so sums of amounts can carry binary rounding; for example, 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double account;
    private int order_count;
    private int bank_card_count;
    /**
     * Int flags rather than booleans: getIs_expert and getIs_set_pay_pass return the stored number
     * as is, and what each value means is left to the caller.
     */
    private int is_expert;
    private int is_set_pay_pass;
    /**
     * The identity fields are opaque strings; nothing here checks their format or whether the two
     * image fields are set together.
     */
    private String id_card_no;
    private String real_name;
    private String id_card_img1;
    private String id_card_img2;
    /**
     * The link fields are plain strings; nothing here checks that they form valid URLs.
     */
    private String invite_url;
    private String share_url;
    private String member_url;
    private String zhaoshengxiu_url;
    /**
     * May be null as well as empty. setActivity_img stores the list reference it is given, so
     * later changes to that list show through getActivity_img.
     */
    private List<ActivityImgBean> activity_img;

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

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign_signature() {
        return sign_signature;
    }

    public void setSign_signature(String sign_signature) {
        this.sign_signature = sign_signature;
    }

    public String getOrganization_name() {
        return organization_name;
    }

    public void setOrganization_name(String organization_name) {
        this.organization_name = organization_name;
    }

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public int getLevel_id() {
        return level_id;
    }

    public void setLevel_id(int level_id) {
        this.level_id = level_id;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public int getCurrent_score() {
        return current_score;
    }

    public void setCurrent_score(int current_score) {
        this.current_score = current_score;
    }

    public double getAccount() {
        return account;
    }

    public void setAccount(double account) {
        this.account = account;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public int getBank_card_count() {
        return bank_card_count;
    }

    public void setBank_card_count(int bank_card_count) {
        this.bank_card_count = bank_card_count;
    }

    public int getIs_expert() {
        return is_expert;
    }

    public void setIs_expert(int is_expert) {
        this.is_expert = is_expert;
    }

    public int getIs_set_pay_pass() {
        return is_set_pay_pass;
    }

    public void setIs_set_pay_pass(int is_set_pay_pass) {
        this.is_set_pay_pass = is_set_pay_pass;
    }

    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getId_card_img1() {
        return id_card_img1;
    }

    public void setId_card_img1(String id_card_img1) {
        this.id_card_img1 = id_card_img1;
    }

    public String getId_card_img2() {
        return id_card_img2;
    }

    public void setId_card_img2(String id_card_img2) {
        this.id_card_img2 = id_card_img2;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public void setInvite_url(String invite_url) {
        this.invite_url = invite_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getMember_url() {
        return member_url;
    }

    public void setMember_url(String member_url) {
        this.member_url = member_url;
    }

    public String getZhaoshengxiu_url() {
        return zhaoshengxiu_url;
    }

    public void setZhaoshengxiu_url(String zhaoshengxiu_url) {
        this.zhaoshengxiu_url = zhaoshengxiu_url;
    }

    public List<ActivityImgBean> getActivity_img() {
        return activity_img;
    }

    public void setActivity_img(List<ActivityImgBean> activity_img) {
        this.activity_img = activity_img;
    }

    /**
     * Static, so it can be created on its own without an enclosing UserInfoM, which a JSON mapper
     * needs when it builds the address field.
     */
    public static class AddressBean {

        private String province;
        private String city;
        private String district;
        private String street;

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
     * Static for the same reason as AddressBean; each element of activity_img holds only one thumb
     * string.
     */
    public static class ActivityImgBean {

        private String thumb;

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
