package com.branoro.log.sdk;

import static org.junit.Assert.assertTrue;

import com.branoro.air.ui.log.LogEnableHelper;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.util.L;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: while the app runs, what it logs goes into the log file. */
@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @Test
    public void appLogLinesAreWrittenToTheLogFile() throws Exception {
        // as App.initSlk starts logging on a first run (local log switch unset: on)
        MideaSharePreference.getInstance(RuntimeEnvironment.getApplication()).delete("LOG_LOCAL_SWITCH");
        LogEnableHelper.initLogEnable();
        LogTestSupport.initLogger();

        L.d("HomeActivity", "device list loaded: 3 devices");

        LogTestSupport.waitForLogFile("device list loaded: 3 devices");
        File logDir = new File(MLogger.getLogDir());
        String text = LogTestSupport.readAll(logDir);
        assertTrue(text, text.contains("[[HomeActivity]]"));
    }
}
