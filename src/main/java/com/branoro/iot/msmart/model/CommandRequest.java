package com.branoro.iot.msmart.model;

import com.branoro.iot.msmart.MSCallback;

/**
 * One queued write to a BLE module: the command, its data and the callback of the write.
 */
public class CommandRequest {

    public byte command;
    public byte[] data;
    public MSCallback callback;
}
