package com.branoro.iot.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.access.cloud.response.DeviceStateResult;
import com.branoro.iot.sdk.access.cloud.response.TransparentSendResult;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.json.JSONObject;

import java.util.Map;

/**
 * Device data through the cloud: a device frame goes to appliance/transparent/send (hex,
 * encrypted with the session's data key and IV) and the device's reply frame comes back the same
 * way; the device's state is read and changed with appliance/state/get and /update. Callbacks run
 * on the main thread.
 */
public final class DeviceCommandManager {

    private static final DeviceCommandManager INSTANCE = new DeviceCommandManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Whether devices may be reached on the local network; this SDK reaches them through the cloud only. */
    private boolean lanEnabled;

    public static DeviceCommandManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean lanEnabled) {
        this.lanEnabled = lanEnabled;
        SlkLogger.logDebug("Device commands through the cloud" + (lanEnabled ? " (LAN asked for, not available)" : ""));
    }

    /**
     * Sends a frame to the device and answers the device's reply frame. A device's frames go out one
     * at a time, in the order sent, each after the previous one was answered or failed; with no
     * session the frame is not sent and is answered with the cloud's session error.
     */
    public void sendData(final DeviceInfo device, final byte[] frame, final MSmartDataCallback<byte[]> callback) {
        ExecutorHolder.getDeviceExecutor(device.getBindId()).execute(new Runnable() {
            @Override
            public void run() {
                SdkConfig config = SdkConfig.getInstance();
                String key = config.getDataKey();
                String iv = config.getDataIV();
                if (key == null || iv == null) {
                    deliver(callback, null, ErrorFormatter.format(new HttpResult2<>(3106, "Session invalid", null)));
                    return;
                }
                HttpRequest request = new ApiRequestFactory().buildSessionRequest("appliance/transparent/send");
                request.addParam("applianceId", device.getBindId());
                request.addParam("order", CryptoUtils.encrypt(ByteUtils2.bytesToHex(frame), key, iv));
                HttpResult2<TransparentSendResult> result = post(request, TransparentSendResult.class);
                if (result.isSuccess()) {
                    String replyHex = CryptoUtils.decrypt(result.getData().reply, key, iv);
                    deliver(callback, ByteUtils2.hexToBytes(replyHex), null);
                } else {
                    deliver(callback, null, ErrorFormatter.format(result));
                }
            }
        });
    }

    /** Reads the device's state from the cloud. */
    public void queryState(final DeviceInfo device, final boolean isExpObj, final Map<String, Object> params,
                           final MSmartDataCallback<MSmartDeviceState> callback) {
        ExecutorHolder.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new ApiRequestFactory().buildSessionRequest("appliance/state/get");
                request.addParam("applianceId", device.getBindId());
                if (params != null && !params.isEmpty()) {
                    request.addParam("query", new JSONObject(params).toString());
                }
                finishState(device, post(request, DeviceStateResult.class), callback);
            }
        });
    }

    /** Changes the device's state through the cloud and answers the new state. */
    public void updateState(final DeviceInfo device, final Map<String, Object> state,
                            final MSmartDataCallback<MSmartDeviceState> callback) {
        ExecutorHolder.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = new ApiRequestFactory().buildSessionRequest("appliance/state/update");
                request.addParam("applianceId", device.getBindId());
                request.addParam("state", new JSONObject(state).toString());
                finishState(device, post(request, DeviceStateResult.class), callback);
            }
        });
    }

    private void finishState(DeviceInfo device, HttpResult2<DeviceStateResult> result,
                             MSmartDataCallback<MSmartDeviceState> callback) {
        if (result.isSuccess()) {
            MSmartDeviceState state = new MSmartDeviceState(device.getBindId(), result.getData().state);
            DeviceStateCache.getInstance().putState(device.getDeviceSn(), state);
            deliver(callback, state, null);
        } else {
            deliver(callback, null, ErrorFormatter.format(result));
        }
    }

    private static <T> HttpResult2<T> post(HttpRequest request, Class<T> type) {
        ApiRequestFactory.signRequest(request, SdkConfig.getInstance().getAppKey(), null);
        return RequestDispatcher.perform(request, "POST", null, new ResponseProcessor<>(type));
    }

    private <T> void deliver(final MSmartDataCallback<T> callback, final T data, final MSmartErrorMessage error) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onComplete(data);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
