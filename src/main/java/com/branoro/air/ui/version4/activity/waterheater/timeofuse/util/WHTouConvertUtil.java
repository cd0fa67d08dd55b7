/*
 * Converts water-heater time-of-use data between the device model types (WHTouSetting, WHTouTimer)
 * and the UI types (a list of OptionBean, WHTimerBean). The season list becomes one labelled
 * option per entry. Timers turn minutes-of-day into hour and minute, and an integer price in
 * hundredths into a float, and back again. A timer whose start and end minutes are equal counts as
 * unset: convertTimerToUI returns null for it, isTimeConflict never reports it as a conflict, and
 * generateInvalidTimer builds one.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse.util;

import android.content.Context;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;
import com.branoro.air.ui.version4.activity.waterheater.timeofuse.bean.WHTimerBean;
import com.branoro.api.command.waterheater.WHTouSetting;
import com.branoro.api.command.waterheater.WHTouTimer;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class WHTouConvertUtil {

    /**
     * Builds one OptionBean per season-list entry, in list order. A running counter starting at 1
     * gives the entry's position, and entry k takes its label from monthArray[k-1], so the list
     * should have no more entries than month_array has strings. A null setting or a null season
     * list yields an empty list.
     */
    public static List<OptionBean> convertTouSetting(WHTouSetting touSetting) {
        List<OptionBean> results = new ArrayList<>();

        if (touSetting == null || touSetting.getTouSeasonSettingList() == null) {
            return results;
        }

        // Resources come from the top activity when there is one, otherwise from the application
        // context.
        Context topActivity = ActivityStackHelper.getTopActivity();
        if (topActivity == null) {
            topActivity = ContextUtil.getApplicationContext();
        }
        String[] monthArray = topActivity.getResources().getStringArray(R.array.month_array);

        int season = 1;
        for (Integer item : touSetting.getTouSeasonSettingList()) {
            OptionBean optionBean;
            switch (item) {
                // Values 1 and 2 each get their own background and mark the option as set.
                case 1:
                    optionBean = new OptionBean(R.drawable.shape_wh_season1_bg, R.drawable.shape_wh_season_not_set_bg, true, season, monthArray[season - 1]);
                    break;
                case 2:
                    optionBean = new OptionBean(R.drawable.shape_wh_season2_bg, R.drawable.shape_wh_season_not_set_bg, true, season, monthArray[season - 1]);
                    break;
                default:
                    // 0 or other
                    optionBean = new OptionBean(R.drawable.shape_wh_season_not_set_bg, R.drawable.shape_wh_season_not_set_bg, false, season, monthArray[season - 1]);
                    break;
            }
            results.add(optionBean);
            season++;
        }

        return results;
    }

    /**
     * Example: startMin 450 and endMin 1020 give 7:30 to 17:00, and a price of 1250 becomes 12.5f.
     * The index is copied across unchanged.
     */
    public static WHTimerBean convertTimerToUI(WHTouTimer item) {
        if (item == null) {
            return null;
        }
        // startMin = endMin time is invalid
        if (item.getStartMin() == item.getEndMin()) {
            return null;
        }
        WHTimerBean whTimerBean = new WHTimerBean();

        whTimerBean.setStartHour(item.getStartMin() / 60);
        whTimerBean.setStartMin(item.getStartMin() % 60);

        whTimerBean.setEndHour(item.getEndMin() / 60);
        whTimerBean.setEndMin(item.getEndMin() % 60);

        whTimerBean.setPrice(item.getPrice() / 100f);

        whTimerBean.setIndex(item.getIndex());

        return whTimerBean;
    }

    /**
     * Reverses convertTimerToUI: 7:30 gives 450 minutes, and 12.5f gives 1250. Math.round absorbs
     * float error, so 12.499999f still becomes 1250. No index is set on the result.
     */
    public static WHTouTimer convertTimerToModel(WHTimerBean timerBean) {
        WHTouTimer whTimerBean = new WHTouTimer();
        whTimerBean.setStartMin(timerBean.getStartHour() * 60 + timerBean.getStartMin());
        whTimerBean.setEndMin(timerBean.getEndHour() * 60 + timerBean.getEndMin());
        whTimerBean.setPrice(Math.round(timerBean.getPrice() * 100f));
        return whTimerBean;
    }

    /**
     * Setting start and end both to 0 makes them equal, which is the unset marker the other
     * methods check for.
     */
    public static WHTouTimer generateInvalidTimer() {
        WHTouTimer invalidTimer = new WHTouTimer();
        invalidTimer.setStartMin(0);
        invalidTimer.setEndMin(0);
        invalidTimer.setPrice(0);
        return invalidTimer;
    }

    /**
     * Checks whether [start, end] overlaps the range of the given timer.
     *
     * @param start     select timer start time, as startMin=60*startHour+startMin
     * @param end       select timer end time
     * @param whTouTimer cur list item
     * @return true if the ranges overlap
     */
    public static boolean isTimeConflict(int start, int end, WHTouTimer whTouTimer) {
        // A null timer or an unset one never conflicts.
        if (whTouTimer == null) {
            return false;
        }
        int startMin = whTouTimer.getStartMin();
        int endMin = whTouTimer.getEndMin();

        // startMin = endMin time is invalid
        if (startMin == endMin) {
            return false;
        }

        // Both bounds are inclusive, so ranges that only touch count as overlapping: a new range
        // of 60–120 against an existing 120–180 matches the second clause. For a new range of
        // 30–200 against 60–120, neither new endpoint lies inside the existing range, but startMin
        // 60 lies within 30..200, so the third clause returns true.
        boolean limit =
                //新的开始时间或是结束时间在范围内
                (start >= startMin && start <= endMin) ||
                        (end >= startMin && end <= endMin) ||
                        //新的时间是否包含原有范围
                        (startMin >= start && startMin <= end) ||
                        (start <= startMin && end >= endMin);

        return limit;
    }
}
