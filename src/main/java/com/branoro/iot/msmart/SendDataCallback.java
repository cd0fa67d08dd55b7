/*
 * Takes bytes produced by an earlier step and sends them over the configurator channel, with
 * SendResultCallback reporting the outcome to callback. An error from the earlier step goes
 * straight to callback and nothing is sent.
 */
package com.branoro.iot.msmart;

import com.branoro.iot.msmart.control.ble.config.BleConfigurator;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class SendDataCallback  implements MSDataCallback<byte[]> {
    private MSDeviceDirectConnection connection;
    /**
     * Package-private so SendResultCallback can reach it through its parent.
     */
    final MSCallback callback;
    private BleConfigurator channel;

    SendDataCallback(MSDeviceDirectConnection deviceDirectConnection, MSCallback callback, BleConfigurator configurator) {
        this.connection = deviceDirectConnection;
        this.callback = callback;
        this.channel = configurator;
    }

    private void forwardData(byte[] data) {
        channel.sendData(data,new SendResultCallback(this));
    }

    @Override
    public final void onComplete(byte[] data) {

        channel.sendData(data,new SendResultCallback(this));
    }

    @Override
    public final void onError(MSErrorMessage errorMessage) {
        callback.onError(errorMessage);
    }
}
