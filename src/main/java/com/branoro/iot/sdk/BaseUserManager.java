package com.branoro.iot.sdk;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the user's managers share: the cloud APIs, the local stores, the main-thread handler, the
 * pool their tasks run on, and the device scan listeners.
 */
public class BaseUserManager implements EventHandler {

    /** The pool the managers' AsyncTasks run on (their requests run on the network pool). */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public final DeviceCloudApi apiService = new DeviceCloudApi();
    public final UserAccountApi userInfoApi = new UserAccountApi();
    public final DeviceStore deviceStore = LocalStorageManager.getInstance().getDeviceStore();
    public final DeviceTypeStore deviceTypeStore = LocalStorageManager.getInstance().getDeviceTypeStore();
    public final UserInfoStore userInfoStore = LocalStorageManager.getInstance().getUserInfoStore();
    public final AccountStore accountStore = LocalStorageManager.getInstance().getAccountStore();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public UserDeviceDelegate delegate;

    /** The app's scan listeners, and the listener that hands them what the searches find. */
    public final List<MSmartDeviceScanListener> scanListeners = new CopyOnWriteArrayList<>();
    public final MSmartDeviceScanListener scanObserver = new MSmartDeviceScanListener() {
        @Override
        public void onDeviceScanned(Bundle deviceInfo) {
            for (MSmartDeviceScanListener listener : scanListeners) {
                listener.onDeviceScanned(deviceInfo);
            }
        }
    };

    public String getUserId() {
        return SdkConfig.getInstance().getUserId();
    }

    /** Events no manager handles are only logged. */
    @Override
    public MSmartErrorMessage handleEvent(MSmartEvent event) {
        SlkLogger.logDebug("Event not handled: " + event);
        return null;
    }

    public void sendDataToBaseServer(String deviceId, String function, String body,
                                     MSmartDataCallback<Bundle> callback) {
        sendDataToBaseServer(deviceId, function, body, callback, 0);
    }

    /**
     * Hands a JSON body to one of the cloud's base services: function names its path as
     * {"serviceUrl": "/path"} (or is the path), on the app server's host; the reply text comes
     * back as the bundle's "data".
     */
    public void sendDataToBaseServer(final String deviceId, final String function, final String body,
                                     final MSmartDataCallback<Bundle> callback, final long timeoutMillis) {
        ExecutorHolder.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String path = function;
                try {
                    path = new JSONObject(function).optString("serviceUrl", function);
                } catch (JSONException e) {
                    SlkLogger.logDebug("Base service path given plain: " + function);
                }
                HttpRequest request = new HttpRequest(SdkConfig.getInstance().getApiHost(), path);
                request.setJsonBody(body);
                request.setTimeoutMillis((int) timeoutMillis);
                Map<String, String> headers = new HashMap<>();
                headers.put("sessionId", String.valueOf(SdkConfig.getInstance().getSessionId()));
                headers.put("applianceId", String.valueOf(deviceId));
                final HttpResult2<String> result = RequestDispatcher.perform(request, "POST", headers,
                        new ResponseProcessor<String>(String.class) {
                            @Override
                            public HttpResult2<String> process(String text) {
                                HttpResult2<String> r = new HttpResult2<>(0, "", text);
                                r.setBody(text);
                                return r;
                            }
                        });
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("data", result.getData());
                            callback.onComplete(bundle);
                        } else {
                            callback.onError(ErrorFormatter.format(result));
                        }
                    }
                });
            }
        });
    }

    /** The Wi-Fi scan result with this SSID, or null. */
    public ScanResult findScanResult(String ssid) {
        WifiManager wifi = (WifiManager) SdkConfig.getInstance().getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifi == null ? null : wifi.getScanResults();
        if (results != null && ssid != null) {
            String wanted = DeviceCodeUtils.encodeSsid(ssid);
            for (ScanResult result : results) {
                if (wanted.equals(result.SSID)) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * The configuration type a device's QR code asks for (its "mode" parameter): "1" multicast
     * (6102), "2" Bluetooth (6103), otherwise AP (6101); 12289 when the code is no URI.
     */
    public int getConfigureTypeByQRCode(String qrcode) {
        Uri uri = qrcode == null ? null : Uri.parse(qrcode);
        if (uri == null || uri.getScheme() == null) {
            return 12289;
        }
        String mode = uri.isHierarchical() ? uri.getQueryParameter("mode") : null;
        if ("1".equals(mode)) {
            return 6102;
        } else if ("2".equals(mode)) {
            return 6103;
        }
        return 6101;
    }
}
