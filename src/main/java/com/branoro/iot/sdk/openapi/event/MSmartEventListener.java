/*
 * Receives MSmartEvent objects through its single onEvent method.
 */
package com.branoro.iot.sdk.openapi.event;

/**
 * SDK 内部事件监听器，见 MSmartSDK#registerSDKEventListener
 */
public interface MSmartEventListener {

    void onEvent(MSmartEvent event);
}
