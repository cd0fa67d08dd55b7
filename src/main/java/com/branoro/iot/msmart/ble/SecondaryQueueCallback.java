/*
 * Counterpart of PrimaryQueueCallback for the encrypted, unframed control channel: after the
 * caller's callback hears of success or failure, the finished request is polled, and sendHeadPlain
 * encrypts and writes the next head. Because the head is polled only after the callback returns, a
 * sendData made from inside that callback is queued behind it rather than written at once.
 */
package com.branoro.iot.msmart.ble;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.model.CommandRequest;

import java.util.Queue;

final class SecondaryQueueCallback implements MSCallback {
    private MSCallback callback;
    private String serviceUuid;
    private String characteristicUuid;
    private Queue queue;
    private BaseBleDevice device;
    private boolean noResponse;

    SecondaryQueueCallback(BaseBleDevice device, MSCallback msCallback, Queue<CommandRequest> commandRequests, String serviceUuid, String characteristicUuid, boolean noResponse) {
        this.device=device;
        callback = msCallback;
        queue = commandRequests;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.noResponse = noResponse;
    }

    @Override
    public final void onComplete() {
        callback.onComplete();
        this.queue.poll();
        this.device.sendHeadPlain(serviceUuid, characteristicUuid, this.queue,noResponse);
    }

    @Override
    public final void onError(MSErrorMessage entity) {
        this.callback.onError(entity);
        this.queue.poll();
        this.device.sendHeadPlain(serviceUuid, characteristicUuid, this.queue,noResponse);
    }
}
