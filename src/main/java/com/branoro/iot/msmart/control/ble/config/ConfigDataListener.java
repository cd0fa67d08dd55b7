/*
 * Receives all incoming data from the session's device and hands each reply to the BleConfigurator
 * method that owns it. onReceive routes by reply type, and any type it does not claim goes to the
 * subclass hook onConfigData. Transport data goes to the session's transport listener and OTA
 * replies to its OTA task.
 */
package com.branoro.iot.msmart.control.ble.config;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.listener.DataListener;

final class ConfigDataListener implements DataListener {

    private BleConfigurator session;

    ConfigDataListener(BleConfigurator session) {
        this.session = session;
    }

    // 99: 固件版本, 102: 授权, 13: 授权结果, 11: OTA模式切换
    @Override
    public final void onReceive(int type, byte[] data) {
        Logger.d(session.tag, "onConfigReciverData = " + type);
        // Type 99 is parsed only while a firmware request is pending; otherwise it falls through
        // to onConfigData.
        if (type == 99 && session.firmwareCallback != null) {
            session.parseFirmwareVersion(data);
        } else if (type == 102) {
            session.handleAuthData(data);
        } else if (type == 13) {
            session.notifyAuthResult(data);
        } else if (type == 11) {
            session.handleModeSwitch(data);
        } else {
            session.onConfigData(type, data);
        }

    }

    @Override //蓝牙代理收到的应用层数据
    public final void onTransportData(int dataType, byte[] data) {
        if (session.transportListener != null) {
            // The data is tagged with the device MAC, and bleDevice is read at call time.
            session.transportListener.onReciverTranportData(session.bleDevice.getMacAddress(), dataType, data);
        }
    }

    @Override //ota数据应答
    public final void onOtaData(int otaAction, byte[] data) {
        // otaAction is ignored, and replies are dropped while no OTA task exists.
        if (session.otaUpdater != null) {
            session.otaUpdater.handleResponse(data);
        }
    }
}
