/*
 * Checks how requests are signed and which secrets go on the wire, against the cloud server from
 * SdkWithCloud. One test sends a request built as the SDK builds it, one altered after signing and
 * one signed with another key. The server must answer the first and refuse the other two with
 * 3301. The other test signs an account up and in, compares the sent password fields with
 * CryptoUtils' hash and digest, and checks CryptoUtils' encrypt/decrypt round trips and output
 * formats.
 */
package com.branoro.iot.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.iot.sdk.access.cloud.response.UserLoginIDResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudServer;

/** The rules requests travel by: signatures, password proofs, session keys. */
@RunWith(RobolectricTestRunner.class)
public class SigningRulesTest {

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

    @Test
    public void theServerTakesOnlyRequestsSignedWithTheAppKeyAndUnchangedSince() {
        UserAccountApi api = new UserAccountApi();

        HttpRequest2<UserLoginIDResult> good = api.getLoginId("nobody@example.com");
        // signed: the server looks at the account (which does not exist) -> 3102
        assertEquals(3102, good.execute(null).getResult().getCode());

        HttpRequest2<UserLoginIDResult> changed = api.getLoginId("nobody@example.com");
        // Signed explicitly with the app key, then given a parameter after signing, so what is
        // sent no longer matches the signature.
        ApiRequestFactory.signRequest(changed.getRequest(), SdkConfig.getInstance().getAppKey(), null);
        changed.getRequest().addParam("loginAccount", "other@example.com");
        // perform sends the altered request to the server by POST and parses the reply into a
        // UserLoginIDResult, whose code is 3301 for a refusal.
        HttpResult2<UserLoginIDResult> refused = RequestDispatcher.perform(changed.getRequest(), "POST", null,
                new ResponseProcessor<>(UserLoginIDResult.class));
        assertEquals(3301, refused.getCode());

        HttpRequest2<UserLoginIDResult> otherKey = api.getLoginId("nobody@example.com");
        // A request signed with a key other than the app key is refused with the same 3301.
        ApiRequestFactory.signRequest(otherKey.getRequest(), "not-the-app-key", null);
        HttpResult2<UserLoginIDResult> refusedToo = RequestDispatcher.perform(otherKey.getRequest(), "POST", null,
                new ResponseProcessor<>(UserLoginIDResult.class));
        assertEquals(3301, refusedToo.getCode());
    }

    @Test
    public void secretsTravelAsProofsAndCipherTextOnly() throws Exception {
        SdkWithCloud.Outcome<Void> signUp = new SdkWithCloud.Outcome<>();
        com.branoro.iot.sdk.openapi.MSmartUserManager users =
                (com.branoro.iot.sdk.openapi.MSmartUserManager) com.branoro.iot.sdk.openapi.MSmartSDK.getInstance()
                        .getSDKManager("userManager");
        users.registerWithEmail("hal@example.com", "Pass-word1", "hal@example.com", "84000000", signUp);
        signUp.await();
        CloudServer.Request register = env.cloud.lastRequest("/v1/user/email/register");
        // Register sends the digest of the password in password and the hash of its hash in
        // iampwd. Neither field is the password itself.
        assertEquals(CryptoUtils.digest("Pass-word1"), register.param("password"));
        assertEquals(CryptoUtils.hash(CryptoUtils.hash("Pass-word1")), register.param("iampwd"));

        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users.loginWithAccount("hal@example.com", "Pass-word1", null, login);
        login.await();
        String key = env.cloud.store.accountByLogin("hal@example.com").loginId;
        // After the login, the account's login key in the store is null.
        assertEquals("the login key is used once", null, key);
        CloudServer.Request signIn = env.cloud.lastRequest("/v1/user/login");
        // The login's password field differs from the register one, so login does not resend the
        // register proof unchanged.
        assertNotEquals(register.param("password"), signIn.param("password"));

        byte[] frame = {(byte) 0xAA, 0x01, 0x02};
        String sessionKey = SdkConfig.getInstance().getDataKey();
        String iv = SdkConfig.getInstance().getDataIV();
        // Encrypts the hex text of the frame with the session key and IV the login stored in
        // SdkConfig.
        String order = CryptoUtils.encrypt(ByteUtils2.bytesToHex(frame), sessionKey, iv);
        // The ciphertext must not contain the plain hex, and decrypting it gives back "aa0102".
        assertFalse(order.contains(ByteUtils2.bytesToHex(frame)));
        assertEquals("aa0102", CryptoUtils.decrypt(order, sessionKey, iv));
        // The two-argument encrypt takes "uid" + "secret" as one key. buildDeviceId, given uid and
        // secret separately, reverses it to "SN-1".
        String encryptedSn = CryptoUtils.encrypt("SN-1", "uid" + "secret");
        assertEquals("SN-1", CryptoUtils.buildDeviceId(encryptedSn, "uid", "secret"));
        // hash gives 32 lowercase hex characters, and digest gives 64.
        assertTrue(CryptoUtils.hash("x").matches("[0-9a-f]{32}"));
        assertTrue(CryptoUtils.digest("x").matches("[0-9a-f]{64}"));
    }
}
