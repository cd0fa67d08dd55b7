package com.branoro.iot.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.access.cloud.response.CheckOTAStateResult;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;

/**
 * Firmware updates of a device through the cloud: its current version, and starting an update.
 */
public final class OtaManager {

    private static final OtaManager INSTANCE = new OtaManager();
    private final DeviceCloudApi api = new DeviceCloudApi();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OtaManager getInstance() {
        return INSTANCE;
    }

    /** Answers the device's firmware version and the newest one ("otaVersion", "otaNewVersion"). */
    public void queryCurrentVersion(Context context, final String deviceId, boolean local,
                                    final MSmartStepDataCallback<Bundle> callback) {
        ExecutorHolder.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpResult2<CheckOTAStateResult> result = api.getOtaVersion(deviceId).execute(null).getResult();
                if (!result.isSuccess()) {
                    deliver(callback, null, ErrorFormatter.format(result));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("deviceID", deviceId);
                if (result.getData().list != null && !result.getData().list.isEmpty()) {
                    CheckOTAStateResult.OTAState state = result.getData().list.get(0);
                    bundle.putString("otaType", state.type);
                    bundle.putString("otaVersion", state.version);
                    bundle.putString("otaNewVersion", state.newVersion);
                }
                deliver(callback, bundle, null);
            }
        });
    }

    /** Starts the update of one firmware part; the step callback says when the cloud took it. */
    public void startUpdate(Context context, final String deviceId, final String otaType, final boolean autoReboot,
                            boolean local, final MSmartStepDataCallback<Bundle> callback) {
        ExecutorHolder.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpResult2<Void> result = api.startOta(deviceId, autoReboot).execute(null).getResult();
                if (!result.isSuccess()) {
                    deliver(callback, null, ErrorFormatter.format(result));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("deviceID", deviceId);
                bundle.putString("otaType", otaType);
                deliver(callback, bundle, null);
            }
        });
    }

    private void deliver(final MSmartStepDataCallback<Bundle> callback, final Bundle data,
                         final MSmartErrorMessage error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onStepChanged(1, 1, data);
                    callback.onComplete(data);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
