package com.branoro.iot.msmart.config;

/**
 * Names of the steps of the AP and BLE set-up tasks, reported through MSProgressCallback.
 */
public enum MSConfigStepName {
    ENABLE_WIFI,
    CONNECT_ROUTER,
    CONNECT_DEVICE_AP,
    FIND_DEVICE_IN_AP,
    CONNECT_DEVICE,
    WRITE_DEVICE_ID,
    GET_DEVICE_BASIC_INFO,
    GET_DEVICE_COMBINATION_INFO,
    WRITE_WIFI_CONFIGURATION,
    SWITCH_STA,
    RECONNECT_ROUTER,
    FIND_DEVICE_IN_ROUTER,
    FIND_DEVICE_IN_WAN,
    BLE_CONNECT,
    BLE_GET_SN,
    BLE_SENDTOKEN,
    BLE_SET_CPF_MODEL,
    BLE_SEND_WIFI_INFO,
    NET_GET_DEVICE_ID
}
