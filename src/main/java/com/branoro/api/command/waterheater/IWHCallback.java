package com.branoro.api.command.waterheater;

import com.branoro.bean.BaseMessage;

/**
 * Result of a water-heater command: the decoded reply model, or the error.
 */
public interface IWHCallback {

    void notifyData(Object model);

    void notifyErrorData(BaseMessage baseMessage);
}
