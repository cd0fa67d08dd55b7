/*
 * Turns a schedule's repeat setting and day list into a UI flag: 1 for no repeat or no days, 2 for
 * every day, 3 for days 2 to 6, and 4 for any other set.
 */
package com.branoro.air.ui.zone.util;

import java.util.Arrays;
import java.util.List;

public class ScheduleRepeatUtil {

    /**
     * 28 is the sum of 1 through 7, so seven distinct days give 2. A sum of 20 plus containsAll of
     * 2 to 6 identifies exactly those five days.
     */
    public static int convertToUIFlag(boolean isRepeat, List<Integer> weeks) {
        if (isRepeat && weeks != null && !weeks.isEmpty()) {
            int res = 0;
            for (Integer today : weeks) {
                res += today;
            }
            if (res == 28) {
                return 2;
            }
            if (res == 20 && weeks.containsAll(Arrays.asList(2, 3, 4, 5, 6))) {
                return 3;
            }
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * Same mapping as the overload above, with the repeat flag taken as set.
     */
    public static int convertToUIFlag(List<Integer> weeks) {
        if (weeks != null && !weeks.isEmpty()) {
            int res = 0;
            for (Integer today : weeks) {
                res += today;
            }
            if (res == 28) {
                return 2;
            }
            if (res == 20 && weeks.containsAll(Arrays.asList(2, 3, 4, 5, 6))) {
                return 3;
            }
            return 4;
        } else {
            return 1;
        }
    }
}
