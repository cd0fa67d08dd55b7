package com.branoro.air.ui.zone.bind;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.config.ApConfigNetSuccess;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.cons.Content;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.openapi.MSmartRequestManager;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Binding a zone controller by scanning the QR code on its screen, from the add-device list's zone controller
 * entry (the intent it builds): once the user agrees, the device is the account's and the success page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TCScanToBindJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void aScannedScreenCodeBindsTheZoneController() throws Exception {
        stubs.cloud.Device zone = null;
        for (stubs.cloud.Device each : env.cloud.store.devices.values()) {
            if (each.sn != null && each.sn.endsWith("ZC01")) {
                zone = each;
            }
        }
        env.cloud.store.seeded.remove(zone); // a new zone controller, no one's yet
        SignedIn.deviceList("sam@example.com");
        // the session the sign-in screen keeps with the user
        Content.userInfo.setSessionId(((MSmartRequestManager) MSmartSDK.getInstance().getSDKManager("requestManager")).getLoginSession());
        UserInfoHelper.setUserInfo(Content.userInfo);
        String shown = stubs.cloud.ZoneEndpoints.screenCode(zone);

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the beep
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA); // the camera is allowed
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCScanToBindActivity.class);
        intent.putExtra("SCALE_TYPE", TCScanToBindActivity.TYPE_SCAN_TO_BIND_ZONE_CONTROLLER);
        TCScanToBindActivity scan = Robolectric.buildActivity(TCScanToBindActivity.class, intent).setup().get();
        assertTrue(((ViewGroup) scan.findViewById(R.id.cameraPreview)).getChildAt(0) instanceof CaptureView); // the camera shows
        scan.getQRCodeResult(shown, BarcodeFormat.QR_CODE); // the camera reads the screen's code
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // agree
        stubs.cloud.Device bound = zone;
        SdkWithCloud.waitFor(() -> bound.ownerUid() != null);
        List<String> started = new ArrayList<>();
        SdkWithCloud.waitFor(() -> {
            for (Intent next = shadowOf(scan).getNextStartedActivity(); next != null; next = shadowOf(scan).getNextStartedActivity()) {
                started.add(String.valueOf(next.getComponent()));
            }
            return started.contains(new ComponentName(scan, ApConfigNetSuccess.class).toString());
        });
    }
}
