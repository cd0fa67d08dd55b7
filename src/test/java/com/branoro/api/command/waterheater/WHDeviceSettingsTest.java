/*
 * Before each test, registers, logs in and syncs a new account, then drives the water heater's
 * time-of-use setting through two BusinessApi paths: queryWHDevice for the inquiry and
 * executeWHDeviceControl for the change. Both helpers pass a callback that stores the decoded
 * model or the error in a one-slot array and wait until it is filled. The test reads the setting,
 * changes it, sends it, and reads it again to see it kept.
 */
package com.branoro.api.command.waterheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.branoro.api.BusinessApi;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.bean.BaseMessage;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The water heater's time-of-use setting (seasons and periods): asked for and set the way the
 * season screens do (BusinessApi, TransportManager, the SDK's device data call), against the water
 * heater's stand-in, and read back as the model the screens wait for. (Timers, the weekly schedule
 * and switching time of use on: WHTimerTest, WHScheduleTest and WHTimeOfUseTest, from the screens.)
 */
@RunWith(RobolectricTestRunner.class)
public class WHDeviceSettingsTest {

    private static final String WATER_HEATER = "17592186044419";

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    private ApplianceInfo heater;

    @Before
    public void signInAndLoadTheDeviceList() throws Exception {
        MSmartUserManager users = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
        SdkWithCloud.Outcome<Void> signUp = new SdkWithCloud.Outcome<>();
        users.registerWithEmail("wh@example.com", "Secret123", "wh@example.com", "84000000", signUp);
        assertNull(String.valueOf(signUp.await().error), signUp.error);
        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users.loginWithAccount("wh@example.com", "Secret123", new Bundle(), login);
        assertNull(String.valueOf(login.await().error), login.error);
        // Setup syncs the device data but does not read the device list back.
        MSmartUserDeviceManager devices = (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
        SdkWithCloud.Outcome<Void> sync = new SdkWithCloud.Outcome<>();
        devices.syncCloudData(sync);
        assertNull(String.valueOf(sync.await().error), sync.error);
        // The heater's ApplianceInfo is rebuilt before each test and used by both helpers.
        heater = new ApplianceInfo();
        heater.setApplianceId(WATER_HEATER);
        heater.setApplianceType("0xCD");
    }

    /** executeWHDeviceControl (the timer and schedule screens' call) and its decoded answer. */
    private Object control(byte[] frame) throws InterruptedException {
        final Object[] reply = new Object[1];
        BusinessApi.getInstance().executeWHDeviceControl(heater, frame, callback(reply));
        SdkWithCloud.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** queryWHDevice (the season screens' inquiry) and its decoded answer. */
    private Object query(byte[] frame) throws InterruptedException {
        final Object[] reply = new Object[1];
        BusinessApi.getInstance().queryWHDevice(heater, frame, callback(reply));
        SdkWithCloud.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private static IWHCallback callback(final Object[] reply) {
        return new IWHCallback() {
            @Override
            public void notifyData(Object o) {
                // A null model is stored as the string "no model" so the wait ends and the
                // caller's cast or instanceof check fails instead of waiting on a slot that stays
                // null.
                reply[0] = o == null ? "no model" : o;
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                reply[0] = baseMessage;
            }
        };
    }

    @Test
    public void aTimeOfUseSetIsKeptAndTheNextInquiryReturnsIt() throws Exception {
        // The inquiry frame comes from WHTouControlRequest; the heater starts with time of use
        // off.
        WHTouControlModel before = (WHTouControlModel) query(new WHTouControlRequest().toInquiryCommandBytes());
        assertFalse(before.getTouSetting().isTouEnable());

        // The queried setting is changed directly and sent inside a new WHTouControlModel.
        WHTouSetting setting = before.getTouSetting();
        setting.setTouEnable(true);
        List<Integer> seasons = new ArrayList<>();
        for (int month = 0; month < 12; month++) {
            // Twelve entries, one per month from index 0: months 0 to 5 get season 1, months 6 to
            // 11 season 2.
            seasons.add(month < 6 ? 1 : 2);
        }
        setting.setTouSeasonSettingList(seasons);
        WHTouTimer peak = new WHTouTimer();
        // Times are minutes from midnight: 17 * 60 = 1020 to 21 * 60 = 1260.
        peak.setStartMin(17 * 60);
        peak.setEndMin(21 * 60);
        peak.setPrice(3);
        setting.setSeason1Weekdays1TouTimer(peak);
        WHTouControlModel change = new WHTouControlModel();
        change.setTouSetting(setting);
        // An accepted change is answered with a WHTouControlModel; an error would come as a
        // BaseMessage and fail here.
        assertTrue(control(change.toBytes()) instanceof WHTouControlModel);

        WHTouSetting after = ((WHTouControlModel) query(new WHTouControlRequest().toInquiryCommandBytes())).getTouSetting();
        assertTrue(after.isTouEnable());
        // Lists compare element by element, so all twelve season numbers must come back in month
        // order.
        assertEquals(seasons, after.getTouSeasonSettingList());
        assertEquals(17 * 60, after.getSeason1Weekdays1TouTimer().getStartMin());
        assertEquals(21 * 60, after.getSeason1Weekdays1TouTimer().getEndMin());
        assertEquals(3, after.getSeason1Weekdays1TouTimer().getPrice());
    }
}
