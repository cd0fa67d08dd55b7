package com.branoro.bean.base;

/**
 * 设备协议中按位打包在一个字节里的数据
 */
public abstract class BaseBean {

    /**
     * 打包成协议字节
     */
    public abstract byte toByte();

    /**
     * 从协议字节解析
     */
    public abstract BaseBean getBean(byte b);
}
