/*
 * Gives Bluetooth LE operations (turning the adapter on, scanning, connecting, reading and writing
 * characteristics, watching connection status) through a lazily created singleton. Every BleModule
 * method forwards its arguments unchanged to the object returned by
 * BleConnectionManager.getInstance() and returns that object's result. Beyond this forwarding, the
 * class only creates the singleton and clears it on release. After release(), the next
 * getInstance() builds a new wrapper, which fetches its delegate again.
 */
package com.branoro.iot.msmart;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.model.MSBleScanInfo;

/**
 * 蓝牙设备管理
 */
public class MSBLEDeviceManager implements BleModule {

    /**
     * Read once, when the wrapper is built; only a wrapper created after release() fetches
     * BleConnectionManager.getInstance() again.
     */
    private BleModule delegate = BleConnectionManager.getInstance();

    private static volatile MSBLEDeviceManager instance = null;

    private MSBLEDeviceManager() {
    }

    /**
     * Creates the wrapper on first call. Because the method itself holds the class lock, only one
     * thread at a time runs the null checks, so at most one instance exists until release() clears
     * it.
     */
    public static synchronized MSBLEDeviceManager getInstance() {
        if (instance == null) {
            synchronized (MSBLEDeviceManager.class) {
                if (instance == null) {
                    instance = new MSBLEDeviceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void enableBle(MSBleOpenListener listener) {
        delegate.enableBle(listener);
    }

    @Override
    public boolean isBleEnable() {
        return delegate.isBleEnable();
    }

    @Override
    public boolean isSupportBle() {
        return delegate.isSupportBle();
    }

    @Override
    public void release() {
        delegate.release();
        // Clearing the singleton makes the next getInstance() build a new wrapper. Any reference
        // still held to this wrapper keeps pointing at the delegate that was just released.
        instance = null;
    }

    /**
     * 开始扫描周围的蓝牙设备
     * @param bleModuleType       需要扫描的蓝牙类型
     * @param scanPeriodMillis    扫描时间(ms)
     * @param scanCallback        扫描结果的回调
     */
    @Override
    public int startScan(MSBLEModuleType bleModuleType, int scanPeriodMillis, MSBleScanCallback scanCallback) {
        // The returned int comes straight from the delegate; this wrapper does not interpret it.
        return delegate.startScan(bleModuleType, scanPeriodMillis, scanCallback);
    }

    /**
     * 停止扫描蓝牙设备
     */
    @Override
    public void stopScan() {
        delegate.stopScan();
    }

    /**
     * 连接指定蓝牙设备
     * @param context             Context
     * @param bleScanInfo         扫描到的蓝牙设备
     * @param bleInfoCallback     连接结果的回调
     */
    @Override
    public void connect(Context context, MSBleScanInfo bleScanInfo, MSBleInfoCallback bleInfoCallback) {
        delegate.connect(context, bleScanInfo, bleInfoCallback);
    }

    @Override
    public boolean isConnected(MSBleScanInfo bleScanInfo) {
        return delegate.isConnected(bleScanInfo);
    }

    @Override
    public void write(MSBleScanInfo bleScanInfo, String service, String characteristics, byte[] data, MSCallback writeCallback) {
        delegate.write(bleScanInfo, service, characteristics, data, writeCallback);
    }

    @Override
    public void read(MSBleScanInfo bleScanInfo, String service, String characteristics, MSCallback readCallback) {
        delegate.read(bleScanInfo, service, characteristics, readCallback);
    }

    @Override
    public void addConnectStatusChangeListener(String uniqueKey, MSBleInfoCallback connectStatusCallback) {
        delegate.addConnectStatusChangeListener(uniqueKey, connectStatusCallback);
    }

    @Override
    public void removeConnectStatusChangeListener(String uniqueKey, MSBleInfoCallback connectStatusCallback) {
        delegate.removeConnectStatusChangeListener(uniqueKey, connectStatusCallback);
    }

    /**
     * 断开指定蓝牙连接
     * @param bleScanInfo         {@link BleModule#connect(Context, MSBleScanInfo, MSBleInfoCallback)}时提供的参数
     */
    @Override
    public void disconnect(MSBleScanInfo bleScanInfo) {
        delegate.disconnect(bleScanInfo);
    }

    /**
     * 构造蓝牙设备信息对象
     * @param device              蓝牙设备
     * @param rssi                蓝牙信号强度
     * @param advertisementData   蓝牙广播数据
     * @return 构造好的{@link MSBleScanInfo}
     */
    @Override
    public MSBleScanInfo bleAdvDicWithPeripheral(BluetoothDevice device, int rssi, byte[] advertisementData) {
        return delegate.bleAdvDicWithPeripheral(device, rssi, advertisementData);
    }
}
