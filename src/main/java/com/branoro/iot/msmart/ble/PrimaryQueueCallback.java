/*
 * Wraps the caller's callback for one framed write: on completion or error the caller is told
 * first, then the finished request is polled off its queue, and sendHead writes the next one to
 * the same characteristic with the same write type. A failed write therefore does not block later
 * requests, and a send made from inside the caller's callback is queued rather than written,
 * because the head is still present then.
 */
package com.branoro.iot.msmart.ble;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.model.CommandRequest;

import java.util.Queue;

final class PrimaryQueueCallback implements MSCallback {

    private MSCallback callback;
    private String serviceUuid; private String characteristicUuid;
    private Queue queue; private boolean noResponse;
    private BaseBleDevice device;
    PrimaryQueueCallback(BaseBleDevice device, MSCallback msCallback, Queue<CommandRequest> commandRequests, String serviceUuid, String characteristicUuid, boolean noResponse){
        this.device=device;
        callback = msCallback;
        queue = commandRequests;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.noResponse=noResponse;
    }


    @Override
    public final void onComplete() {
        this.callback.onComplete();
        queue.poll();
        this.device.sendHead(serviceUuid, characteristicUuid, queue, noResponse);
    }

    @Override
    public final void onError(MSErrorMessage entity) {
        this.callback.onError(entity);
        this.queue.poll();
        this.device.sendHead(serviceUuid, characteristicUuid, queue,noResponse);
    }
}
