package com.branoro.log.sdk;

import static org.junit.Assert.assertTrue;

import com.branoro.util.Loger;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: while the app runs, what it logs goes into the log file. */
@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

    @Test
    public void appLogLinesAreWrittenToTheLogFile() throws Exception {
        LogTestSupport.initLogger();

        Loger.INSTANCE.d("device list loaded: 3 devices", "HomeActivity");

        File logDir = new File(MLogger.getLogDir());
        LogTestSupport.idleUntil(() -> {
            try {
                return LogTestSupport.readAll(logDir).contains("device list loaded: 3 devices");
            } catch (Exception e) {
                return false;
            }
        }, 5000);
        String text = LogTestSupport.readAll(logDir);
        assertTrue(text, text.contains("[[HomeActivity]]"));
    }
}
