/*
 * Lists the module kinds a direct Bluetooth connection can target, each with a fixed integer code
 * from 0 to 2 that getValue returns.
 */
package com.branoro.iot.msmart.control.ble;

/**
 * 蓝牙代理连接类型
 *
 */
public enum  MSBLEDirectConnectionType {

    /**
     * 单品模组
     */
    MS_SingleModule(0),
    /**
     * 组合模组
     */
    MS_ComboModule(1),
    /**
     * 仅密钥协商的模组
     */
    MS_OnlyKeyAgreement(2);

    private int value;

    MSBLEDirectConnectionType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
