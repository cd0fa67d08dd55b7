/*
 * Shortcuts that fetch a named manager from the MSmartSDK singleton and cast it to the matching
 * type. Each call asks the SDK again and nothing is cached. A name that maps to a different type
 * fails with ClassCastException.
 */
package com.branoro.cons;

import com.branoro.iot.sdk.openapi.MSmartRequestManager;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

/**
 * MSmartSDK 各管理类的取用简写（SDK 须已初始化）
 */
public class MSmartSDKHelper {

    public static MSmartUserManager getUserManager() {
        return (MSmartUserManager) MSmartSDK.getInstance().getSDKManager(MSmartSDK.USER_MANAGER_NAME);
    }

    public static MSmartUserDeviceManager getUserDeviceManager() {
        return (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager(MSmartSDK.DEVICE_MANAGER_NAME);
    }

    public static MSmartRequestManager getRequestManager() {
        return (MSmartRequestManager) MSmartSDK.getInstance().getSDKManager(MSmartSDK.REQUEST_MANAGER_NAME);
    }
}
