/*
 * Event carrying one mutable flag that tells receivers, through isShowTips, whether to show tips
 * after copying.
 */
package com.branoro.air.ui.zone.northamerica.event;

public class CopyScheduleSuccessEvent {
    private boolean isShowTips;

    public CopyScheduleSuccessEvent(boolean isShowTips) {
        this.isShowTips = isShowTips;
    }

    public boolean isShowTips() {
        return isShowTips;
    }

    public void setShowTips(boolean showTips) {
        isShowTips = showTips;
    }
}
