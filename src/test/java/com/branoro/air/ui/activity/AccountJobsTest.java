package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;


import com.branoro.air.ui.R;
import com.branoro.air.ui.guide.GuideActivity;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.openapi.MSmartSDK;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;
import stubs.cloud.SdkEndpoints;
import stubs.cloud.Store;

/**
 * The start and account jobs run from their screens, as a user taps them, against the cloud
 * stand-in (one per class; the host setting points the app at it before App is made).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static CloudServer cloud;
    private Application app;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new CloudServer().start(0);
        System.setProperty("branoro.cloud", cloud.url());
    }

    @AfterClass
    public static void stopCloud() {
        System.clearProperty("branoro.cloud");
        cloud.stop();
    }

    @Before
    public void freshSdk() {
        app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        MSmartSDK.getInstance().mInitialized = false;
        MSmartSDK.getInstance().mManagerCache.clear();
        SdkConfig.getInstance().clearLogin();
    }

    @Test
    public void firstStartShowsTheGuideThenSignInWithTheTermsPrompt() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LoginActivity.class);
        Activity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        Intent guide = shadowOf(login).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        tap(guideScreen, R.id.skip);
        Intent next = shadowOf(guideScreen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        idle();
        View terms = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(terms, R.id.tv_agree);
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);
        assertEquals(false, SharedPreferencesTool.getObj(app, "IS_SHOW_POLICY_TIPS", true));

        Activity again = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertTrue("the guide is read: sign-in stays", again.findViewById(R.id.sign_in_btn).isShown());
    }

    @Test
    public void signInWithAnEmptyFieldShowsTheCodesMessage() throws Exception {
        consented();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tickPolicy(login);

        type(login, R.id.etmail1, "");
        tap(login, R.id.sign_in_btn);
        assertEquals(app.getString(R.string.Pleaseenterusername), toastText());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordMailsTheReset() throws Exception {
        account("cid@example.com", "Secret123");
        consented();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.forgot_password);
        Intent retrieve = shadowOf(login).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(RetrievePasswordActivity.class, retrieve).setup().get();
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);

        type(screen, R.id.findemail, "cid@example.com");
        tap(screen, R.id.resend_active_email);
        SdkEndpoints sdk = cloud.part("SdkEndpoints");
        idleUntil(() -> sdk.passwordResetMails.containsKey("cid@example.com"));
        idleUntil(screen::isFinishing);
    }

    // ---- the user's steps

    /** The guide was read and the terms agreed on an earlier start. */
    private void consented() {
        SharedPreferencesTool.putObj(app, "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1");
        SharedPreferencesTool.putObj(app, "IS_SHOW_POLICY_TIPS", false);
    }

    private void tickPolicy(Activity login) throws Exception {
        tap(login, R.id.ll_policy);
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);
    }

    /** An activated account in the stand-in, signed up as the app does. */
    private void account(String email, String password) throws Exception {
        consented();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);
        signUp.registerSLK(email, password);
        idleUntil(() -> cloud.store.accountByLogin(email) != null);
        Store.Account a = cloud.store.accountByLogin(email);
        a.active = true;
    }

    /** A tap; the app drops a second tap on the same view within its double-click window. */
    private static void tap(Activity screen, int id) {
        tap(screen.getWindow().getDecorView(), id);
    }

    private static void tap(View root, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        root.findViewById(id).performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            return firstText(toast.getView());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within 15 s; last message: " + toastText());
            }
            idle();
            Thread.sleep(20);
        }
    }
}
