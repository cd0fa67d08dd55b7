/*
 * An immutable pair of an API path and a message, both fixed by the constructor and read back
 * through the getters.
 */
package com.branoro.event;

/**
 * 需要上报的一条操作日志：接口路径与内容
 */
public class ReportEvent {

    private final String pathAction;
    private final String msg;

    public ReportEvent(String pathAction, String msg) {
        this.pathAction = pathAction;
        this.msg = msg;
    }

    public String getPathAction() {
        return pathAction;
    }

    public String getMsg() {
        return msg;
    }
}
