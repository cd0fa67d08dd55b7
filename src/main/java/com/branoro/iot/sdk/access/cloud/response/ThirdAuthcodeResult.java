package com.branoro.iot.sdk.access.cloud.response;

/**
 * Answer of open/user/third/authcode/get: the authorization code for the third party.
 */
public class ThirdAuthcodeResult {
    public String authcode;

    @Override
    public String toString() {
        return "ThirdAuthcodeResult{" + "authcode=" + authcode + "}";
    }
}
