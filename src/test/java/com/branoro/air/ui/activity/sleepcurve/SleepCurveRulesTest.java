/*
 * Checks SleepCurveHelper.isCanStartSleepCurve against one fresh DeviceStatus whose mode and flags
 * are changed step by step. Content.currstatus points at that same status while the test runs and
 * is cleared at the end.
 */
package com.branoro.air.ui.activity.sleepcurve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branoro.air.ui.activity.sleepcurve.v3.utils.SleepCurveHelper;
import com.branoro.api.command.DeviceStatus;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule the custom curve's "save and start" rests on: which modes may run a sleep curve. */
@RunWith(RobolectricTestRunner.class)
public class SleepCurveRulesTest {

    @Test
    public void aCurveRunsInAutoCoolAndHeatButNotInEightDegreeHeatOrAuxHeat() {
        DeviceStatus status = new DeviceStatus();
        Content.currstatus = status;
        // The expected answer is true only for modes 1, 2 and 4 and false for 3 and 5. The message
        // carries the mode, so a failing assertion names the mode that failed.
        for (int mode = 1; mode <= 5; mode++) {
            status.mode = (byte) mode;
            assertEquals("mode " + mode, mode == 1 || mode == 2 || mode == 4, SleepCurveHelper.isCanStartSleepCurve(null, status));
        }
        // Mode 4 passes in the loop above, so here Eight_Hot alone makes the answer false.
        status.mode = 4;
        status.Eight_Hot = 1;
        assertFalse(SleepCurveHelper.isCanStartSleepCurve(null, status));

        status.Eight_Hot = 0;
        status.ptcAssis = 0;
        status.singlePtcAssis = 1; // aux heat alone
        CmdB5 withAux = new CmdB5();
        withAux.aux = true;
        // The same status gives false when the CmdB5 has aux set and true when no CmdB5 is passed,
        // so the aux-heat refusal depends on the capabilities object.
        assertFalse(SleepCurveHelper.isCanStartSleepCurve(withAux, status));
        assertTrue(SleepCurveHelper.isCanStartSleepCurve(null, status));
        // Reset so that later tests reading this shared static do not see this status.
        Content.currstatus = null;
    }
}
