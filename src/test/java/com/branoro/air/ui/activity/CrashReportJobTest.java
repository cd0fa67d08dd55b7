/*
 * Checks that an uncaught exception on a background thread, after the terms are agreed, makes ACRA
 * start its sender service, and that running that service opens a mail intent containing the crash
 * text. The cloud server and host property are set up around the class as in the other job tests.
 * The test drains the started services to find the sender, starts it by hand, then polls the main
 * looper until an activity start appears.
 */
package com.branoro.air.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.SharedPreferencesTool;

import org.acra.sender.SenderService;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudServer;

/**
 * App's crash reporter (ACRA, @ReportsCrashes(mailTo)): a crash after the start ends in ACRA's report
 * by mail. Its own class, so its own JVM: ACRA starts once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportJobTest {

    private static CloudServer cloud;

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

    @Test
    public void aCrashEndsInTheCrashReportMail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesTool.putObj(app, "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1");
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(LoginActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick(); // terms agreed: App starts
        shadowOf(Looper.getMainLooper()).idle();
        // The exception escapes a plain thread, so it reaches the default uncaught-exception
        // handler that ACRA installs, not the test. join waits until that handling has finished.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("a worker crashed");
        });
        worker.start();
        worker.join();

        Intent sender = null; // Android starts the report sender the crash asked for (process :acra)
        // Every started service is drained, and the last SenderService intent is kept; other
        // services in the queue are skipped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            sender = SenderService.class.getName().equals(i.getComponent().getClassName()) ? i : sender;
        }
        // Create and start the service by hand with flags 0 and start id 1, since Robolectric does
        // not run the sender process itself.
        Robolectric.buildService(SenderService.class, sender).create().startCommand(0, 1);
        Intent mail = null;
        // Polls up to 300 times with 20 ms of real time each, because the sender works off the
        // main thread. If no start appears, mail stays null and the first assertion fails.
        for (int turn = 0; mail == null && turn < 300; turn++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            mail = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("crashreport@vendor.example", mail.getData().getSchemeSpecificPart());
        // The report body must include the message thrown by the worker above.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("a worker crashed"));
    }
}
