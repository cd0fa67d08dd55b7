/*
 * Drives account sign-up, sign-in, user info, password change and refused sign-ins through the
 * SDK's user manager, against the cloud server held by the SdkWithCloud rule. The class-level
 * hooks hand setup and teardown to SdkWithCloud. Each test first creates its own account with a
 * distinct email through signUp. It then checks both what the SDK reports (sub-error codes 3101,
 * 3102, 6000 and the logged-in flag) and what the server recorded (requests, sessions, uploaded
 * SDK logs).
 */
package com.branoro.iot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudServer;

/** Accounts through MSmartSDK's user manager against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @BeforeClass
    public static void hostSettingBeforeTheApplication() throws Exception {
        // Static and run once before the first test of the class, so the shared setup it delegates
        // to is in place before any test starts.
        SdkWithCloud.beforeApplication();
    }

    @AfterClass
    public static void stopTheStandIn() {
        SdkWithCloud.afterClass();
    }

    private MSmartUserManager users() {
        // Looked up by the "userManager" key on every call rather than cached, so each step uses
        // whatever manager the SDK singleton holds at that moment.
        return (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
    }

    private void signUp(String email, String password) throws InterruptedException {
        SdkWithCloud.Outcome<Void> signUp = new SdkWithCloud.Outcome<>();
        // The email is passed again as the third argument, together with a fixed "84000000".
        users().registerWithEmail(email, password, email, "84000000", signUp);
        // The error's text is the assertion message, so a failed sign-up shows the server's error.
        // The error field is read again after await has returned.
        assertNull(String.valueOf(signUp.await().error), signUp.error);
    }

    @Test
    public void newAccountSignsUpSignsInAndReadsItsUserInfo() throws Exception {
        signUp("ann@example.com", "Secret123");

        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        Bundle params = new Bundle();
        params.putString("pushToken", "push-1");
        // The Bundle carries a push token with the login; the other tests pass null instead.
        users().loginWithAccount("ann@example.com", "Secret123", params, login);
        assertNull(String.valueOf(login.await().error), login.error);

        SdkWithCloud.Outcome<Bundle> info = new SdkWithCloud.Outcome<>();
        users().getUserInfo(info);
        assertNull(String.valueOf(info.await().error), info.error);
        assertEquals("ann@example.com", info.data.getString("userEmail"));
        // The ID the server returns must equal the one the manager kept from the login.
        assertEquals(users().getUserID(), info.data.getString("userID"));
        assertTrue(SdkConfig.getInstance().isLoggedIn());
        CloudServer.Request sent = env.cloud.lastRequest("/v1/user/login");
        // Only checks that the recorded login request does not carry the clear password; the form
        // it is sent in is not checked here.
        assertNotEquals("the password never travels in clear", "Secret123", sent.param("password"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersCode() throws Exception {
        signUp("bob@example.com", "Right-1");

        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users().loginWithAccount("bob@example.com", "Wrong-1", null, login);
        assertNotNull(login.await().error);
        assertEquals(3101, login.error.getSubErrorCode());
        assertFalse(SdkConfig.getInstance().isLoggedIn());
        // A refused login must leave no session in the server's store.
        assertTrue(env.cloud.store.sessions.isEmpty());
        // the SDK reports the error to the cloud's log upload
        stubs.cloud.SdkEndpoints sdk = env.cloud.part("SdkEndpoints");
        // The error log reaches the server asynchronously, so the test polls until the first entry
        // arrives rather than reading it at once. The code is stored as a JSON string, hence the
        // comparison with "3101".
        SdkWithCloud.waitFor(() -> !sdk.sdkLogs.isEmpty());
        assertEquals("3101", sdk.sdkLogs.get(0).get("subErrorCode").getAsString());
    }

    @Test
    public void unknownAccountAndUnactivatedAccountAreRefused() throws Exception {
        SdkWithCloud.Outcome<Void> nobody = new SdkWithCloud.Outcome<>();
        users().loginWithAccount("nobody@example.com", "x", null, nobody);
        assertEquals(3102, nobody.await().error.getSubErrorCode());

        MSmartSDK.getInstance().setNeedActiveEmail(true);
        try {
            signUp("cid@example.com", "Pw-12345");
        } finally {
            MSmartSDK.getInstance().setNeedActiveEmail(false);
        }
        SdkWithCloud.Outcome<Void> inactive = new SdkWithCloud.Outcome<>();
        users().loginWithAccount("cid@example.com", "Pw-12345", null, inactive);
        assertEquals(6000, inactive.await().error.getSubErrorCode());
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() throws Exception {
        signUp("dan@example.com", "Old-pass1");
        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users().loginWithAccount("dan@example.com", "Old-pass1", null, login);
        assertNull(login.await().error);

        SdkWithCloud.Outcome<Void> change = new SdkWithCloud.Outcome<>();
        // Acts on the signed-in account, which is why the login above must succeed first.
        users().modifyPassword("Old-pass1", "New-pass2", change);
        assertNull(String.valueOf(change.await().error), change.error);

        SdkWithCloud.Outcome<Void> old = new SdkWithCloud.Outcome<>();
        users().loginWithAccount("dan@example.com", "Old-pass1", null, old);
        assertEquals(3101, old.await().error.getSubErrorCode());
        SdkWithCloud.Outcome<Void> renewed = new SdkWithCloud.Outcome<>();
        users().loginWithAccount("dan@example.com", "New-pass2", null, renewed);
        assertNull(renewed.await().error);
    }
}
