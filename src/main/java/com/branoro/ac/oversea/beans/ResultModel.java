package com.branoro.ac.oversea.beans;

import java.io.Serializable;

/**
 * The cloud's reply envelope: errCode ("0" on success), errMsg, and result (the payload, kept as
 * JSON text and parsed by the caller into its own bean).
 */
public class ResultModel implements Serializable {

    private String errCode;
    private String errMsg;
    private String result;

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ResultModel{" +
                "errCode='" + errCode + '\'' +
                ", errMsg='" + errMsg + '\'' +
                ", result='" + result + '\'' +
                '}';
    }
}
