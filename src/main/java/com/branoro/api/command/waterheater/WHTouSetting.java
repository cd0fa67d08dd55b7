/*
 * Holds one time-of-use setting: an enable flag, a list of season entries and eight timers, four
 * for each of two seasons. WHTouControlModel writes and reads these fields in a fixed order, so
 * every field must be filled before that model's toBytes runs. The class is Serializable, so
 * WHTouTimer must be serializable too for an instance to serialize.
 */
package com.branoro.api.command.waterheater;

import java.io.Serializable;
import java.util.List;

public class WHTouSetting implements Serializable {

    /**
     * Sent as byte 1 or 0 at body index 2; parsing sets it true only for the exact byte 1.
     */
    private boolean isTouEnable;
    /**
     * toBytes reads positions 0 to 11, so it needs at least twelve entries; toModel always fills
     * exactly twelve.
     */
    private List<Integer> touSeasonSettingList;

    /**
     * Season 1 timers go to body indexes 15 to 26 in this order: weekdays 1, weekdays 2, weekend
     * 1, weekend 2.
     */
    private WHTouTimer season1Weekdays1TouTimer;
    private WHTouTimer season1Weekdays2TouTimer;
    private WHTouTimer season1Weekend1TouTimer;
    private WHTouTimer season1Weekend2TouTimer;

    /**
     * Season 2 timers follow at indexes 27 to 38 in the same order as season 1.
     */
    private WHTouTimer season2Weekdays1TouTimer;
    private WHTouTimer season2Weekdays2TouTimer;
    private WHTouTimer season2Weekend1TouTimer;
    private WHTouTimer season2Weekend2TouTimer;

    public boolean isTouEnable() {
        return isTouEnable;
    }

    public void setTouEnable(boolean touEnable) {
        isTouEnable = touEnable;
    }

    public List<Integer> getTouSeasonSettingList() {
        return touSeasonSettingList;
    }

    public void setTouSeasonSettingList(List<Integer> touSeasonSettingList) {
        // The list is stored as given, so later changes to the caller's list show up here.
        this.touSeasonSettingList = touSeasonSettingList;
    }

    public WHTouTimer getSeason1Weekdays1TouTimer() {
        return season1Weekdays1TouTimer;
    }

    public void setSeason1Weekdays1TouTimer(WHTouTimer season1Weekdays1TouTimer) {
        this.season1Weekdays1TouTimer = season1Weekdays1TouTimer;
    }

    public WHTouTimer getSeason1Weekdays2TouTimer() {
        return season1Weekdays2TouTimer;
    }

    public void setSeason1Weekdays2TouTimer(WHTouTimer season1Weekdays2TouTimer) {
        this.season1Weekdays2TouTimer = season1Weekdays2TouTimer;
    }

    public WHTouTimer getSeason1Weekend1TouTimer() {
        return season1Weekend1TouTimer;
    }

    public void setSeason1Weekend1TouTimer(WHTouTimer season1Weekend1TouTimer) {
        this.season1Weekend1TouTimer = season1Weekend1TouTimer;
    }

    public WHTouTimer getSeason1Weekend2TouTimer() {
        return season1Weekend2TouTimer;
    }

    public void setSeason1Weekend2TouTimer(WHTouTimer season1Weekend2TouTimer) {
        this.season1Weekend2TouTimer = season1Weekend2TouTimer;
    }

    public WHTouTimer getSeason2Weekdays1TouTimer() {
        return season2Weekdays1TouTimer;
    }

    public void setSeason2Weekdays1TouTimer(WHTouTimer season2Weekdays1TouTimer) {
        this.season2Weekdays1TouTimer = season2Weekdays1TouTimer;
    }

    public WHTouTimer getSeason2Weekdays2TouTimer() {
        return season2Weekdays2TouTimer;
    }

    public void setSeason2Weekdays2TouTimer(WHTouTimer season2Weekdays2TouTimer) {
        this.season2Weekdays2TouTimer = season2Weekdays2TouTimer;
    }

    public WHTouTimer getSeason2Weekend1TouTimer() {
        return season2Weekend1TouTimer;
    }

    public void setSeason2Weekend1TouTimer(WHTouTimer season2Weekend1TouTimer) {
        this.season2Weekend1TouTimer = season2Weekend1TouTimer;
    }

    public WHTouTimer getSeason2Weekend2TouTimer() {
        return season2Weekend2TouTimer;
    }

    public void setSeason2Weekend2TouTimer(WHTouTimer season2Weekend2TouTimer) {
        this.season2Weekend2TouTimer = season2Weekend2TouTimer;
    }
}
