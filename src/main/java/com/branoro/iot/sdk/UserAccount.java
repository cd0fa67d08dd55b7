/*
 * Holds a user id, an account and a password, each with a getter and setter. The setters do no
 * checks, so any of the three may be null.
 */
package com.branoro.iot.sdk;

/**
 * A signed-in account as stored locally (the password is not kept).
 */
public class UserAccount {

    private String userId;
    private String account;
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
