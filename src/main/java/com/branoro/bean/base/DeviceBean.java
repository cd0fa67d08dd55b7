/*
 * Base for device beans that convert to and from raw bytes, carrying the device id, type, protocol
 * version, message serial number and a request id used to decide whether a response should refresh
 * the UI.
 */
package com.branoro.bean.base;

import com.branoro.api.command.BaseDevice;
import com.branoro.util.L;

public abstract class DeviceBean extends BaseDevice {
    public String deviceId;
    public byte deviceType;
    private int code = 0;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    private long mCacheQueryRequestId;

    public byte proVersion = 3;// 协议默认版本为3

    // 消息流水号
    public int messageId;

    public void setCacheQueryRequestId(long cacheQueryRequestId) {
        this.mCacheQueryRequestId = cacheQueryRequestId;
    }

    /**
     * 检查当前request message中的流水id，是否需要刷新UI
     *
     * @param currentRequestId 当前请求的流水id
     * @return true：需要刷新页面。false：不需要刷新页面
     */
    public boolean isNeedUpdateUI(long currentRequestId) {
        L.d("isNeedUpdateUI", "currentRequestId:" + currentRequestId);
        L.d("isNeedUpdateUI", "mCacheQueryRequestId:" + mCacheQueryRequestId);
        // With a cached id of 5, request 5 or lower refreshes and 6 does not; until
        // setCacheQueryRequestId is called the cached id is 0, so any positive id returns false.
        return currentRequestId <= mCacheQueryRequestId;
    }

    public int getByteLength() {
        return 0;
    }

    /**
     * 解析字节数据，获取DeviceBean
     *
     * @param data 需要解析的数据
     * @return 对应的DeviceBean
     */
    public abstract DeviceBean getDeviceBean(byte[] data);

    /**
     * 将bean转化成字节流
     *
     * @return 转化后的bytes
     */
    public abstract byte[] toBytes();

}
