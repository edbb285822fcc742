/*
 * Stores a member's name, phone and level with plain accessors and no checks.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * A member's name, phone and level.
 */
public class MemberInfoBean {

    private String name;
    private String phone;
    /**
     * Defaults to 0 when never set, so an unset level reads the same as level 0.
     */
    private int level;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
