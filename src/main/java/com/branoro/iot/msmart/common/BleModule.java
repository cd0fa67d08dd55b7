package com.branoro.iot.msmart.common;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.branoro.iot.msmart.MSBLEModuleType;
import com.branoro.iot.msmart.MSBleInfoCallback;
import com.branoro.iot.msmart.MSBleOpenListener;
import com.branoro.iot.msmart.MSBleScanCallback;
import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.c.request.ApiRequest;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.model.MSBleScanInfo;

/**
 * The BLE side of the msmart layer (switch Bluetooth on, scan, connect, read, write) and the
 * listener and sign-policy shapes its cloud requests use.
 */
public interface BleModule {

    void enableBle(MSBleOpenListener listener);

    boolean isBleEnable();

    boolean isSupportBle();

    void release();

    /** Scans for timeout seconds; 0 when the scan started. */
    int startScan(MSBLEModuleType type, int timeout, MSBleScanCallback callback);

    void stopScan();

    void connect(Context context, MSBleScanInfo deviceInfo, MSBleInfoCallback connectStatusCallback);

    boolean isConnected(MSBleScanInfo deviceInfo);

    void write(MSBleScanInfo deviceInfo, String serverUuid, String characteristicUuid, byte[] data, MSCallback writeResultCallback);

    void read(MSBleScanInfo deviceInfo, String serverUuid, String characteristicUuid, MSCallback readResultCallback);

    void addConnectStatusChangeListener(String deviceMac, MSBleInfoCallback statusListener);

    void removeConnectStatusChangeListener(String deviceMac, MSBleInfoCallback statusListener);

    void disconnect(MSBleScanInfo deviceInfo);

    MSBleScanInfo bleAdvDicWithPeripheral(BluetoothDevice device, int rssi, byte[] scanRecord);

    /** Receives the finished request together with its result. */
    interface ResultListener {
        void onResult(Request request, HttpResult2 result);
    }

    /** Told just before a request is sent, so it can add to it (headers, signature). */
    interface RequestListener {
        void onRequest(Request request);
    }

    /**
     * Signs a request of a server type before it is sent: prepare, then sign the JSON request or
     * the form request.
     */
    interface SignPolicy extends RequestListener {

        void prepare();

        void sign(HttpRequest request);

        void sign(ApiRequest request);

        @Override
        default void onRequest(Request request) {
            prepare();
            if (request instanceof HttpRequest) {
                sign((HttpRequest) request);
            } else if (request instanceof ApiRequest) {
                sign((ApiRequest) request);
            }
        }
    }
}
