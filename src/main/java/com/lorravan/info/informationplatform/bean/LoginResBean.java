package com.lorravan.info.informationplatform.bean;

/**
 * The answer to a login: the token sent with every later request.
 */
public class LoginResBean {

    /**
     * Null until set, and nothing here checks that the token is non-empty.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
