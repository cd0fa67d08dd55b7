/*
 * Drives a signed-in user's account tasks from the Me tab, plus the session keep-alive, against
 * one cloud shared by the whole class. Each test signs in its own account through SignedIn.home
 * after fresh() has reset the SDK's singletons and the app's statics. Steps move between screens
 * by pulling the next started intent with opened() and building that activity from it. Views are
 * measured and laid out by hand with layOut() before rows are searched. After each test the main
 * looper is run for a while, so late replies land before the next reset.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.gdpr.GdprActivity;
import com.branoro.air.ui.activity.gdpr.GdprNoticeActivity;
import com.branoro.air.ui.activity.gdpr.GdprServiceActivity;
import com.branoro.air.ui.alexa.AppAlexaActivity;
import com.branoro.air.ui.language.LanguageActivity;
import com.branoro.air.ui.region.RegionListActivity;
import com.branoro.air.ui.service.PollingService;
import com.branoro.air.ui.version4.fragment.home.SignedIn;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.cons.Content;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.SdkConfig;
import com.branoro.iot.sdk.openapi.MSmartSDK;

import org.junit.After;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.cloud.StartEndpoints;
import stubs.cloud.Store;

/**
 * The account jobs of a signed-in user, from the home screen's Me tab, and the session's keep-alive,
 * against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedInAccountJobsTest {

    /**
     * The cloud runs once for the whole class, so each test uses its own email to keep accounts
     * apart.
     */
    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    /** A fresh install each test: the SDK's singletons start again; the app's static double-tap guard forgets the last test's tap. */
    @Before
    public void freshInstall() {
        fresh();
    }

    /** The last test's device replies still on their way reach the app while its SDK still stands. */
    @After
    public void settle() throws InterruptedException {
        // Fifty rounds of idling the main looper with a 20 ms sleep give about one second for
        // replies from other threads to be handled.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Package-visible so other tests can reset the same statics. It clears the SDK's init flag and
     * manager cache, its login, and the stored user info.
     */
    static void fresh() {
        MSmartSDK.getInstance().mInitialized = false;
        MSmartSDK.getInstance().mManagerCache.clear();
        SdkConfig.getInstance().clearLogin();
        UserInfoHelper.deleteUserInfo();
        Content.mNeedAuthorizationAction = null; // no Alexa linking waiting for sign-in
        ClickUtil.isFastDoubleClick(0); // a tap on no view in particular
    }

    @Test
    public void changePasswordFromTheMeTab() {
        HomeActivity home = SignedIn.home("pam@example.com");
        // The stored digest is read before the change, so the test can check that the new password
        // replaced it.
        String before = account("pam@example.com").passwordDigest;
        meTab(home).findViewById(R.id.password_parent).performClick();
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, opened(ResetPasswordActivity.class)).setup().get();
        ((EditText) reset.findViewById(R.id.current_password)).setText("Secret123");
        ((EditText) reset.findViewById(R.id.new_password)).setText("Newpass456");
        ((EditText) reset.findViewById(R.id.confirm_password)).setText("Newpass456");
        reset.findViewById(R.id.ok_btn).performClick();

        // A successful change sends the user back to sign-in.
        opened(LoginActivity.class);
        assertNotEquals(before, account("pam@example.com").passwordDigest);
    }

    @Test
    public void signOutFromTheMeTab() throws InterruptedException {
        HomeActivity home = SignedIn.home("sol@example.com");
        String uid = account("sol@example.com").uid;
        List<String> thrown = new CopyOnWriteArrayList<>();
        // Collects exceptions from every thread, since a crash off the main thread after sign-out
        // would not fail the test by itself.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(thread.getName() + ": " + e));
        meTab(home).findViewById(R.id.sign_out_parent).performClick();

        opened(LoginActivity.class);
        SignedIn.waitFor("the session ended", () -> SignedIn.cloud.store.sessions.values().stream()
                .noneMatch(s -> s.uid.equals(uid)));
        for (int i = 0; i < 300; i++) { // the 30 s after: the device queries home had started come back
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Any exception gathered during sign-out or the wait after it fails the test with its
        // thread name.
        assertEquals("thrown on any thread", Collections.emptyList(), thrown);
    }

    @Test
    public void deleteAccountFromTheMeTab() {
        HomeActivity home = SignedIn.home("dan@example.com");
        meTab(home).findViewById(R.id.delete_account_parent).performClick();
        // The delete goes ahead only after its confirm dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        Intent signIn = opened(LoginActivity.class);
        // Sign-in must be opened with the delete flag set, and the account must be gone from the
        // store.
        assertTrue(signIn.getBooleanExtra(LoginActivity.DELETE_ACCOUNT_KEY, false));
        assertNull(SignedIn.cloud.store.accountByLogin("dan@example.com"));
    }

    @Test
    public void switchLanguageFromAbout() {
        HomeActivity home = SignedIn.home("lea@example.com");
        meTab(home).findViewById(R.id.about_parent).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class, opened(AboutActivity.class)).setup().get();
        about.findViewById(R.id.rl_language_switch).performClick();
        Activity language = Robolectric.buildActivity(LanguageActivity.class, opened(LanguageActivity.class)).setup().get();
        RecyclerView rows = language.findViewById(R.id.recycler_view);
        // RecyclerView creates no child rows until it is measured and laid out, so rowShowing
        // would find nothing without this.
        layOut(rows);
        rowShowing(rows, language.getString(R.string.deutsch)).findViewById(R.id.rl_root).performClick();
        language.findViewById(R.id.layout_top_right_text).performClick(); // Save

        StartEndpoints start = SignedIn.cloud.part("StartEndpoints");
        String uid = account("lea@example.com").uid;
        // The server must hold "de" for this uid, and the app's configuration must switch to
        // German as well.
        SignedIn.waitFor("the language at the server", () -> "de".equals(start.languages.get(uid)));
        assertEquals("de", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void anExpiredSessionSignsInAgainSilently() {
        HomeActivity home = SignedIn.home("kim@example.com");
        Store.Account kim = account("kim@example.com");
        String old = UserInfoHelper.getUserInfo().getSessionId();
        SignedIn.cloud.store.sessions.remove(old); // the server let the session lapse
        ShadowSystemClock.advanceBy(Duration.ofDays(8)); // a week without a refresh
        keepAlive(home);

        SignedIn.waitFor("a new session", () -> !old.equals(UserInfoHelper.getUserInfo().getSessionId()));
        // The new session must belong to the same account, which shows the sign-in ran again
        // silently.
        assertEquals(kim.uid, SignedIn.cloud.store.sessions.get(UserInfoHelper.getUserInfo().getSessionId()).uid);
    }

    @Test
    public void alexaLinkingsTermsLinkOpensTheGdprPages() {
        HomeActivity home = SignedIn.home("gus@example.com");
        // A VIEW intent carrying account-linking query parameters opens the linking screen
        // directly.
        Intent linking = new Intent(Intent.ACTION_VIEW, Uri.parse("https://alexa.example/link?client_id=alexa"
                + "&response_type=code&state=s1&scope=profile&redirect_uri=https://alexa.example/back"));
        Activity alexa = Robolectric.buildActivity(AppAlexaActivity.class, linking).setup().get();
        alexa.findViewById(R.id.tv_policy).performClick();
        Activity gdpr = Robolectric.buildActivity(GdprActivity.class, opened(GdprActivity.class)).setup().get();
        TextView text = gdpr.findViewById(R.id.tv_agreement_text);
        // The two links sit in one text, and each is tapped by its label.
        link(text, gdpr.getString(R.string.privacy_service));
        Activity service = Robolectric.buildActivity(GdprServiceActivity.class, opened(GdprServiceActivity.class)).setup().get();
        link(text, gdpr.getString(R.string.privacy_notice));
        Activity notice = Robolectric.buildActivity(GdprNoticeActivity.class, opened(GdprNoticeActivity.class)).setup().get();
        assertTrue(SignedIn.shows(SignedIn.root(service), gdpr.getString(R.string.privacy_service)));
        assertTrue(SignedIn.shows(SignedIn.root(notice), gdpr.getString(R.string.privacy_notice)));
    }

    @Test
    public void changeRegionFromTheAccountPage() {
        SignedIn.home("rey@example.com");
        AboutMeActivity page = Robolectric.buildActivity(AboutMeActivity.class).setup().get(); // nothing in the app opens it
        page.findViewById(R.id.regionLayout).performClick();
        // The region list is started for a result, which is fed back to the page below.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RegionListActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity regions = Robolectric.buildActivity(RegionListActivity.class, pick.intent).setup().get();
        RecyclerView rows = regions.findViewById(R.id.recycler_view_list);
        SignedIn.waitFor("the regions", () -> rows.getAdapter().getItemCount() > 0);
        layOut(rows);
        rowShowing(rows, "Brazil").performClick();

        SignedIn.waitFor("the region saved", regions::isFinishing);
        assertEquals("07600000", account("rey@example.com").regionCode);
        // Hands the list's result code and intent to the account page, which updates its region
        // text from them.
        shadowOf(page).receiveResult(pick.intent, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
        assertEquals("Brazil", ((TextView) page.findViewById(R.id.regionContent)).getText().toString());
    }

    // ---- the user's steps

    /** The Me tab, tapped in the home screen's bottom bar. */
    private static View meTab(HomeActivity home) {
        home.findViewById(R.id.layout_me).performClick();
        SignedIn.waitFor("the Me tab", () -> {
            // The view is laid out on each poll until the Me fragment's view exists.
            layOut(home.getWindow().getDecorView());
            return home.meFragment.getView() != null;
        });
        return home.meFragment.getView();
    }

    /** A tap on the link showing that text. */
    private static void link(TextView text, String label) {
        Spanned spans = (Spanned) text.getText();
        // Finds the label's first character and takes the first clickable span covering it.
        int at = spans.toString().indexOf(label);
        spans.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
    }

    /** The session keep-alive the home screen starts (PollingService), running. */
    static void keepAlive(HomeActivity home) {
        Intent start = null;
        // Drains every started service intent and keeps the last one for PollingService.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PollingService.class.getName().equals(i.getComponent().getClassName())) {
                start = i;
            }
        }
        assertTrue("home starts the keep-alive", start != null);
        // The service is created and given a start command directly, which runs one pass of the
        // keep-alive.
        Robolectric.buildService(PollingService.class, start).create().startCommand(0, 1);
    }

    /** The next screen of that class the app opens (screens it opened before are passed over). */
    static Intent opened(Class<? extends Activity> screen) {
        Intent[] hit = new Intent[1];
        SignedIn.waitFor(screen.getSimpleName(), () -> {
            // Intents are consumed as they are read, so earlier screens are passed over for good.
            // The loop stops at the first match, leaving any later intents in the queue.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return hit[0];
    }

    private static Store.Account account(String email) {
        return SignedIn.cloud.store.accountByLogin(email);
    }

    private static void layOut(View view) {
        // An exact 1080 by 4000 size makes the hierarchy lay out enough rows to search.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static View rowShowing(RecyclerView rows, String text) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (SignedIn.shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        // Only rows already laid out are searched; if none shows the text, the test fails with
        // that text.
        throw new AssertionError("no row " + text);
    }
}
