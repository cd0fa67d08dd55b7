package com.branoro.iot.msmart.common.utils;

import com.branoro.iot.msmart.MSInterface;

/**
 * Cloud paths of the msmart layer, per work mode. The open modes (OEM, open) use REST paths under
 * the server host; the OBM modes use the same names as "alias" paths (see BaseRequest2.buildUrl).
 */
public final class WorkModeUtils {

    private WorkModeUtils() {
    }

    /** Path of the transparent device command (the framed "order" and its "reply"). */
    public static String getTransparentSendUrl(MSInterface.WorkMode workMode) {
        if (workMode == MSInterface.WorkMode.OVERSEAS_OEM || workMode == MSInterface.WorkMode.INLAND_OPEN) {
            return "/v1/appliance/transparent/send";
        }
        return "/mas/v5/app/proxy?alias=/v1/appliance/transparent/send";
    }

    /** Path that returns the control script (URL and MD5) of a device model. */
    public static String getLuaApiUrl(MSInterface.WorkMode workMode) {
        if (workMode == MSInterface.WorkMode.OVERSEAS_OEM || workMode == MSInterface.WorkMode.INLAND_OPEN) {
            return "/v1/appliance/protocol/lua/get";
        }
        return "/mas/v5/app/proxy?alias=/v1/appliance/protocol/lua/get";
    }

    /** Path that returns the module private keys ({bizGroup: "msmart"}). */
    public static String getPrivateKeyUrl(MSInterface.WorkMode workMode) {
        if (workMode == MSInterface.WorkMode.OVERSEAS_OEM || workMode == MSInterface.WorkMode.INLAND_OPEN) {
            return "/v1/iot/secure/privatekey/get";
        }
        return "/mas/v5/app/proxy?alias=/v1/iot/secure/privatekey/get";
    }

    /** Path that gives the id of a device by its (encrypted) SN. */
    public static String getDeviceIdPath() {
        return "/v1/appliance/id/get";
    }

    /** Path that tells whether a configured device (by SN and random code) is online in the cloud. */
    public static String getDeviceOnlinePath(MSInterface.WorkMode workMode) {
        if (workMode == MSInterface.WorkMode.OVERSEAS_OEM || workMode == MSInterface.WorkMode.INLAND_OPEN) {
            return "/v1/appliance/config/online";
        }
        return "/mas/v5/app/proxy?alias=/v1/appliance/config/online";
    }
}
