package com.branoro.api.interfaces;

import com.branoro.api.command.DataResponseA0;
import com.branoro.bean.BaseMessage;

/**
 * Reply of the device information (A0) query.
 */
public interface CommandA0Response {

    void notifyData(DataResponseA0 dataResponseA0);

    void notifyErrorData(BaseMessage baseMessage);
}
