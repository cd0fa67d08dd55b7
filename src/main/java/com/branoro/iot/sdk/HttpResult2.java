package com.branoro.iot.sdk;

/**
 * The outcome of a request: code 0 is success; otherwise the server's error code, or 8192
 * (network), 8193 (timeout), 8194 (unreadable answer), -100 (the task failed).
 */
public class HttpResult2<T> {

    private final int code;
    private final String message;
    private final T data;
    private String body;

    public HttpResult2(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /** The answer's raw text. */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "HttpResult2{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
