package com.branoro.air.ui.message;

import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;

/**
 * Result of pulling the notification list: the page of notifications (a NotificationPageData) and
 * the ids (Integer) of the notifications the server has revoked since.
 */
public interface NotificationMessageInterfaceCallBack {

    void onSuccess(Object pageData, List revokeIds);

    void onError(MSmartErrorMessage error);
}
