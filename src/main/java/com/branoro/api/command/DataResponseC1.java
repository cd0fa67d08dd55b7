/*
 * Decodes a reading held in payload bytes 16 to 18 into a new C1Status. Byte 16 is the integer
 * part, and bytes 17 and 18 are two decimal parts, each read as unsigned. The parts are rendered
 * as hex strings, with the decimals padded to two digits, and the decimals are joined into
 * hexDecimalResult. Null input or input under 30 bytes yields an empty C1Status. The byte fields
 * on this instance keep the raw bytes from the last call.
 */
package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;

import java.util.Arrays;

public class DataResponseC1 extends FactoryDataBody {

    byte Zerobyte;
    byte FirstByte;
    byte Secondbyte;
    byte Thirdbyte;
    byte Fourthbyte;
    byte Fifthbyte;
    byte Sixthbyte;
    byte Seventhbyte;
    byte Eighthbyte;
    byte Ninethbyte;
    byte Tenthbyte;
    byte Eleventhbyte;
    byte Twelfthbyte;
    byte Thirteenthbyte;
    byte Fourteenthbyte;
    byte Fifteenthbyte;
    byte Sixteenthbyte;  //整数
    byte Seventeenthbyte;  //小数部分（第一位）
    byte Eighteenthbyte;  //小数部分（第二位）
    byte Nineteenthbyte;
    byte Twentieth;
    byte Twenty_first;
    byte Twenty_second;

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public Object toObject(byte[] data) {
        C1Status cu = new C1Status();
        if (data == null || data.length < 30)
            return new C1Status();
        // Drops the HEAD_LENGTH header bytes and the trailing byte, so the indices below count
        // from the start of the payload.
        byte[] qualityBytes = Arrays.copyOfRange(data, HEAD_LENGTH, data.length - 1);
        Zerobyte = qualityBytes[0];
        Sixteenthbyte = qualityBytes[16];
        Seventeenthbyte = qualityBytes[17];
        Eighteenthbyte = qualityBytes[18];

        L.i("li_y"," Sixteenthbyte *******= " + Sixteenthbyte);
        L.i("li_y"," Seventeenthbyte **********= " + Seventeenthbyte);
        L.i("li_y"," Eighteenthbyte ********= " + Eighteenthbyte);
        // Masking with 0xff maps signed bytes to 0..255, so 0x90 gives 144 rather than -112.
        cu.zhengshu = Sixteenthbyte&0xff;  // 整数
        cu.decimalFirst = Seventeenthbyte&0xff; // 小数点第一位
        cu.decimalSecond = Eighteenthbyte&0xff; // 小数点第二位

        L.i("li_y"," status.zhengshu = " + cu.zhengshu);
        L.i("li_y"," status.decimalFirst = " + cu.decimalFirst);
        L.i("li_y"," status.decimalSecond = " + cu.decimalSecond);

        String secondResult = null;
        String firstResult = null;
        // Pads to two hex digits: decimalFirst 5 gives "05", while 0x23 (35) stays "23".
        if (Integer.toHexString(cu.decimalFirst).length() < 2){
            firstResult = "0" + Integer.toHexString(cu.decimalFirst);
        }else{
            firstResult = Integer.toHexString(cu.decimalFirst);
        }

        if (Integer.toHexString(cu.decimalSecond).length() < 2){
            secondResult = "0" + Integer.toHexString(cu.decimalSecond);
        }else {
            secondResult = Integer.toHexString(cu.decimalSecond);
        }

        if (cu.zhengshu == 0 && "0".equals(secondResult) && "0".equals(firstResult)){
            cu.strNum = "0";
        }else {
            // The integer part is written as hex digits, so a raw 0x12 becomes "12" and 0x0A
            // becomes "a".
            cu.strNum = Integer.toHexString(cu.zhengshu);
        }

        cu.hexDecimalFirstResult = firstResult;
        cu.hexDecimalSecondResult = secondResult;
        // With the example parts "05" and "23", the joined decimal string is "0523".
        cu.hexDecimalResult = firstResult + secondResult;
        return cu;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBase) {

    }
}
