/*
 * Drives a Bluetooth device-binding sequence as a chain of steps: connect, read the serial number
 * and subtype, write a random binding token, then fetch a device id from the server and write the
 * home group id and device id to the device. executeStep starts a 60-second timeout for each step
 * and sends one BLE command. The reply arrives in onReceiveBleData, which routes it by message
 * type (3, 99 or 9, matching the command codes sent) to a parser that either passes a step name to
 * notifyStep or calls onStepFailed. The device-id step makes a blocking HTTP request and, on
 * success, sends command 9 itself; its reply ends the sequence through completeSteps. Values are
 * kept in the shared deviceInfo and config objects, so later steps read what earlier ones stored.
 */
package com.branoro.iot.msmart.config.ble.steps;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode.BLEConfigErrorCode;
import com.branoro.iot.msmart.common.utils.WorkModeUtils;
import com.branoro.iot.msmart.config.MSConfigStepName;
import com.branoro.iot.msmart.config.ble.params.BleStepParams;
import com.branoro.iot.msmart.security.AppKeyCipher;
import com.branoro.iot.msmart.security.Cipher2;
import com.branoro.iot.msmart.crypto.EncodeUtils;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.network.BaseRequest2;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.network.RequestManager;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.c.response.ApiResponse;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public final class BleDeviceConfig extends BleConfigStep {
    /**
     * Set by createSteps to the first step; onStepFailed jumps back to it when it retries.
     */
    private BleStepParams connectStep;

    /**
     * Only incremented in this class and never reset here, so one instance retries at most three
     * times in total.
     */
    private int retryCount = 0;

    /**
     * Packs the UUID into 16 bytes: the most significant 64 bits first, then the least
     * significant, each big-endian as DataOutputStream writes longs.
     */
    private static byte[] uuidToBytes(UUID uuid) {
        ByteArrayOutputStream btArrOutputStream = new ByteArrayOutputStream(16);
        DataOutputStream out = new DataOutputStream(btArrOutputStream);
        try {
            out.writeLong(uuid.getMostSignificantBits());
            out.writeLong(uuid.getLeastSignificantBits());
        } catch (IOException e) {
            // On IOException the trace is printed and whatever bytes were already written are
            // returned.
            e.printStackTrace();
        }
        return btArrOutputStream.toByteArray();
    }

    /**
     * 验证绑定搞定
     *
     * @param data data[0] 0x00 代表成功 ，1代表失败，其他时默认写失败
     */
    private void analysisBleToken(byte[] data) {
        // An empty reply counts as a failed token write rather than being ignored.
        if (data.length == 0) {
            onStepFailed(new MSErrorMessage(BLEConfigErrorCode.CODE_BLE_WRITE_TOKEN_FAILED, "写绑定码失败"), false, false);
            return;
        }
        Logger.debug("xxx", "analysisBleToken========" + data[0] + ":::");
        // Only 0 means success; 1 and every other value take the failure branch.
        if (data[0] == 0) {
            //token验证成功
            deviceInfo.setBleToken(config.getToken());
            notifyStep(MSConfigStepName.BLE_SENDTOKEN);
        } else {
            onStepFailed(new MSErrorMessage(BLEConfigErrorCode.CODE_BLE_WRITE_TOKEN_FAILED, "写绑定码失败"), false, false);
        }
    }

    /**
     * 发送家庭组Id和设备Id
     *
     * @param data data[1] 0x00 代表成功
     */
    private void analysisHomeGroupId(byte[] data) {
        // Replies that are too short or do not start with 0x01 are dropped without failing, so the
        // step then ends only through its timeout.
        if (data.length > 1 && data[0] == 0x01) {
            //发送家庭组Id和设备Id
            if (data[1] == 0) {
                completeSteps();
            } else {
                onStepFailed(new MSErrorMessage(BLEConfigErrorCode.CODE_BLE_SEN_FAMILYID_DEVICEID_ERROR, "module return error code is" + data[1]), false, false);
            }

        }
    }

    /**
     * 设备查询 ，查询sn 号
     */
    private void analysisDeviceState(byte[] data) {
        Logger.debug("xxxx", "analysisDeviceState:" + HexUtils.bytesToHex(data));
        //设备查询sn
        if (data.length > 32 + 7 && data[0] == 0) {
            byte sndsn = data[32 + 7];
            byte[] sunType = new byte[2];
            //下标从1起算，要加上1
            int subTypeOffset = sndsn + 1 + 40;
            if (subTypeOffset < 0 || subTypeOffset > data.length - sunType.length) {
                Logger.error("xxxx", "analysisDeviceState: invalid data length " + data.length);
                return;
            }
            byte[] array = new byte[32];
            System.arraycopy(data, 1, array, 0, array.length);
            String sn = bytesToString(array);
            //配置过程中存sn
            deviceInfo.setDeviceSN(sn);
            System.arraycopy(data, subTypeOffset, sunType, 0, sunType.length);
            // Little-endian: the first byte is the low byte and the second the high byte, with the
            // mask removing sign extension. Bytes 0x34, 0x12 give 0x1234, stored as "4660".
            int st = sunType[0] & 0xFF | sunType[1] << 8 & 0xFF00;
            deviceInfo.setDeviceSubtype(String.valueOf(st));
            notifyStep(MSConfigStepName.BLE_GET_SN);
            Logger.debug("xxxx", "analysisDeviceState:" + "查询sn" + HexUtils.bytesToHex(data));

        }

    }

    /**
     * 发送查询设备状态
     */
    private void sendDeviceState() {
        // Command 99 with a 19-byte payload of zeros; the reply is parsed by analysisDeviceState.
        sendCommand((byte) 99, new byte[19]);
    }

    /**
     * 同步获取deviceId
     */
    private void getDeviceId() {
        BaseRequest2 baseRequest = RequestManager.getInstance().getRequestByType(RequestManager.ServerType.Type_MAS, MSContext.getInstance().getConfig().serverHost);
        MSContext.getInstance().getWorkMode();
        HttpRequest httpRequest = baseRequest.createRequest(WorkModeUtils.getDeviceIdPath());
        JsonWrapper jsonWrapper = baseRequest.createBody();
        String sn = deviceInfo.getDeviceSN();
        String key = MSContext.getInstance().getDataKey();
        String iv = MSContext.getInstance().getDataIV();

        // In open mode the request carries the app id as clientId, and the key becomes the first
        // 16 characters of the app id hash instead of the data key.
        if (MSContext.getInstance().isOpenMode()) {
            Logger.debug("snAES", "BuildConfig.IS_OPEN");
            jsonWrapper.putString("clientId", MSContext.getInstance().getConfig().getAppId());
            key = AppKeyCipher.hash(MSContext.getInstance().getConfig().getAppId()).substring(0, 16);

            if (MSContext.getInstance().getWorkMode() == MSInterface.WorkMode.OVERSEAS_OEM) {
                // The key material is the access token minus its first 7 characters. Its digest is
                // cut to 16 bytes, and a fresh random IV is used for each call.
                key = MSContext.getInstance().getAccessToken().substring(7);
                Cipher2.getInstance();
                byte[] newKey = Cipher2.digest(key.getBytes());
                byte[] finalKey = new byte[16];
                System.arraycopy(newKey, 0, finalKey, 0, 16);

                byte[] ivBytes = new byte[16];
                SecureRandom secureRandom = new SecureRandom();
                secureRandom.nextBytes(ivBytes);
                String newIv = EncodeUtils.encode(ivBytes);

                Cipher2.getInstance();
                // The encoded IV is prefixed to the encoded ciphertext, so the IV travels with the
                // serial. Setting "sn" here makes the check below skip the default encryption.
                String encodeSn = newIv + EncodeUtils.encode(Cipher2.encrypt(sn.getBytes(), finalKey, ivBytes));

                jsonWrapper.putString("sn", encodeSn);
            }
        }
        // Covers every path that did not set "sn" above: non-open mode, or open mode outside
        // overseas OEM, using whichever key was chosen.
        if (jsonWrapper.getString("sn", null) == null) {
            String encodeSn = AppKeyCipher.encrypt(sn, key, iv);
            jsonWrapper.putString("sn", encodeSn);
        }

        jsonWrapper.putString("applianceType", deviceInfo.getDeviceType());
        httpRequest.setBody(jsonWrapper);

        // With no executor and no callback the request runs on the calling thread, and getResult
        // returns once the response is in.
        HttpResult2 result = httpRequest.postWithCallback((ExecutorService) null, (MSDataCallback) null).getResult();

        // Success needs HTTP 200, an API code of 0 and a non-empty "id". Every other outcome falls
        // through to the failure call at the end.
        if (result != null && result.getStatusCode() == 200) {
            ApiResponse apiResponse = (ApiResponse) result.getData();
            if (apiResponse != null && apiResponse.getCode() == 0) {
                JSONObject jsonObject = apiResponse.getBody();
                String tempDeviceId = jsonObject.optString("id");
                if (!TextUtils.isEmpty(tempDeviceId)) {
                    deviceInfo.setDeviceID(tempDeviceId);
                    // The device id is saved before sending, because sendDeviceIdAndFamilyId reads
                    // it back from deviceInfo.
                    sendDeviceIdAndFamilyId();
                    return;
                }
            }
        }
        onStepFailed(new MSErrorMessage(BLEConfigErrorCode.CODE_BLE_GET_DEVICEID_ERROR, "get deviceid error"), false, false);
    }

    /**
     * 给设备发送familyId,和deviceId
     */
    private void sendDeviceIdAndFamilyId() {
        try {
            // A null, empty or non-numeric id makes Long.valueOf throw, which the catch below
            // turns into a step failure.
            long familyId = Long.valueOf(config.getHomeGroupId());
            long deviceId = Long.valueOf(deviceInfo.getDeviceID());
            byte[] familyIdBytes = HexUtils.longToBytes(familyId);
            byte[] deviceIdBytes = HexUtils.longToBytes(deviceId);


            // 24 bytes: a 5-byte header, 8 family id bytes at offsets 5 to 12, 3 more fixed bytes,
            // and 8 device id bytes at offsets 16 to 23. The 0x08 before each block equals the 8
            // bytes copied after it.
            byte[] data = new byte[24];
            data[0] = 0x01;
            data[1] = 0x02;
            data[2] = 0x01;
            data[3] = 0x00;
            data[4] = 0x08;
            System.arraycopy(familyIdBytes, 0, data, 5, 8);
            data[13] = 0x02;
            data[14] = 0x00;
            data[15] = 0x08;
            System.arraycopy(deviceIdBytes, 0, data, 16, 8);

            // Command 9; the reply goes to analysisHomeGroupId, which completes all steps on
            // success.
            sendCommand((byte) 9, data);
        } catch (Exception e) {
            e.printStackTrace();
            onStepFailed(new MSErrorMessage(BLEConfigErrorCode.CODE_BLE_SEN_FAMILYID_DEVICEID_ERROR, "cast string to long error"), false, false);
        }
    }

    /**
     * 发送token,绑定设备
     */
    private void sendToken() {
        byte[] uuidBuffer = new byte[0];
        try {
            // Normally 16 bytes, giving a 32-character hex token. The fallback sends the UUID text
            // instead, 36 bytes, giving 72 hex characters.
            uuidBuffer = uuidToBytes(UUID.randomUUID());
        } catch (Throwable throwable) {
            String uuidStr = UUID.randomUUID().toString();
            uuidBuffer = uuidStr.getBytes();
        }
        String tokenStr = HexUtils.bytesToHex(uuidBuffer);
        // The token is stored before the write so analysisBleToken can copy it to deviceInfo once
        // the device accepts it.
        config.setToken(tokenStr);
        Logger.debug("xxxxjianquan", "token generated");
        sendCommand((byte) 3, uuidBuffer);

    }

    @Override
    protected final synchronized void onStepFailed(MSErrorMessage reason, boolean isWifi, boolean isNeedResetMas) {
        // A retry happens only when the caller passes true for isNeedResetMas, the retry policy
        // allows it and fewer than three retries have run. It cancels the current timeout and
        // schedules the connect step again.
        if (retryPolicy.canRetry() && isNeedResetMas) {
            if (retryCount < 3) {
                Logger.log("Device ble config step " + currentStep.getStepName() + "failed:  to retry");
                cancelTimeout();
                currentStep = connectStep;
                scheduleStep(1, currentStep);
                retryCount++;
                return;
            }
        }

        super.onStepFailed(reason, isWifi, isNeedResetMas);
    }

    @Override
    public final void onReceiveBleData(int msgType, byte[] analysisData) {
        Logger.debug("xxxx", "reciverBleData msgType=" + msgType + "  data=" + Arrays.toString(analysisData));

        // Null data is only logged, and message types other than 3, 99 and 9 are ignored, so the
        // step waits for its timeout.
        if (analysisData != null) {
            switch (msgType) {
                case 3:
                    analysisBleToken(analysisData);
                    break;
                case 99:
                    analysisDeviceState(analysisData);
                    break;
                case 9:
                    analysisHomeGroupId(analysisData);
                    break;

            }
        } else {
            Logger.error("xxxx", "analysisReadBuffer bodyDecode == null");

        }
    }

    @Override
    public final void executeStep(BleStepParams stepParams) {
        // State from the previous step is reset before the next step's timeout starts.
        resetState();
        switch (stepParams.getStepName()) {
            case BLE_CONNECT:
                startStep(60000, stepParams);
                // The timeout is already running, so failing here also depends on onStepFailed to
                // cancel it.
                if (TextUtils.isEmpty(config.getHomeGroupId())) {
                    onStepFailed(new MSErrorMessage(BLEConfigErrorCode.CODE_BLE_FAMILYID_IS_NULL, "familyid is null"), false, false);
                } else {
                    startConnection();
                }

                break;
            case NET_GET_DEVICE_ID:
                startStep(60000, stepParams);
                getDeviceId();
                break;
            case BLE_SENDTOKEN:
                startStep(60000, stepParams);
                sendToken();

                break;
            case BLE_GET_SN:
                startStep(60000, stepParams);
                sendDeviceState();
                break;
            default:
        }
    }

    @Override
    public final void onStepTimeout(BleStepParams stepParams) {
        // Reported through onStepFailed with false for isNeedResetMas, so a timeout never takes
        // the retry path in this class.
        onStepFailed(new MSErrorMessage(BLEConfigErrorCode.CODE_BLE__DEVICE_TASK_TIMEOUT, stepParams.getStepName().name() + " timeout"), false, false);
    }

    @Override
    public final BleStepParams[] createSteps() {
        // Steps run in this order: connect, read SN, send token, fetch device id. The connect step
        // is kept as the retry target.
        BleStepParams[] steps = new BleStepParams[4];

        steps[0] = new BleStepParams(MSConfigStepName.BLE_CONNECT, 0);
        steps[1] = new BleStepParams(MSConfigStepName.BLE_GET_SN, 0);
        steps[2] = new BleStepParams(MSConfigStepName.BLE_SENDTOKEN, 0);
        steps[3] = new BleStepParams(MSConfigStepName.NET_GET_DEVICE_ID, 0);

        connectStep = steps[0];
        return steps;
    }

    @Override
    public final void onTerminate() {
        // Ending the task early is treated the same as finishing every step.
        completeSteps();
    }
}
