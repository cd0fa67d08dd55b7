/*
 * Decides whether a new or edited schedule clashes with any saved schedule. Each schedule becomes
 * a start and end minute of the day, where an end earlier than the start is pushed forward by
 * 1440, plus a list of weekdays, where a repeat value of 1 stands for today only. A clash needs a
 * shared weekday, found by generateIntersection, and time ranges that are not apart. The first
 * clashing item ends the scan.
 */
package com.branoro.air.ui.zone.util;

import android.text.TextUtils;

import com.branoro.air.ui.zone.bean.TCScheduleBean;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public class ScheduleConflictUtil {
    public static final String TAG = ScheduleConflictUtil.class.getSimpleName();

    /**
     * A null or empty list gives false without reading modifyScheduleBean. Otherwise that bean
     * must be non-null, and both schedules' week lists must be non-null for the intersection.
     */
    public static boolean checkIfConflict(TCScheduleBean modifyScheduleBean, List<TCScheduleBean> originScheduleBeans) {
        if (originScheduleBeans == null || originScheduleBeans.isEmpty()) {
            return false;
        }

        int newStartSumMin = modifyScheduleBean.getStartHour() * 60 + modifyScheduleBean.getStartMin();
        int newEndSumMin = modifyScheduleBean.getEndHour() * 60 + modifyScheduleBean.getEndMin();
        // An end before the start means the range runs past midnight: 22:00 to 02:00 becomes 1320
        // to 1560.
        if (newEndSumMin < newStartSumMin) {
            newEndSumMin += 1440;
        }
        List<Integer> newWeeks = modifyScheduleBean.getWeek();

        if (modifyScheduleBean.getRepeat() == 1) {
            newWeeks = new ArrayList<>();
            newWeeks.add(ZoneTimerUtil.getCurrentWeek());
        }

        for (TCScheduleBean item : originScheduleBeans) {
            // An item with the same id is the schedule being edited, so it is skipped and the
            // remaining items are still examined.
            if (!TextUtils.isEmpty(modifyScheduleBean.getId()) && modifyScheduleBean.getId().equals(item.getId())) {
                continue;
            }

            int oriStartSumMin = item.getStartHour() * 60 + item.getStartMin();
            int oriEndSumMin = item.getEndHour() * 60 + item.getEndMin();
            List<Integer> oriWeeks = item.getWeek();

            // A start-only item is treated as a single minute at its start time.
            if (item.isOnlyStartTime()) {
                oriEndSumMin = oriStartSumMin;
            }

            if (item.getRepeat() == 1) {
                oriWeeks = new ArrayList<>();
                oriWeeks.add(ZoneTimerUtil.getCurrentWeek());
            }
            if (oriEndSumMin < oriStartSumMin) {
                oriEndSumMin += 1440;
            }

            // Both ends already sit at or after their starts, so this reduces to two cases. When
            // the new start is later, it is true if the saved range ends at or before that start.
            // Otherwise it is true if the saved range starts after the new end. True means the
            // ranges are apart. Example: new 09:00-10:00 (540-600) against saved 10:00-11:00
            // (600-660) gives false, so with a shared day it is a clash. Swapping the two gives
            // true, since 600 <= 600.
            boolean isTimeCross = (newStartSumMin > oriStartSumMin)
                    ? ((newEndSumMin > oriStartSumMin)
                        ? ((oriEndSumMin >= oriStartSumMin) && (oriEndSumMin <= newStartSumMin))
                        : ((oriEndSumMin >= oriStartSumMin) && (oriEndSumMin <= newStartSumMin) && (oriStartSumMin > newEndSumMin))
                    )
                    : ((newEndSumMin >= newStartSumMin)
                        ? ((oriStartSumMin > newEndSumMin) && (oriEndSumMin >= oriStartSumMin || oriEndSumMin <= newStartSumMin))
                        : (oriEndSumMin >= oriStartSumMin && oriEndSumMin <= newStartSumMin)
                    );
            if (!generateIntersection(oriWeeks, newWeeks).isEmpty() && !isTimeCross) {
                L.d(TAG, "modify scheduleBean conflict : " + modifyScheduleBean.toString());
                L.d(TAG, "origin scheduleBean conflict : " + item.toString());

                return true;
            }
        }

        return false;
    }

    // 交集
    private static List<Integer> generateIntersection(List<Integer> newOne, List<Integer> newTwo) {
        L.d(TAG, newOne.toString());
        L.d(TAG, newTwo.toString());
        // Copies the first list so retainAll leaves both arguments unchanged. Duplicates in the
        // first list survive if the value appears in the second.
        List<Integer> newList = new ArrayList<>(newOne);
        newList.retainAll(newTwo);
        L.d(TAG, newList.toString());
        return newList;
    }
}
