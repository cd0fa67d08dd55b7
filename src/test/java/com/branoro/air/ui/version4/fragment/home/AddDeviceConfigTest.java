/*
 * Signs in, taps home's add-device button and then its dialog's bt view, and builds the
 * ChooseMethodActivityV2 screen that home started. It then waits until DeviceConfigHelper holds a
 * region, ads data and a non-empty channel list. The default time zone is set to Europe/Berlin and
 * the region's name is expected to be Berlin, with fine location already granted. One cloud serves
 * the whole class, started once before all tests and stopped once after.
 */
package com.branoro.air.ui.version4.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.net.ChooseMethodActivityV2;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/** Home's add-device button: the set-up screens get the module server, city and channels of the user's place. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceConfigTest {

    /**
     * Captured when the test instance is built, before the test changes it, so restoreZone can put
     * the process-wide default back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    @After
    public void restoreZone() {
        // TimeZone.setDefault affects the whole JVM. Without this, later tests in the same run
        // would inherit Europe/Berlin.
        TimeZone.setDefault(zone);
    }

    @Test
    public void addDeviceLoadsTheSetUpDataOfTheUsersPlace() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = SignedIn.home("setup@example.com");
        home.findViewById(R.id.tv_add_device).performClick();
        // The add button first shows a dialog, and its bt view has to be pressed before home
        // starts the next screen.
        SignedIn.dialogWith(R.id.bt, android.view.View.class).findViewById(R.id.bt).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseMethodActivityV2.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the set-up screen is built from it here.
        // Its start-up is what the wait below watches fill DeviceConfigHelper.
        Robolectric.buildActivity(ChooseMethodActivityV2.class, next).setup();
        SignedIn.waitFor("the set-up data", () -> DeviceConfigHelper.getRegion() != null
                && DeviceConfigHelper.getAds() != null && !DeviceConfigHelper.getChannelList().isEmpty());
        assertEquals("Berlin", DeviceConfigHelper.getRegion().getName());
        assertEquals("ads-us.module.example", DeviceConfigHelper.getAds().getAdsDomain()); // the account's region: US
        // The first channel entry is expected to report 13 channels for this place.
        assertEquals(13, DeviceConfigHelper.getChannelList().get(0).num_of_channel);
    }
}
