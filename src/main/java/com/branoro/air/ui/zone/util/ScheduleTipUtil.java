/*
 * Keeps a same-day list of text records in shared preferences and builds a tip saying how many
 * hours remain until a schedule next starts. addRecord and getRecords share one stored string of
 * the form timestamp&record&record&. The leading timestamp is rewritten on every add, and
 * getRecords drops the whole string once that timestamp is no longer from today. generateEnableTip
 * works from the device clock and the schedule's start time and days.
 */
package com.branoro.air.ui.zone.util;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.DateHelper;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TCScheduleBean;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleTipUtil {
    /**
     * Records are joined with this character, so a record that contains it is read back as several
     * records.
     */
    public static final String SEPARATE = "&";
    public static final String TAG = ScheduleTipUtil.class.getSimpleName();
    public static void addRecord(String record) {
        try {
            Context context = ContextUtil.getApplicationContext();
            String recordStr = SharedPreferencesTool.get(context, "CURRENT_DAY_CLOSE_SCHEDULE_TIP_RECORD");
            String[] arr;
            // String.split drops trailing empty strings, so the trailing separator written below
            // leaves no empty last element. With nothing stored, a one-slot array holds just the
            // timestamp. Example: from nothing, adding A gives T1&A&, then adding B gives T2&A&B&.
            if (recordStr != null && !TextUtils.isEmpty(recordStr)) {
                arr = recordStr.split(SEPARATE);
            } else {
                arr = new String[1];
            }
            // first slot always holds the timestamp of the latest write
            arr[0] = String.valueOf(System.currentTimeMillis());
            StringBuilder builder = new StringBuilder();
            for (String item : arr) {
                builder.append(item);
                builder.append(SEPARATE);
            }
            String resStr = builder.append(record).append(SEPARATE).toString();

            L.d(TAG, resStr);
            SharedPreferencesTool.putObj(context, "CURRENT_DAY_CLOSE_SCHEDULE_TIP_RECORD", resStr);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    public static List<String> getRecords() {
        Context context = ContextUtil.getApplicationContext();
        List<String> resList = new ArrayList<>();
        try {
            String recordStr = SharedPreferencesTool.get(context, "CURRENT_DAY_CLOSE_SCHEDULE_TIP_RECORD");
            if (recordStr != null && !TextUtils.isEmpty(recordStr)) {
                String[] arr = recordStr.split(SEPARATE);
                // A string holding only a timestamp has no records; it is left in place rather
                // than removed.
                if (arr == null || arr.length < 2) {
                    return resList;
                }
                // Records from an earlier day are erased from storage here, not just left out of
                // the result.
                if(!DateHelper.isSameDayWithTimestamp(arr[0])){
                    SharedPreferencesTool.remove(context,"CURRENT_DAY_CLOSE_SCHEDULE_TIP_RECORD");
                    return resList;
                }
                for (int i = 1; i < arr.length; i++) {
                    resList.add(arr[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading also erases the stored string, so the next addRecord
            // starts a fresh list.
            SharedPreferencesTool.remove(context,"CURRENT_DAY_CLOSE_SCHEDULE_TIP_RECORD");
            L.e(TAG, e.getMessage());
        }
        return resList;
    }

    /**
     * Builds a tip with the schedule name and the hours until its next start. Null input, a one-off
     * start now, no repeat days, or a start under 6 minutes away gives null.
     */
    public static String generateEnableTip(TCScheduleBean enableBean) {
        if (enableBean == null) {
            return null;
        }
        int intervalMin = 0;
        Calendar calendar = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); schedule days are compared in
        // the same numbering below.
        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int h =  calendar.get(Calendar.HOUR_OF_DAY);
        int m =  calendar.get(Calendar.MINUTE);
        int currentSum = h * 60 + m;
        int timerSum = enableBean.getStartHour() * 60 + enableBean.getStartMin();

        L.d(TAG, "currentWeek: " + currentWeek);
        L.d(TAG, "h: " + h);
        L.d(TAG, "m: " + m);

        // Repeat value 1 uses no day list. A start time already passed today moves to tomorrow,
        // and a start equal to now gives 0 and so no tip.
        if (enableBean.getRepeat() == 1) {
            if (currentSum > timerSum) {
                timerSum += 1440;
            }
            intervalMin = timerSum - currentSum;
        } else {
            List<Integer> weekList = enableBean.getWeek();
            if (weekList != null && !weekList.isEmpty()) {
                     intervalMin = 0;
                     // Scans today and the next seven days, so a schedule only on today whose time
                     // has passed is found again one week later.
                     for (int i = 0; i <= 7; i++) {
                            // days of week are 1..7, Sunday first
                            if (weekList.contains((currentWeek + i - 1) % 7 + 1)) {
                                    // The first listed day whose start is still ahead wins.
                                    // Example: on Saturday (7), i = 1 tests day 7 % 7 + 1 = 1,
                                    // Sunday. At 14:37 (877), a start of 18:00 (1080) on today's
                                    // day gives 203 minutes at i = 0.
                                    intervalMin = i * 1440 + timerSum - currentSum;
                                    if (intervalMin > 0) {
                                                break;
                                    }
                            }
                    }
            }
        }
        // intervalMin stays 0 when no listed day falls in 1 to 7, so such a list gives null.
        if (intervalMin > 0) {
            double intervalHour = (double) intervalMin / 60;
            L.d(TAG, "intervalHour: " + intervalHour);
            L.d(TAG, enableBean.toString());
            if (intervalHour < 0.1) {
                return null;
            }
            // 203 minutes becomes 3.3833 hours here before the one-decimal formatting.
            String hourStr = NumberFormatUtil.keep1DeciamlsNoZero(intervalHour);
            // The resource string is a format pattern that takes the schedule name first and the
            // hour text second.
            return String.format(ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.zone_schedule_execute_tip), enableBean.getName(), hourStr);
        }
        return null;
    }

}
