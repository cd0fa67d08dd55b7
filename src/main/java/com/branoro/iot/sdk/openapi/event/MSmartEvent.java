/*
 * An event the SDK passes to MSmartEventListener. Its code and message are fixed at construction,
 * while its Bundle of extras can be replaced later through setExtraData.
 */
package com.branoro.iot.sdk.openapi.event;

import android.os.Bundle;

/**
 * SDK 内部事件：事件码、描述和附加数据
 */
public class MSmartEvent {

    /**
     * Public and final, so it can be read directly but is set only by the constructor;
     * getEventCode returns the same value.
     */
    public final int eventCode;
    private final String eventMessage;
    private Bundle extraData;

    public MSmartEvent(int eventCode, String eventMessage) {
        // The two-argument form leaves extraData null, so readers must check before using it.
        this(eventCode, eventMessage, null);
    }

    public MSmartEvent(int eventCode, String eventMessage, Bundle extraData) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
        this.extraData = extraData;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    public void setExtraData(Bundle extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        return "MSmartEvent{eventCode=" + eventCode + ", eventMessage='" + eventMessage
                + "', extraData=" + extraData + "}";
    }
}
