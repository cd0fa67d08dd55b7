/*
 * Describes an SDK failure with a main code, a sub-code, a text and a Bundle of extras. The
 * constructors chain: the four-argument one delegates to the three-argument one, then sets the
 * sub-code, which otherwise stays 0. Every field also has a setter, so a message can be filled in
 * after construction.
 */
package com.branoro.iot.sdk.openapi.common;

import android.os.Bundle;

import java.io.Serializable;

/**
 * SDK 错误信息：错误码、子错误码、描述和附加数据
 */
public class MSmartErrorMessage implements Serializable {

    /**
     * errorCode and errorMessage are public and also have accessors, so both ways reach the same
     * fields.
     */
    public int errorCode;
    private int subErrorCode;
    public String errorMessage;
    /**
     * Marked transient, so Java serialization leaves the extras out: a deserialized copy has null
     * extras but keeps its codes and text.
     */
    private transient Bundle extras;

    /**
     * Leaves both codes at 0 and the message and extras null.
     */
    public MSmartErrorMessage() {
    }

    public MSmartErrorMessage(int errorCode) {
        this.errorCode = errorCode;
    }

    public MSmartErrorMessage(int errorCode, String errorMessage, Bundle extras) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.extras = extras;
    }

    public MSmartErrorMessage(int errorCode, int subErrorCode, String errorMessage, Bundle extras) {
        // Delegating first and then setting the sub-code is the only way the sub-code gets a
        // non-zero value at construction.
        this(errorCode, errorMessage, extras);
        this.subErrorCode = subErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        // Prints the Bundle through its own toString, and a null Bundle as null.
        return "MSmartErrorMessage{errorCode=" + errorCode + ", subErrorCode=" + subErrorCode
                + ", errorMessage='" + errorMessage + "', extras=" + extras + "}";
    }
}
