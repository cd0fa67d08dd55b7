/*
 * Wraps a caller's direct-connect callback for one device config and keeps
 * MSDeviceDirectConnection's maps in step with the outcome. On error the caller is told first, and
 * then the MAC is removed from the connected and connecting maps. On completion the configurator
 * is recorded as connected and a transport listener is installed on it before the caller is told.
 * RSSI and step changes pass straight through.
 */
package com.branoro.iot.msmart;

import com.branoro.iot.msmart.control.ble.MSBleDeviceStatusChangeListener;
import com.branoro.iot.msmart.control.ble.MSDeviceConfig;
import com.branoro.iot.msmart.control.ble.MSDeviceDirectConnectCallback;
import com.branoro.iot.msmart.control.ble.bean.MSBleConnectStateType;
import com.branoro.iot.msmart.control.ble.bean.MSDirectConnectBean;
import com.branoro.iot.msmart.control.ble.config.BleConfigurator;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.util.Set;

final class DirectConnectCallbackAdapter extends MSDeviceDirectConnectCallback{
    private MSDeviceDirectConnectCallback callback;
    private BleConfigurator channel;
    private MSDeviceDirectConnection connection;
    private MSDeviceConfig config;

    DirectConnectCallbackAdapter(MSDeviceDirectConnection deviceDirectConnection, MSDeviceDirectConnectCallback mSDirectConnectionDeviceCallback, MSDeviceConfig deviceConfig, BleConfigurator configurator) {
        this.connection = deviceDirectConnection;
        this.callback = mSDirectConnectionDeviceCallback;
        this.config = deviceConfig;
        this.channel = configurator;
    }


    @Override
    public final void onError(MSErrorMessage errorMessage) {
        callback.onError(errorMessage);

        connection.connectedConnections.remove(config.getMac());
        connection.connectingConnections.remove(config.getMac());
    }

    @Override
    public final void onComplete(MSDirectConnectBean msDirectConnectBean) {
        // The channel counts as connected before the caller's onComplete runs.
        connection.connectedConnections.put(config.getMac(),channel);
        connection.connectingConnections.remove(config.getMac());
        // Data arrives with its MAC and a type. It goes to every status listener registered for
        // that MAC, and data of type 2 is also passed to notifyStatus. When a MAC has no
        // listeners, its data is dropped, type 2 included.
        channel.setTransportListener((mac, type, data) -> {
            // Forward transport data to the device's status listeners
            Set<MSBleDeviceStatusChangeListener> statusChangeCallbacks = (Set) connection.statusListeners.get(mac);
            if(statusChangeCallbacks != null && statusChangeCallbacks.size()>0){
                for(MSBleDeviceStatusChangeListener statusChangeCallback:statusChangeCallbacks){
                    statusChangeCallback.onDataChange(type,data);
                }
                if(type == 2){
                    connection.notifyStatus(mac,data);
                }
            }
        });
        callback.onComplete(msDirectConnectBean);
    }

    @Override
    public final void onRssiChange(int rssi) {
        callback.onRssiChange(rssi);
    }

    @Override
    public final void onStepChange(MSBleConnectStateType connectStep) {
        callback.onStepChange(connectStep);
    }
}
