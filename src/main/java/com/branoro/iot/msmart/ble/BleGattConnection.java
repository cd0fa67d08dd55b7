/*
 * Manages one Bluetooth LE GATT link to the device at macAddress: connect opens it,
 * readCharacteristic and writeCharacteristic look up a service and characteristic, and written
 * payloads are sent in packets of at most packageSize bytes. A write goes from writeCharacteristic
 * to writeNextPackage to sendPacket; each packet the stack accepts arms a 7-second timeout message
 * (code 17) on the handler, and BleGattHandler answers it by shrinking packageSize, resending
 * once, then calling markForReconnect. markForReconnect only flags and disconnects; reconnect,
 * when called, does the teardown and the delayed new connect, or reports connectFail once the
 * limit is used up. All of this shares the GATT object, the current payload and its offset, and
 * the handler, so most methods are synchronized on the instance. Subclasses supply
 * discoverServices, which checkReady starts once both servicesDiscovered and mtuResponded are
 * true, and onDescriptorWrite.
 */
package com.branoro.iot.msmart.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.msmart.BleConnectionManager;
import com.branoro.iot.msmart.MSBleInfoCallback;
import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.ble.constants.ErrorCodes;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class BleGattConnection {

    /**
     * Holds the concrete subclass's simple name, so log lines name the subclass; BleGattHandler
     * logs with it too.
     */
    public final String tag = this.getClass().getSimpleName();

    // MTU settings.
    private static final int DEFAULT_PACKAGE_SIZE = 20;
    private final static int UNUSED_FLAG_A = 1;
    private final static int UNUSED_FLAG_B = UNUSED_FLAG_A;

    // maximum reconnect attempts.
    private final static int MAX_RECONNECT_COUNT = 3;
    /**
     * BleGattHandler answers message code 16 by calling markForReconnect.
     */
    private int mWhatTimeout = 16;
    /**
     * Message code 17 is the write timeout: sendPacket posts it 7 s after each accepted packet, a
     * new read or write removes it, and disconnect clears it with every other message.
     */
    private int mWriteTimeOutWhat = 17;

    // connect status definition.
    protected int connectionState = BluetoothProfile.STATE_DISCONNECTED;

    /**
     * Receives connectFail(GATT_ERROR) when reconnect gives up, and is dropped at that point if
     * the connection has been released.
     */
    protected MSBleInfoCallback connectCallback;

    /**
     * The service found by the latest read or write lookup; disconnect resets it to null.
     */
    private BluetoothGattService gattService = null;

    /**
     * Package-private so that BleGattHandler can resend on it after a write timeout.
     */
    BluetoothGattCharacteristic writeCharacteristic = null;

    private BluetoothGattCharacteristic readCharacteristic = null;

    private BluetoothGattCallback gattCallback;

    /**
     * Null before connect and after closeGatt; each read, write and send checks it first and fails
     * early when it is null.
     */
    protected BluetoothGatt gatt;

    BluetoothAdapter bluetoothAdapter;

    private String macAddress;

    /**
     * Stores the noResponse flag of the latest writeCharacteristic call.
     */
    boolean writeNoResponse = false;

    /**
     * Passed back into connect by reconnect; BleGattHandler clears it on a write timeout, so
     * reconnects after that pass false.
     */
    boolean needRequestMtu = false;

    /**
     * Runs timeouts and the delayed reconnect on the Looper of the thread that built this object;
     * release sets it to null, which is why each use checks it.
     */
    protected Handler handler;

    /**
     * Reconnect attempts made so far; only release resets it to 0.
     */
    protected int reconnectCount = 0;

    /**
     * Kept so reconnect can call connect again; together with bluetoothAdapter it decides
     * isReleased.
     */
    Context context;

    protected Runnable pendingTask;

    /**
     * Keyed by the lower-cased characteristic UUID string, so "AB" and "ab" share one entry and a
     * second write to the same characteristic replaces the earlier callback.
     */
    Map<String, MSCallback> writeCallbacks;

    Map<String, MSCallback> readCallbacks;

    /**
     * Starts at 20; on each write timeout BleGattHandler halves it with a floor of 23, so 20
     * becomes 10 and is raised to 23, while 100 becomes 50.
     */
    protected int packageSize;

    /**
     * A copy of the full payload of the latest writeCharacteristic call.
     */
    protected byte[] lastWrittenData;

    // whether service discovery has finished.
    boolean servicesDiscovered;

    /**
     * Paired with servicesDiscovered; checkReady continues only when both are true.
     */
    boolean mtuResponded;

    // save data from write operation.
    protected byte[] writeData;

    /**
     * Index of the next unsent byte of writeData; reset to 0 after the last packet, at the start
     * of each write and by disconnect.
     */
    protected int writeOffset = 0;

    /**
     * Result of the latest submit, written both on the caller's thread and by the retry thread in
     * sendPacket.
     */
    protected boolean writeSuccess;

    protected int writeRetryCount = 0;

    /**
     * BleGattHandler resends once after a timeout while this is 0, then reconnects;
     * writeCharacteristic and disconnect reset it.
     */
    protected int retryCount = 0;

    // number of write timeouts.
    protected int writeNoResponseCount = 0;

    // whether a connect attempt is in progress.
    boolean connecting;

    //自动连接 设置值
    boolean autoConnect;
    /**
     * Set by markForReconnect; reconnect acts only while it is true and clears it before
     * reconnecting.
     */
    boolean reconnecting;

    public BleGattConnection(String macAddress) {
        this.macAddress = macAddress;
        packageSize = DEFAULT_PACKAGE_SIZE;
        writeCallbacks = new HashMap<>();
        readCallbacks = new HashMap<>();
        // The handler and callback are built here, but nothing connects until connect is called.
        handler = new BleGattHandler(this, Looper.myLooper());
        gattCallback = new BleGattCallback(this);
    }

    synchronized void checkReady(BluetoothGatt gatt) {

        Logger.debug(tag, "isDisCover = " + servicesDiscovered + " isMtuResponse = " + mtuResponded);

        // Both flags must be set, so whichever of the two events comes second starts
        // discoverServices with a ConnectCallback.
        boolean isReady = servicesDiscovered && mtuResponded;
        if (isReady) {
            discoverServices(gatt, new ConnectCallback(this));
        }
    }

    // 发送指定数据包
    synchronized boolean writeNextPackage(BluetoothGattCharacteristic wc, byte[] data) {

        Logger.debug(tag, "source data " + HexUtils.toHexString(data) + " data.length:" + data.length);

        // Compares array identity, not content: BleGattHandler passes writeData itself, so a
        // resend keeps the copy and the current writeOffset.
        if (data != writeData) {
            writeData = new byte[data.length];
            System.arraycopy(data, 0, writeData, 0, data.length);
        }

        // With packageSize 20 and 45 bytes, the calls send bytes 0 to 20 and 20 to 40, then the
        // last 5 and reset the offset; exactly 20 bytes left also take the final branch.
        if (writeData.length - writeOffset > packageSize) {
            byte[] sendData = Arrays.copyOfRange(writeData, writeOffset, writeOffset + packageSize);

            writeOffset += packageSize;

            return sendPacket(wc, sendData);

        } else {

            byte[] sendData = Arrays.copyOfRange(writeData, writeOffset, writeData.length);
            // The offset goes back to 0 before sending, so the next payload starts from its first
            // byte whether or not this send is accepted.
            writeOffset = 0;
            return sendPacket(wc, sendData);
        }
    }


    /**
     * Returns true whenever gatt, characteristic and data are all non-null, even if the stack
     * refused the write, because a refusal is retried on a background thread.
     */
    synchronized boolean sendPacket(final BluetoothGattCharacteristic mChara, byte[] data) {

        boolean isSupportWriteType = false;

        if (gatt != null && mChara != null && data != null) {

            Logger.debug(tag, "writeData len:" + data.length + " data:" + HexUtils.toHexString(data));

            mChara.setValue(data);
            final byte[] bt = data;
            // Captures the payload array so the retry thread stops once a newer write has replaced
            // writeData.
            final byte[] owner = writeData;
            if (!(writeSuccess = gatt.writeCharacteristic(mChara))) {
                Logger.debug(tag, "Data segemtn Send failed，The data:", data);
                // Retries every 200 ms, up to 30 times (about 6 s), while gatt exists and the
                // payload is unchanged.
                new Thread(() -> {
                    int count = 0;
                    do {
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Each attempt holds the instance lock, so disconnect or closeGatt cannot
                        // change gatt during the call.
                        synchronized (BleGattConnection.this) {
                        if (writeData != owner || gatt == null) {
                            return;
                        }
                        BluetoothGatt currentGatt = gatt;
                        if (currentGatt != null && mChara != null) {

                            writeSuccess = currentGatt.writeCharacteristic(mChara);

                            Logger.debug(tag, "Data segemtn Send ，count:" + count + "The data:", bt);
                            if (writeSuccess) {
                                if (handler != null) {
                                    // An accepted retry arms the same 7-second write timeout as a
                                    // first-time success.
                                    handler.sendEmptyMessageDelayed(mWriteTimeOutWhat, 7 * 1000);
                                }
                                break;
                            }
                            count++;
                        }
                        }
                    }
                    while (count < 30 && gatt != null);
                    // All 30 retries refused for the same payload: flag the link for reconnect.
                    synchronized (BleGattConnection.this) {
                        if (!writeSuccess && gatt != null && writeData == owner) {
                            Logger.error(tag, "Data segemtn Send ，failed: to retry");
                            //异常出错，重连
                            markForReconnect();
                        }
                    }
                }).start();
            } else {
                if (handler != null) {
                    // BleGattHandler handles this message by shrinking packageSize and resending
                    // or reconnecting.
                    handler.sendEmptyMessageDelayed(mWriteTimeOutWhat, 7 * 1000);
                }
            }
            isSupportWriteType = true;
        }

        return isSupportWriteType;
    }

    private void renewGattCallback() {
        // The new callback is only used by the next connect call.
        gattCallback = new BleGattCallback(this);
    }

    void reconnect() {

        Logger.debug(tag, "try to reconnect" + reconnectCount + ":" + reconnecting);

        // reconnectCount starts at 0 and is compared with <=, so four attempts (counts 0 to 3) run
        // before the failure branch; Bluetooth must also be enabled.
        if (reconnectCount <= MAX_RECONNECT_COUNT && reconnecting && BleConnectionManager.getInstance().isBleEnable()) {

            // Cleared first, so a second call without a new markForReconnect takes the failure
            // branch.
            reconnecting = false;
            // The cache refresh must run before closeGatt, since refreshGattCache returns early
            // once gatt is null.
            refreshGattCache();
            disconnect();
            closeGatt();
            if (handler != null) {
                // Waits 2 s after closing before opening a new connection.
                handler.postDelayed(() -> {
                    connect(context, bluetoothAdapter, autoConnect, needRequestMtu);
                }, 2000);

            } else {
                connect(context, bluetoothAdapter, autoConnect, needRequestMtu);
            }
            reconnectCount++;

        } else {
            // Out of attempts or not flagged: tear down and report GATT_ERROR.
            refreshGattCache();
            disconnect();
            closeGatt();

            if (isReleased()) {
                Logger.debug(tag, "release 已释放资源");
            }

            if (connectCallback != null) {
                Logger.debug(tag, "回调连接断开");
                connectCallback.connectFail(new MSErrorMessage(ErrorCodes.GATT_ERROR, "gatt error"));

                // After release the callback is dropped so nothing more is reported to it.
                if (isReleased()) {
                    connectCallback = null;
                }
            }
        }
    }


    private void cancelPendingTasks() {
        if (handler != null) {
            handler.removeCallbacks(pendingTask);
            // Passing null removes every queued message and callback, including the write timeout.
            handler.removeCallbacksAndMessages(null);
        }
    }


    //异常失败情况下需要再恢复
    void markForReconnect() {
        // Does not connect by itself; disconnect also cancels all handler messages, so a pending
        // write timeout will not fire afterwards.
        reconnecting = true;
        refreshGattCache();
        disconnect();
    }


    private synchronized void closeGatt() {
        if (gatt != null) {
            Logger.debug(tag, "close gatt");
            // After this, reads and writes report "gatt is null" until connect runs again.
            gatt.close();
            gatt = null;
        }
    }

    private void refreshGattCache() {

        Logger.debug(tag, "refreshGatt");

        if (gatt == null) {
            return;
        }

        // BluetoothGatt.refresh() is hidden; call it by reflection to clear the service cache
        try {
            // Looked up on the runtime class; if the method is missing, the exception is caught
            // below and only logged.
            final Method refreshMethod = gatt.getClass().getMethod("refresh");
            if (refreshMethod != null) {
                final boolean success = (Boolean) refreshMethod.invoke(gatt);
                Logger.debug(tag, " refreshGatt: " + success);
            }
        } catch (Exception e) {
            Logger.error(tag, "refreshGatt failed");
        }

    }

    /**
     * Returns null without connecting if a connect is already in progress or the adapter rejects
     * the MAC address; stores context, adapter and flags so reconnect can repeat the call.
     */
    public final synchronized BluetoothGatt connect(Context context, BluetoothAdapter adapter, boolean autoConnect, boolean needRequestMTU) {

        Logger.info(tag, "connect mMac:" + macAddress + "  connectting:" + connecting + " needRequestMTU:" + needRequestMTU);
        if (connecting) {
            return null;
        }

        connecting = true;

        this.context = context;
        this.autoConnect = autoConnect;
        this.bluetoothAdapter = adapter;

        BluetoothDevice bluetoothDevice;
        try {
            bluetoothDevice = adapter.getRemoteDevice(macAddress);
        } catch (Exception e) {
            connecting = false;
            return null;
        }

        this.needRequestMtu = needRequestMTU;
        // From API 23, dual-mode and LE-only devices are forced to LE transport and other types
        // use automatic transport; older versions use the default overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                gatt = bluetoothDevice.connectGatt(context, autoConnect,
                        gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else if (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                gatt = bluetoothDevice.connectGatt(context, autoConnect,
                        gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = bluetoothDevice.connectGatt(context, autoConnect,
                        gattCallback, BluetoothDevice.TRANSPORT_AUTO);
            }
        } else {
            gatt = bluetoothDevice.connectGatt(context, autoConnect,
                    gattCallback);
        }

        return gatt;
    }

    /**
     * Keeps the BluetoothGatt object open, so reconnect can still refresh its cache and close it
     * afterwards.
     */
    public synchronized void disconnect() {

        Logger.debug(tag, "disconnect");
        servicesDiscovered = false;

        // gatt.disconnect is called only when the state is not already disconnected, so repeat
        // calls just reset the fields below.
        if (gatt != null && connectionState != BluetoothProfile.STATE_DISCONNECTED) {
            gatt.disconnect();
        }

        writeOffset = 0;
        retryCount = 0;
        connectionState = BluetoothProfile.STATE_DISCONNECTED;

        gattService = null;
        readCharacteristic = null;
        writeCharacteristic = null;
        if (handler != null) {
            handler.removeCallbacks(pendingTask);
            handler.removeCallbacksAndMessages(null);
        }

        pendingTask = null;
    }


    /**
     * checkReady calls this with a ConnectCallback once discovery and the MTU response are both
     * done.
     */
    public abstract void discoverServices(BluetoothGatt gatt, MSCallback checkCallBack);

    public abstract void onDescriptorWrite(int status, BluetoothGattDescriptor descriptor);

    public void setConnectCallback(MSBleInfoCallback callback) {
        this.connectCallback = callback;
    }


    /**
     * Reports -1 for no gatt, -2 for unknown service, -3 for unknown characteristic and -4 when
     * the stack refuses the read.
     */
    public final synchronized void readCharacteristic(String serviceUUID, String characterUUID, final MSCallback callback) {

        if (gatt == null) {
            if (callback != null) {
                callback.onError(new MSErrorMessage(-1, "gatt is null"));
            }
            return;
        }
        // A new operation cancels the timeout left by the previous write.
        if (handler != null && handler.hasMessages(mWriteTimeOutWhat)) {
            handler.removeMessages(mWriteTimeOutWhat);
        }

        gattService = gatt.getService(UUID.fromString(serviceUUID));

        if (gattService == null) {
            if (callback != null) {
                callback.onError(new MSErrorMessage(-2, "gattService is null"));
            }
            return;
        }

        readCharacteristic = gattService.getCharacteristic(UUID.fromString(characterUUID));
        if (readCharacteristic == null) {

            if (callback != null) {
                callback.onError(new MSErrorMessage(-3, "readcharc is null"));
            }
            return;
        }

        // Registered before the read starts so the result can find it, and removed again if the
        // read cannot start.
        readCallbacks.put(characterUUID.toLowerCase(), callback);
        if (!gatt.readCharacteristic(readCharacteristic)) {

            readCallbacks.remove(characterUUID.toLowerCase());
            if (callback != null) {
                callback.onError(new MSErrorMessage(-4, "unkown error"));
            }
        }

    }

    public final synchronized void writeCharacteristic(final String serviceUUID, final String characterUUID, final byte[] data, MSCallback callback) {
        // Defaults noResponse to false.
        writeCharacteristic(serviceUUID, characterUUID, data, false, callback);
    }

    public final synchronized void writeCharacteristic(final String serviceUUID, final String characterUUID, final byte[] data,
                                                       boolean noResponse, MSCallback callback) {

        if (data == null || gatt == null) {
            if (callback != null) {
                callback.onError(new MSErrorMessage(-1, "gatt or data is null"));
            }
            return;
        }

        // Removes the previous payload's timeout so it cannot fire against this one.
        if (handler != null && handler.hasMessages(mWriteTimeOutWhat)) {
            handler.removeMessages(mWriteTimeOutWhat);
        }

        this.writeNoResponse = noResponse;
        // Resets progress and retry counters so this payload starts clean.
        writeOffset = 0;
        writeRetryCount = 0;
        retryCount = 0;

        gattService = gatt.getService(UUID.fromString(serviceUUID));

        if (gattService == null) {
            if (callback != null) {
                callback.onError(new MSErrorMessage(-2, "gattService is null"));
            }
            return;
        }

        writeCharacteristic = gattService.getCharacteristic(UUID.fromString(characterUUID));
        if (writeCharacteristic == null) {

            if (callback != null) {
                callback.onError(new MSErrorMessage(-3, "writeChara is null"));
            }
            return;
        }

        // request a notification for write response.
        gatt.setCharacteristicNotification(writeCharacteristic, true);

        lastWrittenData = new byte[data.length];
        System.arraycopy(data, 0, lastWrittenData, 0, data.length);

        writeCallbacks.put(characterUUID.toLowerCase(), callback);

        // Returns false only when sendPacket's null checks fail; a refused submit is retried in
        // the background instead.
        if (!writeNextPackage(writeCharacteristic, data)) {

            writeCallbacks.remove(characterUUID.toLowerCase());
            if(callback != null){
                callback.onError(new MSErrorMessage(-4, "unkown error"));
            }
        }
    }

    public void release() {
        Logger.info(tag, "xxxxrelease");
        reconnecting = false;
        reconnectCount = 0;
        // disconnect runs before handler is set to null so queued messages are removed; with
        // context and adapter null, isReleased becomes true.
        disconnect();
        context = null;
        gattCallback = null;
        bluetoothAdapter = null;
        handler = null;
    }

    //返回true 表示标识存在，连接尚未释放
    protected boolean isNotReleased(){
        return !isReleased();
    }
    //返回true 表示标识已经失效，连接已经释放
    protected final boolean isReleased() {
        // True only when both context and bluetoothAdapter are null, which also holds for a new
        // object before its first connect.
        return !(context != null || bluetoothAdapter != null);
    }

    public final int getPackageSize() {
        return packageSize;
    }

    public final String getMacAddress() {
        return macAddress;
    }

    public final boolean isConnected() {
        return connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    public final BluetoothGatt getGatt() {
        return gatt;
    }
}
