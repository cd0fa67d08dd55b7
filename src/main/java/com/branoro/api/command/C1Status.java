package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

/**
 * Electricity reading of a C1 reply (see DataResponseC1): the whole kWh part and the two
 * BCD-coded decimal bytes, each also kept as hex text.
 */
public class C1Status extends DeviceBean {

    public int zhengshu;
    public int decimalFirst;
    public int decimalSecond;
    public String strNum;
    public String hexDecimalFirstResult;
    public String hexDecimalSecondResult;
    public String hexDecimalResult;

    @Override
    public DeviceBean getDeviceBean(byte[] data) {
        return (DeviceBean) new DataResponseC1().toObject(data);
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    @Override
    public String toString() {
        return "C1Status{" +
                "zhengshu=" + zhengshu +
                ", decimalFirst=" + decimalFirst +
                ", decimalSecond=" + decimalSecond +
                ", strNum='" + strNum + '\'' +
                ", hexDecimalResult='" + hexDecimalResult + '\'' +
                '}';
    }
}
