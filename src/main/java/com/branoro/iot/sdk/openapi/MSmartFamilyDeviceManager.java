package com.branoro.iot.sdk.openapi;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartConstant;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;

import java.util.List;
import java.util.Map;

/**
 * 设备接口类。 通过得到MSmartSDK.getInstance().getSDKManager(MSmartSDK.DEVICE_MANAGER_NAME)
 * 获得的服务，包括设备列表查询，设备控制,Wi-Fi添加设备和手机蓝牙添加设备以及局域网扫描设备功能.
 * {@link com.branoro.iot.sdk.openapi.MSmartSDK}
 */
public interface MSmartFamilyDeviceManager extends MSmartKeyDefine, MSmartConstant {

    /**
     * 周期性扫描蓝牙设备
     * @param scanPeriod 扫描间隔时间, 单位 ms
     */
    void startScan(int scanPeriod, MSmartDataCallback<BleScanInfo> callback);

    /**
     * 停止扫描蓝牙设备
     */
    void stopScan();
    /**
     * 通过SDK接口获取扫描到的蓝牙设备回调接口.
     * find information of Ble when BluetoothAdapter is scanning.
     */
    void registerDeviceScanListener(MSmartDeviceScanListener listener);

    /**
     * 通过SDK接口删除蓝牙设备回调接口.
     * remove listener for device scan.
     */
    void removeDeviceScanListener(MSmartDeviceScanListener listener);

    /**
     * 有Wi-Fi模块，且在同一局域网的设备
     * @param scanTimeOut
     * @param callback 返回扫描结果集.
     */
    void startScanLanDevice(int scanTimeOut, MSmartDataCallback<List<Bundle>> callback);

    /**
     * 通过Wi-Fi添加设备.
     * add Device by AP mode.
     *
     * @param familyId   家庭id
     * @param ssid       设备SSID
     * @param password   Wi-Fi密码
     * @param callback   回调 {@link MSmartStepDataCallback} 返回添加过程中的状态
     */
    void addDevice(String familyId, String ssid, String password,
                   MSmartStepDataCallback<Bundle> callback);

    /**
     * QRCode添加设备.
     * 扫描二维码添加设备.
     * @param qrCode     二维码字符串
     * @param familyId   家庭id
     * @param callback   回调 {@link MSmartDataCallback} 返回添加结果
     */
    void add2GDeviceByQRCode(String qrCode, String familyId, MSmartDataCallback<Bundle> callback);

    /**
     * 通过QRCode获取入网模式
     * @param qrCode 二维码字符串
     * @return 入网模式
     */
    int getConfigureTypeByQRCode(String qrCode);

    /** 设备配置
     * ScanResult
     * @param scanResult
     * @param password
     * @param serviceId
     * @param familyId
     * @param type
     * @param extraBundle
     * @param callback
     */
    void startConfigureDevice(ScanResult scanResult, String password, int serviceId, String familyId, String type, Bundle extraBundle,
                              MSmartStepDataCallback<Bundle> callback);
    /**
     * Overload that takes the device MAC and SN in place of a ScanResult. The remaining values
     * travel in extraData, and progress is reported step by step through callback.
     */
    void startConfigureDevice(String mac, String deviceSN, String password, int connectType, String familyId, String type, Bundle extraData,
                              MSmartStepDataCallback<Bundle> callback);
    /**
     * Same as the overload above, plus a string extraBundle and an int codeType. The name
     * extraBundle is used here for a String, not a Bundle, and is separate from the Bundle
     * extraData.
     */
    void startConfigureDevice(String mac, String deviceSN, String password, int connectType, String familyId, String type, String extraBundle, int codeType, Bundle extraData,
                              MSmartStepDataCallback<Bundle> callback);
    /**
     * Variant of the query documented below that also passes a map of extra values. The resulting
     * state arrives through callback.
     */
    void queryDeviceState(String deviceID, boolean isQueryCloud, Map<String, Object> bundle,
                          MSmartDataCallback<MSmartDeviceState> callback);

    /**
     * 查询绑定设备状态.
     * 通过设备ID 查询设备实时数据的接口.
     *
     * @param deviceId   设备ID
     * @param isQueryCloud 是否查询服务器.
     * @param callback   回调 {@link MSmartDataCallback} 返回设备的状态，{@link MSmartDeviceState}
     */
    void queryDeviceState(String deviceId, boolean isQueryCloud,
                          MSmartDataCallback<MSmartDeviceState> callback);

    /**
     * 获取设备状态
     *
     * @param deviceId 设备ID
     * @return 设备状态
     */
    MSmartDeviceState getDeviceState(String deviceId);

    /**
     * 更新设备状态
     *
     * @param deviceId   设备ID
     * @param bundle     需要更新的设备数据
     * @param callback   异步回调 {@link MSmartDataCallback}
     */
    void updateDeviceState(String deviceId, Map<String, Object> bundle,
                           MSmartDataCallback<MSmartDeviceState> callback);

    /**
     * 根据设备ID 获得该设备对应的类型名称
     *
     * @param deviceId 设备ID
     * @param callback 回调，成功会返回设备类型名称
     */
    void getDeviceTypeName(String deviceId, MSmartDataCallback<Bundle> callback);

    /**
     * 根据设备ID 获得该设备信息
     *
     * @param deviceId 设备ID
     * @param callback 回调，成功会返回设备信息
     */
    void getDeviceByID(String deviceId, MSmartDataCallback<Bundle> callback);

    /**
     * 获取设备的激活信息
     *
     * @param deviceId 设备ID
     * @param callback 回调
     */
    void getDeviceActiveInfo(String deviceId, MSmartDataCallback<Bundle> callback);

    /**
     * 通过发送命令到设备.
     * 发送控制命令到设备的接口.
     *
     * @param deviceId ID
     * @param order    发送数据
     * @param callback 回调
     */
    void sendDeviceData(String deviceId, byte[] order, MSmartDataCallback<byte[]> callback);

    /**
     * 通过SDK接口删除设备.
     *
     * @param deviceId 设备ID
     * @param callback 回调
     */
    void deleteDevice(String deviceId, MSmartCallback callback);

    /**
     * 获取家庭设备列表。
     *
     * @param familyId
     * @param callback 返回设备信息 Bundle 列表
     */
    void getFamilyDeviceList(String familyId, MSmartDataCallback<List<Bundle>> callback);

    /**
     * Uploads a product code for the given device. Success or failure is reported only through
     * callback, with no data returned.
     */
    void uploadDeviceProductCode(String deviceId, String productCode, MSmartCallback callback);

    /**
     * 查询设备的OTA版本
     * @param deviceId 设备ID
     * @param callback 返回版本信息列表
     */
    void queryDeviceOTAVersion(String deviceId, MSmartDataCallback<List<Bundle>> callback);

    /**
     * 开始 OTA 升级
     * @param deviceId
     * @param otaVersion
     * @param needFileUrl
     * @param callback
     */
    void startOTAUpdate(String deviceId, String otaVersion, boolean needFileUrl, MSmartStepDataCallback<Bundle> callback);

    /**
     * 检查 OTA 固件
     * @param deviceId
     * @param callback
     */

    void checkOTAFirmware(String deviceId, MSmartDataCallback<Bundle> callback);
    /**
     * 开始设备 OTA
     * @param deviceId
     * @param callback
     */
    void startDeviceOTA(String deviceId, MSmartCallback callback);

    /**
     * 请求获取设备的当前版本.
     * @param deviceId
     * @param callback
     */
    void queryDeviceCurrentVer(String deviceId, MSmartStepDataCallback<Bundle> callback);

    /**
     * 同步云端数据到本地
     * @param callback
     */
    void syncCloudData(MSmartCallback callback);

    /**
     * 获取所有设备的列表
     */
    void getAllDeviceList(MSmartDataCallback<List<Bundle>> callback);

    /**
     * 通过服务器向设备推送数据。
     *
     * @param familyID      家庭ID
     * @param sn            设备SN
     * @param serviceString 推送字符串
     * @param callback      回调
     */
    void sendDataToBaseServer(String familyID, String sn, String serviceString, MSmartDataCallback<Bundle> callback);

    /**
     * Same as the four-argument form above, with an added waitTime passed last, after the
     * callback.
     */
    void sendDataToBaseServer(String familyID, String sn, String serviceString, MSmartDataCallback<Bundle> callback, long waitTime);

    /**
     * 激活接口
     *
     * @param deviceId
     * @param sn
     * @param callback
     */
    void activeDevice(String deviceId, String sn, MSmartCallback callback);

    /**
     * 更新设备信息接口
     *
     * @param deviceId
     * @param deviceName
     * @param loginEmail
     * @param callback
     */
    void modifyDeviceInfo(String deviceId, String deviceName, String loginEmail, MSmartCallback callback);
    /**
     * 停止添加设备接口
     *
     */
    void stopAddDevice();

    /**
     * 恢复添加设备
     */
    void resumeConfigureDevice();
    /**
     * 停止配置设备接口
     *
     */
    void stopConfigureDevice();

}
