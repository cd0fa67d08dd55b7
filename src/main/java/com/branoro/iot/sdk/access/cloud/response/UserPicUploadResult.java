package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of user/profile/pic/upload: where the new picture is.
 */
public class UserPicUploadResult {
    public String url;

    @Override
    public String toString() {
        return "UserPicUploadResult{" + "url=" + url + "}";
    }
}
