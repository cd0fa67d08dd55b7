/*
 * Carries a user's profile from the cloud, all as strings; MSmartUserManagerProxy.userInfoBundle
 * copies each field into a Bundle, with id stored under "userID".
 */
package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of user/info/get (and user/account/search): the user's profile.
 */
public class UserInfoResult {
    public String id;
    public String email;
    public String mobile;
    public String nickname;
    public String sex;
    public String age;
    public String address;
    public String phone;
    public String signature;
    public String profilePicUrl;
    public String registerTime;
    public String countryCode;
    public String regionCode;
    public String regionName;

    @Override
    public String toString() {
        // Shows only the id, email and nickname.
        return "UserInfoResult{id=" + id + ", email=" + email + ", nickname=" + nickname + "}";
    }
}
