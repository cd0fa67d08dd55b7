package com.branoro.air.ui.event;

/**
 * 携带一个消息码的通用事件
 */
public class MessageEvent {

    public int msg;

    public MessageEvent(int msg) {
        this.msg = msg;
    }
}
