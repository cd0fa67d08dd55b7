/*
 * Drives a Bluetooth LE provisioning run as a fixed list of steps: connect, two key-exchange
 * steps, a serial-number query, sending the router credentials, finding the device over the
 * network, and binding it. Each step change lands in onStepChanged2, which restarts the step
 * timeout, reports progress and starts that step's action. Device replies arrive as frames in
 * onFrameReceived and are decoded into step moves or errors. The dataSent flag splits the run in
 * two: before the credential or country frame is sent, retryable failures and disconnects
 * reconnect from the first step up to three times, and afterwards errors go straight to the base
 * class. WanDeviceFinder and the bind event run on executors, and their results are used only if
 * the task is still running on the expected step.
 */
package com.branoro.iot.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceConfigStep;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class BleSecondConfigHelper extends BleConfigTask {
    /**
     * The BLE_CONNECT step, kept so that retries can restart from it and onBleConnected can jump
     * to the step after it.
     */
    public ConfigStepInfo findDeviceStep;
    /**
     * Reconnect attempts made by onStepError; retrying stops once this reaches 3.
     */
    public int retryCount;
    /**
     * Search started by findDevice; held so release can stop it.
     */
    public WanDeviceFinder findTask;
    /**
     * Set once the credential frame (0x69) or the country frame (0x67) has been sent. After that,
     * disconnects are no longer treated as errors here, onStepError no longer reconnects, and
     * BLE_GET_SN sends the full auth request instead of the empty one.
     */
    public boolean dataSent;

    @Override
    public ConfigStepInfo[] createSteps() {
        // Steps run in this order and all start with progress 0; the first is also stored in
        // findDeviceStep as the restart point for retries.
        ConfigStepInfo[] steps = {
            findDeviceStep = new ConfigStepInfo(MSmartDeviceConfigStep.BLE_CONNECT, 0),
            new ConfigStepInfo(MSmartDeviceConfigStep.BLE_PRIVATEKEY, 0),
            new ConfigStepInfo(MSmartDeviceConfigStep.BLE_PUBLICKEY, 0),
            new ConfigStepInfo(MSmartDeviceConfigStep.BLE_GET_SN, 0),
            new ConfigStepInfo(MSmartDeviceConfigStep.BLE_SEND_WIFI_INFO, 0),
            new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0),
            new ConfigStepInfo(MSmartDeviceConfigStep.ACTIVE_DEVICE, 0)
        };
        return steps;
    }

    @Override
    public void onKeyExchangeDone() {
        // Moves on from the key-exchange phase to the following step.
        advanceStep();
    }

    @Override
    public synchronized void onConfigComplete() {
        // The base completion runs first, then release stops the finder and releases the base
        // task.
        super.onConfigComplete();
        release();
    }

    @Override
    public void release() {
        // findTask stays null until findDevice has run.
        if (findTask != null) {
            findTask.stop();
        }

        super.release();
    }

    @Override
    public void onFrameReceived(byte frameType, byte[] data) {
        // Null bodies are logged and dropped, so the decoders below never index a null array.
        if (data == null) {
            SlkLogger.logError("xxxx", "analysisReadBuffer bodyDecode == null");
            return;
        }

        // Types 0x63 and 0x0D carry device state and the SN, 0x69 answers the credential frame and
        // 0x67 answers the country frame, matching the types this class sends; any other type is
        // ignored.
        if (frameType == 0x63 || frameType == 0x0D) {
            analysisDeviceState(data);
        } else if (frameType == (byte) 0x69) {
            //系统配置
            analysisConfig(data);
        } else if (frameType == (byte) 0x67) {
            analysisCountryCode(data);
        }
    }

    @Override
    public void onBleConnected() {
        // Once connected, skip to the step after the connect step, but only while running and
        // before any data has been sent.
        if (state == ConfigTask.ConfigState.STATE_RUNNING && !dataSent) {
            currentStep = findDeviceStep.nextStep;
            postCurrentStep();
        }
    }

    @Override
    public void onBleDisconnected() {
        SlkLogger.logDebug("xxxx", "蓝牙连接duankai//" + retryCount);
        // A drop before data is sent is reported as retryable error 1147, so onStepError may
        // reconnect; after sending, a drop is ignored here.
        if (state == ConfigTask.ConfigState.STATE_RUNNING && !dataSent) {
            onStepError(new MSmartErrorMessage(1147, "connect device fail", null), false, true);
        }
    }

    /**
     * Decodes the device's reply to the credential frame, whose first byte is a status; the body
     * must hold at least one byte.
     */
    public final void analysisConfig(byte[] data) {
        SlkLogger.logInfo("xxxx", "analysisConfig:" + ByteUtils2.toHexString(data));
        byte stateCode = data[0];
        // Status 0x00 means the frame was accepted, and the task moves to the BLE_SEND_WIFI_INFO
        // step.
        if (stateCode == 0x00) {
            SlkLogger.logInfo("xxxx", "analysisConfig2:" + ByteUtils2.toHexString(data));
            moveToStep(MSmartDeviceConfigStep.BLE_SEND_WIFI_INFO);
            return;
        }
        // Each failing status maps to code 1150 with its own text, and all are reported as not
        // retryable.
        int errorCode = -1;
        MSmartErrorMessage errorMessage = null;
        if (stateCode == 0x01) {
            errorCode = 1150;
            errorMessage = new MSmartErrorMessage(errorCode, "params error", null);
        } else if (stateCode == 0x02) {
            errorCode = 1150;
            errorMessage = new MSmartErrorMessage(errorCode, " authenticate failed", null);
        } else if (stateCode == (byte) 0xE0) {
            writeCountryInfo();
            return;
        } else {
            errorCode = 1150;
            errorMessage = new MSmartErrorMessage(errorCode, "device unkown error", null);
        }
        SlkLogger.logInfo("xxxx", "analysisConfig3:" + ByteUtils2.toHexString(data));

        onStepError(errorMessage, false, false);
    }

    /**
     * Decodes the reply to the country frame; status 0x00 is handled the same way as an accepted
     * credential frame.
     */
    public final void analysisCountryCode(byte[] data) {
        SlkLogger.logInfo("xxxx", "analysisCountryCode:" + ByteUtils2.toHexString(data));
        byte stateCode = data[0];
        if (stateCode == 0x00) {
            SlkLogger.logInfo("xxxx", "analysisCountryCode2:" + ByteUtils2.toHexString(data));
            moveToStep(MSmartDeviceConfigStep.BLE_SEND_WIFI_INFO);
            return;
        }

        // Statuses 1, 2 and 3 name the rejected field (country code, time zone, channel list), and
        // any other nonzero status gives the generic text. All use code 1161 and are not
        // retryable.
        int errorCode = -1;
        MSmartErrorMessage errorMessage;
        if (stateCode == 0x01) {
            errorCode = 1161;
            errorMessage = new MSmartErrorMessage(errorCode, "writeCountryInfo failed countryCode wrong", null);
        } else if (stateCode == 0x02) {
            errorCode = 1161;
            errorMessage = new MSmartErrorMessage(errorCode, " writeCountryInfo failed timezone wrong", null);
        } else if (stateCode == 0x03) {
            errorCode = 1161;
            errorMessage = new MSmartErrorMessage(errorCode, " writeCountryInfo failed channelList wrong", null);
        } else {
            errorCode = 1161;
            errorMessage = new MSmartErrorMessage(errorCode, "writeCountryInfo failed", null);
        }

        SlkLogger.logInfo("xxxx", "analysisCountryCode3:" + ByteUtils2.toHexString(data));

        onStepError(errorMessage, false, false);
    }

    /**
     * Decodes state frames, where the first byte selects the command. An SN push needs at least 33
     * bytes and a status report at least 3.
     */
    public final void analysisDeviceState(byte[] data) {
        byte[] tbuf;

        SlkLogger.logInfo("xxxx", "analysisDeviceState:" + ByteUtils2.toHexString(data));
        byte command = data[0];
        if (command == 0x00) {
            // 设备主动推送 设备SN
            tbuf = new byte[32];
            System.arraycopy(data, 1, tbuf, 0, 32);
            String sn = bytesToString(tbuf);
            deviceInfo.setSn(sn);
            // The stored SN is later passed to WanDeviceFinder and used when building the device
            // name.
            moveToStep(MSmartDeviceConfigStep.BLE_GET_SN);
            SlkLogger.logInfo("xxxx", "analysisDeviceState:查询sn" + ByteUtils2.toHexString(data));
        } else if (command == 0x01) {
            // 设备配置过程中的状态
            SlkLogger.logInfo("xxxx", "analysisDeviceState:主动上报" + ByteUtils2.toHexString(data));
            // Byte 1 is the device's configuration stage and byte 2 its error code, where 0 means
            // no error.
            byte configState = data[1];
            byte errorCode = data[2];
            if (errorCode == 0) {
                // Progress reports are acted on only while running and while the task waits in
                // FIND_DEVICE_IN_WAN; otherwise they are dropped.
                if (state != ConfigTask.ConfigState.STATE_RUNNING) {
                    return;
                }

                if (currentStep.getStep() != MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN) {
                    return;
                }
                SlkLogger.logInfo("xxxx", "configState=" + configState);
                switch (configState) {
                    case 0x01:
                        ConfigStepInfo mConfigStep6 = new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0);
                        mConfigStep6.setResult(6);
                        mConfigStep6.setStepIndex(currentStep.getStepIndex());
                        break;
                    case 0x02:
                        ConfigStepInfo mConfigStep7 = new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0);
                        mConfigStep7.setResult(7);
                        mConfigStep7.setStepIndex(currentStep.getStepIndex());
                        break;
                    case 0x03:
                        ConfigStepInfo mConfigStep8 = new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0);
                        mConfigStep8.setResult(8);
                        mConfigStep8.setStepIndex(currentStep.getStepIndex());
                        break;
                    case 0x04:
                        ConfigStepInfo mConfigStep9 = new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0);
                        mConfigStep9.setResult(9);
                        mConfigStep9.setStepIndex(currentStep.getStepIndex());
                        break;
                    default:
                        break;
                }
            } else {
                // 设备配置过程发生意外
                MSmartErrorMessage errorMessage = null;
                // Error codes 1 to 11 map to fixed messages: codes 5 to 8 share 1156, and anything
                // else becomes 9999. All are reported as not retryable, so no reconnect follows.
                if (errorCode == 0x01) {
                    // 无法连接路由器
                    errorMessage = new MSmartErrorMessage(1152, "device cannot find router", null);
                } else if (errorCode == 0x02) {
                    errorMessage = new MSmartErrorMessage(1153, "device connect router fail", null);

                } else if (errorCode == 0x03) {
                    errorMessage = new MSmartErrorMessage(1154, "device analysis dns fail", null);

                } else if (errorCode == 0x04) {
                    errorMessage = new MSmartErrorMessage(1155, "device connect time out", null);

                } else if (errorCode == 0x05) {
                    errorMessage = new MSmartErrorMessage(1156, "device heart package timeout", null);

                } else if (errorCode == 0x06) {
                    errorMessage = new MSmartErrorMessage(1156, "sst error", null);

                } else if (errorCode == 0x07) {
                    errorMessage = new MSmartErrorMessage(1156, "device restart", null);
                } else if (errorCode == 0x08) {
                    errorMessage = new MSmartErrorMessage(1156, "service is restarted", null);
                } else if (errorCode == 0x09) {
                    errorMessage = new MSmartErrorMessage(1157, "sdk auth fail", null);
                } else if (errorCode == 0x0A) {
                    errorMessage = new MSmartErrorMessage(1158, "service is close", null);
                } else if (errorCode == 0x0B) {
                    errorMessage = new MSmartErrorMessage(1159, "send data fail", null);
                } else {
                    errorMessage = new MSmartErrorMessage(9999, "device unkown error", null);
                }
                onStepError(errorMessage, false, false);
            }
        }
    }

    /**
     * Turns each byte straight into a char with no charset decoding. ASCII bytes map as they are,
     * zero bytes become NUL characters, and a negative byte such as 0xE4 sign-extends to the char
     * 0xFFE4.
     */
    public final String bytesToString(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        for (byte aB : b) {
            sb.append(Character.toString((char) aB));
        }
        return sb.toString();
    }

    @Override
    public void onStepStarted(ConfigStepInfo mConfigStep) {
        // The passed step is ignored. The error that getStepErrorMessage picks for currentStep is
        // reported as not retryable.
        SlkLogger.logDebug("Device ble config step", "配网超时" + currentStep.getStep());
        onStepError(getStepErrorMessage(), false, false);
    }

    /**
     * Frame 0x63 with 19 zero bytes; BLE_GET_SN sends it while no data has been sent yet.
     */
    public final void sendEmptyAuthRequest() {
        SlkLogger.logInfo("xxxxjianquan", "jianquan");
        byte[] data = new byte[19];
        sendFrame((byte) 0x63, data);
    }

    /**
     * Packs the router credentials into frame 0x69 and sends it; the device's reply is decoded by
     * analysisConfig.
     */
    public final void writeWifiInfo() {
        /**
         * 防止COFIG数据重发
         * */
        if (ConfigTask.ConfigState.STATE_WAITING == state) {
            // In the waiting state the frame is not written, so it cannot be sent twice; per the
            // log, writing waits until the configuration is resumed.
            SlkLogger.logInfo("DeviceBleSecondConfigHelper", "目前正在等待阶段，不写wifi数据，等resumconfig");
            return;
        }

        SlkLogger.logInfo("DeviceBleSecondConfigHelper", "writeWifiInfo ssid:" + configParams.routerSSID
                + " password:***" + " bssid:" + configParams.routerBSSID
                + " channel:" + configParams.frequency);

        // Without a router BSSID, the phone's own MAC address is used, and that can itself be null
        // if it cannot be read.
        if (configParams.routerBSSID == null) {
            configParams.routerBSSID = getLocalMacAddress();
        }

        // The random code is built from the BSSID and password. It goes into the frame and is
        // later handed to WanDeviceFinder as a string.
        configParams.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(configParams.routerBSSID, configParams.routerPassword));

        // A null password is sent as an empty field of length 0. A null SSID cannot be sent and
        // fails the step without retry.
        if (configParams.routerPassword == null) {
            configParams.routerPassword = "";
        }
        if (configParams.routerSSID == null) {
            onStepError(new MSmartErrorMessage(1150, "routerSSID is null", null), false, false);
            return;
        }
        byte[] wifiInfo = null;
        // With an empty BSSID, six zero bytes are sent; otherwise the hex string is parsed, and
        // its byte length sets the field size.
        byte[] bssidArray = new byte[6];
        if (!TextUtils.isEmpty(configParams.routerBSSID)) {
            bssidArray = ByteUtils2.hexToBytes(configParams.routerBSSID);
        }
        SlkLogger.logInfo("DeviceBleSecondConfigHelper", "bssidArray = " + ByteUtils2.toHexString(bssidArray));
        // The extended layout is used unless both region id and ads id are -1; for example, region
        // -1 with ads id 5 still takes this branch.
        if (!(configParams.getRegionId() == -1 && configParams.getAdsId() == -1)) {
            try {
                SlkLogger.logInfo("DeviceBleSecondConfigHelper", "蓝牙带有国家码、ads等入参");
                byte[] ssidArray = configParams.routerSSID.getBytes("utf-8");
                byte[] pswArray = configParams.routerPassword.getBytes("utf-8");
                int moduleServerDomainLen = 0;
                if (!TextUtils.isEmpty(configParams.getModuleServerDomain())) {
                    // Domain lengths count bytes from getBytes with the default charset. The write
                    // below uses the same call, so the reserved size and the copied bytes agree.
                    moduleServerDomainLen = configParams.getModuleServerDomain().getBytes().length;
                }
                int countryNum = 0;
                int countryitem = 0;
                if (configParams.getCountryChannelList() != null) {
                    countryNum = configParams.getCountryChannelList().length;
                    // Each channel entry takes four bytes, so three channels reserve 12 bytes plus
                    // one count byte.
                    countryitem = configParams.getCountryChannelList().length * 4;
                }
                int adsDomainLen = 0;
                if (!TextUtils.isEmpty(configParams.getAdsDomain())) {
                    adsDomainLen = configParams.getAdsDomain().getBytes().length;
                }
                // Sized for every optional field at once. With a 6-byte BSSID, SSID "Home",
                // password "12345678", no domains and no channel list, this gives 45 fixed bytes
                // plus 4 plus 8, so 57 bytes.
                wifiInfo = new byte[1 +//[0]是配网方式
                        bssidArray.length +//bssid长度
                        1 +// 加密方法
                        1 +//routerSSID长度
                        1 +//pswd长度
                        ssidArray.length +//ssid长度
                        pswArray.length +//密码长度
                        16 +//随机数
                        1 +//channel频率
                        4 +//地区
                        1 +//功能
                        2 +//国家码 2位
                        1 +//时区
                        1 +//moduleServerDomain 的长度
                        moduleServerDomainLen +//moduleServerDomain 实际长度
                        2 +//moduleServerPort
                        1 + countryitem +//国家列表[num,...]
                        3 +//AdsId
                        1 +//adsDomainLen
                        adsDomainLen +//adsDomain
                        2 //adsPort
                ];
                int bigDataPos = 0;
                // First byte 0x02 marks this extended layout; the basic layout below writes
                // getBleSecondConfigType instead.
                wifiInfo[bigDataPos] = 0x02;
                bigDataPos++;
                System.arraycopy(bssidArray, 0, wifiInfo, bigDataPos, bssidArray.length);
                bigDataPos += bssidArray.length;
                //加密方法
                wifiInfo[bigDataPos] = (byte) 0x01;
                // The SSID and password lengths take one byte each, so only their low 8 bits are
                // kept. The encryption byte just before them is fixed at 0x01 in this layout.
                wifiInfo[bigDataPos + 1] = (byte) ssidArray.length;//ssid长度
                wifiInfo[bigDataPos + 2] = (byte) pswArray.length;//密码长度
                bigDataPos += 3;
                System.arraycopy(ssidArray, 0, wifiInfo, bigDataPos, ssidArray.length);//ssid
                bigDataPos += ssidArray.length;
                System.arraycopy(pswArray, 0, wifiInfo, bigDataPos, pswArray.length);//密码
                bigDataPos += pswArray.length;
                // Copies 16 bytes of the random code, so randomCodeArray must hold at least 16
                // entries; intArrayToBytes keeps only the low byte of each int.
                System.arraycopy(intArrayToBytes(configParams.randomCodeArray), 0, wifiInfo, bigDataPos, 16);//16字节随机数
                bigDataPos += 16;
                //通道类型
                wifiInfo[bigDataPos] = (byte) ChannelMapper.getChannelType(configParams.frequency);
                bigDataPos++;
                // Each optional field is written only when set and follows directly after the
                // previous one. Bytes reserved for skipped fields stay zero at the end of the
                // buffer.
                if (configParams.getRegionId() > 0) {
                    //region_id
                    byte[] regionIdArray = ByteUtils2.toBytes(configParams.getRegionId());
                    System.arraycopy(regionIdArray, 0, wifiInfo, bigDataPos, regionIdArray.length);
                    bigDataPos += regionIdArray.length;
                }
                // 0x80 is the "not set" marker for the function type and, below, the time zone;
                // any other value is sent as one byte.
                if (configParams.getFunctionType() != (byte) 0x80) {
                    //功能 byte类型 1个字节的值，默认不传
                    wifiInfo[bigDataPos] = (byte) configParams.getFunctionType();
                    bigDataPos++;
                }
                if (!TextUtils.isEmpty(configParams.getCountryCode())) {
                    //国家码 2个字节（字符型）
                    byte[] countryCodeArray = configParams.getCountryCode().getBytes();
                    // Only the first two bytes of the code are sent. A code shorter than two bytes
                    // throws and ends in the 1150 error below.
                    wifiInfo[bigDataPos] = countryCodeArray[0];
                    wifiInfo[bigDataPos + 1] = countryCodeArray[1];
                    bigDataPos += 2;
                }
                if (configParams.getmTimeZone() != (byte) 0x80) {
                    //时区 byte类型 1个字节的值，默认不传
                    wifiInfo[bigDataPos] = (byte) configParams.getmTimeZone();
                    bigDataPos++;
                }

                // The module server block needs both a non-empty domain and a positive port: one
                // length byte, then the domain, then the port as two bytes.
                if (!TextUtils.isEmpty(configParams.getModuleServerDomain()) && configParams.getModuleServerPort() > 0) {
                    //moduleServer 地址
                    byte[] moduleServerArray = configParams.getModuleServerDomain().getBytes();
                    wifiInfo[bigDataPos] = (byte) moduleServerDomainLen;
                    bigDataPos++;
                    System.arraycopy(moduleServerArray, 0, wifiInfo, bigDataPos, moduleServerArray.length);
                    bigDataPos = bigDataPos + moduleServerDomainLen;
                    // moduleServerPort 地址端口
                    byte[] moduleServerPortArray = ByteUtils2.toBytes((short) configParams.getModuleServerPort());
                    wifiInfo[bigDataPos] = moduleServerPortArray[0];
                    wifiInfo[bigDataPos + 1] = moduleServerPortArray[1];
                    bigDataPos += 2;
                }
                if (configParams.getCountryChannelList() != null) {
                    //countryChannelList 信道配置
                    wifiInfo[bigDataPos] = (byte) countryNum;
                    bigDataPos++;
                    // getCountryChannelListBytes must supply at least countryitem bytes, four per
                    // channel.
                    System.arraycopy(configParams.getCountryChannelListBytes(), 0, wifiInfo, bigDataPos, countryitem);
                    bigDataPos = bigDataPos + countryitem;
                }
                // The ads id takes three bytes: bytes 2, 1 and 0 of the ByteUtils2.toBytes output,
                // written in that reversed order. An id below zero skips the field.
                if (configParams.getAdsId() >= 0) {
                    //adsId
                    byte[] adsIdArray = ByteUtils2.toBytes(configParams.getAdsId());
                    wifiInfo[bigDataPos] = adsIdArray[2];
                    wifiInfo[bigDataPos + 1] = adsIdArray[1];
                    wifiInfo[bigDataPos + 2] = adsIdArray[0];
                    bigDataPos += 3;
                }
                // The ads block needs a non-empty domain and a port of zero or more: length byte,
                // then the domain, then the port bytes.
                if (!TextUtils.isEmpty(configParams.getAdsDomain()) && configParams.getAdsPort() >= 0) {
                    //adsDomainLen
                    wifiInfo[bigDataPos] = (byte) adsDomainLen;
                    bigDataPos++;
                    //adsDomain
                    byte[] adsDomainArray = configParams.getAdsDomain().getBytes();
                    System.arraycopy(adsDomainArray, 0, wifiInfo, bigDataPos, adsDomainArray.length);
                    bigDataPos = bigDataPos + adsDomainArray.length;
                    //adsPort
                    byte[] adsPortArray = ByteUtils2.toBytes((short) configParams.getAdsPort());
                    System.arraycopy(adsPortArray, 0, wifiInfo, bigDataPos, adsPortArray.length);
                    bigDataPos += adsPortArray.length;
                }
                sendFrame((byte) 0x69, wifiInfo);
                // dataSent is set only after sendFrame returns, and from here on no reconnect
                // retries happen.
                dataSent = true;
                return;
            } catch (Exception e) {
                // Any exception while packing, such as a copy past the buffer end, falls through
                // to the retryable 1150 error at the end.
                e.printStackTrace();
                SlkLogger.logError("writeWifiInfo", e.getMessage());
            }
        } else {
            try {
                byte[] ssidArray = configParams.routerSSID.getBytes("utf-8");
                byte[] pswArray = configParams.routerPassword.getBytes("utf-8");

                // Basic layout: 1+6+3+4+8+16+1 = 39 bytes for a 6-byte BSSID, SSID "Home" and
                // password "12345678".
                wifiInfo = new byte[1 +//[0]是配网方式
                        bssidArray.length +//bssid长度
                        1 +// 加密方法
                        1 +//routerSSID长度
                        1 +//pswd长度
                        ssidArray.length +//ssid长度
                        pswArray.length +//密码长度
                        16 +//随机数
                        1 //channel频率
                ];
                int bigDataPos = 0;
                wifiInfo[bigDataPos] = configParams.getBleSecondConfigType();
                bigDataPos++;
                System.arraycopy(bssidArray, 0, wifiInfo, bigDataPos, bssidArray.length);
                bigDataPos += bssidArray.length;
                //加密方法
                wifiInfo[bigDataPos] = (byte) SecurityTypeMapper.getEncryptType(configParams.routerSecurityParams);
                // Unlike the extended layout, the encryption byte written just before this comes
                // from the router security parameters through SecurityTypeMapper.
                wifiInfo[bigDataPos + 1] = (byte) ssidArray.length;//ssid长度
                wifiInfo[bigDataPos + 2] = (byte) pswArray.length;//密码长度
                bigDataPos += 3;
                System.arraycopy(ssidArray, 0, wifiInfo, bigDataPos, ssidArray.length);//ssid
                bigDataPos += ssidArray.length;
                System.arraycopy(pswArray, 0, wifiInfo, bigDataPos, pswArray.length);//密码
                bigDataPos += pswArray.length;
                System.arraycopy(intArrayToBytes(configParams.randomCodeArray), 0, wifiInfo, bigDataPos, 16);//16字节随机数
                bigDataPos += 16;
                //通道类型
                wifiInfo[bigDataPos] = (byte) ChannelMapper.getChannelType(configParams.frequency);
                // The channel type derived from the frequency fills the last byte, so this frame
                // has no unused trailing bytes.
                sendFrame((byte) 0x69, wifiInfo);
                dataSent = true;
                return;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Reached only when packing failed. The error is marked retryable, so while no data has
        // been sent, onStepError reconnects instead of failing.
        onStepError(new MSmartErrorMessage(1150, "writeWifiInfo failed", null), false, true);
    }

    /**
     * Truncates each int to its low 8 bits, so 300 becomes 0x2C; the output has the same length as
     * the input.
     */
    public final byte[] intArrayToBytes(int[] intArray) {
        byte[] data = new byte[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            data[i] = (byte) intArray[i];
        }
        SlkLogger.logDebug("xxxx", ByteUtils2.toHexString(data));
        return data;
    }

    /**
     * Builds frame 0x67 and sends it when the device answers the credential frame with status
     * 0xE0.
     */
    public final void writeCountryInfo() {
        SlkLogger.logInfo("xxxx", "writeCountryInfo countryCode:" + configParams.mCountryCode + " countryChannelsize:" + (configParams.mCountryChannelList == null ? 0 : configParams.mCountryChannelList.length));

        String countryCode = configParams.mCountryCode;
        byte timeZone = configParams.mTimeZone;
        MSmartCountryChannel[] countryChannelList = configParams.mCountryChannelList;
        // All three fields are required. Time zone values below zero, including the 0x80 "not set"
        // marker, count as unset, and the reason text names each missing field.
        if (countryCode == null || timeZone < 0
                || countryChannelList == null || countryChannelList.length == 0) {
            String reason = "writeCountryInfo failed " + (countryCode == null ? "countryCode unset" : "")
                    + " " + (timeZone < 0 ? "timeZone unset" : "")
                    + " " + ((countryChannelList == null || countryChannelList.length == 0) ? "countryChannelList empty" : "");
            onStepError(new MSmartErrorMessage(1161, reason, null), false, true);
            return;
        }
        byte[] countryInfo;
        try {
            // 1 marker byte + 2 for the code + 1 for the time zone + 1 for the count + 4 per
            // channel, so two channels give 13 bytes.
            countryInfo = new byte[1 +
                    2 +// 国家码
                    1 +//timezone
                    1 +// 信道组数量
                    countryChannelList.length * 4// 信道数据
            ];
            int bigDataPos = 0;
            countryInfo[bigDataPos++] = 0x01;

            byte[] countryCodeBuff = countryCode.getBytes();
            // The country code must give at least two bytes, and only the first two are sent.
            if (countryCodeBuff.length < 2) {
                onStepError(new MSmartErrorMessage(1161, "writeCountryInfo failed", null), false, true);
                return;
            }
            countryInfo[bigDataPos++] = countryCodeBuff[0];
            countryInfo[bigDataPos++] = countryCodeBuff[1];
            //时区
            countryInfo[bigDataPos++] = (byte) timeZone;

            // The count is a single byte. Each channel then adds its first channel, channel count,
            // max transmit power and a DFS flag of 1 or 0.
            countryInfo[bigDataPos++] = (byte) countryChannelList.length;
            for (int i = 0; i < countryChannelList.length; i++) {
                countryInfo[bigDataPos++] = countryChannelList[i].first_channel;
                countryInfo[bigDataPos++] = countryChannelList[i].num_of_channel;
                countryInfo[bigDataPos++] = countryChannelList[i].max_tx_power;
                countryInfo[bigDataPos++] = (byte) (countryChannelList[i].isDFS ? 1 : 0);
            }

            sendFrame((byte) 0x67, countryInfo);
            // Marks data as sent, which also turns off reconnect retries.
            dataSent = true;
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, and reported as retryable like the checks above.
        onStepError(new MSmartErrorMessage(1161, "writeCountryInfo failed", null), false, true);
    }

    public final void findDevice() {
        SlkLogger.logInfo("xxxx", "发现");

        // The finder is built from the SN read from the device, its MAC address and the random
        // code that went into the credential frame, with 60000 as its last argument.
        findTask = new WanDeviceFinder(deviceInfo.getSn(), deviceInfo.getMacAddress(), configParams.getRandomCodeStr(), 60000);
        findTask.setCallback(new MSmartDataCallback<DeviceInfo>() {
            // The parameter shadows the field, so the class's own record is reached through
            // BleSecondConfigHelper.this.
            @Override
            public void onComplete(DeviceInfo deviceInfo) {
                LoadingManager.getInstance().dismiss();
                // Results that arrive after the task stopped or moved to another step are ignored.
                if (state != ConfigTask.ConfigState.STATE_RUNNING || currentStep == null) {
                    return;
                }

                if (currentStep.step == MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN) {
                    SlkLogger.logInfo("Find device in router or wan success");
                    // Found values are merged into the stored record. The SN is always replaced,
                    // the IP whenever present, and the device id unless empty or "0". The device
                    // code and BSSID are filled only when the stored value is empty, and the MAC
                    // also when it ends in "xxxx". The placeholders "0x00" and "0" from the finder
                    // are not copied.
                    if (!TextUtils.isEmpty(deviceInfo.getDeviceId()) && !deviceInfo.getDeviceId().equals("0")) {
                        BleSecondConfigHelper.this.deviceInfo.setDeviceId(deviceInfo.getDeviceId());
                    }
                    BleSecondConfigHelper.this.deviceInfo.setSn(deviceInfo.getSn());

                    if (TextUtils.isEmpty(BleSecondConfigHelper.this.deviceInfo.getDeviceCode())) {
                        if (!TextUtils.isEmpty(deviceInfo.getDeviceCode())
                                && !deviceInfo.getDeviceCode().equalsIgnoreCase("0x00")) {
                            BleSecondConfigHelper.this.deviceInfo.setDeviceCode(deviceInfo.getDeviceCode());
                        }
                    }
                    if (TextUtils.isEmpty(BleSecondConfigHelper.this.deviceInfo.getBssid()) && !TextUtils.isEmpty(deviceInfo.getBssid())
                            && !deviceInfo.getBssid().equals("0")) {
                        BleSecondConfigHelper.this.deviceInfo.setBssid(deviceInfo.getBssid());
                    }
                    if (!TextUtils.isEmpty(deviceInfo.getIp())) {
                        BleSecondConfigHelper.this.deviceInfo.setIp(deviceInfo.getIp());
                    }
                    if (TextUtils.isEmpty(BleSecondConfigHelper.this.deviceInfo.getMacAddress())
                            || BleSecondConfigHelper.this.deviceInfo.getMacAddress().toLowerCase().endsWith("xxxx")) {
                        if (!TextUtils.isEmpty(deviceInfo.getMacAddress())) {
                            BleSecondConfigHelper.this.deviceInfo.setMacAddress(deviceInfo.getMacAddress());
                        }
                    }
                    // If no usable device code was found, one is computed from the MAC address.
                    if (TextUtils.isEmpty(BleSecondConfigHelper.this.deviceInfo.getDeviceCode())
                            || BleSecondConfigHelper.this.deviceInfo.getDeviceCode().equalsIgnoreCase("0x00")) {
                        BleSecondConfigHelper.this.deviceInfo.setDeviceCode(DeviceCodeUtils.computeDeviceCode(BleSecondConfigHelper.this.deviceInfo.getMacAddress()));
                    }

                    String deviceName = "";
                    // The looked-up name, or an empty string when there is none, is combined with
                    // the SN and MAC by buildName.
                    DeviceLookupResult result = eventHandler.lookup(BleSecondConfigHelper.this.deviceInfo.getDeviceCode());
                    if (result != null) {
                        deviceName = result.getName();
                    }

                    deviceName = DeviceCodeUtils.buildName(deviceName, BleSecondConfigHelper.this.deviceInfo.getSn(), BleSecondConfigHelper.this.deviceInfo.getMacAddress());
                    BleSecondConfigHelper.this.deviceInfo.setDeviceName(deviceName);
                    BleSecondConfigHelper.this.deviceInfo.setDeviceModel("");
                    SlkLogger.logInfo(BleSecondConfigHelper.this.deviceInfo.toString());
                    //保存路由器
                    RouterCache.getInstance().saveRouter(configParams.getRouterSSID(), configParams.getRouterPassword());
                    // The router SSID and password are saved only after the device is found, and
                    // then the task moves on to binding.
                    advanceStep();
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                LoadingManager.getInstance().dismiss();
                // The local scan is stopped before the state check, so it stops even when the
                // result is ignored.
                LocalDeviceScanManager.getInstance().getScanner().stopScan();
                if (state != ConfigTask.ConfigState.STATE_RUNNING || BleSecondConfigHelper.this.currentStep == null) {
                    return;
                }

                if (BleSecondConfigHelper.this.currentStep.step == MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN) {
                    SlkLogger.logInfo(LocalDeviceScanManager.getInstance().getScanner().getDevices().size() + "----------");

                    // The finder's own error is replaced by code 15104 and reported without retry.
                    errorMessage = buildErrorMessage(15104, "Find device in router timeout!", null);
                    onStepError(errorMessage, false, false);
                }
            }
        });

        // Any local scan is stopped before the search runs on the shared executor.
        LocalDeviceScanManager.getInstance().getScanner().stopScan();
        ExecutorHolder.getExecutor().execute(findTask);
    }

    public final void sendAuthRequest() {
        SlkLogger.logInfo("xxxxjianquan", "jianquan");
        byte[] data;
        // Same 19-byte 0x63 frame as the empty request, but with first byte 0x01. BLE_GET_SN sends
        // it once data has been sent, after cancelling the step timeout.
        data = new byte[19];
        data[0] = 0x01;

        sendFrame((byte) 0x63, data);
    }

    //设备配置过程 查询正式绑定中
    public final void activateDevice() {

        // Binding runs on a work executor. dispatch returns its result directly, so the state is
        // checked again after it returns.
        ExecutorHolder.getWorkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ConfigTask.ConfigState.STATE_RUNNING != state) {
                    return;
                }
                // Event 16386 carries the device record plus the optional family id and tsn
                // strings.
                MSmartEvent mSmartEvent = new MSmartEvent(16386, "Bind Device");
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", deviceInfo);

                // A device name given in the config params replaces the one built during the
                // search.
                if (!TextUtils.isEmpty(configParams.getDeviceName())) {
                    deviceInfo.setDeviceName(configParams.getDeviceName());
                }

                if (!TextUtils.isEmpty(configParams.getFamilyID())) {
                    bundle.putString("familyID", configParams.getFamilyID());
                }

                if (!TextUtils.isEmpty(configParams.getTsn())) {
                    bundle.putString("tsn", configParams.getTsn());
                }

                mSmartEvent.setExtraData(bundle);
                MSmartErrorMessage mSmartErrorMessage = EventDispatcher.getInstance().dispatch(mSmartEvent);

                // The task may have stopped or changed step while dispatch ran, so the result is
                // used only while still running on ACTIVE_DEVICE.
                if (ConfigTask.ConfigState.STATE_RUNNING != state) {
                    return;
                }

                if (BleSecondConfigHelper.this.currentStep == null) {
                    return;
                }

                if (BleSecondConfigHelper.this.currentStep.step != MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                    return;
                }
                //绑定失败则重试
                if (mSmartErrorMessage != null && mSmartErrorMessage.getErrorCode() != 0) {
                    // A nonzero error code leads to one more dispatch of the same event; a second
                    // failure is reported without retry.
                    mSmartErrorMessage = EventDispatcher.getInstance().dispatch(mSmartEvent);
                    if (ConfigTask.ConfigState.STATE_RUNNING != state) {
                        return;
                    }
                    if (BleSecondConfigHelper.this.currentStep == null || BleSecondConfigHelper.this.currentStep.step != MSmartDeviceConfigStep.ACTIVE_DEVICE) {
                        return;
                    }
                    // A null result counts as success. A device record in the extras supplies the
                    // final device id.
                    if (mSmartErrorMessage == null || mSmartErrorMessage.getErrorCode() == 0) {
                        if (mSmartErrorMessage != null && null != mSmartErrorMessage.getExtras()) {
                            if (mSmartErrorMessage.getExtras().containsKey("device")) {
                                DeviceInfo info = (DeviceInfo) mSmartErrorMessage.getExtras().getSerializable("device");
                                if (info != null) {
                                    deviceInfo.setDeviceId(info.getDeviceId());
                                }
                            }
                        }
                        // Before completing, a DelayedRunnable built with null and 5000 is queued
                        // on the delay executor; onConfigComplete then also releases the task.
                        DelayedRunnable delayedRunnable = new DelayedRunnable(null, 5000);
                        ExecutorHolder.getDelayExecutor().execute(delayedRunnable);
                        BleSecondConfigHelper.this.onConfigComplete();

                    } else {
                        onStepError(mSmartErrorMessage, false, false);
                    }
                } else {
                    // Success on the first dispatch follows the same path as success on the retry.
                    if (null != mSmartErrorMessage) {
                        if (mSmartErrorMessage.getExtras() != null) {
                            Bundle mBundle = mSmartErrorMessage.getExtras();
                            if (mBundle.containsKey("device")) {
                                DeviceInfo info = (DeviceInfo) mBundle.getSerializable("device");
                                if (info != null) {
                                    deviceInfo.setDeviceId(info.getDeviceId());
                                }
                            }
                        }
                    }
                    DelayedRunnable delayedRunnable = new DelayedRunnable(null, 5000);
                    ExecutorHolder.getDelayExecutor().execute(delayedRunnable);
                    BleSecondConfigHelper.this.onConfigComplete();
                }
            }
        });

    }


    /**
     * Formats the hardware address as uppercase two-digit hex pairs joined by colons. Masking with
     * 0xFF keeps a byte such as 0xB1 from turning negative, and 0x0A is padded to "0A". Any
     * failure, including no address found, returns null.
     */
    public final String getLocalMacAddress() {
        String mac = null;
        try {
            InetAddress inetAddress = getLocalIpAddress();
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(inetAddress);
            byte[] temp = networkInterface.getHardwareAddress();
            StringBuffer res1 = new StringBuffer();
            for (int i = 0; i < temp.length; i++) {
                if (i != 0) {
                    res1.append(':');
                }
                String str = Integer.toHexString(temp[i] & 0xFF);
                if (str.length() == 1) {
                    str = '0' + str;
                }
                res1.append(str);
            }
            mac = res1.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            SlkLogger.logError("get localmac failed");
        }
        return mac;
    }

    public static InetAddress getLocalIpAddress() {
        InetAddress inetAddress = null;
        try {
            // Picks the first non-loopback address whose text has no colon, which excludes IPv6.
            // The inner break and the null check stop both loops at the first match.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses(); enumIPAddr.hasMoreElements(); ) {

                    inetAddress = enumIPAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(":") == -1) {
                        break;
                    } else {
                        // Cleared for each skipped address, so an interface without a match leaves
                        // null and the outer loop moves on.
                        inetAddress = null;
                    }
                }
                if (inetAddress != null) {
                    break;
                }
            }
        } catch (SocketException ex) {
            SlkLogger.logError("get local ip failed");
            ex.printStackTrace();
        }
        return inetAddress;
    }

    /**
     * Chooses the error for the current step, which must not be null. Every step up to sending
     * credentials gives 1147 "ble connect fail", finding gives 1147 "find device fail", and any
     * other step, such as binding, gives 1160.
     */
    public final MSmartErrorMessage getStepErrorMessage() {
        if (currentStep.getStep() == MSmartDeviceConfigStep.BLE_CONNECT ||
                currentStep.getStep() == MSmartDeviceConfigStep.BLE_PRIVATEKEY) {
            return new MSmartErrorMessage(1147, "ble connect fail", null);
        }

        if (currentStep.getStep() == MSmartDeviceConfigStep.BLE_PUBLICKEY ||
                currentStep.getStep() == MSmartDeviceConfigStep.BLE_GET_SN) {
            return new MSmartErrorMessage(1147, "ble connect fail", null);
        }

        if (currentStep.getStep() == MSmartDeviceConfigStep.BLE_SEND_WIFI_INFO) {
            return new MSmartErrorMessage(1147, "ble connect fail", null);
        }

        if (currentStep.getStep() == MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN) {
            return new MSmartErrorMessage(1147, "find device fail", null);
        }

        return new MSmartErrorMessage(1160, "time out", null);
    }

    @Override
    public synchronized void onStepError(MSmartErrorMessage errorMessage, boolean forceStop, boolean canRetry) {
        // Reconnects only while running, before data is sent and when the caller allows a retry:
        // disconnect, reset to the connect step and post it with a delay of 2000. With retryCount
        // at 0, 1 and 2 a retry happens; the fourth such failure goes to the base class.
        if (state == ConfigTask.ConfigState.STATE_RUNNING && !dataSent && canRetry && retryCount < 3) {
            disconnect();
            currentStep = findDeviceStep;
            postStepDelayed(2000L);
            retryCount++;
            SlkLogger.logInfo("Device ble config step " + currentStep.getStep() + "failed: " + " to retry");
            return;
        }

        // All other cases, including forced stops, are handled by the base class.
        super.onStepError(errorMessage, forceStop, canRetry);
    }

    @Override
    public void onStepChanged2(ConfigStepInfo mConfigStep) {
        // The passed step is only logged; all the work below uses currentStep.
        ConfigStepInfo configStep = mConfigStep;
        SlkLogger.logInfo("xxxx", "notifyCfgStepUpdate（configStep=" + configStep.step + ",mConfigStep=" + currentStep.step + ")");

        // 确保上一个步骤的相关任务都已经结束了超时任务
        cancelTimeout();
        // The previous step's timeout is cancelled before a new 60000 timeout is set, so an old
        // timer cannot fail the new step.
        scheduleTimeout(60000L);
        stepReporter.report(currentStep.step);

        // Listeners get the step ordinal as "stepName" plus the step index and progress, delivered
        // through the UI handler.
        if (this.stepDataCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("stepName", currentStep.step.ordinal());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stepDataCallback != null) {
                        stepDataCallback.onStepChanged(currentStep.getStepIndex(), currentStep.getProgress(), bundle);
                    }
                }
            });
        }

        // Starts each step's action here. Results come back through frame callbacks, the finder
        // callback or the bind thread.
        switch (currentStep.getStep()) {
            case BLE_CONNECT:
                connect();
                break;
            case BLE_PRIVATEKEY:
                sendPrivateKey();
                break;
            case BLE_PUBLICKEY:
                sendPublicKey();
                break;
            case BLE_GET_SN:
                // Before data is sent, BLE_GET_SN sends the empty auth request; afterwards it
                // cancels the step timeout and sends the full one.
                if (!dataSent) {
                    sendEmptyAuthRequest();
                    break;
                } else {
                    cancelTimeout();
                    sendAuthRequest();
                }
                break;
            case BLE_SEND_WIFI_INFO:
                writeWifiInfo();
                break;
            case FIND_DEVICE_IN_WAN:
                findDevice();
                break;
            case ACTIVE_DEVICE:
                activateDevice();
                break;
            default:
                break;
        }
    }
}
