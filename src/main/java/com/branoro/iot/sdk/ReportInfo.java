package com.branoro.iot.sdk;

/**
 * A report describing the app, the SDK and the phone.
 */
public class ReportInfo extends ErrorReport2 {

    public void setAppId(String appId) {
        put("appId", appId);
    }

    public void setPackageName(String packageName) {
        put("packageName", packageName);
    }

    public void setAppVersion(String appVersion) {
        put("appVersion", appVersion);
    }

    public void setAppName(String appName) {
        put("appName", appName);
    }

    public void setSdkVersionCode(int code) {
        put("sdkVersionCode", code);
    }

    public void setSdkBuildNumber(int number) {
        put("sdkBuildNumber", number);
    }

    public void setSdkVersionName(String name) {
        put("sdkVersionName", name);
    }

    public void setAccessToken(String accessToken) {
        put("accessToken", accessToken);
    }

    public void setCoastTime(long coastTime) {
        put("coastTime", coastTime);
    }

    public void setTerminalType(String terminalType) {
        put("terminalType", terminalType);
    }

    public void setDeviceModel(String deviceModel) {
        put("deviceModel", deviceModel);
    }

    public void setPlatformType(int platformType) {
        put("platformType", platformType);
    }

    public void setOsVersion(int osVersion) {
        put("osVersion", osVersion);
    }
}
