package com.branoro.log.sdk;

import static org.junit.Assert.assertTrue;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.log.sdk.util.PerformanceMonitor;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1: the app writes its log to a file while it runs. On a first start the user agrees to the
 * terms on the sign-in screen; App then starts (log SDK included), and what it logs from then on
 * is in the log folder's file.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @Test
    public void appStartWritesItsLogToTheLogFile() throws Exception {
        LogTestSupport.cloud();
        SharedPreferencesTool.putObj(RuntimeEnvironment.getApplication(), "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_policy).performClick();
        PerformanceMonitor.Companion.getInstance().stopFpsSample();

        // e.g. App's start, on its IO thread: "[[UnicornHelper]][[...]] *** [ (App.java:400) ..."
        LogTestSupport.waitForLogFile("(App.java:");
        String text = LogTestSupport.readAll(new File(MLogger.getLogDir()));
        assertTrue(text, text.contains("[[com.branoro.air.ui]]") && text.contains("(App.java:"));
    }
}
