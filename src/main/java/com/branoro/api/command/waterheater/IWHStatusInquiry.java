package com.branoro.api.command.waterheater;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Result of the water-heater status inquiry: the status (WHStatusModel), or the error.
 */
public interface IWHStatusInquiry {

    void notifyData(DeviceBean deviceBean);

    void notifyErrorData(BaseMessage baseMessage);
}
