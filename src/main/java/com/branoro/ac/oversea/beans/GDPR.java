/*
 * Gathers one consent record as seven strings with matching getters and setters. Nothing is
 * checked or derived here, so the caller must fill isAgree and the two part flags with the codes
 * named in the class comment before the record is sent.
 */
package com.branoro.ac.oversea.beans;

/**
 * Privacy consent sent to the cloud: the user, the app, the privacy version and whether it was
 * agreed to ("1" agreed, "2" refused; parts A and B "0"/"1").
 */
public class GDPR {

    private String appId;
    private String userName;
    private String userInfo;
    private String privacyVersion;
    /**
     * The flags are kept as strings, not booleans, so a flag that is never set stays null instead
     * of defaulting to false.
     */
    private String isAgree;
    private String isAgreePartA;
    private String isAgreePartB;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    public void setPrivacyVersion(String privacyVersion) {
        this.privacyVersion = privacyVersion;
    }

    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }

    public String getIsAgreePartA() {
        return isAgreePartA;
    }

    public void setIsAgreePartA(String isAgreePartA) {
        this.isAgreePartA = isAgreePartA;
    }

    public String getIsAgreePartB() {
        return isAgreePartB;
    }

    public void setIsAgreePartB(String isAgreePartB) {
        this.isAgreePartB = isAgreePartB;
    }
}
