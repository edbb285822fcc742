/*
 * Carries five strings for the sign-in card: img, portrait, phone, organization_name and sign.
 * Each starts null and is stored and returned unchanged, so a page showing them must handle any
 * left unset.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * The user's card as shown on the sign-in page.
 */
public class NewSignM {

    private String img;
    private String portrait;
    private String phone;
    private String organization_name;
    private String sign;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public String getOrganization_name() {
        return organization_name;
    }

    public void setOrganization_name(String organization_name) {
        this.organization_name = organization_name;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
