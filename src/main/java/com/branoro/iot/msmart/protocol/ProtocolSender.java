package com.branoro.iot.msmart.protocol;

import com.branoro.iot.msmart.MSDataCallback;

import java.util.Map;

/**
 * 协议执行器
 */
public interface ProtocolSender {
    /**
     * 查询设备状态
     *
     * @param manufacturerCode 厂商编码
     * @param deviceType       设备类型 
     * @param deviceSubType    设备子类型
     * @param sn               设备序列号
     * @param version          协议版本 
     * @param query            将要查询的设备状态信息
     * @param callback         查询回调接口
     */
    void queryStatus(String manufacturerCode, String deviceType, String deviceSubType,
                            String sn, String version, Map<String, String> query, MSDataCallback<String> callback);

    /**
     * 发送控制指令接口
     *
     * @param manufacturerCode 厂商编码
     * @param deviceType       设备类型
     * @param deviceSubType    设备子类型
     * @param sn               设备序列号
     * @param version          协议版本
     * @param control          控制信息
     * @param status           当前设备状态
     * @param callback         发送控制指令接口
     */
    void sendControl(String manufacturerCode, String deviceType, String deviceSubType,
                            String sn, String version, Map<String, String> control, Map<String, String> status,
                            MSDataCallback<String> callback);

    /**
     * 解析上报状态
     *
     * @param manufacturerCode 厂商编码
     * @param deviceType       设备类型
     * @param deviceSubType    设备子类型
     * @param sn               设备序列号
     * @param version          协议版本
     * @param status           设备上报的状态数据
     * @param callback         解析完成回调接口
     */
    void decodeStatus(String manufacturerCode, String deviceType, String deviceSubType,
                             String sn, String version, byte[] status, MSDataCallback<Map<String, Object>> callback);

    /**
     * 关闭协议执行器
     */
    void close();
}
