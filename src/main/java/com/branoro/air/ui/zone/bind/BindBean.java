/*
 * Plain holder for the fields of a bind response, each with a getter and a setter.
 * TCScanToBindActivity builds it through HttpResponseConvertUtil.convertObject and reads only
 * getDeviceId.
 */
package com.branoro.air.ui.zone.bind;

public class BindBean {

    /**
     * isAuth : true
     * authAppIcon : http://127.0.0.1;
     * authAppName : xxx
     * deviceId : 1234122
     * sn : 12341231
     *
     */

    private boolean isAuth;
    private String authAppIcon;
    private String authAppName;
    /**
     * Passed to gotoSuccessPage as the appliance id, so it keys the device type record and the
     * success page's ApplianceInfo.
     */
    private String deviceId;
    private String sn;

    public boolean isAuth() {
        return isAuth;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public String getAuthAppIcon() {
        return authAppIcon;
    }

    public void setAuthAppIcon(String authAppIcon) {
        this.authAppIcon = authAppIcon;
    }

    public String getAuthAppName() {
        return authAppName;
    }

    public void setAuthAppName(String authAppName) {
        this.authAppName = authAppName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
