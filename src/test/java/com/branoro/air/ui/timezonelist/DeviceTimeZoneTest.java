/*
 * Checks device time zones end to end against the local cloud: each test signs up and logs in a
 * fresh account through the SDK's user manager, then takes device ids from the cloud's seeded
 * list. The first sets a zone through DeviceTimeZoneHelper and reads it back for two devices; the
 * second sets one through TimeZoneListActivity's search, row and confirm dialog. Asynchronous
 * callbacks only fill array slots, and SdkWithCloud.waitFor polls until a slot or the cloud's
 * record shows the result.
 */
package com.branoro.air.ui.timezonelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branoro.air.ui.R;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device's time zone as the cloud keeps it: set after network set-up, read by the schedule pages. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimeZoneTest {

    /**
     * Class hook, so it runs before Robolectric creates the Application for either test.
     */
    @BeforeClass
    public static void hostSettingBeforeTheApplication() throws Exception {
        SdkWithCloud.beforeApplication();
    }

    @AfterClass
    public static void stopTheStandIn() {
        SdkWithCloud.afterClass();
    }

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void aSetZoneComesBackWithItsOffsetInHoursAndAnUnsetOneAsEmpty() throws Exception {
        MSmartUserManager users = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
        // Registration is asynchronous and its outcome is not read; the wait below watches the
        // cloud's store for the new login instead.
        users.registerWithEmail("tz@example.com", "Secret123", "tz@example.com", "84000000", new SdkWithCloud.Outcome<Void>());
        SdkWithCloud.waitFor(() -> env.cloud.store.accountByLogin("tz@example.com") != null);
        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users.loginWithAccount("tz@example.com", "Secret123", null, login);
        // Fails with the login error's text as the message when the login reported one.
        assertNull(String.valueOf(login.await().error), login.error);
        // The first two seeded devices; only the one at index 0 gets a zone.
        String ac = env.cloud.store.seeded.get(0).id;
        String dehumidifier = env.cloud.store.seeded.get(1).id;

        // One-element array so the anonymous listener can set a flag that the waiting lambda
        // reads.
        boolean[] updated = new boolean[1];
        DeviceTimeZoneHelper.updateDeviceTimeZone(ac, "Asia/Kolkata", new DeviceTimeZoneHelper.UpdateTimeZoneListener() {
            @Override
            public void onSuccess() {
                updated[0] = true;
            }

            @Override
            public void onError(String msg) {
                // An error reply throws from the callback and never sets the flag.
                throw new AssertionError(msg);
            }
        });
        SdkWithCloud.waitFor(() -> updated[0]);

        TimeZoneBean[] read = new TimeZoneBean[2];
        String[] zones = new String[2];
        read(ac, 0, zones, read);
        read(dehumidifier, 1, zones, read);
        assertEquals("Asia/Kolkata", zones[0]);
        // Asia/Kolkata is UTC+5:30, which is 5.5 hours as a float.
        assertEquals(5.5f, read[0].getTimezoneOffSet(), 0.001f);
        // A device with no zone set reads back as an empty id and a null bean, not as an error.
        assertEquals("", zones[1]);
        assertNull(read[1]);
    }

    @Test
    public void pickingAZoneInTheListSetsItAtTheCloud() throws Exception {
        MSmartUserManager users = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
        users.registerWithEmail("tzlist@example.com", "Secret123", "tzlist@example.com", "84000000", new SdkWithCloud.Outcome<Void>());
        SdkWithCloud.waitFor(() -> env.cloud.store.accountByLogin("tzlist@example.com") != null);
        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users.loginWithAccount("tzlist@example.com", "Secret123", null, login);
        assertNull(String.valueOf(login.await().error), login.error);
        String ac = env.cloud.store.seeded.get(0).id;

        // as the device's menu opens it (DMMenuTest)
        TimeZoneListActivity list = org.robolectric.Robolectric.buildActivity(TimeZoneListActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), TimeZoneListActivity.class)
                        .putExtra(TimeZoneListActivity.KEY_DEVICE_ID, ac)).setup().get();
        ((com.branoro.widget.searchbar.SearchEditText) list.findViewById(R.id.search_bar)).getSearchEditText().setText("Berlin");
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.recycler_view);
        // An exact 1080 by 3000 measure and layout make the RecyclerView bind its rows; without
        // them getChildAt(0) below has no row view.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(3000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 3000);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();
        // Confirms the choice through the positive button of the dialog the row click opened.
        com.branoro.air.ui.version4.fragment.home.SignedIn.dialogWith(R.id.positiveButton, android.view.View.class)
                .findViewById(R.id.positiveButton).performClick();
        stubs.cloud.HomeEndpoints cloud = env.cloud.part("HomeEndpoints");
        // Passes only once the cloud holds Europe/Berlin for the device and the list screen has
        // finished itself.
        SdkWithCloud.waitFor(() -> "Europe/Berlin".equals(cloud.timeZones.get(ac)) && list.isFinishing());
    }

    private static void read(String deviceId, int i, String[] zones, TimeZoneBean[] read) throws Exception {
        DeviceTimeZoneHelper.getDeviceTimeZone(deviceId, new DeviceTimeZoneHelper.GetUpdateTimeZoneListener() {
            @Override
            public void onSuccess(String zoneId, TimeZoneBean bean) {
                zones[i] = zoneId;
                read[i] = bean;
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        });
        // Waits for a non-null id, which the empty-string reply for an unset device also
        // satisfies.
        SdkWithCloud.waitFor(() -> zones[i] != null);
    }
}
