/*
 * Holds one sleep curve as the cloud sends it: the hourly temperatures as one comma-separated
 * string, fan speed, duration in hours, whether to switch off at the end, whether the curve is
 * running and which point it has reached. It is a plain bean with no checks: setters store any
 * value, and nothing ties the number of temperatures in tempCurve to duration or keeps
 * currentPoint within it. Being Serializable, it can be put into an Intent or Bundle.
 */
package com.branoro.air.ui.beans;

import java.io.Serializable;

/**
 * 云端的睡眠曲线：各点温度（逗号分隔）、风速、时长、结束后是否关机、运行状态与当前运行到的点
 */
public class SleepCurveModel implements Serializable {

    /**
     * Curve identifier, kept as a string and never parsed here.
     */
    private String curveId;
    /** 1 运行中，0 未运行 */
    private int status;
    /** 各小时的温度，如 "26,26,27,27,28,28,28,27" */
    private String tempCurve;
    /**
     * Fan speed as an integer code; this class enforces no range.
     */
    private int fanSpeed;
    /** 时长（小时） */
    private int duration;
    /** 结束后是否关机：1 关机 */
    private int endClose;
    /** 当前运行到第几个点 */
    private int currentPoint;
    /** 开始时间（UTC） */
    private String startTime;

    public String getCurveId() {
        return curveId;
    }

    public void setCurveId(String curveId) {
        this.curveId = curveId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTempCurve() {
        return tempCurve;
    }

    /**
     * Stored as given. For example, "26,27,28" splits on commas into three points, whatever
     * duration says.
     */
    public void setTempCurve(String tempCurve) {
        this.tempCurve = tempCurve;
    }

    public int getFanSpeed() {
        return fanSpeed;
    }

    public void setFanSpeed(int fanSpeed) {
        this.fanSpeed = fanSpeed;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getEndClose() {
        return endClose;
    }

    public void setEndClose(int endClose) {
        this.endClose = endClose;
    }

    public int getCurrentPoint() {
        return currentPoint;
    }

    public void setCurrentPoint(int currentPoint) {
        this.currentPoint = currentPoint;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
