/*
 * Drives Wi-Fi provisioning of a device over Bluetooth as a fixed seven-step chain: connect,
 * private and public key exchange, serial-number query, sending Wi-Fi credentials, finding the
 * device on the network, then binding it. On each step change, onStepChanged2 restarts a 60-second
 * timeout, reports the step and starts that step's action. Replies arrive as typed frames through
 * onFrameReceived and either move the chain on through moveToStep or advanceStep, or fail it
 * through onStepError. Until a Wi-Fi or country frame has been sent, Bluetooth drops and retryable
 * errors rewind to the connect step up to three times. After that, the discovery result and the
 * bind event fill the shared deviceInfo, and onConfigComplete ends the run and releases the
 * discovery task.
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

/**
 * Keeps its own retry bookkeeping in the fields below. The task state, currentStep, configParams,
 * deviceInfo and frame sending used throughout are inherited.
 */
public class BleWifiConfigTask extends BleConfigTask {

    /**
     * Set once the Wi-Fi or country frame has been passed to sendFrame. From then on, reconnects,
     * disconnects and retryable errors no longer rewind the chain, and nothing in this class
     * clears it again.
     */
    public boolean writeSucceeded;
    /**
     * Counts the rewinds to findStep so far. onStepError stops rewinding once it reaches 3, so the
     * Bluetooth phase is attempted at most four times.
     */
    public int retryCount;
    /**
     * The BLE_CONNECT step at the head of the chain. Retries rewind to it, and a fresh connection
     * jumps to the step linked after it.
     */
    public ConfigStepInfo findStep;

    /**
     * Created anew on each findDeviceInWan call and stopped in release. It stays null until the
     * find step first runs.
     */
    public WanDeviceFinder discoveryTask;

    /**
     * The array order is the order advanceStep follows. findStep must remain the first entry,
     * because onStepError and onBleConnected navigate from it.
     */
    @Override
    public ConfigStepInfo[] createSteps() {
        ConfigStepInfo[] steps = new ConfigStepInfo[7];
        findStep = steps[0] = new ConfigStepInfo(MSmartDeviceConfigStep.BLE_CONNECT, 0);
        steps[1] = new ConfigStepInfo(MSmartDeviceConfigStep.BLE_PRIVATEKEY, 0);
        steps[2] = new ConfigStepInfo(MSmartDeviceConfigStep.BLE_PUBLICKEY, 0);
        steps[3] = new ConfigStepInfo(MSmartDeviceConfigStep.BLE_GET_SN, 0);
        steps[4] = new ConfigStepInfo(MSmartDeviceConfigStep.BLE_SEND_WIFI_INFO, 0);
        steps[5] = new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0);
        steps[6] = new ConfigStepInfo(MSmartDeviceConfigStep.ACTIVE_DEVICE, 0);
        return steps;
    }

    /**
     * Called when key exchange finishes; this class only moves the chain to the next step.
     */
    @Override
    public void onKeyExchangeDone() {
        advanceStep();
    }

    /**
     * 当配网流程处理完成时会调用
     */
    @Override
    public synchronized void onConfigComplete() {
        super.onConfigComplete();
        // Releasing after the superclass completes also stops any WAN discovery that is still
        // running.
        this.release();
    }

    @Override
    public void release() {
        if (discoveryTask != null) {
            discoveryTask.stop();
        }
        super.release();
    }

    /**
     * Routes decoded frames by type: 99 and 13 carry device state, 104 answers the Wi-Fi write and
     * 103 answers the country write. Other types are ignored, and a null body is only logged.
     */
    @Override
    public void onFrameReceived(byte fType, byte[] bodyDecode) {
        if (bodyDecode != null) {
            if (fType == 99 || fType == 13) {// 设备状态响应
                analysisDeviceState(bodyDecode);
            } else if (fType == 104) {
                analysisConfigResponse(bodyDecode);
            } else if (fType == 103) {// 国家码响应
                analysisCountryResponse(bodyDecode);
            }
        } else {
            SlkLogger.logError("xxxx", "analysisReadBuffer bodyDecode == null");
        }
    }

    @Override
    public void onBleConnected() {
        // A connection counts only while running and before the credentials are written. It skips
        // past BLE_CONNECT by posting the step linked after findStep.
        if (state == ConfigState.STATE_RUNNING && !writeSucceeded) {
            currentStep = findStep.next;
            postCurrentStep();
        }
    }

    @Override
    public void onBleDisconnected() {
        SlkLogger.logDebug("xxxx", "蓝牙连接duankai//" + retryCount);
        // A drop during the Bluetooth phase is reported as retryable 1147, which onStepError turns
        // into a rewind while retries remain. Once the credentials are written, drops are ignored.
        if (state == ConfigState.STATE_RUNNING && !writeSucceeded) {
            onStepError(new MSmartErrorMessage(1147, "connect device fail", null), false, true);
        }
    }

    /**
     * Logs a timeout and reports the error that getCurrentError picks for the current step, with
     * retry off. The step argument is not consulted.
     */
    @Override
    public void onStepStarted(ConfigStepInfo step) {
        SlkLogger.logDebug("Device ble config step", "配网超时" + currentStep.getStep());

        onStepError(getCurrentError(), false, false);
    }

    /**
     * Retry path: the task must be running, the write not yet done, retry requested and fewer than
     * 3 retries used. Then it disconnects, rewinds to findStep, reposts it after 2000 ms and
     * swallows the error. Every other case, including the fourth retryable failure, is passed to
     * the superclass unchanged.
     */
    @Override
    public synchronized void onStepError(MSmartErrorMessage errorMessage, boolean stepSpecified, boolean retry) {
        // 重试处理
        if (state == ConfigState.STATE_RUNNING && !writeSucceeded && retry && retryCount < 3) {
            disconnect();
            currentStep = findStep;
            postStepDelayed(2000L);
            retryCount++;
            // currentStep has already been reset to findStep here, so this log names BLE_CONNECT
            // rather than the step that failed.
            SlkLogger.logInfo("Device ble config step " + currentStep.getStep() + "failed:  to retry");
            return;
        }
        super.onStepError(errorMessage, stepSpecified, retry);
    }


    /**
     * Runs on every step change: it restarts the step timeout, announces the step and starts the
     * step's action. It reads currentStep throughout; the step argument only appears in the log
     * line.
     */
    @Override
    public void onStepChanged2(ConfigStepInfo step) {
        SlkLogger.logInfo("xxxx", "notifyCfgStepUpdate（configStep=" + step.step + ",mConfigStep=" + currentStep.step + ")");
        // Cancelling before scheduling means the previous step's timeout does not carry over, so
        // each step gets a full 60 000 ms.
        cancelTimeout();
        scheduleTimeout(60 * 1000L);

        eventDispatcher.notifyStep(currentStep.step);

        if (stepCallback != null) {
            final Bundle bundle = new Bundle();
            // The step is sent as its enum ordinal, so reordering MSmartDeviceConfigStep changes
            // the number that callback receivers get.
            bundle.putInt("stepName", currentStep.step.ordinal());
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the callback may be cleared between posting and
                    // running on the handler.
                    if (stepCallback != null)
                        stepCallback.onStepChanged(currentStep.getStepIndex(), currentStep.getStepCount(), bundle);
                }
            });
        }

        // Each case only starts an action. Results come back later through onBleConnected,
        // onKeyExchangeDone, onFrameReceived or a callback, and those move the chain on.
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
                sendAuthCheck();
                break;
            case BLE_SEND_WIFI_INFO:
                writeWifiInfo();
                break;
            case FIND_DEVICE_IN_WAN:
                findDeviceInWan();
                break;
            case ACTIVE_DEVICE:
                bindDevice();
                break;
        }
    }

    /**
     * Starts a 60 000 ms search keyed by app id, user id and the config's random code string. On
     * success it merges the found device into deviceInfo and advances to binding; on failure it
     * reports 15104.
     */
    public final void findDeviceInWan() {
        SlkLogger.logInfo("xxxx", "发现");
        discoveryTask = new WanDeviceFinder(AppEnvironment.getAppId(), AppEnvironment.getUserId(), configParams.getRandomCodeStr(), 60 * 1000);
        discoveryTask.setCallback(new MSmartDataCallback<DeviceInfo>() {
            @Override
            public void onComplete(DeviceInfo result) {
                LoadingManager.getInstance().stop();
                // Stale results are dropped: the task must still be running and sitting on
                // FIND_DEVICE_IN_WAN, or a late callback after a retry, failure or release would
                // act on the wrong step.
                if (ConfigState.STATE_RUNNING != state || currentStep == null || MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN != currentStep.step) {
                    return;
                }
                SlkLogger.logInfo("Find device in router or wan success");

                // Merge rules: the id is taken unless it is empty or "0", and the SN is always
                // taken. Type and subtype only fill empty local values and skip "0x00" and "0".
                // The IP is taken whenever it is present.
                if (!TextUtils.isEmpty(result.getDeviceId()) && !result.getDeviceId().equals("0")) {
                    deviceInfo.setDeviceId(result.getDeviceId());
                }
                deviceInfo.setSn(result.getSn());
                if (TextUtils.isEmpty(deviceInfo.getDeviceType()) && !TextUtils.isEmpty(result.getDeviceType()) && !result.getDeviceType().equalsIgnoreCase("0x00"))
                    deviceInfo.setDeviceType(result.getDeviceType());
                if (TextUtils.isEmpty(deviceInfo.getSubtype()) && !TextUtils.isEmpty(result.getSubtype()) && !result.getSubtype().equals("0"))
                    deviceInfo.setSubtype(result.getSubtype());
                if (!TextUtils.isEmpty(result.getIp())) {
                    deviceInfo.setIp(result.getIp());
                }
                // The found SSID replaces a local one that is empty or ends in "xxxx" in any
                // letter case. For example, "Net_XXXX" lowercases to "net_xxxx" and gets replaced.
                if ((TextUtils.isEmpty(deviceInfo.getSsid()) || deviceInfo.getSsid().toLowerCase().endsWith("xxxx")) && !TextUtils.isEmpty(result.getSsid())) {
                    deviceInfo.setSsid(result.getSsid());
                }
                // Last resort: when neither side supplied a usable type, the type is derived from
                // the SSID.
                if (TextUtils.isEmpty(deviceInfo.getDeviceType()) || deviceInfo.getDeviceType().equalsIgnoreCase("0x00")) {
                    String deviceType = DeviceCodeUtils.getTypeFromSsid(deviceInfo.getSsid());
                    deviceInfo.setDeviceType(deviceType);
                }

                DeviceLookupResult lookup = configEventHandler.lookup(deviceInfo.getDeviceType());
                // A null lookup leaves the brand empty, and the name is then built from the SN and
                // SSID alone.
                String brand = lookup != null ? lookup.getBrand() : "";
                String sn = DeviceCodeUtils.buildDeviceName(brand, deviceInfo.getSn(), deviceInfo.getSsid());
                deviceInfo.setName(sn);
                deviceInfo.setDescription("");
                SlkLogger.logInfo(deviceInfo.toString());
                // Router credentials are saved only after a successful find, just before the chain
                // moves to binding.
                RouterCache.getInstance().save(configParams.getRouterSSID(), configParams.getRouterPassword());
                advanceStep();
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // Loading stops and the scan cache is cleared even for stale callbacks. Only a
                // current failure is reported: the finder's own error is replaced by 15104, with
                // no retry.
                LoadingManager.getInstance().stop();
                LocalDeviceScanManager.getInstance().getDeviceCache().clear();
                if (ConfigState.STATE_RUNNING != state || currentStep == null || MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN != currentStep.step) {
                    return;
                }
                SlkLogger.logInfo(LocalDeviceScanManager.getInstance().getDeviceCache().getDevices().size() + "----------");
                errorMessage = buildErrorMessage(15104, "Find device in router timeout!", null);
                onStepError(errorMessage, false, false);
            }
        });
        // The cache is cleared before the finder starts, so the search begins with an empty local
        // device list.
        LocalDeviceScanManager.getInstance().getDeviceCache().clear();
        ExecutorHolder.getDiscoveryExecutor().execute(discoveryTask);
    }

    /**
     * Maps the current step to a report: every step from BLE_CONNECT to BLE_SEND_WIFI_INFO gives
     * 1147 "ble connect fail", FIND_DEVICE_IN_WAN gives 1147 "find device fail", and the remaining
     * step, ACTIVE_DEVICE, gives 1160 "time out".
     */
    public final MSmartErrorMessage getCurrentError() {
        MSmartErrorMessage errorMessage;
        if (currentStep.getStep() == MSmartDeviceConfigStep.BLE_CONNECT ||
                currentStep.getStep() == MSmartDeviceConfigStep.BLE_PRIVATEKEY ||
                currentStep.getStep() == MSmartDeviceConfigStep.BLE_PUBLICKEY ||
                currentStep.getStep() == MSmartDeviceConfigStep.BLE_GET_SN ||
                currentStep.getStep() == MSmartDeviceConfigStep.BLE_SEND_WIFI_INFO) {
            errorMessage = new MSmartErrorMessage(1147, "ble connect fail", null);
        } else if (currentStep.getStep() == MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN) {
            errorMessage = new MSmartErrorMessage(1147, "find device fail", null);
        } else {
            errorMessage = new MSmartErrorMessage(1160, "time out", null);
        }
        return errorMessage;
    }

    /**
     * Formats the hardware address of the interface that owns the first local IPv4 address as
     * upper-case, colon-separated hex. Any failure on the way, such as no address or no hardware
     * address, is caught and the method returns null.
     */
    public final String getLocalMac() {
        String macAddress = null;
        try {
            InetAddress ip = getLocalIpAddress();
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);
            byte[] mac = network.getHardwareAddress();
            StringBuffer res1 = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    res1.append(':');
                }
                String s = Integer.toHexString(mac[i] & 0xFF);
                // 0 + s is string concatenation and pads single hex digits: byte 0x0A becomes "a",
                // then "0a", and "0A" after upper-casing.
                res1.append(s.length() == 1 ? 0 + s : s);
            }
            macAddress = res1.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            SlkLogger.logError("get localmac failed");
        }
        return macAddress;
    }

    /**
     * Requests the device state with an all-zero 19-byte body. Type-99 frames are routed to
     * analysisDeviceState, where a serial-number reply passes BLE_GET_SN to moveToStep.
     */
    public final void sendAuthCheck() {
        SlkLogger.logInfo("xxxxjianquan", "jianquan");
        byte[] body = new byte[19];
        sendFrame((byte) 99, body);
    }


    /**
     * Returns the first address that is not loopback and has no colon in its text, that is, the
     * first IPv4 address in interface order. It returns null when there is none or when listing
     * the interfaces throws SocketException.
     */
    public static InetAddress getLocalIpAddress() {
        InetAddress mobileAdress = null;
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // 取第一个非回环的IPv4地址
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(":") == -1) {
                        mobileAdress = inetAddress;
                        // The break only leaves the address loop; the check after it returns from
                        // the interface loop.
                        break;
                    }
                }
                if (mobileAdress != null) {
                    return mobileAdress;
                }
            }
        } catch (SocketException e) {
            SlkLogger.logError("get local ip failed");
            e.printStackTrace();
        }
        return mobileAdress;
    }

    /**
     * 写入国家信息
     */
    public final void writeCountryInfo() {
        SlkLogger.logInfo("xxxx", "writeCountryInfo" + " countryCode:" + configParams.mCountryCode + " countryChannelsize:" + (configParams.mCountryChannelList == null ? 0 : configParams.mCountryChannelList.length));
        String countryCode = configParams.mCountryCode;
        byte timeZone = configParams.mTimeZone;
        MSmartCountryChannel[] channelList = configParams.mCountryChannelList;
        // All three inputs must be present: a non-null code, a time zone of 0 or more, and at
        // least one channel. Otherwise the message built below lists what is missing, and the
        // error is retryable.
        if (countryCode != null && timeZone >= 0 && channelList != null && channelList.length != 0) {
            try {
                int channelSize = channelList.length;
                // Layout is a leading 1, two country-code bytes, the time zone, the channel count,
                // then four bytes per channel, hence channelSize * 4 + 5. Two channels give 13
                // bytes.
                byte[] distributionChannelData = new byte[channelSize * 4 + 5];
                int index = 0;
                distributionChannelData[index++] = 1;
                byte[] countryCodeByte = countryCode.getBytes();
                // Only the first two bytes of the code are sent; a code shorter than that fails
                // with retryable 1161.
                if (countryCodeByte.length < 2) {
                    onStepError(new MSmartErrorMessage(1161, "writeCountryInfo failed", null), false, true);
                    return;
                }
                distributionChannelData[index++] = countryCodeByte[0];
                distributionChannelData[index++] = countryCodeByte[1];
                distributionChannelData[index++] = timeZone;
                // The count is cast to one byte, so counts above 255 wrap; for example, 256 is
                // sent as 0.
                distributionChannelData[index++] = (byte) channelSize;
                for (int i = 0; i < channelList.length; i++) {
                    distributionChannelData[index++] = channelList[i].first_channel;
                    distributionChannelData[index++] = channelList[i].num_of_channel;
                    distributionChannelData[index++] = channelList[i].max_tx_power;
                    distributionChannelData[index++] = (byte) (channelList[i].isDFS ? 1 : 0);
                }
                sendFrame((byte) 103, distributionChannelData);
                // Marking the write done here stops disconnects and retryable errors from
                // rewinding the chain while the device answers with frame 103.
                writeSucceeded = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                onStepError(new MSmartErrorMessage(1161, "writeCountryInfo failed", null), false, true);
                return;
            }
        }
        String errorMessage = "writeCountryInfo failed " + (countryCode == null ? "countryCode unset" : "") + " " + (timeZone < 0 ? "timeZone unset" : "") + " " + (channelList == null || channelList.length == 0 ? "countryChannelList empty" : "");

        onStepError(new MSmartErrorMessage(1161, errorMessage, null), false, true);
    }

    /**
     * Sends the router credentials in one frame of type 104, which analysisConfigResponse answers.
     * An encoding failure in the legacy layout, or any exception in the extended layout, falls
     * through to a retryable 1150.
     */
    public final void writeWifiInfo() {
        SlkLogger.logInfo("xxxx", "writeWifiInfo" + " ssid:" + configParams.routerSSID + " password:******" +
                " bssid:" + configParams.routerBSSID + " channel:" + configParams.frequency);
        // Without a BSSID the phone's own interface MAC is used. If that lookup returns null, the
        // BSSID stays empty and six zero bytes are sent.
        if (TextUtils.isEmpty(configParams.routerBSSID)) {
            configParams.routerBSSID = getLocalMac();
        }

        // The random code is derived from the BSSID and password as they stand at this point. A
        // null password is only replaced with an empty string on the next line.
        configParams.setRandomCodeArray(RandomCodeGenerator.getInstance().generate(configParams.routerBSSID, configParams.routerPassword));
        if (configParams.routerPassword == null) configParams.routerPassword = "";

        // A missing SSID fails at once with 1150 and no retry.
        if (configParams.routerSSID == null) {
            onStepError(new MSmartErrorMessage(1150, "routerSSID is null", null), false, false);
            return;
        }

        byte[] bssidArray = new byte[6];
        if (!TextUtils.isEmpty(configParams.routerBSSID)) {
            bssidArray = ByteUtils2.macToBytes(configParams.routerBSSID);
        }
        SlkLogger.logInfo("xxxx", "bssidArray = " + ByteUtils2.bytesToHex(bssidArray));
        // Region id and ads id both at -1 select the legacy layout. Any other value selects the
        // extended layout, which starts with a 2.
        if (configParams.getRegionId() == -1 && configParams.getAdsId() == -1) {
            try {
                byte[] ssidByte = configParams.routerSSID.getBytes("utf-8");
                byte[] pwdByte = configParams.routerPassword.getBytes("utf-8");
                // Legacy layout: BSSID, a 1, SSID length, password length, SSID, password, 16
                // random-code bytes, then the channel. For "home" and an 8-byte password that is
                // 6+4+8+20 = 38 bytes, with the SSID at 9-12, the password at 13-20, the random
                // code at 21-36 and the channel at 37.
                byte[] data = new byte[bssidArray.length + ssidByte.length + pwdByte.length + 20];
                System.arraycopy(bssidArray, 0, data, 0, bssidArray.length);
                data[bssidArray.length] = 1;
                // Lengths are single bytes, so an SSID or password longer than 255 UTF-8 bytes has
                // its length wrap.
                data[bssidArray.length + 1] = (byte) ssidByte.length;
                data[bssidArray.length + 2] = (byte) pwdByte.length;
                System.arraycopy(ssidByte, 0, data, bssidArray.length + 3, ssidByte.length);
                System.arraycopy(pwdByte, 0, data, bssidArray.length + ssidByte.length + 3, pwdByte.length);
                // Exactly 16 random-code bytes are copied, each the low byte of an int from
                // randomCodeArray.
                System.arraycopy(intArrayToBytes(configParams.randomCodeArray), 0, data, bssidArray.length + ssidByte.length + 3 + pwdByte.length, 16);
                // The final byte is the Wi-Fi channel that ChannelMapper derives from the
                // configured frequency.
                data[bssidArray.length + 3 + ssidByte.length + pwdByte.length + 16] = (byte) ChannelMapper.toChannel(configParams.frequency);
                sendFrame((byte) 104, data);
                writeSucceeded = true;
                return;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                SlkLogger.logInfo("DeviceBleConfigHelper", "蓝牙带有国家码、ads等入参");
                byte[] ssidByte = configParams.routerSSID.getBytes("utf-8");
                byte[] pwdByte = configParams.routerPassword.getBytes("utf-8");

                // The domain sizes come from getBytes() with the default charset, while the SSID
                // and password above use UTF-8.
                int domainSize = !TextUtils.isEmpty(configParams.getModuleServerDomain()) ? configParams.getModuleServerDomain().getBytes().length : 0;
                int channelTotal = configParams.getCountryChannelList() != null ? configParams.getCountryChannelList().length * 4 : 0;
                int countryChannelSize = configParams.getCountryChannelList() != null ? configParams.getCountryChannelList().length : 0;
                int adsDomainSize = !TextUtils.isEmpty(configParams.getAdsDomain()) ? configParams.getAdsDomain().getBytes().length : 0;
                // The buffer is sized from fixed field widths plus the domain, channel and ads
                // lengths. The whole array is sent, so any bytes past the last field written stay
                // zero.
                byte[] data = new byte[bssidArray.length + 4 + ssidByte.length + pwdByte.length + 16 + 2 * 5
                        + domainSize + 3 + channelTotal + 4 + adsDomainSize + 2];
                int position = 0;
                data[position++] = 2;
                System.arraycopy(bssidArray, 0, data, position, bssidArray.length);
                position += bssidArray.length;
                data[position++] = 1;
                data[position++] = (byte) ssidByte.length;
                data[position++] = (byte) pwdByte.length;
                System.arraycopy(ssidByte, 0, data, position, ssidByte.length);
                position += ssidByte.length;
                System.arraycopy(pwdByte, 0, data, position, pwdByte.length);
                position += pwdByte.length;
                System.arraycopy(intArrayToBytes(configParams.randomCodeArray), 0, data, position, 16);
                position += 16;
                data[position++] = (byte) ChannelMapper.toChannel(configParams.frequency);
                // Optional fields follow, each written only when set: a region id above 0, a
                // function type and time zone other than -128, a non-empty country code, a module
                // domain with a port above 0, a channel list, an ads id of 0 or more, and an ads
                // domain with a port of 0 or more.
                if (configParams.getRegionId() > 0) {
                    byte[] regionIdBytes = ByteUtils2.intToBytes(configParams.getRegionId());
                    System.arraycopy(regionIdBytes, 0, data, position, regionIdBytes.length);
                    position += regionIdBytes.length;
                }
                // -128 is the unset marker for the one-byte function type, and likewise for the
                // time zone below.
                if (configParams.getFunctionType() != -128) {
                    data[position] = configParams.getFunctionType();
                    position += 1;
                }
                // Only the first two bytes of the country code are sent. A one-byte code throws,
                // and the catch turns that into the 1150 failure at the end.
                if (!TextUtils.isEmpty(configParams.getCountryCode())) {
                    byte[] countryCode = configParams.getCountryCode().getBytes();
                    data[position] = countryCode[0];
                    position += 1;
                    data[position] = countryCode[1];
                    position += 1;
                }
                if (configParams.getmTimeZone() != -128) {
                    data[position] = configParams.getmTimeZone();
                    position += 1;
                }
                // Module server block: a length byte, the domain bytes, then the port as two bytes
                // from shortToBytes. The port is cast to short first, so only its low 16 bits are
                // kept.
                if (!TextUtils.isEmpty(configParams.getModuleServerDomain()) && configParams.getModuleServerPort() > 0) {
                    byte[] moduleServerDomain = configParams.getModuleServerDomain().getBytes();
                    data[position] = (byte) domainSize;
                    position += 1;
                    System.arraycopy(moduleServerDomain, 0, data, position, moduleServerDomain.length);
                    position += moduleServerDomain.length;
                    byte[] moduleServerPort = ByteUtils2.shortToBytes((short) configParams.getModuleServerPort());
                    data[position] = moduleServerPort[0];
                    position += 1;
                    data[position] = moduleServerPort[1];
                    position += 1;
                }
                // Channel block: a count byte, then channelTotal bytes from
                // getCountryChannelListBytes, four per channel.
                if (configParams.getCountryChannelList() != null) {
                    data[position] = (byte) countryChannelSize;
                    position += 1;
                    System.arraycopy(configParams.getCountryChannelListBytes(), 0, data, position, channelTotal);
                    position += channelTotal;
                }
                // Only three of the bytes from intToBytes are sent, taken at indices 2, 1 and 0 in
                // that order.
                if (configParams.getAdsId() >= 0) {
                    byte[] adsIdByte = ByteUtils2.intToBytes(configParams.getAdsId());
                    data[position] = adsIdByte[2];
                    position += 1;
                    data[position] = adsIdByte[1];
                    position += 1;
                    data[position] = adsIdByte[0];
                    position += 1;
                }
                // Ads server block, shaped like the module block: a length byte, the domain bytes,
                // then the two port bytes.
                if (!TextUtils.isEmpty(configParams.getAdsDomain()) && configParams.getAdsPort() >= 0) {
                    data[position] = (byte) adsDomainSize;
                    position += 1;
                    byte[] adsDomainByte = configParams.getAdsDomain().getBytes();
                    System.arraycopy(adsDomainByte, 0, data, position, adsDomainByte.length);
                    position += adsDomainByte.length;

                    byte[] adsPortByte = ByteUtils2.shortToBytes((short) configParams.getAdsPort());
                    System.arraycopy(adsPortByte, 0, data, position, adsPortByte.length);
                    position += adsPortByte.length;
                }
                sendFrame((byte) 104, data);
                writeSucceeded = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                SlkLogger.logError("writeWifiInfo", e.getMessage());
            }

        }
        // Reached only when building the frame threw. The failure is retryable, because
        // writeSucceeded is still false.
        onStepError(new MSmartErrorMessage(1150, "writeWifiInfo failed", null), false, true);
    }

    /**
     * Binding runs on the bind executor, so this returns at once and the outcome is reported from
     * that thread.
     */
    public final void bindDevice() {
        ExecutorHolder.getBindExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (ConfigState.STATE_RUNNING == state) {
                    MSmartEvent m = new MSmartEvent(16386, "Bind Device");
                    Bundle b = new Bundle();

                    // A configured device name overrides the name built during discovery.
                    if (!TextUtils.isEmpty(configParams.getDeviceName())) {
                        deviceInfo.setName(configParams.getDeviceName());
                    }
                    b.putSerializable("device", deviceInfo);
                    if (!TextUtils.isEmpty(configParams.getFamilyID())) {
                        b.putString("familyID", configParams.getFamilyID());
                    }
                    if (!TextUtils.isEmpty(configParams.getTsn())) {
                        b.putString("tsn", configParams.getTsn());
                    }
                    m.setExtraData(b);

                    // The dispatch returns the handler's verdict directly. A null result counts as
                    // success, the same as error code 0.
                    MSmartErrorMessage message = EventDispatcher.getInstance().dispatch(m);

                    // The state is rechecked after the dispatch, because the task may have been
                    // released, failed or moved on while the handler ran.
                    if (ConfigState.STATE_RUNNING != state
                            || currentStep == null || MSmartDeviceConfigStep.ACTIVE_DEVICE != currentStep.step) {
                        return;
                    }
                    if (message == null || message.getErrorCode() == 0) {
                        if (message != null && message.getExtras() != null && message.getExtras().containsKey("device")) {
                            DeviceInfo deviceInfo = (DeviceInfo) message.getExtras().getSerializable("device");
                            if (deviceInfo != null) {
                                // Only the id is copied from the returned device; the rest of
                                // deviceInfo stays as discovery left it.
                                BleWifiConfigTask.this.deviceInfo.setDeviceId(deviceInfo.getDeviceId());
                            }
                        }
                        // A DelayedRunnable built with 5000 ms is queued on the background
                        // executor before completion is reported.
                        DelayedRunnable delayedRunnable = new DelayedRunnable(null, (int) 1000 * 5);
                        ExecutorHolder.getBackgroundExecutor().execute(delayedRunnable);
                        BleWifiConfigTask.this.onConfigComplete();
                    } else {
                        // A failed bind is dispatched once more with the same event. Only a second
                        // failure reaches onStepError, with no retry.
                        message = EventDispatcher.getInstance().dispatch(m);
                        if (ConfigState.STATE_RUNNING != state
                                || currentStep == null || MSmartDeviceConfigStep.ACTIVE_DEVICE != currentStep.step) {
                            return;
                        }
                        if (message == null || message.getErrorCode() == 0) {
                            if (message != null && message.getExtras() != null && message.getExtras().containsKey("device")) {
                                DeviceInfo deviceInfo = (DeviceInfo) message.getExtras().getSerializable("device");
                                if (deviceInfo != null) {
                                    BleWifiConfigTask.this.deviceInfo.setDeviceId(deviceInfo.getDeviceId());
                                }
                            }
                            DelayedRunnable delayedRunnable = new DelayedRunnable(null, (int) 1000 * 5);
                            ExecutorHolder.getBackgroundExecutor().execute(delayedRunnable);
                            BleWifiConfigTask.this.onConfigComplete();
                        } else {
                            onStepError(message, false, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles device-state frames, whose first byte picks the kind: 0 is a serial-number reply and
     * 1 is a status report. Any other kind is ignored.
     */
    public final void analysisDeviceState(byte[] bodyDecode) {
        SlkLogger.logInfo("xxxx", "analysisDeviceState:" + ByteUtils2.bytesToHex(bodyDecode));
        if (bodyDecode.length < 1) {
            SlkLogger.logError("xxxx", "analysisDeviceState body too short");
            return;
        }
        byte deviceStateType = bodyDecode[0];
        if (deviceStateType == 0) {
            // A serial-number reply needs at least 33 bytes, the kind byte plus a 32-byte SN,
            // after which BLE_GET_SN is passed to moveToStep.
            if (bodyDecode.length < 33) {
                SlkLogger.logError("xxxx", "analysisDeviceState sn body too short");
                return;
            }
            byte[] snBytes = new byte[32];
            System.arraycopy(bodyDecode, 1, snBytes, 0, 32);
            // Each SN byte becomes one char, so trailing zero bytes stay in the string as NUL
            // characters.
            String sn = bytesToString(snBytes);
            deviceInfo.setSn(sn);
            moveToStep(MSmartDeviceConfigStep.BLE_GET_SN);
            SlkLogger.logInfo("xxxx", "analysisDeviceState:查询sn" + ByteUtils2.bytesToHex(bodyDecode));
        } else if (deviceStateType == 1) {
            SlkLogger.logInfo("xxxx", "analysisDeviceState:主动上报" + ByteUtils2.bytesToHex(bodyDecode));
            if (bodyDecode.length < 3) {
                SlkLogger.logError("xxxx", "analysisDeviceState report body too short");
                return;
            }
            // This local state shadows the task's state field, which is why the check below uses
            // this.state.
            byte state = bodyDecode[1];
            byte errorType = bodyDecode[2];
            if (errorType == 0) { //0代表成功，其他的失败
                // Success reports are acted on only while running on FIND_DEVICE_IN_WAN; otherwise
                // they are dropped.
                if (ConfigState.STATE_RUNNING != this.state || MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN != currentStep.getStep()) {
                    return;
                }
                SlkLogger.logInfo("xxxx", "configState=" + state);

                if (state == 1) {
                    ConfigStepInfo step = new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0);
                    step.setErrorType(6);
                    step.setStepIndex(currentStep.getStepIndex());
                } else if (state == 2) {
                    ConfigStepInfo step = new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0);
                    step.setErrorType(7);
                    step.setStepIndex(currentStep.getStepIndex());
                } else if (state == 3) {
                    ConfigStepInfo step = new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0);
                    step.setErrorType(8);
                    step.setStepIndex(currentStep.getStepIndex());
                } else if (state == 4) {
                    ConfigStepInfo step = new ConfigStepInfo(MSmartDeviceConfigStep.FIND_DEVICE_IN_WAN, 0);
                    step.setErrorType(9);
                    step.setStepIndex(currentStep.getStepIndex());
                }

            } else {
                // Error bytes 1 to 11 map to codes 1152 to 1159, with 5 to 8 all giving 1156;
                // anything else gives 9999. The current step fails without retry, whichever step
                // it is.
                MSmartErrorMessage e;
                if (errorType == 1) {
                    e = new MSmartErrorMessage(1152, "device cannot find router", null);
                } else if (errorType == 2) {
                    e = new MSmartErrorMessage(1153, "device connect router fail", null);
                } else if (errorType == 3) {
                    e = new MSmartErrorMessage(1154, "device analysis dns fail", null);
                } else if (errorType == 4) {
                    e = new MSmartErrorMessage(1155, "device connect time out", null);
                } else if (errorType == 5) {
                    e = new MSmartErrorMessage(1156, "device heart package timeout", null);
                } else if (errorType == 6) {
                    e = new MSmartErrorMessage(1156, "sst error", null);
                } else if (errorType == 7) {
                    e = new MSmartErrorMessage(1156, "device restart", null);
                } else if (errorType == 8) {
                    e = new MSmartErrorMessage(1156, "service is restarted", null);
                } else if (errorType == 9) {
                    e = new MSmartErrorMessage(1157, "sdk auth fail", null);
                } else if (errorType == 10) {
                    e = new MSmartErrorMessage(1158, "service is close", null);
                } else if (errorType == 11) {
                    e = new MSmartErrorMessage(1159, "send data fail", null);
                } else {
                    e = new MSmartErrorMessage(9999, "device unkown error", null);
                }
                onStepError(e, false, false);
            }
        }
    }

    /**
     * Handles the device's answer to the Wi-Fi write. 0 passes BLE_SEND_WIFI_INFO to moveToStep,
     * and 1, 2 and unknown values fail with 1150 and no retry.
     */
    public final void analysisConfigResponse(byte[] bodyDecode) {
        SlkLogger.logInfo("xxxx", "analysisConfig:" + ByteUtils2.bytesToHex(bodyDecode));
        if (bodyDecode.length < 1) {
            SlkLogger.logError("xxxx", "analysisConfig body too short");
            return;
        }
        byte state = bodyDecode[0];
        if (state == 0) {
            SlkLogger.logInfo("xxxx", "analysisConfig2:" + ByteUtils2.bytesToHex(bodyDecode));
            moveToStep(MSmartDeviceConfigStep.BLE_SEND_WIFI_INFO);
        } else {
            MSmartErrorMessage e = null;
            if (state == 1) {
                e = new MSmartErrorMessage(1150, "params error", null);
            } else if (state == 2) {
                e = new MSmartErrorMessage(1150, " authenticate failed", null);
            } else if (state == -32) {
                writeCountryInfo();
                return;
            } else {
                e = new MSmartErrorMessage(1150, "device unkown error", null);
            }
            SlkLogger.logInfo("xxxx", "analysisConfig3:" + ByteUtils2.bytesToHex(bodyDecode));

            onStepError(e, false, false);
        }
    }

    /**
     * Handles the reply to writeCountryInfo; every failure value yields 1161 without retry.
     */
    public final void analysisCountryResponse(byte[] bodyDecode) {
        SlkLogger.logInfo("xxxx", "analysisCountryCode:" + ByteUtils2.bytesToHex(bodyDecode));

        if (bodyDecode.length < 1) {
            SlkLogger.logError("xxxx", "analysisCountryCode body too short");
            return;
        }
        byte state1 = bodyDecode[0];
        if (state1 == 0) {
            SlkLogger.logInfo("xxxx", "analysisCountryCode2:" + ByteUtils2.bytesToHex(bodyDecode));
            // Success is reported as BLE_SEND_WIFI_INFO, the same as an accepted Wi-Fi write,
            // since the country write is triggered from within that step's reply.
            moveToStep(MSmartDeviceConfigStep.BLE_SEND_WIFI_INFO);
        } else {
            MSmartErrorMessage e = null;
            if (state1 == 1) {
                e = new MSmartErrorMessage(1161, "writeCountryInfo failed countryCode wrong", null);
            } else if (state1 == 2) {
                e = new MSmartErrorMessage(1161, " writeCountryInfo failed timezone wrong", null);
            } else if (state1 == 3) {
                e = new MSmartErrorMessage(1161, " writeCountryInfo failed channelList wrong", null);
            } else {
                e = new MSmartErrorMessage(1161, "writeCountryInfo failed", null);
            }
            SlkLogger.logInfo("xxxx", "analysisCountryCode3:" + ByteUtils2.bytesToHex(bodyDecode));
            onStepError(e, false, false);
        }
    }

    /**
     * Casts each byte straight to a char, so 0x41 gives 'A' and negative bytes sign-extend into
     * chars from U+FF80 to U+FFFF.
     */
    public final String bytesToString(byte[] arr) {
        StringBuilder sb = new StringBuilder("");
        for (byte anArr : arr) {
            char str = (char) anArr;
            sb.append(Character.toString(str));
        }
        return sb.toString();
    }

    /**
     * Keeps only the low 8 bits of each int; for example, 300 (0x12C) becomes 44 (0x2C). The
     * output length always equals the input length.
     */
    public final byte[] intArrayToBytes(int[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        SlkLogger.logDebug("xxxx", ByteUtils2.bytesToHex(bytes));
        return bytes;
    }
}
