/*
 * Checks how the converter turns a fan speed into a label. Motor type 8 maps 102, 80, 60 and 40 to
 * its own four labels. Type 5 and a null functions object fall back to the common auto, high,
 * medium and low scale. Each expected value is read from the app's string resources rather than
 * written as literal text.
 */
package com.branoro.air.ui.version4.activity.dehu.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.branoro.air.ui.R;
import com.branoro.api.command.DeHumiFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dehumidifier's fan speed as the schedules and scenes name it: the common scale (102 and up
 * auto, 80 high, 60 medium, below low) and motor type 8's own, with no auto step.
 */
@RunWith(RobolectricTestRunner.class)
public class DehuFanSpeedConvertUtilTest {

    @Test
    public void motorTypeEightHasItsOwnScaleTheOthersTheCommonOne() {
        Context context = RuntimeEnvironment.getApplication();
        DeHumiFunctions common = new DeHumiFunctions();
        common.MotorType = 5;
        DeHumiFunctions eight = new DeHumiFunctions();
        eight.MotorType = 8;

        assertEquals(context.getString(R.string.Auto), DehuFanSpeedConvertUtil.covertToString(context, 102, common));
        assertEquals(context.getString(R.string.High), DehuFanSpeedConvertUtil.covertToString(context, 80, common));
        // A null functions object takes the common scale. 79 is one below the high threshold of 80
        // but not below 60, so it lands on medium.
        assertEquals(context.getString(R.string.Med), DehuFanSpeedConvertUtil.covertToString(context, 79, (DeHumiFunctions) null));
        // 40 is below 60, so the common scale reports low.
        assertEquals(context.getString(R.string.Low), DehuFanSpeedConvertUtil.covertToString(context, 40, common));

        // On type 8 the top value, 102, is high, because this scale has no auto step.
        assertEquals(context.getString(R.string.dm_di_fan_high), DehuFanSpeedConvertUtil.covertToString(context, 102, eight));
        assertEquals(context.getString(R.string.dm_di_fan_mid), DehuFanSpeedConvertUtil.covertToString(context, 80, eight));
        assertEquals(context.getString(R.string.dm_di_fan_low), DehuFanSpeedConvertUtil.covertToString(context, 60, eight));
        assertEquals(context.getString(R.string.dm_di_fan_mute), DehuFanSpeedConvertUtil.covertToString(context, 40, eight));
        // A null context yields an empty string, even for a motor type with its own scale.
        assertEquals("", DehuFanSpeedConvertUtil.covertToString(null, 80, eight));
    }
}
