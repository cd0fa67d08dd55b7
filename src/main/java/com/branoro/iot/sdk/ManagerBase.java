package com.branoro.iot.sdk;

import java.util.concurrent.ExecutorService;

/**
 * What the request manager stands on: the device API, the device and device-type stores and the
 * pool its tasks run on.
 */
public class ManagerBase {

    public static final ExecutorService executor = BaseUserManager.executor;

    public final DeviceCloudApi cloudApi = new DeviceCloudApi();
    public final DeviceStore deviceDao = LocalStorageManager.getInstance().getDeviceStore();
    public final DeviceTypeStore deviceTypeDao = LocalStorageManager.getInstance().getDeviceTypeStore();

    public String getUserId() {
        return SdkConfig.getInstance().getUserId();
    }
}
