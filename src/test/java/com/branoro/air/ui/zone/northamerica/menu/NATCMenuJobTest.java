/*
 * Each test walks the menu screens by clicking a view, taking the Intent the current activity
 * started from its Robolectric shadow, and building the next activity from that Intent. The
 * SdkWithCloud rule supplies the cloud whose store records are read for the results, so a rename
 * or delete is checked on the device and account records rather than only on screen. Results that
 * depend on the cloud are polled with SdkWithCloud.waitFor instead of asserted at once.
 */
package com.branoro.air.ui.zone.northamerica.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.northamerica.NATCScreens;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.widget.searchbar.SearchEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The thermostat's menu: About shows the device and copies its serial number, and a new name saved from there reaches the cloud; Delete removes it from the account. */
@RunWith(RobolectricTestRunner.class)
public class NATCMenuJobTest {

    /**
     * A fresh cloud environment for each test, applied as a JUnit rule; env.cloud.store is where
     * the tests read what the app changed.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void aNewNameFromAboutReachesTheCloud() throws Exception {
        // Signs in an account that holds one device of the thermostat model; its id selects the
        // cloud record and, through the DEVICE_INDEX_KEY extra, the device the main screen shows.
        Device device = ZoneAccount.signedInZoneDevice("nia@example.com", "TH01", NATCModel.class);
        // Looked up before any clicks so the final wait can read this record's name field after
        // the rename.
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NATCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById.
        NATCMainActivity main = Robolectric.buildActivity(NATCMainActivity.class, intent).setup().get();

        main.findViewById(R.id.layout_top_right_icon).performClick();
        // getNextStartedActivity removes the intent it returns, so each screen has to be built
        // from its predecessor's intent, in the order the clicks happen.
        NATCMenuActivity menu = Robolectric.buildActivity(NATCMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.shareLayout).performClick(); // the share page (its job is tested by ShareDeviceJobsTest)
        // Taking the share page's intent here also clears it, so the next getNextStartedActivity
        // call returns About's intent and not this one.
        assertEquals(ShareDeviceQRCodeDetailsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.aboutLayout).performClick();
        NATCAboutActivity about = Robolectric.buildActivity(NATCAboutActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.tvSn).performLongClick(); // the serial number copied
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must be exactly the device's serial number, as text.
        assertEquals(device.getSn(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        about.findViewById(R.id.nameLayout).performClick();
        NATCEditNameActivity name = Robolectric.buildActivity(NATCEditNameActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        ((SearchEditText) name.findViewById(R.id.customNameEdit)).getSearchEditText().setText("Upstairs");
        name.findViewById(R.id.layout_top_right_text).performClick();
        // First the new name has to appear on the cloud record, then the edit screen has to finish
        // after saving.
        SdkWithCloud.waitFor(() -> "Upstairs".equals(standIn.name));
        SdkWithCloud.waitFor(name::isFinishing);
    }

    @Test
    public void theThermostatDeletedFromTheMenuLeavesTheAccount() throws Exception {
        // The empty lambda leaves the starting cloud state unchanged; the device shown is then
        // read back through App's current device.
        NATCMainActivity main = NATCScreens.main("dan@example.com", t -> { }, env);
        stubs.cloud.Device standIn = env.cloud.store.device(App.getInstance().getCurrentDevice().getDeviceId());
        // The account's uid is the key that the device record's users map must lose.
        String uid = env.cloud.store.accountByLogin("dan@example.com").uid;
        main.findViewById(R.id.layout_top_right_icon).performClick();
        NATCMenuActivity menu = Robolectric.buildActivity(NATCMenuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.deleteLayout).performClick();
        // Delete asks for confirmation; only the dialog's positive button sends it.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(() -> !standIn.users.containsKey(uid));
        // peek waits for the menu's next start without removing it, so the following line can
        // still take it and check that it goes to HomeActivity.
        SdkWithCloud.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMenuOfAThermostatWithoutItsStatusYetCloses() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("una@example.com", "TH01", NATCModel.class);
        // With no status on the current device, the menu is expected to finish during its own
        // setup.
        device.setStatus(null); // as before its first status answer
        App.getInstance().setCurrentDevice(device);
        // Built without an intent: the menu finds its device through App's current device, set
        // just above.
        NATCMenuActivity menu = Robolectric.buildActivity(NATCMenuActivity.class).setup().get();
        assertTrue(menu.isFinishing());
    }
}
