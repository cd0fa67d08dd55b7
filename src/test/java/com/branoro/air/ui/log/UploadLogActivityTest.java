/*
 * Puts a known line into the log through MLogger and waits until it is in the log file. It then
 * goes from the sign-in screen's "Upload log" link to UploadLogActivity and clicks its upload
 * button. The new file and the last report on the log cloud are then checked against that line and
 * the screen's user. unzipText turns the zip into plain text so the logged line can be searched
 * for.
 */
package com.branoro.air.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.log.sdk.MLogger;
import com.branoro.log.sdk.LogTestSupport;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.LogEndpoints;

/**
 * Job 2 from its screen: on the sign-in screen the user taps "Upload log", then upload; the log
 * server gets the zip; the screen says uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadLogActivityTest {

    @Test
    public void uploadButtonSendsTheLogAndShowsUploaded() throws Exception {
        LogEndpoints cloud = LogTestSupport.cloud();
        LogTestSupport.initLogger();
        MLogger.i("common", "userTrack", "screen upload line");
        // The upload only runs after the line is in the log file, so the zip's text can be
        // expected to contain it.
        LogTestSupport.waitForLogFile("screen upload line");
        // Counting the uploads that were already there makes the new file's index exactly that
        // count, no matter what earlier tests uploaded.
        int uploads = cloud.uploadedFiles().size();
        SharedPreferencesTool.putObj(RuntimeEnvironment.getApplication(), "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.uploadTxt).performClick();
        Intent upload = shadowOf(login).getNextStartedActivity();
        assertEquals(UploadLogActivity.class.getName(), upload.getComponent().getClassName());
        UploadLogActivity activity = Robolectric.buildActivity(UploadLogActivity.class, upload).setup().get();

        activity.findViewById(R.id.btn).performClick();
        View uploaded = activity.findViewById(R.id.uploadedTxt);
        // The wait is given 10000 as its limit and stops once uploadedTxt is visible.
        LogTestSupport.idleUntil(() -> uploaded.getVisibility() == View.VISIBLE, 10000);

        assertEquals(uploads + 1, cloud.uploadedFiles().size());
        LogEndpoints.UploadedFile file = cloud.uploadedFiles().get(uploads);
        // The name must be "log_", then a four-digit group and five two-digit groups joined by
        // underscores, then ".zip". The name is passed as the failure message.
        assertTrue(file.name, file.name.matches("log_\\d{4}_\\d{2}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.zip"));
        assertTrue(unzipText(file.bytes).contains("screen upload line"));
        // no one signed in: the screen sends its fallback user 100000; a user upload (type 1) of that file
        JsonObject report = cloud.reports().get(cloud.reports().size() - 1);
        assertEquals("1017100000", report.get("guid").getAsString());
        assertEquals(1, report.get("uploadType").getAsInt());
        // Ending with "/file/" plus the uploaded file's id ties this report to the file that was
        // just checked.
        assertTrue(report.get("fileUrl").getAsString().endsWith("/file/" + file.id));
    }

    /**
     * Each entry adds its name, a newline, then its bytes read as UTF-8. On a ZipInputStream,
     * readAllBytes stops at the end of the current entry.
     */
    private static String unzipText(byte[] zip) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                text.append(entry.getName()).append('\n').append(new String(in.readAllBytes(), "UTF-8"));
            }
        }
        return text.toString();
    }
}
