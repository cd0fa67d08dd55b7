/*
 * Runs two security-menu flows against the test's cloud server. The export test signs in, copies
 * the login session into Content and clears the cached token. It then follows security to personal
 * info to export, types an address, and waits for the success button before reading what the home
 * endpoints recorded. The permission test grants only the camera, checks the allowed and denied
 * labels, and checks the system pages that two rows start.
 */
package com.branoro.air.ui.security;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.sleepcurve.AcMenu;
import com.branoro.air.ui.oemserver.OemServerApiHelper;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartRequestManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.HomeEndpoints;

/** Job 5: the personal-data export, from the security menu: the profile is mailed to the address typed. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataExportJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theProfileIsExportedToTheAddressTyped() throws Exception {
        SignedIn.deviceList("pia@example.com");
        // as the login screen leaves it
        Content.SessionID = ((MSmartRequestManager) MSmartSDK.getInstance().getSDKManager("requestManager")).getLoginSession();
        // No cached token is carried into the export.
        OemServerApiHelper.setCacheAccessToken(null);
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        PersonalInfoActivity info = AcMenu.follow(security, R.id.layout_personal, PersonalInfoActivity.class);
        PersonalInfoExportActivity export = AcMenu.follow(info, R.id.export_btn, PersonalInfoExportActivity.class);

        ((EditText) export.findViewById(R.id.email)).setText(" box@example.org ");
        export.findViewById(R.id.export_btn).performClick();
        HomeEndpoints home = env.cloud.part("HomeEndpoints");
        // Polls until the success button is shown, and only after that is the export request read.
        AcMenu.idle(() -> export.findViewById(R.id.success_btn).isShown());
        JsonObject sent = home.profileExports.get(0);
        assertEquals("box@example.org", sent.get("receiverEmail").getAsString());
        // The profile that is sent belongs to the signed-in account, whatever address receives it.
        assertEquals("pia@example.com", sent.getAsJsonObject("profile").get("email").getAsString());
    }

    @Test
    public void permissionSettingsShowWhatIsAllowedAndOpenTheSystemPages() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Only the camera is granted, so its row reads allow and the location row reads do not
        // allow.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        PermissionSettingActivity page = AcMenu.follow(security, R.id.layout_permission, PermissionSettingActivity.class);
        assertEquals(page.getString(R.string.allow), ((android.widget.TextView) page.findViewById(R.id.camera_tip)).getText().toString());
        assertEquals(page.getString(R.string.donot_allow), ((android.widget.TextView) page.findViewById(R.id.location_tip)).getText().toString());

        page.findViewById(R.id.layout_camera).performClick();
        // The camera row opens the app's details page in system settings, addressed by a package
        // URI.
        android.content.Intent settings = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + page.getPackageName(), settings.getDataString());
        // The bluetooth row opens the system's bluetooth settings.
        page.findViewById(R.id.layout_bluetooth).performClick();
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS,
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getAction());
    }
}
