package com.branoro.iot.sdk.openapi.event;

import android.os.Bundle;

/**
 * 局域网设备扫描监听器，见 MSmartUserDeviceManager#registerDeviceScanListener
 */
public interface MSmartDeviceScanListener {

    /**
     * @param deviceInfo 扫描到的设备信息（deviceID、deviceSN、deviceType 等）
     */
    void onDeviceScanned(Bundle deviceInfo);
}
