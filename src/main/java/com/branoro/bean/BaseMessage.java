/*
 * Plain mutable holder for a result code and its message text. The no-argument constructor leaves
 * code at 0 and message null, and toString wraps the message in quotes for logging.
 */
package com.branoro.bean;

/**
 * 一次请求/操作的结果：错误码与说明（0 为成功）
 */
public class BaseMessage {

    private int code;
    private String message;

    public BaseMessage() {
    }

    public BaseMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseMessage{code=" + code + ", message='" + message + "'}";
    }
}
