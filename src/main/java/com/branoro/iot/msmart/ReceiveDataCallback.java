/*
 * Takes bytes produced by an earlier step, logs them as hex under the connection's tag and sends
 * them over the configurator channel. TransportCallbackAdapter receives this object to report the
 * send result. An error from the earlier step goes straight to callback and nothing is sent.
 */
package com.branoro.iot.msmart;

import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.control.ble.config.BleConfigurator;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ReceiveDataCallback implements MSDataCallback<byte[]> {
    private MSDeviceDirectConnection connection;
    /**
     * Package-private so the adapter given this object can reach the caller's callback.
     */
    final MSCallback callback;
    private BleConfigurator channel;

    ReceiveDataCallback(MSDeviceDirectConnection deviceDirectConnection, MSCallback callback, BleConfigurator configurator) {
        this.connection = deviceDirectConnection;
        this.callback = callback;
        this.channel = configurator;
    }

    private void forwardData(byte[] data) {
        Logger.log(connection.tag,"shujujiexichenggong"+HexUtils.bytesToHex(data));
        channel.sendData(data,new TransportCallbackAdapter(this));
    }

    @Override
    public final void onComplete(byte[] data) {
        Logger.log(connection.tag,"shujujiexichenggong"+HexUtils.bytesToHex(data));
        channel.sendData(data,new TransportCallbackAdapter(this));
    }

    @Override
    public final void onError(MSErrorMessage errorMessage) {
        callback.onError(errorMessage);
    }
}
