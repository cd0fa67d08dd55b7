package com.branoro.log.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.basic.log.MLoggerHelper;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.LogEndpoints;

/** Job 2: a user uploads the log; the log server receives the zipped log file and the report. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Test
    public void userUploadSendsTheZippedLogAndReportsIt() throws Exception {
        LogEndpoints cloud = LogTestSupport.cloud();
        LogTestSupport.initLogger();
        MLogger.i("common", "userTrack", "upload test line");
        LogTestSupport.waitForLogFile("upload test line");
        int before = cloud.reports().size();

        RecordingCallback callback = new RecordingCallback();
        // as UploadLogActivity calls it: app id, log app key, user id, e-mail
        MLoggerHelper.startUpload("1017", LogEndpoints.APP_KEY, "42", "user@mail.example",
                new AppLogUploader(), callback);
        LogTestSupport.idleUntil(() -> callback.finished, 10000);

        assertEquals("reportSuccess", callback.steps.get(callback.steps.size() - 1));
        LogEndpoints.UploadedFile file = cloud.uploadedFiles().get(cloud.uploadedFiles().size() - 1);
        assertTrue(file.name, file.name.matches("log_\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.zip"));
        assertTrue(unzipText(file.bytes).contains("upload test line"));
        JsonObject report = cloud.reports().get(before);
        assertEquals("101742", report.get("guid").getAsString());
        assertEquals(1, report.get("uploadType").getAsInt());
        assertTrue(report.get("fileUrl").getAsString().endsWith("/file/" + file.id));
    }

    @Test
    public void serverAskingForLogsGetsThemUnderItsBatch() throws Exception {
        LogEndpoints cloud = LogTestSupport.cloud();
        LogTestSupport.initLogger();
        MLogger.i("common", "userTrack", "asked for line");
        LogTestSupport.waitForLogFile("asked for line");
        long now = System.currentTimeMillis();
        cloud.requestLogs("101777", now - 3600_000L, now, 7L);
        int before = cloud.reports().size();

        RecordingCallback callback = new RecordingCallback();
        MLoggerHelper.startCheckAndUpload("1017", LogEndpoints.APP_KEY, "77", "asked@mail.example",
                new AppLogUploader(), callback);
        LogTestSupport.idleUntil(() -> callback.finished, 10000);

        assertEquals("commandFetchSuccess", callback.steps.get(1));
        assertEquals("reportSuccess", callback.steps.get(callback.steps.size() - 1));
        JsonObject report = cloud.reports().get(before);
        assertEquals(7L, report.get("batchNo").getAsLong());
        assertEquals(2, report.get("uploadType").getAsInt());

        // the command is done: the next check finds nothing to upload
        RecordingCallback again = new RecordingCallback();
        MLoggerHelper.startCheckAndUpload("1017", LogEndpoints.APP_KEY, "77", "asked@mail.example",
                new AppLogUploader(), again);
        LogTestSupport.idleUntil(() -> again.steps.contains("commandFetchSuccess"), 10000);
        Thread.sleep(300);
        LogTestSupport.idleUntil(() -> true, 100);
        assertEquals(2, again.steps.size());
        assertEquals(before + 1, cloud.reports().size());
    }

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

    private static String unzipText(byte[] zip) throws Exception {
        StringBuilder text = new StringBuilder();
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                names.add(entry.getName());
                text.append(new String(in.readAllBytes(), "UTF-8"));
            }
        }
        return names + "\n" + text;
    }
}
