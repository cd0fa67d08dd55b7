package com.branoro.air.ui.activity;

import android.app.Dialog;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.fragment.home.SignedIn;
import com.branoro.cons.UserInfoHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The session keep-alive when the server has dropped a session the app still holds as fresh: the app
 * says it can't verify the account, and its OK leads to sign-in. (Its own class: the keep-alive's
 * state is static and outlives a test.)
 */
@RunWith(RobolectricTestRunner.class)
public class SessionDroppedJobTest {

    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void aSessionTheServerDroppedAsksToSignInAgain() {
        HomeActivity home = SignedIn.home("ray@example.com");
        SignedIn.cloud.store.sessions.remove(UserInfoHelper.getUserInfo().getSessionId());
        SignedInAccountJobsTest.keepAlive(home);

        Dialog[] expired = new Dialog[1];
        SignedIn.waitFor("the expired dialog", () -> (expired[0] = ShadowDialog.getLatestDialog()) != null
                && expired[0].isShowing() && expired[0].findViewById(R.id.neutralButton) != null);
        expired[0].findViewById(R.id.neutralButton).performClick();
        SignedInAccountJobsTest.opened(LoginActivity.class);
    }
}
