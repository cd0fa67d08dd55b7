package com.branoro.air.ui.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.capacity.CapacityMainActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.cloud.AcChartEndpoints;

/**
 * Job 5: energy use and capacity of the air conditioner, as the function menu opens them: the
 * screens show what the cloud's meter booked for the unit. (Waits for the core cycle to compile:
 * the screens extend JBaseActivity.)
 */
@RunWith(RobolectricTestRunner.class)
public class EnergyCapacityJobsTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void energyShowsYesterdaysAndThisMonthsUse() throws Exception {
        Device ac = signedInAirConditioner("eve@example.com");
        AcChartEndpoints meter = env.cloud.part("AcChartEndpoints");
        LocalDate today = LocalDate.now();
        meter.run(ac.getDeviceId(), today.atStartOfDay().plusHours(1), 60, 2, 24);            // 1 kWh today
        meter.run(ac.getDeviceId(), today.minusDays(1).atStartOfDay().plusHours(20), 120, 2, 24); // 2 kWh yesterday

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnergyActivity.class);
        intent.putExtra("KEY_TIMEZONE", "UTC");
        EnergyActivity screen = Robolectric.buildActivity(EnergyActivity.class, intent).setup().get();
        TextView yesterday = screen.findViewById(R.id.yesterdayCumulativeValue);
        TextView month = screen.findViewById(R.id.monthlyCumulativeValue);
        waitFor(() -> "2.00".equals(yesterday.getText().toString()));
        assertEquals(today.getDayOfMonth() == 1 ? "1.00" : "3.00", month.getText().toString());
    }

    @Test
    public void capacityShowsTheMonthsCoolingAndItsMonthRow() throws Exception {
        Device ac = signedInAirConditioner("cal@example.com");
        AcChartEndpoints meter = env.cloud.part("AcChartEndpoints");
        LocalDate today = LocalDate.now();
        meter.run(ac.getDeviceId(), today.atStartOfDay().plusHours(1), 60, 2, 24); // 3.2 kWh of cooling

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CapacityMainActivity.class);
        intent.putExtra(CapacityMainActivity.KEY_TIMEZONE, "UTC");
        CapacityMainActivity screen = Robolectric.buildActivity(CapacityMainActivity.class, intent).setup().get();
        TextView cooling = screen.findViewById(R.id.leftValue);
        waitFor(() -> "3.2".equals(cooling.getText().toString()));
        assertEquals(screen.getString(R.string.cool_), ((TextView) screen.findViewById(R.id.leftLabel)).getText().toString());

        // the month list, newest first: this month's row holds the 3.2
        RecyclerView months = screen.findViewById(R.id.leftRecyclerView);
        waitFor(() -> months.getChildCount() > 0);
        assertEquals("3.20", ((TextView) months.getChildAt(0).findViewById(R.id.value)).getText().toString());
    }

    /** Like SdkWithCloud.waitFor, letting the screens' delayed refresh messages run too. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 15 s");
        }
    }

    /** Signs a new account up and in and makes its air conditioner the current device, as home does. */
    private Device signedInAirConditioner(String email) throws Exception {
        MSmartUserManager users = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
        SdkWithCloud.Outcome<Void> signUp = new SdkWithCloud.Outcome<>();
        users.registerWithEmail(email, "Pass-word1", email, "84000000", signUp);
        assertNull(signUp.await().error);
        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users.loginWithAccount(email, "Pass-word1", null, login);
        assertNull(login.await().error);
        User user = new User();
        user.setUserId(users.getUserID());
        Content.currUser = user;
        UserInfo info = new UserInfo();
        info.setId(users.getUserID());
        info.setEmail(email);
        UserInfoHelper.setUserInfo(info);

        SdkWithCloud.Outcome<List<Bundle>> list = new SdkWithCloud.Outcome<>();
        App.getInstance().updateSDKDeviceList(list);
        assertNull(list.await().error);
        Device ac = null;
        for (Device each : App.getInstance().getDeviceList()) {
            if ("0xAC".equalsIgnoreCase(each.getType())) {
                ac = each;
            }
        }
        assertNotNull(ac);
        App.getInstance().setCurrentDevice(ac);
        Content.currDevice = ac.getApplianceInfo();
        return ac;
    }
}
