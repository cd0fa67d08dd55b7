/*
 * Runs MSmartSDK device-manager calls end to end against the cloud server that SdkWithCloud starts
 * for each test, after signing up and logging in a fresh account. Each asynchronous call is
 * wrapped in an Outcome, and the test blocks on await, which pumps the main looper until the
 * callback arrives. Tests then check both the SDK's answer and what the cloud's store recorded.
 * The cases cover the seeded device list, binding and sharing between two accounts, frames sent to
 * a device with their replies and order, a session restored from kept values, a pass-through call
 * to a named service path, and the errors for a silent or offline device.
 */
package com.branoro.iot.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.cloud.Device;

/** The device list and device data through MSmartSDK's device manager, after a real sign-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * The rule starts a new cloud server before each test and initialises the SDK against it, so
     * accounts and devices do not carry over between tests.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @BeforeClass
    public static void hostSettingBeforeTheApplication() throws Exception {
        SdkWithCloud.beforeApplication();
    }

    @AfterClass
    public static void stopTheStandIn() {
        SdkWithCloud.afterClass();
    }

    private MSmartUserManager users() {
        // Managers are fetched by their string key and cast to the interface the tests call.
        return (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
    }

    private MSmartUserDeviceManager devices() {
        return (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
    }

    /** Signs a new account up and in, and waits for the sync the login starts. */
    private void signIn(String email) throws Exception {
        SdkWithCloud.Outcome<Void> signUp = new SdkWithCloud.Outcome<>();
        // The email also goes in as the third argument. Every account uses the same password, so
        // logIn can sign back in with only the email.
        users().registerWithEmail(email, "Pass-word1", email, "84000000", signUp);
        assertNull(signUp.await().error);
        logIn(email);
    }

    private void logIn(String email) throws Exception {
        final AtomicInteger synced = new AtomicInteger();
        // The count lives in an AtomicInteger because the lambda cannot change a local int. Only
        // events with code 4096 and the message "Success" count.
        MSmartEventListener listener = event -> {
            if (event.getEventCode() == 4096 && "Success".equals(event.getEventMessage())) {
                synced.incrementAndGet();
            }
        };
        MSmartSDK.getInstance().registerSDKEventListener(listener);
        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users().loginWithAccount(email, "Pass-word1", null, login);
        assertNull(login.await().error);
        // one 4096 when the session is set, one when the login's device sync is done
        SdkWithCloud.waitFor(() -> synced.get() >= 2);
        // Removing the listener keeps a later logIn in the same test from counting this one's
        // events.
        MSmartSDK.getInstance().removeSDKEventListener(listener);
    }

    private List<Bundle> deviceList() throws Exception {
        SdkWithCloud.Outcome<List<Bundle>> list = new SdkWithCloud.Outcome<>();
        devices().getAllDeviceList(list, true);
        // The message argument is evaluated first and calls await, so list.error is read only
        // after the callback has come. A failure then shows the SDK's error in its message.
        assertNull(String.valueOf(list.await().error), list.error);
        return list.data;
    }

    /**
     * Returns the first Bundle whose deviceType matches, and fails the test with the whole list
     * when none does.
     */
    private static Bundle ofType(List<Bundle> list, String type) {
        for (Bundle b : list) {
            if (type.equals(b.getString("deviceType"))) {
                return b;
            }
        }
        throw new AssertionError("no " + type + " in " + list);
    }

    @Before
    public void nothingAnswersYet() {
        assertTrue(env.cloud.store.accounts.isEmpty());
    }

    @Test
    public void newAccountListsTheSeededDevices() throws Exception {
        signIn("eve@example.com");
        List<Bundle> list = deviceList();

        List<String> types = new ArrayList<>();
        for (Bundle b : list) {
            types.add(b.getString("deviceType"));
        }
        // Sorting makes the check independent of the order in which the cloud lists devices.
        // "0x44" appears twice.
        Collections.sort(types);
        assertEquals(java.util.Arrays.asList("0x44", "0x44", "0xA1", "0xAC", "0xC3", "0xCD"), types);
        Bundle ac = ofType(list, "0xAC");
        // The Bundle's deviceID finds the seeded record in the store, so its SN and name can be
        // compared with what the SDK returned.
        Device seeded = env.cloud.store.device(ac.getString("deviceID"));
        assertEquals("the SN the cloud sent encrypted is the device's", seeded.sn, ac.getString("deviceSN"));
        assertEquals(seeded.name, ac.getString("deviceName"));
        assertTrue(ac.getBoolean("isOnline"));
        assertTrue(ac.getBoolean("isDeviceOwner"));
    }

    @Test
    public void anOwnerBindsRenamesAndSharesADeviceWhichTheInviteeAcceptsAndLeaves() throws Exception {
        SdkWithCloud.Outcome<Void> other = new SdkWithCloud.Outcome<>();
        // Ivy is only registered, not logged in, so she exists as an invitee while Jon is the
        // signed-in owner.
        users().registerWithEmail("ivy@example.com", "Pass-word1", "ivy@example.com", "84000000", other);
        assertNull(other.await().error);
        signIn("jon@example.com");
        // Kept to match against the share request's sender, and later against the device's one
        // remaining user.
        String owner = users().getUserID();

        SdkWithCloud.Outcome<Bundle> bound = new SdkWithCloud.Outcome<>();
        // Binds a device by SN and type "0xAC". The reply Bundle carries the new deviceID that
        // every later call uses.
        devices().activeDevice("000000P0000000Q1AC0000000000AC99", "0xAC", "0", null, null, bound);
        assertNull(String.valueOf(bound.await().error), bound.error);
        String id = bound.data.getString("deviceID");
        SdkWithCloud.Outcome<Void> renamed = new SdkWithCloud.Outcome<>();
        devices().modifyDeviceInfo(id, "Bedroom AC", "upstairs", renamed);
        assertNull(renamed.await().error);
        SdkWithCloud.Outcome<Void> invited = new SdkWithCloud.Outcome<>();
        devices().inviteDeviceUser("ivy@example.com", id, invited);
        assertNull(String.valueOf(invited.await().error), invited.error);

        // Logging in as Ivy switches the SDK session, so the calls that follow act for the
        // invitee.
        logIn("ivy@example.com");
        SdkWithCloud.Outcome<com.branoro.iot.sdk.access.cloud.response.DeviceShareRequestListResult> requests =
                new SdkWithCloud.Outcome<>();
        devices().fetchDeviceShareRequestList(id, requests);
        assertEquals(owner, requests.await().data.requests.get(0).userId);
        SdkWithCloud.Outcome<Void> accepted = new SdkWithCloud.Outcome<>();
        devices().confirmDeviceInvitation(id, owner, true, accepted);
        assertNull(String.valueOf(accepted.await().error), accepted.error);
        Bundle shared = null;
        // Ivy's list is searched for the bound id. The owner's rename must show there, with Ivy
        // not the owner.
        for (Bundle b : deviceList()) {
            if (id.equals(b.getString("deviceID"))) {
                shared = b;
            }
        }
        assertEquals("Bedroom AC", shared.getString("deviceName"));
        assertEquals(false, shared.getBoolean("isDeviceOwner"));

        SdkWithCloud.Outcome<Void> left = new SdkWithCloud.Outcome<>();
        // For a non-owner, deleteDevice removes only that account's access: the store keeps the
        // device, with the owner as its one user.
        devices().deleteDevice(id, left);
        assertNull(String.valueOf(left.await().error), left.error);
        Device device = env.cloud.store.device(id);
        assertEquals(java.util.Collections.singleton(owner), device.users.keySet());
    }

    @Test
    public void aFrameSentToADeviceReachesItAndItsReplyComesBack() throws Exception {
        signIn("fay@example.com");
        Bundle heater = ofType(deviceList(), "0xCD");
        // The handler returns this fixed reply for any frame sent to a 0xCD device. The frame sent
        // below differs from it only in its last byte, 0x22 against 0x00.
        byte[] reply = {(byte) 0xAA, 0x0B, (byte) 0xCD, 0, 0, 0, 0, 0, 0, 0x03, 0x01, 0x00};
        env.cloud.answerFrames("0xCD", (device, frame) -> reply);

        byte[] frame = {(byte) 0xAA, 0x0B, (byte) 0xCD, 0, 0, 0, 0, 0, 0, 0x03, 0x01, 0x22};
        SdkWithCloud.Outcome<byte[]> sent = new SdkWithCloud.Outcome<>();
        devices().sendDeviceData(heater.getString("deviceID"), frame, sent);
        assertNull(String.valueOf(sent.await().error), sent.error);

        Device device = env.cloud.store.device(heater.getString("deviceID"));
        // lastFrame shows what reached the device in the store, and sent.data is the reply the SDK
        // handed back.
        assertArrayEquals(frame, device.lastFrame());
        assertArrayEquals(reply, sent.data);
    }

    @Test
    public void aDevicesFramesReachItAndAreAnsweredInTheOrderSent() throws Exception {
        signIn("ned@example.com");
        Bundle heater = ofType(deviceList(), "0xCD");
        // An echo handler, so each reply equals the frame it answers and byte 11 identifies it.
        env.cloud.answerFrames("0xCD", (device, frame) -> frame);
        List<Byte> sent = new ArrayList<>();
        List<Byte> answered = new ArrayList<>();
        // Sends ten frames that differ only in byte 11 (values 0 to 9), without waiting for any
        // reply in between.
        for (byte i = 0; i < 10; i++) {
            sent.add(i);
            byte[] frame = {(byte) 0xAA, 0x0B, (byte) 0xCD, 0, 0, 0, 0, 0, 0, 0x03, 0x01, i};
            devices().sendDeviceData(heater.getString("deviceID"), frame, new MSmartDataCallback<byte[]>() {
                @Override
                public void onComplete(byte[] reply) {
                    answered.add(reply[11]);
                }

                @Override
                public void onError(MSmartErrorMessage errMsg) {
                    // A failure adds null, so it still counts toward the size waited for. The
                    // final comparison then fails instead of the wait timing out.
                    answered.add(null);
                }
            });
        }
        SdkWithCloud.waitFor(() -> answered.size() == sent.size());

        List<Byte> received = new ArrayList<>();
        // The store's frames list holds the order in which frames reached the device. Both that
        // order and the reply order must match the send order.
        for (byte[] frame : env.cloud.store.device(heater.getString("deviceID")).frames) {
            received.add(frame[11]);
        }
        assertEquals(sent, received);
        assertEquals(sent, answered);
    }

    @Test
    public void aKeptSessionRestoredAsTheAppDoesAtStartReachesTheDevices() throws Exception {
        signIn("kim@example.com");
        Bundle heater = ofType(deviceList(), "0xCD");
        // The session id, user id, data key and IV read here are what an app keeps and hands back
        // at start.
        SdkConfig kept = SdkConfig.getInstance();
        String session = kept.getSessionId();
        String userId = kept.getUserId();
        String key = kept.getDataKey();
        String iv = kept.getDataIV();

        // a new start: the SDK knows nothing until the app hands it the kept session
        kept.clearLogin();
        // Restores the session from the email and the four kept values, without a new login. The
        // frame below only gets through if the restored session is accepted.
        MSmartSDK.getInstance().setLoginSession("kim@example.com", session, userId, key, iv);
        env.cloud.answerFrames("0xCD", (device, frame) -> frame);
        byte[] frame = {(byte) 0xAA, 0x0B, (byte) 0xCD, 0, 0, 0, 0, 0, 0, 0x03, 0x01, 0x22};
        SdkWithCloud.Outcome<byte[]> sent = new SdkWithCloud.Outcome<>();
        devices().sendDeviceData(heater.getString("deviceID"), frame, sent);
        assertNull(String.valueOf(sent.await().error), sent.error);
        // The user id comes back from the restored session as well.
        assertEquals(userId, users().getUserID());
        assertArrayEquals(frame, env.cloud.store.device(heater.getString("deviceID")).lastFrame());
    }

    @Test
    public void aBaseServiceCallCarriesItsJsonToTheNamedPathAndHandsBackTheReplyText() throws Exception {
        signIn("lou@example.com");
        // The route answers with errCode "0" and echoes the request body as result, so the reply
        // shows exactly the JSON that reached the path.
        env.cloud.route("/applianceappoint/getApplianceAppointList", request -> stubs.cloud.CloudServer.Response.json(
                stubs.cloud.CloudServer.obj("errCode", "0", "result", request.json())));

        SdkWithCloud.Outcome<Bundle> reply = new SdkWithCloud.Outcome<>();
        // The serviceUrl in the second argument names the cloud path, and the third argument is
        // the JSON body sent there.
        devices().sendDataToBaseServer("0x01", "{\"serviceUrl\":\"/applianceappoint/getApplianceAppointList\"}",
                "{\"applianceId\":\"7\"}", reply);
        assertNull(String.valueOf(reply.await().error), reply.error);
        // The reply text is handed back unparsed, in the Bundle's "data" entry.
        assertEquals("{\"errCode\":\"0\",\"result\":{\"applianceId\":\"7\"}}", reply.data.getString("data"));
        // The call carries the current session id in a sessionId header.
        assertEquals(SdkConfig.getInstance().getSessionId(),
                env.cloud.lastRequest("/applianceappoint/getApplianceAppointList").header("sessionId"));
    }

    @Test
    public void aDeviceThatDoesNotAnswerOrIsOfflineGivesTheCloudsError() throws Exception {
        signIn("gus@example.com");
        Bundle ac = ofType(deviceList(), "0xAC");
        byte[] frame = {(byte) 0xAA, 0x0B, (byte) 0xAC, 0, 0, 0, 0, 0, 0, 0x03, 0x41, 0x00};

        SdkWithCloud.Outcome<byte[]> silent = new SdkWithCloud.Outcome<>();
        // No answerFrames handler is set for 0xAC in this test, so the device never replies and
        // the error has sub code 4032.
        devices().sendDeviceData(ac.getString("deviceID"), frame, silent);
        assertEquals(4032, silent.await().error.getSubErrorCode());

        // Marking the device offline in the store changes the error to sub code 3123.
        env.cloud.store.device(ac.getString("deviceID")).online = false;
        SdkWithCloud.Outcome<byte[]> offline = new SdkWithCloud.Outcome<>();
        devices().sendDeviceData(ac.getString("deviceID"), frame, offline);
        assertEquals(3123, offline.await().error.getSubErrorCode());
    }
}
