/*
 * Stores a request's type, subtype, flag and payload bytes, and encode turns them into wire bytes
 * through Frame.build, which decides the layout.
 */
package com.branoro.iot.msmart.local.message;

import com.branoro.iot.msmart.common.Frame;

/**
 * 请求消息类
 */
public final class RequestMessage extends EncodableMessage {
    /**
     * 请求类型
     */
    private byte type;

    /**
     * 子类型
     */
    private byte subType;

    /**
     * 标识位
     */
    private byte flag;

    /**
     * 请求体
     */
    private byte[] payload;

    /**
     * Private, so only the four-argument constructor creates instances; this one leaves payload
     * null.
     */
    private RequestMessage(byte type, byte subType, byte flag) {
        this.type = type;
        this.subType = subType;
        this.flag = flag;
    }

    public RequestMessage(byte type, byte subType, byte flag, byte[] payload) {
        this.type = type;
        this.subType = subType;
        this.flag = -96;
        this.payload = payload;
    }

    private void setType(byte type) {
        this.type = type;
    }

    private byte getType() {
        return this.type;
    }

    private void setSubType(byte subType) {
        this.subType = subType;
    }

    private byte getSubType() {
        return this.subType;
    }

    private void setFlag(byte flag) {
        this.flag = flag;
    }

    private byte getFlag() {
        return this.flag;
    }

    private void setPayload(byte[] payload) {
        this.payload = payload;
    }

    private byte[] getPayload() {
        return this.payload;
    }

    @Override
    public final byte[] encode() {
        // 数据帧
        Frame frame = Frame.build(payload, flag, type, subType);
        // 字节数组
        return frame.getBytes();
    }
}
