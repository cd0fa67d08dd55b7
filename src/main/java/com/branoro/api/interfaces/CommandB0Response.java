package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Reply of a property-set (B0) command. On failure the bean is the fallback the caller gets instead.
 */
public interface CommandB0Response {

    void notifyData(DeviceBean deviceBean);

    void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean);
}
