/*
 * Immutable code and message describing an SDK event, plus an optional Bundle of string extras.
 * The varargs constructor turns alternating keys and values into that Bundle, and the other
 * constructors take it directly or leave it null.
 */
package com.branoro.iot.msmart.event;

import android.os.Bundle;

/**
 * SDK事件实体
 */
public class MSEvent {

    public final int eventCode;
    public final String eventMessage;
    /**
     * Null unless a Bundle or at least two params are given, or setExtraData is called.
     */
    private Bundle extraData;

    /**
     * 创建MSEvent对象
     *
     * @param eventCode      事件编号
     * @param eventMessage   事件描述
     */
    public MSEvent(int eventCode, String eventMessage) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
    }

    public MSEvent(int eventCode, String eventMessage, Bundle data) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
        this.extraData = data;
    }

    /**
     * 创建MSEvent对象
     *
     * @param eventCode      事件编号
     * @param eventMessage   事件描述
     * @param params         事件参数，
     *                       key1, value1,
     *                       key2, value2,
     *                       ....
     */
    public MSEvent(int eventCode, String eventMessage, String... params) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;

        //创建事件参数
        if (params != null && params.length > 1) {
            extraData = new Bundle();
            // Reads pairs: i=1 stores params[0] to params[1] and i=3 stores params[2] to
            // params[3]; an odd trailing key is ignored.
            for (int i = 1; i < params.length; i += 2) {
                extraData.putString(params[i - 1], params[i]);
            }
        }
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
}
