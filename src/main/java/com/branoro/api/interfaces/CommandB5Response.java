package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Reply of one capability (B5) page. On failure the bean is the fallback the caller gets instead.
 */
public interface CommandB5Response {

    void notifyData(DeviceBean deviceBean);

    void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean);
}
