/*
 * Public fields without checks; toString prints a null message or result as "null".
 */
package com.branoro.air.ui.beans;

/**
 * 应用服务器的通用应答：错误码（0 为成功）与结果
 */
public class ResponseData {

    public int errCode;
    public String errMsg;
    public Object result;

    @Override
    public String toString() {
        return "ResponseData{errCode=" + errCode + ", errMsg='" + errMsg + "', result=" + result + '}';
    }
}
