package com.branoro.iot.msmart.common.utils;

/**
 * Error codes of the msmart layer. A code reported to the app is made by getErrCode from the
 * business group, the source and the code of the group: business * 1000000 + source * 100000 +
 * code, e.g. getErrCode(CONFIG_NET, SRC_SDK, CODE_CONNECT_AP_FAILED) = 1113056. The AP set-up
 * codes keep the values of the MSmartSDK set-up codes of the same meaning (0x3300 connect AP
 * failed, ...), so StringUtils.errorCodeToString names them.
 */
public final class MSErrorCode {

    private MSErrorCode() {
    }

    public static int getErrCode(int businessCode, int srcCode, int code) {
        return businessCode * 1000000 + srcCode * 100000 + code;
    }

    public static final class BusinessCode {
        public static final int CONFIG_NET = 1;
        public static final int TRANSPORT = 2;
        public static final int NETWORK = 3;
        public static final int OTHER = 9;
    }

    public static final class SrcCode {
        public static final int SRC_SDK = 1;
        public static final int SRC_MODULE = 2;
        public static final int SRC_IOT = 3;
    }

    public static final class ApConfigErroCode {
        public static final int CODE_ENABLE_WIFI_FAILED = 0x3101;
        public static final int CODE_CONNECT_ROUTER_SECURITY_UNSUPPORTED = 0x3201;
        public static final int CODE_CONNECT_AP_FAILED = 0x3300;
        public static final int CODE_CONNECT_AP_TIMEOUT = 0x3302;
        public static final int CODE_CONNECT_AP_PWD_WRONG = 0x3303;
        public static final int CODE_FIND_DEVICE_IN_AP_TIMEOUT = 0x3400;
        public static final int CODE_CONNECT_DEVICE_FAILED = 0x3500;
        public static final int CODE_CONNECT_DEVICE_EXCEPTION = 0x3501;
        public static final int CODE_WRITE_TEMPID_FAILED = 0x3600;
        public static final int CODE_WRITE_TEMPID_SOCKET_EXCEPTION = 0x3601;
        public static final int CODE_WRITE_TEMPID_TIMEOUT = 0x3602;
        public static final int CODE_WRITE_TEMPID_PROTOCOL_ILLEGAL = 0x3603;
        public static final int CODE_WRITE_TEMPID_RESULT_ILLEGAL = 0x3604;
        public static final int CODE_GET_A0_FAILED = 0x3700;
        public static final int CODE_GET_A0_SOCKET_EXCEPTION = 0x3701;
        public static final int CODE_GET_A0_PROTOCOL_ILLEGAL = 0x3703;
        public static final int CODE_GET_A0_RESULT_ILLEGAL = 0x3704;
        public static final int CODE_SWITCH_STA_FAILED = 0x3800;
        public static final int CODE_WRITE_WIFI_INFO_FAILED = 0x3900;
        public static final int CODE_WRITE_WIFI_INFO_SOCKET_EXCEPTION = 0x3901;
        public static final int CODE_WRITE_WIFI_INFO_PROTOCOL_ILLEGAL = 0x3903;
        public static final int CODE_WRITE_WIFI_INFO_BY68_TIMEOUT = 0x3910;
        public static final int CODE_WRITE_WIFI_INFO_BY68_RETURN_FAILED = 0x3911;
        public static final int CODE_WRITE_WIFI_INFO_BY70_TIMEOUT = 0x3920;
        public static final int CODE_WRITE_WIFI_INFO_BY70_WRONG_PASSROWD = 0x3921;
        public static final int CODE_WRITE_WIFI_INFO_BY70_COUNTRY_CODE_ERROR = 0x3922;
        public static final int CODE_WRITE_WIFI_INFO_BY70_TIMEZONE_ERROR = 0x3923;
        public static final int CODE_WRITE_WIFI_INFO_BY70_CHANNEL_LIST_ERROR = 0x3924;
        public static final int CODE_WRITE_WIFI_INFO_BY70_MODULE_SERVER_DOMAIN_ERROR = 0x3925;
        public static final int CODE_WRITE_WIFI_INFO_BY70_MODULE_SERVER_PORT_ERROR = 0x3926;
        public static final int CODE_WRITE_WIFI_INFO_BY70_FUNTIONTYPE_ERROR = 0x3927;
        public static final int CODE_WRITE_WIFI_INFO_BY70_REGIONID_ERROR = 0x3928;
        public static final int CODE_ADSClusterIdCodeError = 0x3929;
        public static final int CODE_WRITE_WIFI_INFO_DOUBT_PWD_WRONG = 0x392a;
        public static final int CODE_RECONNECT_ROUTER_FAILED = 0x3a00;
        public static final int CODE_RECONNECT_ROUTER_PWD_WRONG = 0x3a02;
        public static final int CODE_RECONNECT_ROUTER_TIMEOUT = 0x3a04;
        public static final int CODE_FIND_DEVICE_IN_STAMODE_TIMEOUT = 0x3b00;
        public static final int CODE_LAN_ONLINE = 0x3b01;
        public static final int CODE_CONFIG_VERSION_NONSUPPPORT = 0x3c01;
        public static final int CODE_CONFIG_FAST_TRANSITION_NONSUPPPORT = 0x3c02;
    }

    public static final class BLEConfigErrorCode {
        public static final int CODE_BLE_DISCONNECT = 0x4000;
        public static final int CODE_BLE__DEVICE_TASK_TIMEOUT = 0x4001;
        public static final int CODE_BLE_RECEIVE_DATA_ERROR = 0x4002;
        public static final int CODE_BLE_GET_PUBLICKEY_FAILED = 0x4003;
        public static final int CODE_BLE_CHECK_KEY_FAILED = 0x4004;
        public static final int CODE_BLE_WRITE_TOKEN_FAILED = 0x4005;
        public static final int CODE_BLE_WRITE_WIFIINFO_FAILED = 0x4006;
        public static final int CODE_BLE_SEND_COUNTCODE_FAILED = 0x4007;
        public static final int CODE_BLE_COUNTCODE_ERROR = 0x4008;
        public static final int CODE_BLE_TIMEZONE_ERROR = 0x4009;
        public static final int CODE_BLE_CHANNELLIST_ERROR = 0x400a;
        public static final int CODE_BLE_SET_CPF_MODEL_ERROR = 0x400b;
        public static final int CODE_BLE_QUERY_AUTH_FAILED = 0x400c;
        public static final int CODE_BLE_SET_AUTH_FAILED = 0x400d;
        public static final int CODE_BLE_REPORT_AUTH_FAILED = 0x400e;
        public static final int CODE_BLE_SWITCH_MODE_DOES_NOT_SUPPORT = 0x400f;
        public static final int CODE_BLE_SWITCH_MODE_NO_VALIDATION = 0x4010;
        public static final int CODE_BLE_FAMILYID_IS_NULL = 0x4011;
        public static final int CODE_BLE_GET_DEVICEID_ERROR = 0x4012;
        public static final int CODE_BLE_SEN_FAMILYID_DEVICEID_ERROR = 0x4013;
        public static final int CODE_BLE_DEVICE_FIND_SSID_FAILED = 0x4100;
        public static final int CODE_BLE_DEVICE_CONNECT_WIFI_FAILED = 0x4101;
        public static final int CODE_BLE_DEVICE_PARSE_DNS_FAILED = 0x4102;
        public static final int CODE_BLE_DEVICE_CONNECT_CLOUD_TCP_FAILED = 0x4103;
        public static final int CODE_BLE_DEVICE_CONNECT_CLOUD_SST_FAILED = 0x4104;
        public static final int CODE_BLE_DEVICE_CONNECT_CLOUD_SEND_DATA_FAILED = 0x4105;
        public static final int CODE_BLE_DEVICE_CONNECT_CLOUD_CLOSED = 0x4106;
        public static final int CODE_BLE_DEVICE_CONNECT_CLOUD_SDK_FAILED = 0x4107;
        public static final int CODE_BLE_DEVICE_HEARTBEAT_TIMEOUT = 0x4108;
        public static final int CODE_BLE_DEVICE_MODULE_ACTIVE_RESTART = 0x4109;
        public static final int CODE_BLE_DEVICE_MODULE_PASSIVE_RESTART = 0x410a;
        public static final int CODE_BLE_DEVICE_UNKOWN_ERROR = 0x410f;
        public static final int CODE_BLE_FIND_DEVICE_IN_WAN_TIMEOUT = 0x4200;
        public static final int CODE_BLE_LAN_ONLINE = 0x4201;
        public static final int CODE_CONFIG_FAST_TRANSITION_NONSUPPPORT = 0x4202;
    }

    public static final class KLConfigErrorCode {
        public static final int CODE_FAST_CONNECT_FIND_DEVICE_TIMEOUT = 0x4800;
    }

    public static final class CommonConfigErrorCode {
        public static final int CODE_CONFIG_PRIVATEKEY_ERROR = 0x4f00;
    }

    public static final class TransportErrorCode {
        public static final int CODE_DEVICE_NOT_EXISTS = 0x5000;
        public static final int CODE_PROTOCOL_ILLEGAL = 0x5001;
        public static final int CODE_TRANSPORT_RESULT_ILLEGAL = 0x5002;
        public static final int CODE_TRANSPORT_PRIVATEKEY_ERROR = 0x5003;
        public static final int CODE_NO_CACHE_STATE = 0x5004;
        public static final int CODE_STATE_ENCODE_FAILED = 0x5005;
        public static final int CODE_STATE_RESULT_DECODE_FAILED = 0x5006;
        public static final int CODE_LUA_FILE_URL_NULL = 0x5010;
        public static final int CODE_LUA_FILE_MD5_NULL = 0x5011;
        public static final int CODE_LUA_FILE_DOWN_LOAD_FAILED = 0x5012;
        public static final int CODE_LUA_FILE_MD5_CHECK_FAILED = 0x5013;
        public static final int CODE_LUA_JSON_TO_BYTE_FAILED = 0x5014;
        public static final int CODE_LUA_BYTE_TO_JSON_FAILED = 0x5015;
        public static final int CODE_BLE_TRANSPORT_FAILED = 0x5020;
        public static final int CODE_BLE_CHECK_TOKEN_FAILED = 0x5021;
    }

    public static final class OTAErrorCode {
        public static final int CODE_BLE_OTA_GET_MODULE_VERSION_FAILED = 0x6000;
        public static final int CODE_BLE_OTA_REQUEST_FLASH_FAILED = 0x6001;
        public static final int CODE_BLE_OTA_ERASE_FLASH_FAILED = 0x6002;
        public static final int CODE_BLE_OTA_WRITE_FLASH_FAILED = 0x6003;
        public static final int CODE_BLE_OTA_CHECK_FLASH_FAILED = 0x6004;
        public static final int CODE_BLE_OTA_CHECK_BIN_FAILED = 0x6005;
        public static final int CODE_BLE_OTA_UPGRADE_FAILED = 0x6006;
        public static final int CODE_BLE_OTA_RESTART_FAILED = 0x6007;
        public static final int CODE_BLE_OTA_CANCEL_FAILED = 0x6008;
    }

    public static final class InternalErrorCode {
        public static final int CODE_EXCEPTION_ERROR = 0x7000;
        public static final int CODE_PARAMETER_INVALID_ERROR = 0x7001;
    }

    public static final class Network {
        public static final int CODE_TRANSPORT_RESULT_BODY_EMPTY = 0x8000;
    }
}
