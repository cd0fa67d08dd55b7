package com.branoro.iot.sdk.openapi;

import android.net.wifi.ScanResult;
import android.os.Bundle;

import com.branoro.iot.sdk.access.cloud.response.DeviceShareRequestListResult;
import com.branoro.iot.sdk.business.internal.bluetooth.model.BleScanInfo;
import com.branoro.iot.sdk.business.internal.config.DeviceApConfigParams;
import com.branoro.iot.sdk.business.internal.config.ble.DeviceBleConfigParams;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartConstant;
import com.branoro.iot.sdk.openapi.common.MSmartCountryChannel;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDeviceState;
import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;
import com.branoro.iot.sdk.openapi.common.MSmartStepDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartTimeZone;
import com.branoro.iot.sdk.openapi.event.MSmartDeviceScanListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MSmartUserDeviceManager extends MSmartKeyDefine, MSmartConstant {

    /**
     * 同步设备信息
     * @param callback
     */
    void syncCloudData(MSmartCallback callback);

    /**
     * 激活设备
     * @param deviceID 设备id
     * @param callback  激活状态回复
     */
    void activeDevice(String deviceID, MSmartCallback callback);

    /**
     * 激活设备
     * @param deviceID 设备id
     * @param deviceName 设备名称
     * @param deviceType 设备类型
     * @param deviceSubType 设备子类型
     * @param sn 设备SN码
     * @param callback
     */
    void activeDevice(String deviceID, String deviceName,String deviceType,String deviceSubType, String sn, MSmartDataCallback<Bundle> callback);

    /**
     * 获取所有设备信息
     * @param dataCallback
     */
    void getAllDeviceList(MSmartDataCallback<List<Bundle>> dataCallback);

    /**
     * 获取所有设备信息
     * @param dataCallback
     * @param forceNotApply
     */
    void getAllDeviceList(MSmartDataCallback<List<Bundle>> dataCallback, boolean forceNotApply);

    /**
     * 删除设备
     * @param deviceID 设备id
     * @param callback  删除设备状态回复
     */
    void deleteDevice(String deviceID, MSmartCallback callback);

    /**
     * 修改设备信息
     * @param deviceID
     * @param deviceName
     * @param deviceDes
     * @param callback
     */
    void modifyDeviceInfo(String deviceID,String deviceName,String deviceDes,MSmartCallback callback);

    /**
     * 修改设备信息(不校验设备)
     * @param deviceID
     * @param deviceName
     * @param deviceDes
     * @param callback
     */
    void modifyDeviceInfoWithoutVerifyDevice(String deviceID,String deviceName,String deviceDes,MSmartCallback callback);

    /**
     * 通过deviceId获取设备信息
     * @param deviceID 要请求的deviceId
     * @param callback 回调接口 - 会返回获取到的设备信息（BUNDLE类型）
     */
    void getDeviceByID(String deviceID, MSmartDataCallback<Bundle> callback);

    /**
     * 获取设备绑定信息
     * @param deviceId 要请求的deviceId
     * @param callback 会返回获取到的设备信息（BUNDLE类型）
     */
    void getDeiceBindInfo(String deviceId, MSmartDataCallback<Bundle> callback);

    /**
     * 启动局域网设备扫描
     * @param timeout 扫描时长
     */
    void startScanLanDevice(int timeout, MSmartDataCallback<List<Bundle>> dataCallback);

    /**
     * 停止设备扫描
     */
    void stopScan();

    /**
     * 注册扫描监听
     * @param scanListener
     */
    void registerDeviceScanListener(MSmartDeviceScanListener scanListener);

    /**
     * 移除扫描监听
     * @param scanListener
     */
    void removeDeviceScanListener(MSmartDeviceScanListener scanListener);

    /**
     * 根据二维码内容获取设备配网类型
     * @param uri 二维码内容
     * @return  配网类型
     */
    int getConfigureTypeByQRCode(String uri);

    /**
     * 启动设备配网
     * @param scanResult 扫描到的设备热点
     * @param password WIFI 密码
     * @param type 设备配网类型
     * @param familyId 添加设备的目标家庭id
     * @param callback 配网结果回调
     * 回调返回KEY:
     * KEY_STEP_NAME 设备配网过程阶段名称,具体阶段如下：
     * ===============================================================================
     * startPrepareConfig    准备配置设备
     * startConnectDeviceNet 尝试连接设备热点
     * startConnectCloud     设备联网
     * startConnectWifi      连接路由
     * startAddDevice        设备添加
     * startSuccess          设备配置完成
     * ===============================================================================
     *
     * 对于startConnectWifi阶段会下发的KEY:
     * KEY_ROUTER_SSID 配置设备的路由器SSID
     *
     * 对于startSuccess阶段返回KEY:
     * KEY_DEVICE_IP 设备地址
     * KEY_DEVICE_ID 设备id
     * KEY_DEVICE_SN 设备SN码
     * KEY_DEVICE_NAME 设备名称
     * KEY_DEVICE_TYPE 设备类型
     * KEY_DEVICE_SUB_TYPE 设备子类型
     *
     * 自动回调KEY：
     * KEY_TIPS 操作提示，在添加设备时回调刷新界面提示用
     * 回调TIPS:
     * 在startConnectDeviceNet阶段回调
     * TIPS_KEY_OPERATION_TIPS_CONNCET_DEVICE_NET 提示用户请手动连接设备热点
     * 在startCloud阶段回调
     * TIPS_KEY_OPERATION_TIPS_INPUT_CURRENT_WIFI_PWD 在设备需要连接非配网数据加密WIFI时回调，提示用户输入路由器密码
     * TIPS_KEY_OPERATION_TIPS_CONNCET_HOME_WIFI 提示用户手机连接到路由器，如已为路由器网络则可忽略该提示~
     */
    void startConfigureDevice(ScanResult scanResult, String password, int type, String familyId,
            MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params);

    /**
     * 启动设备配网
     * @param ssid WIFI SSID
     * @param password WIFI 密码
     * @param familyId 添加设备的目标家庭id
     * @param type 设备配网类型
     * @param keyString
     * @param apConfigParams AP配网参数
     * @param callback 配网结果回调，回调KEY同上
     */
    void startConfigureDevice(String ssid, String password, String familyId, int type, String keyString,
            DeviceApConfigParams apConfigParams, MSmartStepDataCallback<Bundle> callback,
            HashMap<String, String>... params);

    /**
     * 启动配网
     * @param ssid WIFI SSID
     * @param password WIFI 密码
     * @param familyId 添加设备的目标家庭id
     * @param type 设备配网类型
     * @param keyString
     * @param callback 配网结果回调，回调KEY同上
     */
    void startConfigureDevice(String ssid, String password, String familyId, int type, String keyString,
            MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params);

    /**
     * 启动配网
     * @param ssid WIFI SSID
     * @param password WIFI 密码
     * @param familyId 添加设备的目标家庭id
     * @param type 设备配网类型
     * @param keyString
     * @param sn
     * @param broadcastMethod
     * @param hideSSID
     * @param reserved
     * @param callback 配网结果回调，回调KEY同上
     */
    void startConfigureDevice(String ssid, String password, String familyId, int type, String keyString, String sn,
            int broadcastMethod, int hideSSID, int reserved, MSmartStepDataCallback<Bundle> callback,
            HashMap<String, String>... params);

    /**
     * 启动配网
     * @param ssid WIFI SSID
     * @param password WIFI 密码
     * @param familyId 添加设备的目标家庭id
     * @param type 设备配网类型
     * @param keyString
     * @param sn
     * @param broadcastMethod
     * @param hideSSID
     * @param reserved
     * @param endTimeStamp 夏令时时间戳
     * @param timeZone 时区，取值参考MSmartTimeZone
     * @param channels 国家信道
     * @param callback 配网结果回调，回调KEY同上
     */
    void startConfigureDevice(String ssid, String password, String familyId, int type, String keyString, String sn,
            int broadcastMethod, int hideSSID, int reserved, String endTimeStamp, MSmartTimeZone timeZone,
            MSmartCountryChannel[] channels, MSmartStepDataCallback<Bundle> callback,
            HashMap<String, String>... params);

    /**
     * 启动蓝牙配网
     * @param ssid WIFI SSID
     * @param password WIFI 密码
     * @param familyId 添加设备的目标家庭id
     * @param type 设备配网类型
     * @param keyString
     * @param sn
     * @param broadcastMethod
     * @param hideSSID
     * @param bleConfigParams 蓝牙配网参数
     * @param callback 配网结果回调，回调KEY同上
     */
    void startConfigureDevice(String ssid, String password, String familyId, int type, String keyString, String sn,
            int broadcastMethod, int hideSSID, DeviceBleConfigParams bleConfigParams,
            MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params);

    /**
     * 启动配网
     * @param ssid WIFI SSID
     * @param password WIFI 密码
     * @param familyId 添加设备的目标家庭id
     * @param type 设备配网类型
     * @param keyString
     * @param sn
     * @param broadcastMethod
     * @param hideSSID
     * @param callback 配网结果回调，回调KEY同上
     */
    void startConfigureDevice(String ssid, String password, String familyId, int type, String keyString, String sn,
            int broadcastMethod, int hideSSID, MSmartStepDataCallback<Bundle> callback,
            HashMap<String, String>... params);

    /**
     * 启动配网
     * @param ssid WIFI SSID
     * @param password WIFI 密码
     * @param familyId 添加设备的目标家庭id
     * @param type 设备配网类型
     * @param keyString
     * @param sn
     * @param broadcastMethod
     * @param hideSSID
     * @param endTimeStamp 夏令时时间戳
     * @param timeZone 时区，取值参考MSmartTimeZone
     * @param channels 国家信道
     * @param callback 配网结果回调，回调KEY同上
     */
    void startConfigureDevice(String ssid, String password, String familyId, int type, String keyString, String sn,
            int broadcastMethod, int hideSSID, String endTimeStamp, MSmartTimeZone timeZone,
            MSmartCountryChannel[] channels, MSmartStepDataCallback<Bundle> callback,
            HashMap<String, String>... params);

    /**
     * 启动配网
     * @param ssid WIFI SSID
     * @param password WIFI 密码
     * @param familyId 添加设备的目标家庭id
     * @param type 设备配网类型
     * @param keyString
     * @param sn
     * @param broadcastMethod
     * @param callback 配网结果回调，回调KEY同上
     */
    void startConfigureDevice(String ssid, String password, String familyId, int type, String keyString, String sn,
            int broadcastMethod, MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params);

    /**
     * 启动配网
     * @param ssid WIFI SSID
     * @param password WIFI 密码
     * @param familyId 添加设备的目标家庭id
     * @param type 设备配网类型
     * @param keyString
     * @param sn
     * @param broadcastMethod
     * @param endTimeStamp 夏令时时间戳
     * @param timeZone 时区，取值参考MSmartTimeZone
     * @param channels 国家信道
     * @param callback 配网结果回调，回调KEY同上
     */
    void startConfigureDevice(String ssid, String password, String familyId, int type, String keyString, String sn,
            int broadcastMethod, String endTimeStamp, MSmartTimeZone timeZone, MSmartCountryChannel[] channels,
            MSmartStepDataCallback<Bundle> callback, HashMap<String, String>... params);

    /**
     * 停止配网
     */
    void stopConfigureDevice();

    /**
     * 恢复配网
     */
    void resumeConfigureDevice();

    /**
     * 停止添加设备
     */
    void stopAddDevice();

    /**
     * 同步设备排序列表
     * @param deviceArrangedList 排序后的设备列表
     */
    void sortDevices(String deviceArrangedList, MSmartDataCallback<Bundle> callback);


    /**
     * 获取设备OTA版本信息
     * @param deviceId 设备id
     * @param callback
     */
    void queryDeviceOTAVersion(String deviceId, MSmartDataCallback<List<Bundle>> callback);

    /**
     * 启动设备OTA服务
     * @param deviceId 设备id
     * @param firmWareUrl 升级固件url
     * @param ruleType 升级规则类型
     * @param callback
     */
    void startOTAUpdate(String deviceId, String firmWareUrl, boolean ruleType, MSmartStepDataCallback<Bundle> callback);

    /**
     * 启动设备OTA
     * @param deviceId
     * @param callback
     */
    void startDeviceOTA(String deviceId, MSmartCallback callback);

    /**
     * 根据设备获取对应的用户列表
     * @param deviceId
     * @param callback
     */
    void getDeviceUserList(String deviceId, MSmartDataCallback<List<Bundle>> callback);

    /**
     * 根据id列表查询用户列表
     * @param list
     * @param callback
     */
    void getDeviceUserList(List<String> list, MSmartDataCallback<List<Bundle>> callback);

    /**
     * 移除设备用户
     * @param userId
     * @param deviceId
     * @param callback
     */
    void deleteDeviceUser(String userId, String deviceId, MSmartCallback callback);

    /**
     * 移除成员
     * @param isDeviceOwner
     * @param userId
     * @param familyId
     * @param callback
     */
    void deleteDeviceUser(Boolean isDeviceOwner, String userId, String familyId, MSmartCallback callback);

    /**
     * 邀请用户到设备
     * @param userId
     * @param deviceId
     * @param callback
     */
    void inviteDeviceUser(String userId, String deviceId, MSmartCallback callback);

    /**
     *  成员向设备Owner申请设备
     * @param userId
     * @param deviceId
     * @param callback
     */
    void applyDevice(String userId, String deviceId, MSmartCallback callback);

    /**
     * 设备Owner确认 成员申请
     * @param userId
     * @param deviceId
     * @param accept true:设备Owner同意，false:设备Owner拒绝
     * @param callback
     */
    void confirmDeviceApply(String userId, String deviceId, boolean accept, MSmartCallback callback);

    /**
     * 确认邀请用户加入设备
     * @param userId
     * @param deviceId
     * @param accept true:用户同意，false:用户拒绝
     * @param callback
     */
    void confirmDeviceInvitation(String userId, String deviceId, boolean accept, MSmartCallback callback);

    /**
     * 查询用户设备邀请列表
     * @param userId
     * @param callback
     */
    void fetchDeviceShareRequestList(String userId, MSmartDataCallback<DeviceShareRequestListResult> callback);

    /**
     * 查询设备升级版本
     * @param deviceId
     * @param callback
     */
    void checkOTAFirmware(String deviceId, MSmartDataCallback<Bundle> callback);

    /**
     * 查询设备当前版本
     * @param deviceId
     * @param callback
     */
    void queryDeviceCurrentVer(String deviceId, MSmartStepDataCallback<Bundle> callback);

    /**
     * 查询设备状态
     * @param deviceId
     * @param queryCloud
     * @param queryParam 查询参数
     * @param callback
     */
    void queryDeviceState(String deviceId, boolean queryCloud, Map<String, Object> queryParam, MSmartDataCallback<MSmartDeviceState> callback);

    /**
     * 查询设备状态
     * @param deviceId 设备id
     * @param queryCloud
     * @param callback
     */
    void queryDeviceState(String deviceId, boolean queryCloud, MSmartDataCallback<MSmartDeviceState> callback);

    /**
     * 更新设备状态
     * @param deviceId 待更新的设备id
     * @param state 更新的状态
     * @param callback
     */
    void updateDeviceState(String deviceId, Map<String, Object> state, MSmartDataCallback<MSmartDeviceState> callback);

    /**
     * 向基础平台透传发送数据，并获取到响应
     * @param deviceId 设备DeviceId
     * @param function 调用接口标识
     * @param body     实际向服务发送的数据
     * @param callback
     */
    void sendDataToBaseServer(String deviceId, String function, String body, MSmartDataCallback<Bundle> callback);

    /**
     * Same request as the four-argument sendDataToBaseServer, but with a timeout chosen by the
     * caller. The primitive long cannot be null, and this interface does not say how zero or a
     * negative value is treated, so pass a positive count. By the parameter name the unit is
     * milliseconds, so 10000 would mean ten seconds.
     */
    void sendDataToBaseServer(String deviceId, String function, String body, MSmartDataCallback<Bundle> callback, long timeoutMillis);

    /**
     * 发送设备命令并获取响应
     * @param deviceId 设备ID
     * @param byteBuffer 待发送数据内容
     * @param callback
     */
    void sendDeviceData(String deviceId, byte[] byteBuffer, MSmartDataCallback<byte[]> callback);


    /**
     * 获取设备类型名称
     */
    void getDeviceTypeName(String typeDefinitionID, MSmartDataCallback<Bundle> callback);

    /**
     * 添加设备
     * @param deviceId 设备的ID
     * @param mainId
     * @param callback 回调，
     * 回调返回KEY:
     * KEY_STEP_NAME 设备添加过程阶段名称
     */
    void addDevice(String deviceId, String mainId, MSmartStepDataCallback<Bundle> callback);

    /**
     * 根据设备deviceId，获取当前控制的设备状态
     * @param deviceId
     * @return
     */
    MSmartDeviceState getDeviceState(String deviceId);

    /**
     * 开始扫描设备，与stopScan配合使用
     * @param scanTimeOut 扫描超时时间
     */
    void startScan(int scanTimeOut, MSmartDataCallback<BleScanInfo> dataCallback);

    /**
     * 获取用户信息
     * @param callback
     */
    void getUserInfoOnly(MSmartDataCallback<Bundle> callback);
}
