/*
 * Keeps the timer and schedule lists in static fields and checks whether a schedule has exactly
 * the same start and end minutes as another entry. Callers must set the lists through the setup
 * methods before checking, and clear drops both lists.
 */
package com.branoro.air.ui.version4.activity.waterheater;

import com.branoro.api.command.waterheater.WHSchedule;
import com.branoro.api.command.waterheater.WHTimer;

import java.util.List;

public class WHSameTimeJudgeHelper {

    /**
     * Static and held by reference, so every caller shares them until clear, and later changes to
     * a caller's list are seen here.
     */
    private static List<WHTimer> sWHTimerData;
    private static List<WHSchedule> sWHScheduleData;

    public static void setupTimerData(List<WHTimer> data) {
        sWHTimerData = data;
    }

    public static void setupScheduleData(List<WHSchedule> data) {
        sWHScheduleData = data;
    }

    /**
     * A timer whose index equals the schedule's index is skipped even though it is a different
     * type. Only identical ranges count: 60–120 against 60–180 is not a match.
     */
    public static boolean isContainSameTimeInTimer(WHSchedule schedule) {
        if (null == sWHTimerData || sWHTimerData.isEmpty()) {
            return false;
        }
        for (WHTimer whTimer : sWHTimerData) {
            if (schedule.getIndex() == whTimer.getIndex()) {
                continue;
            }
            if (whTimer.getStartMin() == schedule.getStartMin()
                    && whTimer.getEndMin() == schedule.getEndMin()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Skips the schedule itself by index, so re-checking an entry that is already in the list does
     * not match itself.
     */
    public static boolean isContainSameTimeInSchedule(WHSchedule schedule) {
        if (null == sWHScheduleData || sWHScheduleData.isEmpty()) {
            return false;
        }
        for (WHSchedule whSchedule : sWHScheduleData) {
            if (schedule.getIndex() == whSchedule.getIndex()) {
                continue;
            }
            if (whSchedule.getStartMin() == schedule.getStartMin()
                    && whSchedule.getEndMin() == schedule.getEndMin()) {
                return true;
            }
        }
        return false;
    }

    public static void clear() {
        sWHTimerData = null;
        sWHScheduleData = null;
    }
}
