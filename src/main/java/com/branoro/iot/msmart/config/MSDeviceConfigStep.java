/*
 * Holds one progress point of a configuration: a step number out of a total, a step name, an
 * optional device and a map of extra values.
 */
package com.branoro.iot.msmart.config;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.entity.MSDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * Device config step. Use it to represent current config step.
 * <p>
 * 设备配网步骤实体类。用于表示配网过程中的步骤信息
 */
public class MSDeviceConfigStep {
    protected int step;

    protected int total;

    protected MSConfigStepName stepName;

    protected MSDevice device;

    private Map<String, Object> extraInfo;

    /**
     * The no-arg form leaves step and total at 0 and stepName null; only the map is created.
     */
    public MSDeviceConfigStep() {
        extraInfo = new HashMap<String, Object>();
    }

    public MSDeviceConfigStep(int step, int total, MSConfigStepName stepName) {
        this.step = step;
        this.total = total;
        this.stepName = stepName;
        this.extraInfo = new HashMap<String, Object>();
    }

    private void updateStep(int step, MSConfigStepName stepName) {
        this.step = step;
        this.stepName = stepName;
    }

    public void putExtra(String extraName, Object extraValue) {
        this.extraInfo.put(extraName, extraValue);
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public MSConfigStepName getStepName() {
        return stepName;
    }

    public MSDevice getMSDevice() {
        return device;
    }

    /**
     * In open mode the device is ignored, so getMSDevice keeps returning the earlier value, which
     * is null for a new step.
     */
    public void setMSDevice(MSDevice device) {
        if (!MSContext.getInstance().isOpenMode()) {
            this.device = device;
        }
    }

    /**
     * Returns the live map rather than a copy, so the caller's changes and putExtra share it.
     */
    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

}
