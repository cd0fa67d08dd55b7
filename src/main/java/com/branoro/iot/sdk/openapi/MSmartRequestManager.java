package com.branoro.iot.sdk.openapi;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartKeyDefine;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 节点维护接口类，例如设备信息，以及HttpPost请求等。<br>
 * <p/>
 * <br>
 * 该类提供的功能包括设备相关的操作，以及获取其他基础信息。<br>
 * 访问该接口，可通过方法  MSmartSDK.getSDKManager()
 */
public interface MSmartRequestManager extends MSmartKeyDefine {

    /**
     * 设置设备激活。<br>
     * 设备激活，需要SN和激活码
     * @param nodeType 节点类型
     * @param SN 设备SN
     * @param activationCode 激活码
     * @param callback 异步回调
     */
    void activeDeviceByActiveCode(String nodeType, String SN, String activationCode,
                                  String ownerUserID, String deviceName,
                                  MSmartDataCallback<Bundle> callback);

    /**
     * Overload of the five-string form that also passes the Wi-Fi ssid, ssidPasswrod, authKey and
     * networkPassword.
     */
    void activeDeviceByActiveCode(String nodeType, String SN, String activationCode,
                                  String ownerUserID, String deviceName,
                                  String ssid, String ssidPasswrod, String authKey, String networkPassword,
                                  MSmartDataCallback<Bundle> callback);

    /**
     * Same as the overload above, with a region added after networkPassword.
     */
    void activeDeviceByActiveCode(String nodeType, String SN, String activationCode,
                                  String ownerUserID, String deviceName,
                                  String ssid, String ssidPasswrod, String authKey, String networkPassword,String region,
                                  MSmartDataCallback<Bundle> callback);


    /**
     * 设置设备激活。
     * @param nodeType 节点类型
     * @param SN 设备SN
     * @param callback 异步回调
     */
    void activeDeviceBySN(String nodeType, String SN, String familyId, String deviceName,
                          String authKey, Bundle extraData, MSmartDataCallback<Bundle> callback);

    /**
     * Same as the first activeDeviceBySN, without authKey.
     */
    void activeDeviceBySN(String nodeType, String SN, String familyId, String deviceName,
                          Bundle extraData, MSmartDataCallback<Bundle> callback);

    /**
     * Same as the first activeDeviceBySN, without extraData.
     */
    void activeDeviceBySN(String nodeType, String SN, String familyId, String deviceName,
                          String authKey, MSmartDataCallback<Bundle> callback);

    /**
     * 查询某randomCode对应的SN。<br>
     *
     * @param randomCode randomCode
     * @param callback 异步回调<br>
     */
    void queryDeviceSNByRandomCode(String randomCode, MSmartDataCallback<Bundle> callback);

    /**
     * 发送 get 请求（接口形式）
     * @param url
     * @param parameters
     * @param callback
     */
    void submitGetRequest(String url, Map<String, String> parameters, MSmartDataCallback<String> callback);

    /**
     * 发送POST请求。<br>
     *
     * @param url 请求地址
     * @param parameters 参数
     * @param callback 异步回调
     */
    void submitHttpPostRequest(String url, Map<String, String> parameters, MSmartDataCallback<String> callback);

    /**
     * 发送POST请求。<br>
     *
     * @param url 请求地址
     * @param parameters 参数
     * @param callback 异步回调
     */
    void submitPostRequest(String url, Map<String, String> parameters, MSmartDataCallback<String> callback);

    /**
     * 发送上传文件请求。<br>
     *
     * @param url 请求地址
     * @param parameters 参数
     * @param files 上传的文件
     * @param callback 异步回调
     */
    void submitUploadFileRequest(String url, Map<String, String> parameters, Map<String,File> files, MSmartDataCallback<String> callback);

    /**
     * 通过DataKey对明文进行加密
     */
    String encodeByAESByDataKey(String data);

    /**
     * 通过DataKey 对密文进行解密
     */
    String decodeByAESByDataKey(String cipher);

    /**
     * 获得登录后的 DataKey
     */
    String getLoginSessionDataKey();

    /**
     * 获得登录后的 DataIV
     */
    String getLoginSessionDataIV();

    /**
     * 获得登录后的 Session
     */
    String getLoginSession();

    /**
     * 从本地获取已添加的设备列表
     */
    List<Bundle> getDeviceListFromLocal();

    /**
     * Local counterpart of getDeviceListFromLocal for families. It returns the list directly
     * rather than through a callback.
     */
    List<Bundle> getFamilyListFromLocal();

    /**
     * Returns its value directly, like the other session getters above.
     */
    String getLoginReginDomain();
}
