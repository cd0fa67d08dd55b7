package com.branoro.log.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.basic.log.MLoggerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.LogEndpoints;

/**
 * The upload's signing rule: the log server's requests carry Log-Sign made with the log app's key
 * (the uploads from the screens pass with the app's key); signed with another key, the report and
 * the command check are refused and nothing is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Test
    public void requestsSignedWithAnotherKeyAreRefused() throws Exception {
        LogEndpoints cloud = LogTestSupport.cloud();
        LogTestSupport.initLogger();
        MLogger.i("common", "userTrack", "wrong key line");
        LogTestSupport.waitForLogFile("wrong key line");
        int before = cloud.reports().size();

        RecordingCallback upload = new RecordingCallback();
        MLoggerHelper.startUpload("1017", "another-key", "42", "user@mail.example", new AppLogUploader(), upload);
        LogTestSupport.idleUntil(() -> upload.finished, 10000);
        assertTrue(upload.steps.toString(), upload.steps.get(upload.steps.size() - 1).startsWith("reportFail"));
        assertTrue(upload.steps.toString(), upload.steps.get(upload.steps.size() - 1).contains("bizCode=1001"));
        assertEquals(before, cloud.reports().size());

        RecordingCallback check = new RecordingCallback();
        MLoggerHelper.startCheckAndUpload("1017", "another-key", "42", "user@mail.example", new AppLogUploader(), check);
        LogTestSupport.idleUntil(() -> check.finished, 10000);
        assertTrue(check.steps.toString(), check.steps.get(1).contains("bizCode=1001"));
    }
}
