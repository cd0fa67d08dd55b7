package com.branoro.air.ui.message;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Result of a message-centre or guides request: the parsed data (or null where the request
 * returns none), or the error.
 */
public interface NotificationInterfaceCallBack {

    void onSuccess(Object obj);

    void onError(MSmartErrorMessage error);
}
