/*
 * Holds three strings for the chat login (identifier, nick and sign), each read and written
 * through a plain getter and setter with no checks; every field starts as null.
 */
package com.lorravan.info.informationplatform.bean;

/**
 * The user's chat login.
 */
public class UserImSignBean {

    private String identifier;
    private String nick;
    private String sign;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
