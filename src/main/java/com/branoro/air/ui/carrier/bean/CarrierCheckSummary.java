package com.branoro.air.ui.carrier.bean;

/**
 * Summary of a Carrier device check: items checked, items normal, items with a reminder.
 */
public class CarrierCheckSummary {

    private int checkNum;
    private int normNum;
    private int reminderNum;

    public int getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public int getNormNum() {
        return normNum;
    }

    public void setNormNum(int normNum) {
        this.normNum = normNum;
    }

    public int getReminderNum() {
        return reminderNum;
    }

    public void setReminderNum(int reminderNum) {
        this.reminderNum = reminderNum;
    }
}
