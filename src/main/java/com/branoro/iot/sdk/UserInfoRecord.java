/*
 * Holds one user's locally stored profile as plain strings; the user id is the record's key in
 * UserInfoStore, and every other field is filled one by one through its setter.
 */
package com.branoro.iot.sdk;

/**
 * The signed-in user's profile as stored locally.
 */
public class UserInfoRecord {

    /**
     * The key under which UserInfoStore inserts, updates and reads this record, so set it before
     * adding or updating.
     */
    private String userId;
    private String mobile;
    private String email;
    private String address;
    /**
     * Age is kept as text, the same type the cloud's profile answer uses.
     */
    private String age;
    private String nickname;
    private String signature;
    /**
     * Sex is text as well; no value is checked here.
     */
    private String sex;
    private String phone;
    private String profilePicUrl;
    /**
     * Country code, region code and region name are separate strings, and nothing here keeps them
     * consistent with each other.
     */
    private String countryCode;
    private String regionCode;
    private String regionName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
