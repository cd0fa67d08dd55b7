/*
 * Decodes the body of a combination-information reply into one MSCombinationInfo per sub-device.
 * Byte 0 gives the device count, bytes 1 to 4 are skipped, and from offset 5 each device is read
 * as two tag-length-value entries: tag 0xa9 holds the serial and tag 0xaa the subtype. parse hands
 * off to parseData, which appends to the list made in the constructor and returns this object.
 * Parsing stops early at any entry that would run past the end of the body.
 */
package com.branoro.iot.msmart.local.response;

import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.entity.MSCombinationInfo;

import java.util.ArrayList;
import java.util.List;

public class CombinationInfoResult extends BaseResult {

    private List<MSCombinationInfo> combinationInfos;

    /**
     * The list is created once and never cleared, so parsing twice into the same object appends a
     * second set of entries.
     */
    public CombinationInfoResult() {
        combinationInfos = new ArrayList<>();
    }

    /**
     * 字节转字符串
     */
    private static String bytesToString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Each byte becomes one char through a plain cast, so ASCII maps directly; a byte above
        // 0x7F is sign-extended and becomes a char from U+FF80 upward.
        for (byte b : bytes) {
            String hex = Character.toString((char) b);
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    private CombinationInfoResult parseData(ProtocolMessage protocolMessage) {
        //组合消息的成功响应
        Logger.debug("The data is :" + HexUtils.bytesToHexString(protocolMessage.getBody()));
        byte[] bytes = protocolMessage.getBody();
        // A null or empty body leaves the list empty.
        if (bytes != null && bytes.length > 0) {
            //响应数据
            int deviceCount = bytes[0];// 下属设备数量
            // The count is a signed byte, so 0x80 and above reads as negative and no devices are
            // parsed.
            if (deviceCount > 0) {
                //从第六个字节开始解析子信息
                int index = 5;
                for (int i = 0; i < deviceCount; i++) {
                    //默认只有两个字段，暂时就硬编码了
                    MSCombinationInfo combinationInfo = new MSCombinationInfo();
                    for (int j = 0; j < 2; j++) {
                        // A tag byte and a length byte must both remain. Otherwise the devices
                        // already added are kept and the one in progress is dropped.
                        if (index + 1 >= bytes.length) {
                            return this;
                        }
                        byte tag = bytes[index];
                        // An unknown tag does not move index, so every later read sees the same
                        // byte and each remaining device is added with no fields set.
                        if (tag == (byte) 0xa9 || tag == (byte) 0xaa) {
                            //获取解析出来的长度
                            byte length = bytes[index + 1];
                            // A negative length, or one that reaches past the body, ends parsing
                            // here. Otherwise a tag at index 5 with length 4 moves index to 11.
                            if (length < 0 || index + 2 + length > bytes.length) {
                                return this;
                            }
                            //根据长度声明一个数组
                            byte[] indexBytes = new byte[length];
                            //进行数据拷贝
                            System.arraycopy(bytes, index + 2, indexBytes, 0, length);
                            index = index + 2 + length;
                            //解析数据
                            if (tag == (byte) 0xa9) {
                                String sn = bytesToString(indexBytes);
                                combinationInfo.setSn(sn);
                            } else if (indexBytes.length >= 2) {
                                int lowByte = indexBytes[0] & 0xff;
                                // The subtype is little-endian: bytes 0x34 0x12 give 0x1234,
                                // stored as "4660". Extra bytes are ignored, and a value shorter
                                // than two bytes leaves the subtype unset.
                                int highByte = (indexBytes[1] << 8 & 0xff00);
                                combinationInfo.setSubType(String.valueOf(lowByte | highByte));
                            }
                        }
                    }
                    //将当前的结果集添加
                    combinationInfos.add(combinationInfo);
                }
            }
        }
        return this;
    }

    @Override
    public final BaseResult parse(ProtocolMessage protocolMessage) {
        return parseData(protocolMessage);
    }

    /**
     * Returns the live list, so the caller sees any later parse results too.
     */
    public final List<MSCombinationInfo> getCombinationInfos() {
        return combinationInfos;
    }
}
