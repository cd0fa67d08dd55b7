package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.branoro.air.ui.R;
import com.branoro.air.ui.start.ShadowGraphRequestCompanion;
import com.branoro.air.ui.start.ShadowServerProtocol;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.fragment.home.SignedIn;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.log.sdk.util.PerformanceMonitor;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.identity.OAuthActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.cloud.FacebookEndpoints;
import stubs.cloud.Store;

/**
 * Sign-in with Facebook and Twitter from LoginActivity's buttons. The parties aren't rebuilt: Twitter
 * Kit's stand-in shows its authorize screen, where the user types a screen name; for Facebook the user
 * is already signed in there (the SDK holds an access token the Graph stand-in issued).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowServerProtocol.class, ShadowGraphRequestCompanion.class},
        instrumentedPackages = {"com.facebook", "com.facebook.internal"})
public class ThirdPartySignInJobsTest {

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
        SignedInAccountJobsTest.fresh();
    }

    @Test
    public void signInWithTwitterThroughItsAuthorizeScreen() {
        LoginActivity login = signInScreen();
        login.findViewById(R.id.twitter_layout).performClick();
        agreeToTheThirdPartyTips();
        ShadowActivity.IntentForResult authorize = shadowOf(login).getNextStartedActivityForResult();
        Activity twitter = Robolectric.buildActivity(OAuthActivity.class, authorize.intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) twitter.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("tess_tw");
        ((Button) form.getChildAt(2)).performClick(); // Authorize app
        shadowOf(login).receiveResult(authorize.intent, shadowOf(twitter).getResultCode(), shadowOf(twitter).getResultIntent());

        assertHome(login);
        assertEquals("tess_tw", account("@twitter.stand-in").nickname);
    }

    @Test
    public void signInWithFacebookAsTheUserSignedInThere() {
        LoginActivity login = signInScreen();
        FacebookEndpoints facebook = SignedIn.cloud.part("FacebookEndpoints");
        String token = facebook.issueToken("Fay Fb");
        AccessToken.setCurrentAccessToken(new AccessToken(token, FacebookSdk.getApplicationId(),
                facebook.user(token).id, Collections.singleton("public_profile"), null, null, null, null, null, null));
        login.findViewById(R.id.facebook_layout).performClick();
        agreeToTheThirdPartyTips();

        assertHome(login);
        assertEquals("Fay Fb", account("@facebook.stand-in").nickname);
    }

    /** The sign-in screen of a later start (guide read, terms agreed), the policy ticked. */
    private static LoginActivity signInScreen() {
        SharedPreferencesTool.putObj(RuntimeEnvironment.getApplication(), "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1");
        SharedPreferencesTool.putObj(RuntimeEnvironment.getApplication(), "IS_SHOW_POLICY_TIPS", false);
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_policy).performClick(); // ticks the policy: the app starts its SDK
        // the log SDK's frame-rate sampler asks for every next frame: the paused looper would never idle
        PerformanceMonitor.Companion.getInstance().stopFpsSample();
        SignedIn.waitFor("the SDK and the sign-in kits", () -> MSmartSDK.getInstance().mInitialized
                && FacebookSdk.isInitialized() && Twitter.isInitialized());
        return login;
    }

    /** The app's note on third-party sign-in, agreed. */
    private static void agreeToTheThirdPartyTips() {
        View tips = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tips.findViewById(R.id.tv_agree).performClick();
    }

    /** The sign-in screen goes on to home (screens it opened before, the authorize screen, are passed over). */
    private static void assertHome(LoginActivity login) {
        SignedIn.waitFor("the home screen", () -> {
            for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
                if (HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
    }

    private static Store.Account account(String domain) {
        for (Store.Account a : SignedIn.cloud.store.accounts.values()) {
            if (a.email != null && a.email.endsWith(domain)) {
                return a;
            }
        }
        throw new AssertionError("no account " + domain);
    }
}
