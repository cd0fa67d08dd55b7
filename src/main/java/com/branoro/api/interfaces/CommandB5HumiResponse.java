package com.branoro.api.interfaces;

import com.branoro.api.command.HumiFunctions;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Reply of the humidifier capability (B5) query. On failure the default functions come with
 * the error.
 */
public interface CommandB5HumiResponse {

    void notifyData(DeviceBean deviceBean);

    void notifyErrorData(BaseMessage baseMessage, HumiFunctions humiFunctions);
}
