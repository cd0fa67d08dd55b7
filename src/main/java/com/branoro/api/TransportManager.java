package com.branoro.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DataBodyQueryC1;
import com.branoro.api.command.DataResponseA0;
import com.branoro.api.command.DataResponseForA0;
import com.branoro.api.command.DataResponseForA1;
import com.branoro.api.command.DataResponseForC3;
import com.branoro.api.command.DataResponseOld;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.HumiFunctions;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiResponse;
import com.branoro.api.command.waterheater.WHB1Response;
import com.branoro.api.command.waterheater.WHBasicControlResponse;
import com.branoro.api.command.waterheater.WHDisinfectControlResponse;
import com.branoro.api.command.waterheater.WHEnergyResponse;
import com.branoro.api.command.waterheater.WHScheduleControlResponse;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.WHTimerControlResponse;
import com.branoro.api.command.waterheater.WHTouControlResponse;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends device frames through the SDK's device data call and cloud JSON requests through the
 * SDK's base-server call. A device reply is decoded into the bean of its body (status, C1
 * groups, capabilities, properties, water-heater models) before the caller hears of it, on the
 * main thread.
 */
public class TransportManager {

    private static final String TAG = "TransportManager";

    /**
     * Message types the callers pass: 2 control, 3 query, 4 capability query / water-heater
     * control.
     */
    public static final byte MSG_TYPE_CONTROL = 2;
    public static final byte MSG_TYPE_QUERY = 3;
    public static final byte MSG_TYPE_B5_OR_WH_CONTROL = 4;

    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_ERROR_MSG = "errorMsg";

    /**
     * Error code of a reply that is not a frame.
     */
    public static final int ERROR_BAD_REPLY = -1;

    /**
     * A water-heater status frame: header, 52 body bytes, checksum (what WHStatusModel reads).
     */
    private static final int WH_STATUS_FRAME_LENGTH = 63;

    private static TransportManager instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The capabilities read so far per appliance: a later B5 page adds to the pages before it.
     */
    private final Map<String, CmdB5> mB5Pages = new ConcurrentHashMap<>();

    public static synchronized TransportManager getInstance() {
        if (instance == null) {
            instance = new TransportManager();
        }
        return instance;
    }

    /**
     * Sends a frame to the appliance.
     *
     * @param applianceId appliance the frame goes to
     * @param retryCount  how many times a failed send is repeated before the failure is reported
     * @param showLog     log the frames sent and received
     * @param msgType     2 control, 3 query, 4 capability query or water-heater control
     * @param data        the whole frame (header, body, checksum)
     * @param callback    decoded reply or error, on the main thread
     */
    public void executeCmd(final String applianceId, final int retryCount, final boolean showLog, final byte msgType,
                           final byte[] data, final UICallback callback) {
        if (showLog) {
            L.i(TAG, "executeCmd " + applianceId + " type " + msgType + " send " + FactoryDataBody.printHexString(data));
        }
        MSmartSDKHelper.getUserDeviceManager().sendDeviceData(applianceId, data, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] reply) {
                if (showLog) {
                    L.i(TAG, "executeCmd " + applianceId + " reply " + FactoryDataBody.printHexString(reply));
                }
                if (reply == null || reply.length <= FactoryDataBody.HEAD_LENGTH || reply[0] != (byte) 0xAA) {
                    deliverFailure(callback, ERROR_BAD_REPLY, "Invalid device reply");
                    return;
                }
                final Object bean;
                try {
                    bean = decode(data, reply, mB5Pages.get(applianceId));
                    if (bean instanceof CmdB5) {
                        mB5Pages.put(applianceId, (CmdB5) bean);
                    }
                } catch (Exception e) {
                    L.e(TAG, "decode " + e);
                    deliverFailure(callback, ERROR_BAD_REPLY, "Invalid device reply");
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onUISuccess(bean);
                        }
                    }
                });
            }

            @Override
            public void onError(MSmartErrorMessage errMsg) {
                if (retryCount > 0) {
                    executeCmd(applianceId, retryCount - 1, showLog, msgType, data, callback);
                    return;
                }
                L.i(TAG, "executeCmd " + applianceId + " failed " + errMsg);
                deliverFailure(callback, errMsg == null ? ERROR_BAD_REPLY : errMsg.getErrorCode(),
                        errMsg == null ? null : errMsg.getErrorMessage());
            }
        });
    }

    /**
     * Cloud JSON request: url is {"serviceUrl": path}, body the JSON text. The bundle of the reply
     * holds the reply text under "data".
     *
     * @param deviceId "0x01" for the appliance cloud
     */
    public void executeRequest(String deviceId, String url, String body, MSmartDataCallback<Bundle> callback) {
        MSmartSDKHelper.getUserDeviceManager().sendDataToBaseServer(deviceId, url, body, callback);
    }

    private void deliverFailure(final UICallback callback, int code, String message) {
        final Map<String, Object> errorMap = new HashMap<>();
        errorMap.put(KEY_ERROR_CODE, code);
        errorMap.put(KEY_ERROR_MSG, message);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUIFailure(errorMap);
                }
            }
        });
    }

    /**
     * Decodes a reply frame. The water heater's bodies carry no body id, so their reply is read
     * the way the request asked for; the others are read by the body id in reply[10]. A B5 page
     * other than the first (its query names the page) is read into previousB5.
     */
    public static Object decode(byte[] request, byte[] reply, CmdB5 previousB5) {
        byte deviceType = reply[2];
        if (deviceType == (byte) 0xCD) {
            return decodeWaterHeater(request, reply);
        }
        if (reply[9] == (byte) 0xA0) {
            return new DataResponseA0().toObject(reply);
        }
        byte bodyId = reply[FactoryDataBody.HEAD_LENGTH];
        switch (bodyId) {
            case (byte) 0xC0:
                if (deviceType == (byte) 0xC3) {
                    return new DataResponseForC3().toObject(reply);
                }
                DeviceStatus status = (DeviceStatus) new DataResponseOld().toObject(reply);
                status.protocol = reply[8];
                return status;
            case (byte) 0xC1:
                return DataBodyQueryC1.responseFor(reply[FactoryDataBody.HEAD_LENGTH + 3]).toObject(reply);
            case (byte) 0xB5:
                if (deviceType == (byte) 0xA1) {
                    return new DeHumiFunctions().getDeviceBean(reply);
                }
                if (deviceType == (byte) 0xFD) {
                    return new HumiFunctions().getDeviceBean(reply);
                }
                return new CmdB5().getB5DeviceBean(reply, request[FactoryDataBody.HEAD_LENGTH + 2] == 0x11 ? null : previousB5);
            case (byte) 0xB1:
                return new B1Status().getB1Status(reply);
            case (byte) 0xB0:
                return new B0Status().getB0Status(reply);
            case (byte) 0xA0:
                return new DataResponseForA0().toObject(reply);
            case (byte) 0xA1:
                return new DataResponseForA1().toObject(reply);
            case (byte) 0xC8:
                return new DataBodyDeHumiResponse().toObject(reply);
            default:
                return null;
        }
    }

    private static Object decodeWaterHeater(byte[] request, byte[] reply) {
        int requestBodyLength = request == null ? 0 : request.length - FactoryDataBody.HEAD_LENGTH - 1;
        if (requestBodyLength <= 0) {
            // The empty-body energy query.
            return new WHEnergyResponse().toObject(reply);
        }
        byte function = request[FactoryDataBody.HEAD_LENGTH];
        switch (function) {
            case 0x01:
                if (reply.length >= WH_STATUS_FRAME_LENGTH) {
                    return new WHStatusModel().toModel(reply);
                }
                return new WHBasicControlResponse().toObject(reply);
            case 0x02:
                return new WHTimerControlResponse().toObject(reply);
            case 0x03:
                return new WHScheduleControlResponse().toObject(reply);
            case 0x06:
                return new WHDisinfectControlResponse().toObject(reply);
            case 0x07:
            case 0x08:
                // time-of-use inquiry (07) and setting (08) are both answered with the setting
                return new WHTouControlResponse().toObject(reply);
            case (byte) 0xB0:
            case (byte) 0xB1:
            case (byte) 0xB5:
                return new WHB1Response().toObject(reply);
            default:
                return null;
        }
    }
}
