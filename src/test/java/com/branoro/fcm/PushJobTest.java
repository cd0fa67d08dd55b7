package com.branoro.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.branoro.air.ui.version4.fragment.home.SignedIn;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages: the messaging service (FCM, not rebuilt, is played by the test) hands a new token
 * on, which signing in brings to the cloud stand-in, and a push that arrives while no screen of the
 * app is open becomes a notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void aPushWithNoScreenOpenIsNotifiedAndTheTokenReachesTheCloud() {
        MyFirebaseMessagingService fcm = Robolectric.setupService(MyFirebaseMessagingService.class);
        fcm.onNewToken("fcm-token-1");
        fcm.onMessageReceived(new RemoteMessage.Builder("app@fcm.example")
                .addData("message", "1;/msg/push;{\"tips\":\"[\\\"Filter due\\\"]\"}").build());

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Filter due", shadowOf(shown).getContentText().toString());

        SignedIn.home("pia@example.com");
        SignedIn.waitFor("the push token at the cloud",
                () -> "fcm-token-1".equals(SignedIn.cloud.store.accountByLogin("pia@example.com").pushToken));
    }
}
