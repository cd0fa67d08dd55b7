/*
 * Drives the start, sign-in, terms, password-reset, sign-up and region-picker screens under
 * Robolectric: each activity is built, its views are clicked, and the intents it starts are
 * followed. A local HTTP cloud server, started once per class, answers the app's requests. The
 * server and the host property that points the app at it are set before any test and cleared after
 * all. Each test begins with a reset SDK singleton, an internet-capable network and a cleared
 * login. Asynchronous work is awaited with idleUntil, which steps the main looper's clock in 100
 * ms turns, and every tap first moves the clock so the app's double-tap guard never drops it.
 */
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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;


import com.branoro.air.ui.R;
import com.branoro.air.ui.component.web.WebActivity;
import com.branoro.air.ui.guide.GuideActivity;
import com.branoro.air.ui.region.RegionListActivity;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.basic.utils.ClickUtil;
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
import org.robolectric.shadows.ShadowActivity;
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

    /**
     * Shared by every test of the class; it is created in startCloud and stopped in stopCloud.
     */
    private static CloudServer cloud;
    private Application app;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Port 0 lets the server take any free port; url() then carries that port into the host
        // property.
        cloud = new CloudServer().start(0);
        // Set in the class-level hook, which runs before Robolectric creates the Application for
        // each test, so every test's app sees this host.
        System.setProperty("branoro.cloud", cloud.url());
    }

    @AfterClass
    public static void stopCloud() {
        // Cleared before the server stops, so a later class in the same JVM does not inherit a
        // host that no longer answers.
        System.clearProperty("branoro.cloud");
        cloud.stop();
    }

    @Before
    public void freshSdk() {
        app = RuntimeEnvironment.getApplication();
        // With the Choreographer paused, frame callbacks wait for the main looper to be idled
        // instead of running at once, so the tests decide when UI work happens.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The active network is given the internet capability, so connectivity checks in the app
        // see a network with internet access.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), internet);
        // Cleared so that each test's wait on mInitialized waits for this test's own SDK start,
        // instead of passing at once on a flag left by the previous test.
        MSmartSDK.getInstance().mInitialized = false;
        MSmartSDK.getInstance().mManagerCache.clear();
        SdkConfig.getInstance().clearLogin();
        ClickUtil.isFastDoubleClick(0); // the app's static double-tap guard forgets the last test's tap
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
        // The terms dialog is shown through posted looper work, so the looper is idled before
        // getLatestDialog is read.
        idle();
        View terms = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(terms, R.id.tv_agree);
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);
        // Because true is given as the fallback, only a stored false satisfies this check, which
        // proves the agreement was written.
        assertEquals(false, SharedPreferencesTool.getObj(app, "IS_SHOW_POLICY_TIPS", true));

        Activity again = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertTrue("the guide is read: sign-in stays", again.findViewById(R.id.sign_in_btn).isShown());
    }

    @Test
    public void termsPromptsPermissionLinkShowsThePermissionTipsThenSignIn() throws Exception {
        SharedPreferencesTool.putObj(app, "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1"); // terms not agreed yet
        Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        TextView terms = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned text = (Spanned) terms.getText();
        int at = text.toString().indexOf(app.getString(R.string.permission_and_privacy));
        // Finds the clickable span that covers the first character of the link's text and calls
        // it, just as a tap on that word would.
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(terms);

        // opened() skips any screens started before the permission tips, so the one built here is
        // the screen the link opened.
        Activity tips = Robolectric.buildActivity(PermissionTipsActivity.class, opened(PermissionTipsActivity.class)).setup().get();
        tap(tips, R.id.tv_agree);
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);
        opened(LoginActivity.class);
        assertTrue(tips.isFinishing());
    }

    @Test
    public void termsPromptsPrivacyLinkOpensThePolicyPageOnAFirstStart() throws Exception {
        // The cached link bean is a private static field, so it is reset by reflection to make
        // this test start without links, as a fresh install does.
        java.lang.reflect.Field links = com.branoro.cons.PrivacyAndTermsLinkHelper.class.getDeclaredField("sPrivacyLinkBean");
        links.setAccessible(true);
        links.set(null, null); // a fresh install: no links fetched, no screens left by an earlier test of this JVM
        com.branoro.basic.BaseApplication.getActivityStack().clear();
        SharedPreferencesTool.putObj(app, "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1"); // terms not agreed yet
        Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        TextView terms = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        Spanned text = (Spanned) terms.getText();
        int at = text.toString().indexOf(app.getString(R.string.login_privacy_policy));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(terms);

        Activity web = Robolectric.buildActivity(WebActivity.class, opened(WebActivity.class)).setup().get();
        // The page loads after asynchronous work, so the test waits until the WebView records a
        // loaded URL before checking it.
        idleUntil(() -> shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        // Only the prefix is compared: the server's base URL followed by the privacy page path.
        // Any query after it is not checked.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith(cloud.url() + "/privacy/page/privacy"));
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
        // The SDK starts once the reset screen opens, so the test waits for it before typing and
        // tapping.
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);

        type(screen, R.id.findemail, "cid@example.com");
        tap(screen, R.id.resend_active_email);
        // part() looks up the server's SDK endpoint handler by name, so the test can read the
        // reset mails it recorded per address.
        SdkEndpoints sdk = cloud.part("SdkEndpoints");
        idleUntil(() -> sdk.passwordResetMails.containsKey("cid@example.com"));
        // The reset screen finishes itself after the request succeeds; waiting for that proves the
        // flow ended.
        idleUntil(screen::isFinishing);
    }

    @Test
    public void signUpWithARegionFromThePickerThenActivateAndSignIn() throws Exception {
        consented();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.create_account);
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);

        tap(signUp, R.id.regionLayout);
        // The region row starts the picker for a result. The test builds the picker itself, then
        // hands its result code and intent back with receiveResult, as the system would.
        ShadowActivity.IntentForResult pick = shadowOf(signUp).getNextStartedActivityForResult();
        RegionListActivity regions = Robolectric.buildActivity(RegionListActivity.class, pick.intent).setup().get();
        RecyclerView list = regions.findViewById(R.id.recycler_view_list);
        // The region list fills from the server, so the test waits for rows before searching them.
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        View brazil = row(list, "Brazil");
        brazil.performClick();
        assertTrue(regions.isFinishing());
        shadowOf(signUp).receiveResult(pick.intent, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
        assertEquals("Brazil", ((TextView) signUp.findViewById(R.id.regionName)).getText().toString());

        type(signUp, R.id.email, "eve@example.com");
        type(signUp, R.id.password, "Secret123");
        type(signUp, R.id.check_password, "Secret123");
        tap(signUp, R.id.layout_agree);
        tap(signUp, R.id.registration_bt);
        SdkEndpoints sdk = cloud.part("SdkEndpoints");
        idleUntil(() -> sdk.activationMails.containsKey("eve@example.com"));
        Store.Account eve = cloud.store.accountByLogin("eve@example.com");
        // The region code the server stored comes from the row picked above. The new account
        // starts inactive until its activation link is requested.
        assertEquals("07600000", eve.regionCode);
        assertFalse(eve.active);

        // The success dialog appears only after the server answers, so the test waits for one that
        // is showing and contains the OK button.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btnOk);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, shadowOf(signUp).getNextStartedActivity())
                .setup().get();
        assertEquals("eve@example.com", ((EditText) again.findViewById(R.id.etmail1)).getText().toString());
        tickPolicy(again);
        tap(again, R.id.sign_in_btn);
        // An inactive account's sign-in opens the verification screen instead of home; opened()
        // waits for that start.
        Activity verify = Robolectric.buildActivity(AccountVerifyActivity.class, opened(AccountVerifyActivity.class))
                .setup().get();
        assertEquals("eve@example.com", ((TextView) verify.findViewById(R.id.email_txt)).getText().toString());
        tap(verify, R.id.send_again);
        // The server counts activation mails per address. A count of 2 means the resend reached
        // it, after the first mail from sign-up.
        idleUntil(() -> sdk.activationMails.get("eve@example.com") == 2);
        idleUntil(() -> app.getString(R.string.account_verify_try_send_success).equals(toastText()));

        follow(cloud.url() + "/v1/user/activate?email=eve@example.com"); // the link in the mail
        // The same sign-in screen is tapped again. After activation, the account now opens home.
        tap(again, R.id.sign_in_btn);
        opened(HomeActivity.class);
    }

    @Test
    public void regionListThatCannotLoadStopsLoading() throws Exception {
        consented();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);
        tap(signUp, R.id.regionLayout);
        ShadowActivity.IntentForResult pick = shadowOf(signUp).getNextStartedActivityForResult();
        System.setProperty("branoro.cloud", "http://127.0.0.1:1"); // the network is down
        try {
            Robolectric.buildActivity(RegionListActivity.class, pick.intent).setup();
            idleUntil(() -> toastText() != null);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restored in finally so the class's later tests still reach the server, even when an
            // assertion here fails.
            System.setProperty("branoro.cloud", cloud.url());
        }
    }

    @Test
    public void signInWithAWrongPasswordShowsTheServersMessage() throws Exception {
        account("dee@example.com", "Secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tickPolicy(login);
        type(login, R.id.etmail1, "dee@example.com");
        type(login, R.id.password_et, "Wrong1234");
        tap(login, R.id.sign_in_btn);
        // The toast must carry the server's code and text in the app's format, the bracketed code,
        // a colon, then the message.
        idleUntil(() -> "[3101]:Account or password error".equals(toastText()));
        // A failed sign-in must leave the sign-in page on screen.
        assertTrue(login.findViewById(R.id.rl_login_page).isShown());
    }

    @Test
    public void signInScreensPrivacyLinkOpensThePolicyPage() throws Exception {
        consented();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tickPolicy(login);
        TextView policy = login.findViewById(R.id.tv_policy);
        Spanned text = (Spanned) policy.getText();
        int at = text.toString().indexOf(app.getString(R.string.login_privacy_policy));
        text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(policy);

        Activity web = Robolectric.buildActivity(WebActivity.class, opened(WebActivity.class)).setup().get();
        idleUntil(() -> shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith(cloud.url() + "/privacy/page/privacy"));
    }

    // ---- the user's steps

    /** The guide was read and the terms agreed on an earlier start. */
    private void consented() {
        SharedPreferencesTool.putObj(app, "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1");
        // Stored false means the terms prompt is not shown again on the next start.
        SharedPreferencesTool.putObj(app, "IS_SHOW_POLICY_TIPS", false);
    }

    private void tickPolicy(Activity login) throws Exception {
        // The tests wait for the SDK to be initialized after ticking the policy row, before any
        // request is made.
        tap(login, R.id.ll_policy);
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);
    }

    /** An activated account in the stand-in, signed up as the app does. */
    private void account(String email, String password) throws Exception {
        consented();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        idleUntil(() -> MSmartSDK.getInstance().mInitialized);
        // registerSLK is called directly, without the form. The server's account is then marked
        // active, so sign-in succeeds without an activation link.
        signUp.registerSLK(email, password);
        idleUntil(() -> cloud.store.accountByLogin(email) != null);
        Store.Account a = cloud.store.accountByLogin(email);
        a.active = true;
    }

    /** The screen of that class the app opens next (screens opened before it are passed over). */
    private Intent opened(Class<? extends Activity> screen) throws InterruptedException {
        // A one-slot array carries the match out of the lambda, because a lambda may only capture
        // effectively final locals.
        Intent[] hit = new Intent[1];
        idleUntil(() -> {
            // Each call drains the application's queue of started activities. Screens before the
            // match are consumed, and later calls cannot see them.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        // If no match appears, idleUntil throws after 300 turns, so a null is never returned here.
        return hit[0];
    }

    /** The user opens a link of a mail in the browser. */
    private static void follow(String link) throws Exception {
        // Requests the link from outside the app, as a browser would; any status other than 200
        // fails the test.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(link).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** The list's row showing the text (the list laid out on a phone-sized screen). */
    private static View row(RecyclerView list, String text) {
        // A RecyclerView creates row views only during layout, so the list is measured and laid
        // out at 1080 by 1920 pixels. Only rows that fit in that height become children and can be
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(firstText(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        // Fails with the missing text instead of returning null, so an absent row reads as a clear
        // error.
        throw new AssertionError("no row " + text);
    }

    /** A tap; the app drops a second tap on the same view within its double-click window. */
    private static void tap(Activity screen, int id) {
        tap(screen.getWindow().getDecorView(), id);
    }

    private static void tap(View root, int id) {
        // Moving the clock 2 s before each tap puts consecutive taps outside the app's
        // double-click window; the looper is not run here.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        root.findViewById(id).performClick();
    }

    /**
     * Sets the text directly, with no key events; text-change listeners on the field still fire.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String toastText() {
        // Returns null when no toast has been shown yet, which lets callers poll for one.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A custom toast carries its own view, and the first text in that view is read. Plain text
        // toasts are read from the shadow instead.
        if (toast.getView() != null) {
            return firstText(toast.getView());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first search in child order for the first TextView. An empty TextView returns "", not
     * null, so it ends the search.
     */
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
        // Runs only the messages that are already due; the looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app's main thread, its clock moving 100 ms a turn, until the condition holds (at most 300 turns). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each turn, so one that is already true returns at once.
        // After 300 failed turns, 30 s of looper time, it fails and reports the latest toast.
        for (int turn = 0; !condition.getAsBoolean(); turn++) {
            if (turn == 300) {
                throw new AssertionError("not reached within 300 turns; last message: " + toastText());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The 20 ms real sleep gives background threads, such as the server and the app's
            // network calls, wall time to progress, since only the main looper's clock is
            // simulated.
            Thread.sleep(20);
        }
    }
}
