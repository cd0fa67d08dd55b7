/*
 * Runs a Bluetooth Wi-Fi provisioning flow as four ordered steps: connect, query the device serial
 * number, write the router credentials, then search for the device on the network. runStep starts
 * each step and arms its timeout. handleResponse sends each reply to a parser by command code: 99
 * or 13 for device state, 104 for the Wi-Fi write, 103 for the country write. The parsers then
 * advance with goToStep, moveNext or completeStep, or fail through onStepFailed. The device
 * record, configuration, current step, state and handler are inherited, and every path shares
 * them. isSendWifi marks that data was written; after that, failures no longer trigger reconnect
 * retries, and disconnect or timeout errors are ignored.
 */
package com.branoro.iot.msmart.config.ble.steps;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.ExecutorManager;
import com.branoro.iot.msmart.common.request.base.CommonBase;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.common.utils.WifiInfoUtils;
import com.branoro.iot.msmart.config.ConfigState;
import com.branoro.iot.msmart.config.MSConfigStepName;
import com.branoro.iot.msmart.config.MSCountryChannel;
import com.branoro.iot.msmart.config.MSDeviceConfigStep;
import com.branoro.iot.msmart.config.RandomCodeGenerator;
import com.branoro.iot.msmart.config.task.DeviceDiscoveryTask;
import com.branoro.iot.msmart.config.ble.params.BleStepParams;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorInfo;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.entity.MSErrorType;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public final class BleConfigHandler extends BleConfigStep {


    /**
     * Set once Wi-Fi or country data has been sent. onStepFailed then skips reconnect retries and
     * drops disconnect and timeout errors. This class never sets it back to false.
     */
    private boolean isSendWifi = false;

    /**
     * Captured in createSteps as the BLE_CONNECT entry, so onStepFailed can restart the flow from
     * it when retrying.
     */
    private BleStepParams connectStep;

    /**
     * Counts reconnect retries made by onStepFailed; at 3 the next failure goes to the base class
     * instead.
     */
    private int retryCount = 0;


    /**
     * Discovery run by FIND_DEVICE_IN_WAN; onStop stops it and clears the reference.
     */
    DeviceDiscoveryTask mDiscoveryTask;

    /**
     * Keeps the low 8 bits of each int, so 0x1A5 becomes 0xA5 and 255 becomes (byte) -1. The
     * result has the input's length and is also logged in hex.
     */
    private static byte[] octetsToBytes(int[] octets) {
        byte[] ret = new byte[octets.length];
        for (int i = 0; i < octets.length; ++i) {
            int octet = octets[i];
            ret[i] = (byte) (octet & 0xFF);
        }
        Logger.info("xxxx", HexUtils.formatBytes(ret));
        return ret;
    }

    /**
     * Parses a status reply whose first byte picks its kind: 0 answers the state query, 1 is a
     * progress report, and any other value is ignored. handleResponse has already rejected empty
     * data, so data[0] is readable.
     */
    private void analysisDeviceState(byte[] data) {
        Logger.debug("xxxx", "analysisDeviceState:" + HexUtils.bytesToHex(data));
        byte cmdtype = data[0];
        if (cmdtype == 0) {// 查询设备状态
            // Query layout: byte 0 kind, bytes 1 to 32 the SN, byte 39 the protocol version
            // length, then that many version bytes from offset 40. At least 40 bytes are needed
            // before byte 39 can be read.
            if (data.length < 40) {
                Logger.error("xxxx", "analysisDeviceState data too short: " + data.length);
                return;
            }
            //设备sn
            byte[] snByte = new byte[32];
            System.arraycopy(data, 1, snByte, 0, snByte.length);
            String sn = bytesToString(snByte);

            device.setDeviceSN(sn);

            // Masked so the length reads as unsigned 0 to 255; for example, a length byte of 6
            // requires at least 46 bytes in total.
            int protocolVersionLength = data[39] & 0xFF;
            if (data.length < 40 + protocolVersionLength) {
                Logger.error("xxxx", "analysisDeviceState protocol version length out of range: " + protocolVersionLength);
                return;
            }

            byte[] protocolVersion = new byte[protocolVersionLength];
            System.arraycopy(data, 40, protocolVersion, 0, protocolVersion.length);
            // Each version byte becomes two hex characters, so 6 bytes give a 12-character string,
            // enough for the substring checks below.
            String protocolVersionStr = HexUtils.bytesToHex(protocolVersion);

            device.setProtocolVersion(protocolVersionStr);

            // Runs only when the configuration asks for it. The first 6 characters must appear in
            // the fixed list, and characters 8 to 11, parsed as a decimal, must be below 2213.
            if (deviceConfig.isNeedCheckRouterFastTransition() && device.getProtocolVersion() != null) {
                String protocolStr = device.getProtocolVersion();
                String nonSuPros = "059006,059010,058701,058703,058705,059007,059016,059023";
                String pro = protocolStr.length() >= 6 ? protocolStr.substring(0, 6) : protocolStr;
                if (nonSuPros.contains(pro) && protocolStr.length() >= 12 && Integer.parseInt(protocolStr.substring(8, 12)) < 2213) {
                    // When the router security parameters contain "FT", the step fails with the
                    // fast-transition error and retryManual true. The state guard avoids a second
                    // failure once the flow is waiting or in error. Both paths return, so the SN
                    // step is never entered.
                    if (deviceConfig.getRouterSecurityParams() != null && deviceConfig.getRouterSecurityParams().contains("FT")) {
                        if (state != ConfigState.STATE_WAITING && state != ConfigState.STATE_ERROR) {
                            cancelTimeout();
                            onStepFailed(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_CONFIG_FAST_TRANSITION_NONSUPPPORT,
                                    "MSDevice not support Fast Transition", device.getProtocolVersion()), true, false);
                        }
                        return;
                    }
                }
            }
            // When the current step is BLE_GET_SN, onStart marks the state running and calls
            // moveNext.
            goToStep(MSConfigStepName.BLE_GET_SN);
            Logger.debug("xxxx", "analysisDeviceState:查询sn" + HexUtils.bytesToHex(data));
        } else if (cmdtype == 1) {// 蓝牙APP配网更新状态
            Logger.debug("xxxx", "analysisDeviceState:主动上报" + HexUtils.bytesToHex(data));
            // Report layout: byte 1 is the progress status and byte 2 the error code. Error code 0
            // means progress; any other code is a failure reported by the device.
            if (data.length < 3) {
                Logger.error("xxxx", "analysisDeviceState report data too short: " + data.length);
                return;
            }

            byte status = data[1];
            byte errorCode = data[2];
            String errorMsg = null;
            switch (errorCode) {
                case 0:
                    // Progress matters only while the flow is active and the search step is
                    // current. Status 3 completes that step; the other statuses are only logged.
                    if (state.isActive() && step.getStepName() == MSConfigStepName.FIND_DEVICE_IN_WAN) {
                        Logger.debug("xxxx", "configState=" + status);
                        switch (status) {
                            case 0:
                                errorMsg = "configState=未有配网信息";
                                Logger.debug("xxxx", errorMsg);
                                break;
                            case 1:
                                errorMsg = "configState=连接路由中";
                                Logger.debug("xxxx", errorMsg);
                                break;
                            case 2:
                                errorMsg = "configState=DNS解析";
                                Logger.debug("xxxx", errorMsg);
                                break;
                            case 3:
                                errorMsg = "configState=登录服务器中";
                                Logger.debug("xxxx", errorMsg);

                                // Creates a blank device so the online flags below can still be
                                // set.
                                if (device == null) {
                                    device = new MSDevice();
                                }

                                // Records LAN-online as the outcome unless the discovery listener
                                // already marked the device online by SN.
                                if (!device.isSnOnline()) {
                                    lastErrorCode = MSErrorCode.BLEConfigErrorCode.CODE_BLE_LAN_ONLINE;
                                }
                                device.setLanOnline(true);
                                // The search step can finish either here or from the discovery
                                // status listener, whichever arrives first.
                                completeStep((MSDeviceConfigStep) step);

                                break;
                            case 4:
                                errorMsg = "configState=登录服务成功了";
                                Logger.debug("xxxx", errorMsg);
                                break;
                        }
                    }
                    // Returns instead of breaking, so a zero error code never reaches
                    // onReportError.
                    return;

                // Each known code maps to its own BLE error. The switch is on a signed byte, so
                // values above 127 arrive negative and fall into default.
                case 1:
                    errorMsg = "1、请选择2.4GHz WIFI;\n2、请将设备靠近路由器;";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_FIND_SSID_FAILED, errorMsg, "设备找不到WIFI热点"), errorCode);
                    break;
                case 2:
                    errorMsg = "1、请确认WIFI密码输入正确;\n2、请将设备靠近路由器;";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_CONNECT_WIFI_FAILED, errorMsg, "连接路由失败"), errorCode);
                    break;
                case 3:
                    errorMsg = "DNS解析失败";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_PARSE_DNS_FAILED, errorMsg), errorCode);
                    break;
                case 4:
                    errorMsg = "与服务器建立连接超时";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_CONNECT_CLOUD_TCP_FAILED, errorMsg), errorCode);
                    break;
                case 5:
                    errorMsg = "心跳包超时";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_HEARTBEAT_TIMEOUT, errorMsg), errorCode);
                    break;
                case 6:
                    errorMsg = "SST错误";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_CONNECT_CLOUD_SST_FAILED, errorMsg), errorCode);
                    break;
                case 7:
                    errorMsg = "模块主动重启";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_MODULE_ACTIVE_RESTART, errorMsg), errorCode);
                    break;
                case 8:
                    errorMsg = "模块被动重启";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_MODULE_PASSIVE_RESTART, errorMsg), errorCode);
                    break;
                case 9:
                    errorMsg = "SDK验证失败";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_CONNECT_CLOUD_SDK_FAILED, errorMsg), errorCode);
                    break;

                case 10:
                    errorMsg = "服务器已被关闭";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_CONNECT_CLOUD_CLOSED, errorMsg), errorCode);
                    break;
                case 11:
                    errorMsg = "发送数据失败";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_CONNECT_CLOUD_SEND_DATA_FAILED,
                            errorMsg), errorCode);
                    break;
                default:
                    errorMsg = "device unkown error";
                    onReportError(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_UNKOWN_ERROR, errorMsg), errorCode);
                    break;
            }
        }
    }

    /**
     * Uploads a module error record with the raw device code and fails the step with
     * cancelTaskWhenFail false, so the reconnect-retry branch is skipped.
     */
    private void onReportError(final MSErrorMessage errorMessage, final byte errorCode) {
        Map<String, Object> map = device.getMap();
        // Adds the current Wi-Fi info under "wifiinfo" to the map returned by the device, and that
        // map goes out with the report.
        map.put("wifiinfo", WifiInfoUtils.getWifiInfo());

        MSErrorInfo errorInfo = new MSErrorInfo();
        errorInfo.setErrorType(MSErrorType.MODULE);
        errorInfo.setErrorCode(errorCode);
        errorInfo.setMsg("module report error");
        String sn = device.getDeviceSN();
        // With no SN yet, for example when the failure comes before the SN query, a fixed
        // 32-character SN is used.
        if (TextUtils.isEmpty(sn)) {
            sn = "00000000000000000000000000000001";
        }
        reportLastError(sn, CommonBase.ErrorLogConfig.getInstance(), errorInfo, map);
        Logger.info("xxxx", "存储错误日志");

        onStepFailed(errorMessage, false, false);
    }

    /**
     * Handles the Wi-Fi write result (command 104). Byte 0 is 0 on success, 0xE0 requests country
     * data, and any other value is a failure.
     */
    private void analysisConfig(final byte[] data) {
        Logger.debug("xxxx", "analysisConfig:" + HexUtils.bytesToHex(data));
        byte cmdtype = data[0];
        String errorMsg = null;
        if (cmdtype == 0) {
            Logger.debug("xxxx", "analysisConfig2:" + HexUtils.bytesToHex(data));

            // Overseas, this acknowledgement advances the flow. Otherwise writeWifiInfo has
            // already posted a delayed advance 3 seconds after sending, so the acknowledgement is
            // only logged.
            if (MSContext.getInstance().isOverseas()) {
                moveNext();
            }
        } else {
            MSErrorMessage msErrorMessage = null;
            if (cmdtype == 1) {//wifi信息参数错误
                errorMsg = "params error";
                msErrorMessage = new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_WRITE_WIFIINFO_FAILED,
                        errorMsg);
            } else if (cmdtype == 2) {//鉴权失败
                errorMsg = " authenticate failed";
                msErrorMessage = new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_WRITE_WIFIINFO_FAILED,
                        errorMsg);
            } else if (cmdtype == (byte) 0xE0) {//配置国家码
                writeCountryInfo();
                return;
            } else {
                errorMsg = "device unkown error";
                msErrorMessage = new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_WRITE_WIFIINFO_FAILED,
                        errorMsg);
            }

            Logger.debug("xxxx", "analysisConfig3:" + HexUtils.bytesToHex(data));
            // cancelTaskWhenFail is false, so a rejected write is never retried by reconnecting.
            onStepFailed(msErrorMessage, false, false);

        }
    }

    /**
     * Handles the country write result (command 103). 0 posts CountryCodeSuccessTask to the
     * handler; 1, 2, 3 and 0xFF map to specific errors, and any other value maps to a generic send
     * failure that includes the raw signed value.
     */
    private void analysisCountryCode(final byte[] data) {
        Logger.debug("xxxx", "analysisCountryCode:" + HexUtils.bytesToHex(data));
        byte cmdtype = data[0];
        String errorMsg = null;
        if (cmdtype == 0) {
            Logger.debug("xxxx", "analysisCountryCode2:" + HexUtils.bytesToHex(data));
            handler.post(new CountryCodeSuccessTask(this));
        } else {
            MSErrorMessage msErrorMessage = null;
            if (cmdtype == 1) {
                errorMsg = "writeCountryInfo failed countryCode wrong";
                msErrorMessage = new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_COUNTCODE_ERROR,
                        errorMsg, null);
            } else if (cmdtype == 2) {
                errorMsg = " writeCountryInfo failed timezone wrong";
                msErrorMessage = new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_TIMEZONE_ERROR,
                        errorMsg, null);
            } else if (cmdtype == 3) {
                errorMsg = " writeCountryInfo failed channelList wrong";
                msErrorMessage = new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_CHANNELLIST_ERROR,
                        errorMsg, null);
            } else if (cmdtype == (byte) 0xFF) {
                errorMsg = " writeCountryInfo failed receive data error";
                msErrorMessage = new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_RECEIVE_DATA_ERROR,
                        errorMsg, null);
            } else {
                errorMsg = "writeCountryInfo failed get unknow error：" + cmdtype;
                msErrorMessage = new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_COUNTCODE_FAILED,
                        errorMsg, null);
            }
            Logger.debug("xxxx", "analysisCountryCode3:" + HexUtils.bytesToHex(data));
            onStepFailed(msErrorMessage, false, false);
        }
    }

    /**
     * Sends command 99 with a 19-byte zero-filled body. The reply arrives as command 99 or 13 and
     * goes to analysisDeviceState.
     */
    private void sendQueryCommand() {
        byte[] data = new byte[19];
        sendCommand((byte) 99, data);
    }

    private void writeWifiInfo() {
        Logger.debug("xxxx", "writeWifiInfo ssid:" + deviceConfig.getRouterSSID() + " bssid:" + deviceConfig.getRouterBSSID() + " channel:" + deviceConfig.getFrequency());

        // A missing BSSID falls back to the MAC from the BLE scan info. This must happen first,
        // because the random code below is derived from this BSSID and the password.
        if (TextUtils.isEmpty(deviceConfig.getRouterBSSID())) {
            deviceConfig.setRouterBSSID(deviceConfig.getMsBleScanInfo().getMac());
        }

        int[] radomCodeArray = RandomCodeGenerator.getInstance().generateRandomArray(deviceConfig.getRouterBSSID(), deviceConfig.getRouterPassword());
        deviceConfig.setRandomCodeArray(radomCodeArray);

        // Copies the configured random code string to the device; discovery later searches with
        // the same string.
        if (!TextUtils.isEmpty(deviceConfig.getRandomCodeStr())) {
            if (device != null) {
                device.setRandomCode(deviceConfig.getRandomCodeStr());
            }

        }

        // A null password becomes empty, so the conversion below works and its length byte is 0.
        if (deviceConfig.getRouterPassword() == null) {
            deviceConfig.setRouterPassword("");
        }
        if (deviceConfig.getRouterSSID() == null) {
            MSErrorMessage errorMessage = new MSErrorMessage(
                    MSErrorCode.BLEConfigErrorCode.CODE_BLE_WRITE_WIFIINFO_FAILED, "routerSSID is null");
            onStepFailed(errorMessage, false, false);
            return;
        }


        // Six zero bytes are sent when no BSSID is set. Otherwise the decoded BSSID must have at
        // least 6 bytes, because exactly 6 are copied below.
        byte[] bssidArray = new byte[6];

        if (!TextUtils.isEmpty(deviceConfig.getRouterBSSID())) {
            bssidArray = HexUtils.hexToBytes(deviceConfig.getRouterBSSID());
        }

        Logger.debug("xxxx", "bssidArray = " + HexUtils.bytesToHex(bssidArray));

        try {

            byte[] ssidArray = deviceConfig.getRouterSSID().getBytes("utf-8");


            byte[] passwordArray = deviceConfig.getRouterPassword().getBytes("utf-8");

            // Layout: 6 BSSID bytes, a flag byte of 1, the SSID length, the password length, the
            // SSID, the password, 16 random-code bytes and 1 channel-type byte. The total is 26 +
            // ssid + password. For example, a 4-byte SSID and an 8-byte password give 38 bytes,
            // with the random code at 21 to 36 and the channel type at 37.
            byte[] data = new byte[6 + ssidArray.length + passwordArray.length + 20];

            System.arraycopy(bssidArray, 0, data, 0, 6);
            data[6] = 1;

            // Each length is stored in a single byte.
            data[7] = (byte) ssidArray.length;

            data[8] = (byte) passwordArray.length;

            System.arraycopy(ssidArray, 0, data, 9, ssidArray.length);

            System.arraycopy(passwordArray, 0, data, 9 + ssidArray.length, passwordArray.length);

            byte[] ranCodeArray = octetsToBytes(deviceConfig.getRandomCodeArray());

            // Copies exactly 16 bytes, so the random code array must hold at least 16 entries.
            System.arraycopy(ranCodeArray, 0, data, 9 + ssidArray.length + passwordArray.length, 16);

            // Channel type is derived from the configured frequency by WifiInfoUtils.
            data[9 + ssidArray.length + passwordArray.length + 16] = (byte) WifiInfoUtils.getChannelType(deviceConfig.getFrequency());

            sendCommand((byte) 104, data);

            // Outside the overseas case the flow doesn't wait for the acknowledgement: it marks
            // the data as sent and posts WifiInfoDelayTask after 3000 ms.
            if (!MSContext.getInstance().isOverseas()) {
                isSendWifi = true;
                Logger.log("call doNext delay 3s");
                handler.postDelayed(new WifiInfoDelayTask(this), 3000);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // cancelTaskWhenFail is true, so a reconnect retry is still possible while isSendWifi
            // is false.
            onStepFailed(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_WRITE_WIFIINFO_FAILED,
                            "writeWifiInfo failed"),
                    false, true);
        }
    }

    /**
     * Starts discovery on the executor with a timeout of 90000 ms minus searchOffset, searching by
     * the random code and SN. The search step completes from the status listener, from the success
     * callback, or from a progress report in analysisDeviceState.
     */
    private void startFindDevice() {
        Logger.debug("xxxx", "发现");

        mDiscoveryTask = new DeviceDiscoveryTask();

        mDiscoveryTask.setEnabled(true);

        mDiscoveryTask
                .setTimeout(90000 - searchOffset)
                .setRandomCode(deviceConfig.getRandomCodeStr())
                .setDeviceSn(device.getDeviceSN())
                .setProgressCallback(discoveryCallback)
                .setDeviceFilter(deviceSN -> {
                    // Accepts only devices whose SN matches, ignoring case, the one read by
                    // analysisDeviceState.
                    if (device.getDeviceSN().equalsIgnoreCase(deviceSN)) {
                        return true;
                    }
                    return false;
                })
                .setStatusListener((errorCode, errorMsg) -> {
                    if (device == null) {
                        device = new MSDevice();
                    }

                    // Code 1321 marks the device online by SN and completes the search step. Any
                    // other code is kept as the outcome only while the device hasn't been seen
                    // online over LAN.
                    if (errorCode == 1321) {
                        lastErrorCode = errorCode;
                        device.setSnOnline(true);
                        completeStep((MSDeviceConfigStep) step);
                    } else {
                        if (!device.isLanOnline()) {
                            lastErrorCode = errorCode;
                        }
                    }
                })
                .setSuccessCallback(new SearchSuccessCallback(this))
                .setErrorCallback(new SearchErrorCallback(this)
                );
        ExecutorManager.getInstance().execute(mDiscoveryTask);

        // Only the first search start is recorded; later calls keep it because the field is set
        // only while it is zero or less.
        if (searchStartTime <= 0) {
            searchStartTime = System.currentTimeMillis();
        }

        // Arms the 13-second find timeout alongside the discovery task's own timeout.
        scheduleFindTimeout();
    }

    private void writeCountryInfo() {
        Logger.debug("xxxx", "writeCountryInfo countryCode:" + deviceConfig.getCountryCode() + " countryChannelsize:" + deviceConfig.getCountryChannelCount());
        String countryCode = deviceConfig.getCountryCode();
        // A missing time zone becomes 0x80, which is -128 as a signed byte, so it fails the
        // timeZone < 0 check below. Any zone byte with its high bit set is likewise treated as
        // unset.
        byte timeZone = deviceConfig.getTimeZone() == null ? (byte) 0x80 : deviceConfig.getTimeZone().value;
        MSCountryChannel[] countryChannelList = deviceConfig.getCountryChannelList();

        // All three reasons are joined into one message, and any reason that doesn't apply leaves
        // an empty gap.
        if (countryCode == null || timeZone < 0 || countryChannelList == null || countryChannelList.length == 0) {
            String countryCodeReason = countryCode == null ? "countryCode unset" : "";
            String timeZoneReason = timeZone < 0 ? "timeZone unset" : "";
            String channelReason = countryChannelList == null || countryChannelList.length == 0 ? "countryChannelList empty" : "";

            onStepFailed(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_COUNTCODE_FAILED,
                    "writeCountryInfo failed " + countryCodeReason + " " + timeZoneReason + " " + channelReason), false, true);
            return;
        }

        try {
            // Layout: byte 0 is 1, bytes 1 and 2 the country code, byte 3 the time zone, byte 4
            // the entry count, 4 bytes per channel entry, then 4 region ID bytes. For example, 2
            // entries give 17 bytes, with the entries at 5 to 12 and the region ID at 13 to 16.
            byte[] data = new byte[9 + (countryChannelList.length << 2)];

            data[0] = 1;

            // Uses the platform default charset and sends only the first two bytes, so "US"
            // becomes 'U' then 'S'.
            byte[] countryCodeArray = countryCode.getBytes();

            if (countryCodeArray.length < 2) {
                onStepFailed(new MSErrorMessage(MSErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_COUNTCODE_FAILED,
                        "writeCountryInfo failed,countrycode error!"), false, true);
                return;
            }

            data[1] = countryCodeArray[0];

            data[2] = countryCodeArray[1];

            data[3] = timeZone;

            // The entry count is stored in a single byte.
            data[4] = (byte) countryChannelList.length;


            for (int i = 0; i < countryChannelList.length; i++) {
                data[5 + (i << 2)] = countryChannelList[i].first_channel;

                data[6 + (i << 2)] = countryChannelList[i].num_of_channel;

                data[7 + (i << 2)] = countryChannelList[i].max_tx_power;

                data[8 + (i << 2)] = (byte) (countryChannelList[i].isDFS ? 1 : 0);
            }


            // Region ID bytes are laid out by HexUtils.intToBytes; exactly 4 are copied.
            byte[] regionIDArray = HexUtils.intToBytes(deviceConfig.getRegionId());

            System.arraycopy(regionIDArray, 0, data, 5 + (countryChannelList.length << 2), 4);


            sendCommand((byte) 103, data);

            // Set only after a successful send, so earlier failures in this method still allow
            // reconnect retries.
            isSendWifi = true;

        } catch (Exception e) {
            e.printStackTrace();
            onStepFailed(new MSErrorMessage(
                            MSErrorCode.BLEConfigErrorCode.CODE_BLE_SEND_COUNTCODE_FAILED,
                            "writeCountryInfo failed", null),
                    false, true);
        }
    }

    @Override
    public void onStart() {
        if (step != null) {
            MSConfigStepName stepName = step.getStepName();
            if (MSConfigStepName.BLE_GET_SN.equals(stepName)) {
                state = ConfigState.STATE_RUNNING;

                moveNext();
            }
        }
    }

    @Override
    public void handleResponse(int cmd, byte[] data) {
        if (data == null) {
            Logger.error("xxxx", "analysisReadBuffer bodyDecode == null");
            return;
        }
        if (data.length == 0) {
            Logger.error("xxxx", "analysisReadBuffer bodyDecode empty");
            return;
        }

        switch (cmd) {

            case 99:
            case 13:
                //查询sn
                analysisDeviceState(data);

                break;
            case 104:
                // 配网信息写入结果
                analysisConfig(data);

                break;
            case 103:
                // 国家码写入结果
                analysisCountryCode(data);

                break;
        }
    }

    @Override
    public void runStep(BleStepParams params) {
        cancelTimeout();

        switch (params.getStepName()) {
            case BLE_CONNECT:
                setStepTimeout(60000, params);
                connectDevice();
                break;
            case BLE_GET_SN:
                setStepTimeout(60000, params);
                //查询sn
                sendQueryCommand();
                break;
            case BLE_SEND_WIFI_INFO:
                setStepTimeout(60000, params);
                writeWifiInfo();
                break;
            case FIND_DEVICE_IN_WAN:
                startFindDevice();
                break;
        }
    }

    @Override
    protected synchronized void onStepFailed(MSErrorMessage errorMessage, boolean retryManual, boolean cancelTaskWhenFail) {
        cancelFindTimeout();
        // Retries only while active, before any data is sent, and when the caller allows
        // cancelling. Up to 3 times it restarts at BLE_CONNECT via scheduleStep; the fourth such
        // failure falls through.
        if (state.isActive() && !isSendWifi && cancelTaskWhenFail) {
            if (retryCount < 3) {
                Logger.log("Device ble config step " + step.getStepName() + "failed:  to retry");
                clearCurrentStep();
                step = connectStep;
                scheduleStep(1, step);
                retryCount++;
                return;
            }
        }

        // Once data has been sent, disconnect and step-timeout errors are ignored here. All other
        // errors, and every error before sending, go to the base class.
        if (!isSendWifi || (errorMessage.getErrorCode() != MSErrorCode.BLEConfigErrorCode.CODE_BLE_DISCONNECT && errorMessage.getErrorCode() != MSErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT)) {
            super.onStepFailed(errorMessage, retryManual, cancelTaskWhenFail);
        }

    }

    @Override
    public void onStepTimeout(BleStepParams params) {
        onStepFailed(new MSErrorMessage(
                        MSErrorCode.BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT,
                        params.getStepName().name() + " timeout"),
                false, !isSendWifi);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mDiscoveryTask != null) {
            mDiscoveryTask.stop();
            mDiscoveryTask = null;
        }
    }

    @Override
    public BleStepParams[] createSteps() {
        return new BleStepParams[]{
                connectStep = new BleStepParams(MSConfigStepName.BLE_CONNECT, 0),
                new BleStepParams(MSConfigStepName.BLE_GET_SN, 0),
                new BleStepParams(MSConfigStepName.BLE_SEND_WIFI_INFO, 0),
                new BleStepParams(MSConfigStepName.FIND_DEVICE_IN_WAN, 0),

        };
    }

    @Override
    public void onRestart() {
        moveNext();
    }

    /**
     * Outcome code for the search. It starts as the WAN-search timeout and is replaced by the
     * LAN-online code or a discovery status code.
     */
    int lastErrorCode = MSErrorCode.BLEConfigErrorCode.CODE_BLE_FIND_DEVICE_IN_WAN_TIMEOUT;
    long pendingTimeoutStart = 0;
    /**
     * Start of the first search; startFindDevice leaves it unchanged once it is positive.
     */
    long searchStartTime = 0;
    /**
     * Shortens the discovery timeout: 30000 leaves 60000 ms.
     */
    int searchOffset = 0;
    /**
     * A single instance, so cancelFindTimeout can remove exactly what scheduleFindTimeout posted.
     */
    private final Runnable findTimeoutRunnable = new RetryRunnable(this);

    final void scheduleFindTimeout() {
        // Arms the timeout only while a handler exists and the flow is active, so nothing is
        // posted after a stop or failure.
        if (handler != null && state.isActive()) {
            handler.postDelayed(findTimeoutRunnable, 13 * 1000);
        }
    }

    final void cancelFindTimeout() {
        // Removes every pending post of the find timeout; onStepFailed calls this before anything
        // else.
        if (handler != null) {
            handler.removeCallbacks(findTimeoutRunnable);
        }
    }
}
