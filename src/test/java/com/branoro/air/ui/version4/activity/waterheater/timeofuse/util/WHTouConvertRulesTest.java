/*
 * Checks WHTouConvertUtil's conversions between the WHTouTimer model and the WHTimerBean the
 * screens use. The model holds times in minutes since midnight and the price in whole cents; the
 * bean holds hours, minutes and a float price. A period goes to the bean and back with nothing
 * lost, and the slot from generateInvalidTimer converts to null. isTimeConflict is probed with
 * ranges that touch, overlap or stay apart.
 */
package com.branoro.air.ui.version4.activity.waterheater.timeofuse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branoro.air.ui.version4.activity.waterheater.timeofuse.bean.WHTimerBean;
import com.branoro.api.command.waterheater.WHTouTimer;

import org.junit.Test;

/** Time-of-use periods between the device's minutes/cents and the screens' hours/price. */
public class WHTouConvertRulesTest {

    /**
     * Builds a model period from start and end minutes, a price in cents and a slot index.
     */
    private static WHTouTimer period(int start, int end, int price, int index) {
        WHTouTimer t = new WHTouTimer();
        t.setStartMin(start);
        t.setEndMin(end);
        t.setPrice(price);
        t.setIndex(index);
        return t;
    }

    @Test
    public void aPeriodGoesToTheScreenAndBackUnchangedAndAnUnusedSlotShowsNothing() {
        // Worked case: 90 minutes becomes 1:30, 17*60+30 = 1050 becomes 17 h, and 29 cents becomes
        // 0.29.
        WHTimerBean bean = WHTouConvertUtil.convertTimerToUI(period(90, 17 * 60 + 30, 29, 5));
        assertEquals(1, bean.getStartHour());
        assertEquals(30, bean.getStartMin());
        assertEquals(17, bean.getEndHour());
        assertEquals(0.29f, bean.getPrice(), 0.0001f);
        assertEquals(5, bean.getIndex());

        WHTouTimer back = WHTouConvertUtil.convertTimerToModel(bean);
        assertEquals(90, back.getStartMin());
        assertEquals(17 * 60 + 30, back.getEndMin());
        assertEquals("0.29 is stored as 29 cents, not 28", 29, back.getPrice());

        assertNull(WHTouConvertUtil.convertTimerToUI(WHTouConvertUtil.generateInvalidTimer()));
    }

    @Test
    public void periodsThatTouchConflictAndAnUnusedSlotNeverDoes() {
        WHTouTimer morning = period(8 * 60, 10 * 60, 20, 0);
        // Touching counts as a conflict: 600 to 720 clashes with a period ending at 600. Starting
        // at 610 does not clash, and an unused slot clashes with nothing, not even the whole day
        // from 0 to 1440.
        assertTrue(WHTouConvertUtil.isTimeConflict(10 * 60, 12 * 60, morning));
        assertTrue(WHTouConvertUtil.isTimeConflict(7 * 60, 11 * 60, morning));
        assertFalse(WHTouConvertUtil.isTimeConflict(10 * 60 + 10, 12 * 60, morning));
        assertFalse(WHTouConvertUtil.isTimeConflict(0, 24 * 60, WHTouConvertUtil.generateInvalidTimer()));
    }
}
