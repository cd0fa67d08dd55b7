package com.branoro.air.ui.freshair.schedule.bean;

import com.branoro.air.ui.version4.beans.BaseBean;

/**
 * One row of the fresh-air schedule list: on or off, its time, its name and whether it is enabled.
 */
public class ScheduleBean extends BaseBean {

    private boolean powerMode;
    private String time;
    private String name;
    private boolean enable;

    public boolean isPowerMode() {
        return powerMode;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public boolean isEnable() {
        return enable;
    }
}
