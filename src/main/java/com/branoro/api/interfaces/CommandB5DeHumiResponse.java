package com.branoro.api.interfaces;

import com.branoro.api.command.DeHumiFunctions;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Reply of the dehumidifier capability (B5) query. On failure the default functions come with
 * the error.
 */
public interface CommandB5DeHumiResponse {

    void notifyData(DeviceBean deviceBean);

    void notifyErrorData(BaseMessage baseMessage, DeHumiFunctions deHumiFunctions);
}
