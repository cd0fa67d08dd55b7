package com.branoro.air.ui.message;

import com.branoro.air.ui.message.notification.bean.NotificationPageData;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;

/**
 * Result of pulling the notification list: the page of notifications and the ids of the
 * notifications the server has revoked since.
 */
public interface NotificationMessageInterfaceCallBack {

    void onSuccess(NotificationPageData pageData, List<Integer> revokeIds);

    void onError(MSmartErrorMessage error);
}
