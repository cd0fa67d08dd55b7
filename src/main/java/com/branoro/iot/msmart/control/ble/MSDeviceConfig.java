/*
 * Holds the settings for one direct Bluetooth connection: device MAC, bind code, connection type
 * and an Android context, each with its own getter and setter.
 */
package com.branoro.iot.msmart.control.ble;

import android.content.Context;

public class MSDeviceConfig {

    /**
     * The context is not taken here, so getContext returns null until setContext is called.
     */
    public MSDeviceConfig(String mac, String bindCode, MSBLEDirectConnectionType connectionType) {
        this.mac = mac;
        this.bindCode = bindCode;
        this.connectionType = connectionType;
    }

    /**
     * 绑定码
     */
    private String bindCode;

    /**
     * 连接类型
     */
    private MSBLEDirectConnectionType connectionType;

    private Context context;

    private String mac;

    public String getBindCode() {
        return bindCode;
    }

    public MSBLEDirectConnectionType getConnectionType() {
        return connectionType;
    }

    public Context getContext() {
        return context;
    }

    public String getMac() {
        return mac;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public void setConnectionType(MSBLEDirectConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
