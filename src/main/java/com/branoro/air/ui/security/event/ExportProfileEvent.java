package com.branoro.air.ui.security.event;

/**
 * The outcome of a personal-data export request: code 0 is success, anything else a failure, with the
 * server's message (may be empty).
 */
public class ExportProfileEvent {

    private final int code;
    private final String msg;

    public ExportProfileEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
