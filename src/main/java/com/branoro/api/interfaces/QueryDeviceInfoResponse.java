package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Result of a status query followed by the capability pages: code 0 on success, -99 when the
 * capabilities could not be read; status is the C0 status, functions the capability record.
 */
public interface QueryDeviceInfoResponse {

    void notifyData(int code, DeviceBean status, DeviceBean functions);

    void notifyErrorData(BaseMessage baseMessage, DeviceBean status, DeviceBean functions);
}
