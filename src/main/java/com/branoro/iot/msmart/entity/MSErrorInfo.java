/*
 * A mutable, serializable record for the error log, filled only through setters. errorType and msg
 * stay null and errorCode stays 0 until set. toString prints all three fields and quotes msg.
 */
package com.branoro.iot.msmart.entity;

import java.io.Serializable;

/**
 * An error for the error log: where it came from (MSErrorType), its code and text.
 */
public class MSErrorInfo implements Serializable {

    /**
     * Holds one of the MSErrorType values, which toString prints by its enum name. It is null when
     * never set.
     */
    private MSErrorType errorType;
    private int errorCode;
    private String msg;

    public MSErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(MSErrorType errorType) {
        this.errorType = errorType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "MSErrorInfo{errorType=" + errorType + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
