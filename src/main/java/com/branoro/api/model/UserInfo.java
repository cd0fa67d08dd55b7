/*
 * Plain holder for seventeen string fields describing the user's profile, region and login
 * session, filled one setter at a time. Nothing is parsed or validated: numbers such as age and
 * times such as registerTime stay text, and any field not set reads as null. It shares a sessionId
 * field with User, but neither class copies the value to the other, so code that keeps both must
 * set each one. Being Serializable, a whole profile can be stored by
 * MideaSharePreference.updateObject as Base64 text.
 */
package com.branoro.api.model;

import java.io.Serializable;

/**
 * The signed-in user's profile and login session as the app server reports them.
 */
public class UserInfo implements Serializable {
    private String id;
    private String email;
    private String nickName;
    /**
     * mobile and phone are two independent fields; setting one leaves the other unchanged.
     */
    private String mobile;
    private String phone;
    private String sex;
    /**
     * Kept as a String, so callers comparing ages must parse it themselves; an empty or
     * non-numeric value is stored as is.
     */
    private String age;
    private String address;
    private String registerTime;
    private String profilePicUrl;
    private String countryCode;
    /**
     * Region code, name and domain have separate setters with no consistency check, so changing
     * region means updating all three.
     */
    private String regionCode;
    private String regionName;
    private String regionDomain;
    private String sessionId;
    /**
     * This value and the next are set by separate calls and nothing checks that they were set
     * together, so code using one must allow for the other being null.
     */
    private String sessionDataKey;
    private String sessionDataKeyIV;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionDomain() {
        return regionDomain;
    }

    public void setRegionDomain(String regionDomain) {
        this.regionDomain = regionDomain;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionDataKey() {
        return sessionDataKey;
    }

    public void setSessionDataKey(String sessionDataKey) {
        this.sessionDataKey = sessionDataKey;
    }

    public String getSessionDataKeyIV() {
        return sessionDataKeyIV;
    }

    public void setSessionDataKeyIV(String sessionDataKeyIV) {
        this.sessionDataKeyIV = sessionDataKeyIV;
    }
}
