package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Reply of a status (C0) query or a control (40) command. On failure the bean is the fallback the caller gets instead.
 */
public interface CommandC0Response {

    void notifyData(DeviceBean deviceBean);

    void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean);
}
