package com.branoro.iot.msmart;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.branoro.iot.msmart.model.MSBleScanInfo;

/**
 * 蓝牙设备服务类接口模板。
 *
 */
public interface BleDeviceService {
    /**
     * 开启扫描。开启之前需要先检查是否打开蓝牙，是否有位置权限。
     *
     * @param timerOutMilli 扫描超时时间
     */
    int startScan(MSBLEModuleType moduleType, int timerOutMilli, MSBleScanCallback callBack);

    /**
     * 停止扫描
     */
    void stopScan();

    /**
     * 连接是否打开。
     */
    boolean isConnected();

    /**
     * Reports whether a scan started by startScan is still running. This is separate from
     * isConnected, which reports the link.
     */
    boolean isScanning();

    /**
     * 传入广播数据内容，判断是否有模组在广播，如果有，解析出对应的MAC 地址和类型
     *
     * @param device 蓝牙设备
     * @param rssi   信号强度
     * @param bytes  额外信息
     */
    MSBleScanInfo parseScanInfo(BluetoothDevice device, int rssi, byte[] bytes);

    /**
     * 连接传入的设备
     *
     * @param bleDevice 设备信息
     */
    void connect(Context context, MSBleScanInfo bleDevice, MSBleInfoCallback callback);

    /**
     * 设置Ble打开监听
     */
    void setOpenListener(MSBleOpenListener listener);

    /**
     * 移除设备
     */
    void removeDevice(MSBleScanInfo bleInfo);

    /**
     * 断开连接。
     */
    void disconnect();

    /**
     * 判断设备是否可用。
     */
    boolean checkDevice(MSBleScanInfo bleDevice);

    /**
     * 绑定设备。
     *
     * @param bleInfo      蓝牙信息
     * @param bindTokenStr 绑定token
     * @param ssidKey      ssid
     */
    void bindDevice(MSBleScanInfo bleInfo, String bindTokenStr, String ssidKey, MSCallback callback);

    /**
     * 发送操作指令。
     *
     * @param bleInfo   蓝牙信息
     * @param commandID 指令ID
     * @param command   指令
     */
    void sendAuthData(MSBleScanInfo bleInfo, String commandID, String command, byte[] bytes, MSCallback callback);

    /**
     * 查询模组信息
     */
    void queryBleInfo(String mac, MSBleInfoCallback msBleInfoCallback);

    /**
     * 查询模组信息
     */
    void queryModuleInfo(String mac, MSBleInfoCallback msBleInfoCallback);

}
