package com.branoro.iot.msmart.entity;

import java.io.Serializable;

/**
 * Error handed to MSCallback/MSDataCallback: a code, a message and optional extras (a response
 * body, a map of request data, a hint text).
 */
public class MSErrorMessage implements Serializable {

    private int errorCode;
    private int subErrorCode;
    private String errorMessage;
    private Object extras;

    public MSErrorMessage() {
    }

    public MSErrorMessage(int errorCode) {
        this(errorCode, null, null);
    }

    public MSErrorMessage(int errorCode, String errorMessage) {
        this(errorCode, errorMessage, null);
    }

    public MSErrorMessage(int errorCode, String errorMessage, Object extras) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.extras = extras;
    }

    /**
     * An error with the code of the layer that saw it and the code the server (or module) gave.
     */
    public MSErrorMessage(int errorCode, int subErrorCode, String errorMessage, Object extras) {
        this(errorCode, errorMessage, extras);
        this.subErrorCode = subErrorCode;
    }

    /**
     * Error of a failed HTTP exchange: the HTTP status as the code, the status text (or the
     * reason given) as the message.
     */
    public static MSErrorMessage getErrorMessageByHttpCode(int httpCode, String message) {
        String text = message;
        if (text == null || text.isEmpty()) {
            text = "HTTP error " + httpCode;
        }
        return new MSErrorMessage(httpCode, text);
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

    public Object getExtras() {
        return extras;
    }

    public void setExtras(Object extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return "MSErrorMessage{errorCode=" + errorCode + ", subErrorCode=" + subErrorCode + ", errorMessage='" + errorMessage + "', extras=" + extras + "}";
    }
}
