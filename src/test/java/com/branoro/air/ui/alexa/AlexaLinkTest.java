/*
 * Drives account-linking flows from a signed-in home screen. Each step reads the Intent that the
 * current activity started, checks its target, and builds the next activity from it with
 * Robolectric. One cloud server, held by SignedIn, is shared by the four tests in the class, and
 * each test signs in with its own login. The tests cover web sign-in with link and unlink, Google
 * app flip returning a code as the activity result, Alexa app linking answered by a redirect, and
 * the wizard's help link.
 */
package com.branoro.air.ui.alexa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.alexa.web.AlexaWebActivity;
import com.branoro.air.ui.version4.fragment.home.SignedIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.HomeEndpoints;

/**
 * Linking the account with Alexa from home's voice button, on a phone without the Alexa app: the
 * Amazon sign-in page (the stand-in's) sends the browser back to the app's link with a code.
 */
@RunWith(RobolectricTestRunner.class)
public class AlexaLinkTest {

    /**
     * Started once before every test in the class, so all four logins live on the same server.
     */
    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    /**
     * Stopped once, after the last test.
     */
    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void linkThroughTheSignInPage() {
        HomeActivity home = SignedIn.home("alexa@example.com");
        home.findViewById(R.id.layout_voice).performClick();
        // Robolectric only records the started Intent and does not launch it, so the wizard is
        // built from the Intent the voice button started.
        AlexaWizardActivity wizard = Robolectric.buildActivity(AlexaWizardActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        wizard.findViewById(R.id.btn).performClick();
        Intent[] page = new Intent[1];
        // The one-element array lets the polling lambda hand the Intent out, because a lambda may
        // only capture effectively final locals. getNextStartedActivity removes each Intent it
        // returns, so an Intent aimed at another class is dropped and the next poll looks at the
        // one after it.
        SignedIn.waitFor("the sign-in page", () -> (page[0] = shadowOf(wizard).getNextStartedActivity()) != null
                && page[0].getComponent() != null && AlexaWebActivity.class.getName().equals(page[0].getComponent().getClassName()));
        AlexaWebActivity web = Robolectric.buildActivity(AlexaWebActivity.class, page[0]).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        // The page has to load a URL that carries the alexa-login kind.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("kind=alexa-login"));

        // the user signs in with Amazon: the page sends the browser to the app's link with the code
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://obm.vendor.example/alexa/link?code=amzn-code-1&state=x");
        Intent link = shadowOf(web).getNextStartedActivity();
        // The link Intent is resolved through the package manager instead of being read from its
        // component. This checks that the app's declared handler for the link is the progress
        // page.
        assertEquals(AlexaProgressingActivity.class.getName(),
                web.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        AlexaProgressingActivity progress = Robolectric.buildActivity(AlexaProgressingActivity.class, link).setup().get();
        // This endpoint part keeps alexaLinked, a map from account uid to link state.
        HomeEndpoints cloud = SignedIn.cloud.part("HomeEndpoints");
        String uid = SignedIn.cloud.store.accountByLogin("alexa@example.com").uid;
        // getOrDefault treats a uid that is missing from the map as not linked until the progress
        // page has reached the cloud.
        SignedIn.waitFor("the link made", () -> cloud.alexaLinked.getOrDefault(uid, false));
        Intent[] done = new Intent[1];
        // Only after the link exists does the progress page move on. Its next started Intent must
        // target the success page.
        SignedIn.waitFor("the success page", () -> (done[0] = shadowOf(progress).getNextStartedActivity()) != null);
        assertEquals(AlexaSuccessActivity.class.getName(), done[0].getComponent().getClassName());

        // and unlinked again from the success page's link
        AlexaSuccessActivity linked = Robolectric.buildActivity(AlexaSuccessActivity.class, done[0]).setup().get();
        // Unlink is a ClickableSpan inside the text, not a click listener on the view. The first
        // span is therefore found and its onClick is called directly.
        android.widget.TextView unlink = linked.findViewById(R.id.tipLinkTip);
        ((android.text.Spanned) unlink.getText()).getSpans(0, unlink.length(), android.text.style.ClickableSpan.class)[0].onClick(unlink);
        // The unlink asks for confirmation in a dialog that holds positiveButton.
        SignedIn.dialogWith(R.id.positiveButton, android.view.View.class).findViewById(R.id.positiveButton).performClick();
        // Both conditions must hold: the cloud entry is false and the success page is finishing.
        SignedIn.waitFor("the link undone", () -> !cloud.alexaLinked.get(uid) && linked.isFinishing());
        // After unlinking, the app goes back to the wizard.
        assertEquals(AlexaWizardActivity.class.getName(), shadowOf(linked).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleAppFlipGetsAnAuthorizationCode() {
        SignedIn.home("flip@example.com");
        // These are the extras the app flip page reads: client id, scope and redirect URI.
        Intent fromGoogle = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.branoro.air.ui.flip.AppFlipActivity.class)
                .putExtra("CLIENT_ID", "google-home-client").putExtra("SCOPE", "devices")
                .putExtra("REDIRECT_URI", "https://google.example/redirect");
        com.branoro.air.ui.flip.AppFlipActivity flip = Robolectric.buildActivity(com.branoro.air.ui.flip.AppFlipActivity.class, fromGoogle)
                .setup().get();
        // The policy row is tapped before the agree button.
        flip.findViewById(R.id.ll_policy).performClick();
        flip.findViewById(R.id.btn_agree).performClick();
        // The page reports back through setResult and finishes, so the result is read only once it
        // is finishing.
        SignedIn.waitFor("the answer to Google", flip::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(flip).getResultCode());
        assertTrue(shadowOf(flip).getResultIntent().getStringExtra("AUTHORIZATION_CODE").length() > 0);
        // The client id from the incoming Intent has to appear in the body of the cloud's
        // auth-code request.
        assertTrue(SignedIn.cloud.lastRequest("/v1/open/user/third/authcode/get").bodyText().contains("google-home-client"));
    }

    @Test
    public void theAlexaAppsLinkingGetsACodeBack() {
        SignedIn.home("fromalexa@example.com");
        // A view Intent carrying OAuth-style query parameters (client_id, response_type, state,
        // scope, redirect_uri). setClass sends it straight to the Alexa linking page.
        Intent fromAlexa = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://app.example/alexa?client_id=alexa-skill"
                + "&response_type=code&state=st-1&scope=profile&redirect_uri=https://alexa.example/link"))
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), AppAlexaActivity.class);
        AppAlexaActivity page = Robolectric.buildActivity(AppAlexaActivity.class, fromAlexa).setup().get();
        page.findViewById(R.id.ll_policy).performClick();
        page.findViewById(R.id.btn_agree).performClick();
        Intent[] back = new Intent[1];
        // Only an Intent with data counts as the answer, and data-less Intents are skipped.
        SignedIn.waitFor("the answer to Alexa", () -> (back[0] = shadowOf(page).getNextStartedActivity()) != null
                && back[0].getData() != null);
        String answer = back[0].getData().toString();
        // The answer is the redirect URI with state st-1 echoed back, source=app, and a code. The
        // next line requires that code to be non-empty.
        assertTrue(answer, answer.startsWith("https://alexa.example/link?state=st-1&source=app&code="));
        assertTrue(answer.length() > "https://alexa.example/link?state=st-1&source=app&code=".length());
    }

    @Test
    public void theWizardsHelpLinkShowsTheHelpPageAndOffersTheAlexaApp() {
        HomeActivity home = SignedIn.home("alexahelp@example.com");
        home.findViewById(R.id.layout_voice).performClick();
        AlexaWizardActivity wizard = Robolectric.buildActivity(AlexaWizardActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        android.widget.TextView tip = wizard.findViewById(R.id.tipLink);
        // The clickable link is laid over exactly this string resource.
        assertEquals(wizard.getString(R.string.alexa_link_tip), tip.getText().toString()); // the text the link is laid over
        ((android.text.Spanned) tip.getText()).getSpans(0, tip.length(), android.text.style.ClickableSpan.class)[0].onClick(tip);
        // This start is recorded on the application's shadow, not the wizard's, so the next Intent
        // is taken from there.
        com.branoro.air.ui.thirdpartyweb.ThirdPartyWebActivity help = Robolectric.buildActivity(
                com.branoro.air.ui.thirdpartyweb.ThirdPartyWebActivity.class,
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        String page = shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The help page is served from the cloud's static path and ends in alexa.html.
        assertTrue(page, page.startsWith(SignedIn.cloud.url() + "/static/") && page.endsWith("/alexa.html"));

        help.findViewById(R.id.btn).performClick();
        // Confirming the dialog starts a market Intent for the Alexa app's store listing.
        SignedIn.dialogWith(R.id.positiveButton, android.view.View.class).findViewById(R.id.positiveButton).performClick();
        assertEquals("market://details?id=com.amazon.dee.app",
                shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
