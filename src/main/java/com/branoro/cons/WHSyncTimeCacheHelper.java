/*
 * A process-wide HashMap from device id to the last recorded DeviceBean; it starts empty after
 * each restart. Putting an id again replaces its record, and both methods lock the class because
 * HashMap is not thread-safe.
 */
package com.branoro.cons;

import com.branoro.bean.base.DeviceBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 热水器同步时间后的设备状态记录，以设备 ID 为 key，只在进程内保存
 */
public class WHSyncTimeCacheHelper {

    private static final Map<String, DeviceBean> sRecords = new HashMap<>();

    public static synchronized void putRecord(String deviceId, DeviceBean deviceBean) {
        sRecords.put(deviceId, deviceBean);
    }

    /**
     * 没有记录时返回 null
     */
    public static synchronized DeviceBean getRecord(String deviceId) {
        return sRecords.get(deviceId);
    }
}
