/*
 * Tests device sharing against the cloud and its in-memory store, driving the app's screens
 * through Robolectric. For the owner, the QR bitmap on the share page is decoded with ZXing and
 * its base64 JSON payload is checked. A join request is then placed in the store and approved
 * through the app's dialog. A second test checks that a page destroyed before the cloud answers
 * shows no request dialog. For a guest, the scanner receives a crafted QR result, the store
 * answers the request, and the push is fed to the Firebase messaging service. The test then checks
 * the notification and the device tile at home.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.app.NotificationManager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.net.ConfigNet3_1;
import com.branoro.air.ui.version4.fragment.home.SignedIn;
import com.branoro.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import stubs.cloud.Device;
import stubs.cloud.Store;

/** Device sharing: the owner's QR page and its approval of a request, and a user joining by the QR. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceJobsTest {

    /**
     * Here the cloud starts before and stops after each test, not once per class.
     */
    @Before
    public void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @After
    public void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void ownerShowsTheQrAndApprovesARequest() throws Exception {
        Activity home = SignedIn.home("owner@example.com");
        SignedIn.signUp("friend@example.com", "Secret123");
        Store.Account owner = SignedIn.cloud.store.accountByLogin("owner@example.com");
        Store.Account friend = SignedIn.cloud.store.accountByLogin("friend@example.com");
        Device ac = SignedIn.cloud.store.seeded.get(0);
        // The friend is taken out of the device's users, so only the approval can add them back,
        // as the wait at the end checks.
        ac.users.remove(friend.uid);

        SignedIn.tile((HomeActivity) home, ac.name).performLongClick();
        // Long-pressing the tile and then choosing share makes home start the QR page, which is
        // built from that intent.
        SignedIn.action((HomeActivity) home, R.drawable.icon_action_share);
        ShareDeviceQRCodeDetailsActivity page = Robolectric.buildActivity(ShareDeviceQRCodeDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The QR is read from the ImageView's bitmap as ARGB pixels, which ZXing's luminance
        // source takes row by row.
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text.startsWith("MADEVICESHARE:"));
        // The 14-character prefix checked above is cut off; what remains is base64 that decodes to
        // UTF-8 JSON carrying the owner's uid and the device id.
        JSONObject payload = new JSONObject(new String(Base64.decode(text.substring(14), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals(owner.uid, payload.getString("userId"));
        assertEquals(ac.id, payload.getString("deviceId"));

        askToJoin(ac, friend, owner); // the friend's phone scanned it
        // dialogWith throws AssertionError while no such dialog exists yet, so the catch turns
        // that into a poll that tries again instead of failing.
        SignedIn.waitFor("the request on the owner's page", () -> {
            try {
                return SignedIn.shows(SignedIn.dialogWith(R.id.positiveButton, View.class).getWindow().getDecorView(),
                        "friend@example.com " + page.getString(R.string.receive_share_request_content));
            } catch (AssertionError notYet) {
                return false;
            }
        });
        SignedIn.dialogWith(R.id.positiveButton, View.class).findViewById(R.id.positiveButton).performClick();
        // The store marks an accepted user with the string "1".
        SignedIn.waitFor("the friend a user of the device", () -> "1".equals(ac.users.get(friend.uid)));
        // Approval must also queue a push to the friend naming the owner and the device.
        assertTrue(SignedIn.cloud.store.pushes.stream().anyMatch(p -> p.toUid.equals(friend.uid)
                && p.message.contains("owner@example.com accepted sharing " + ac.name)));
    }

    @Test
    public void ownerLeavingThePageWhileItAsksGetsNoDialog() throws Exception {
        Activity home = SignedIn.home("owner@example.com");
        SignedIn.signUp("friend@example.com", "Secret123");
        Store.Account owner = SignedIn.cloud.store.accountByLogin("owner@example.com");
        Store.Account friend = SignedIn.cloud.store.accountByLogin("friend@example.com");
        Device ac = SignedIn.cloud.store.seeded.get(0);
        // The request is in the store before the page opens, so the page's opening query would
        // find it.
        askToJoin(ac, friend, owner);

        // the page asks the cloud as it opens; the owner leaves before the answer comes
        Robolectric.buildActivity(ShareDeviceQRCodeDetailsActivity.class, new Intent(home, ShareDeviceQRCodeDetailsActivity.class)
                .putExtra(ShareDeviceQRCodeDetailsActivity.KEY_APPLIANCE_ID, ac.id)).create().start().resume().pause().stop().destroy();
        // Polls on wall-clock time for five seconds, letting the cloud's answer arrive after the
        // page was already destroyed.
        long end = System.currentTimeMillis() + 5000;
        SignedIn.waitFor("the answer", () -> System.currentTimeMillis() > end);
        // Every shown dialog is scanned, and none still showing may carry the request text.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && SignedIn.shows(d.getWindow().getDecorView(),
                "friend@example.com " + home.getString(R.string.receive_share_request_content))));
    }

    /** The friend asks the cloud to join the owner's device, as a scan of the owner's QR does. */
    private static void askToJoin(Device device, Store.Account friend, Store.Account owner) {
        // Builds a request from the friend to the owner for the device, with a fresh id from the
        // store.
        Store.ShareRequest asked = new Store.ShareRequest();
        asked.id = SignedIn.cloud.store.nextId();
        asked.deviceId = device.id;
        asked.fromUid = friend.uid;
        asked.toUid = owner.uid;
        asked.kind = "2";
        // Adds under the store's lock, the same lock the test takes when it reads the request
        // list.
        synchronized (SignedIn.cloud.store) {
            SignedIn.cloud.store.shareRequests.add(asked);
        }
    }

    @Test
    public void userJoinsByScanningTheOwnersQr() throws Exception {
        Activity home = SignedIn.home("guest@example.com");
        SignedIn.signUp("host@example.com", "Secret123");
        Store.Account host = SignedIn.cloud.store.accountByLogin("host@example.com");
        Store.Account guest = SignedIn.cloud.store.accountByLogin("guest@example.com");
        Device ac = SignedIn.cloud.store.seeded.get(0);
        ac.users.remove(guest.uid);
        // Leaves the host as the device's only user, so the guest's home can show the device only
        // after approval.
        ac.users.keySet().retainAll(java.util.Collections.singleton(host.uid));

        // Camera permission is granted up front, so the path to the scanner is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShareDeviceActivity share = Robolectric.buildActivity(ShareDeviceActivity.class, new Intent(home, ShareDeviceActivity.class)).setup().get();
        share.findViewById(R.id.tv_member).performClick();
        Intent toScan = shadowOf(share).getNextStartedActivity();
        assertEquals(1, toScan.getIntExtra("SCALE_TYPE", 0));
        // the phone plays the scan's beep
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        ConfigNet3_1 scanner = Robolectric.buildActivity(ConfigNet3_1.class, toScan).setup().get();
        // Builds the payload the owner's page encodes: the prefix, then base64 of JSON with userId
        // and deviceId. NO_WRAP keeps it on one line.
        String json = new JSONObject().put("userId", host.uid).put("deviceId", ac.id).toString();
        scanner.getQRCodeResult("MADEVICESHARE:" + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP),
                BarcodeFormat.QR_CODE);
        SignedIn.waitFor("the request at the cloud", () -> {
            synchronized (SignedIn.cloud.store) {
                // A pending request from the guest to the host for this device carries status "0".
                return SignedIn.cloud.store.shareRequests.stream().anyMatch(r -> r.deviceId.equals(ac.id)
                        && r.fromUid.equals(guest.uid) && r.toUid.equals(host.uid) && "0".equals(r.status));
            }
        });
        // A one-element array lets the lambda hand the found view back out.
        View[] waiting = new View[1];
        SignedIn.waitFor("the waiting dialog", () -> {
            try {
                return (waiting[0] = SignedIn.dialogWith(R.id.text, TextView.class).findViewById(R.id.text)) != null;
            } catch (AssertionError notYet) {
                return false;
            }
        });

        // A separate home screen is built only to check that the device is not listed before
        // approval.
        HomeActivity before = Robolectric.buildActivity(HomeActivity.class, new Intent(home, HomeActivity.class)).setup().get();
        SignedIn.waitFor("home without it yet", () -> !SignedIn.shows(SignedIn.deviceTiles(before), ac.name));

        // the host approves on their phone (the test above runs that through the app): the cloud pushes the guest
        Store.ShareRequest asked = SignedIn.cloud.store.shareRequests.stream().filter(r -> r.fromUid.equals(guest.uid)).findFirst().get();
        // Answers the request as accepted in the store, which queues the push read next.
        SignedIn.cloud.store.answer(asked, true);
        Store.Push push = SignedIn.cloud.store.pushes.stream().filter(p -> p.toUid.equals(guest.uid)).findFirst().get();
        // The push text is delivered as the data entry "message", the way a Firebase message
        // reaches the service.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("app@fcm.example").addData("message", push.message).build());
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The first notification posted must carry the host's acceptance text.
        SignedIn.waitFor("the approval notified", () -> !shadowOf(notifications).getAllNotifications().isEmpty()
                && ("host@example.com accepted sharing " + ac.name).contentEquals(
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText()));

        waiting[0].performClick(); // the waiting dialog's way home
        // The scanner starts home once the waiting dialog is tapped; that intent builds the screen
        // that must list the device.
        HomeActivity back = Robolectric.buildActivity(HomeActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
        SignedIn.waitFor("the shared device at home", () -> SignedIn.shows(SignedIn.deviceTiles(back), ac.name));
    }
}
