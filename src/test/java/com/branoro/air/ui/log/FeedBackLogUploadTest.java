/*
 * Runs the feedback flow against one cloud, started once for the class by SignedIn.startCloud and
 * stopped after all its tests, so both tests share its store and endpoints. The first test marks
 * the seeded 0xCD device offline and opens home. It lays out the device list so the rows exist,
 * taps the device, picks Feedback in the dialog, and submits through FeedBackActivity with a log
 * upload. It then checks the uploaded zip, the log report's guid and the userId sent with the
 * feedback. The second test clears Content.userInfo and expects the failure dialog.
 */
package com.branoro.air.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.version4.activity.feedback.FeedBackActivity;
import com.branoro.air.ui.version4.fragment.home.SignedIn;
import com.branoro.cons.Content;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.Device;
import stubs.cloud.HomeEndpoints;
import stubs.cloud.LogEndpoints;

/**
 * Job 2 with feedback, by a signed-in user: on home they tap an offline device, then Feedback in the
 * offline dialog, write the problem and tap "upload log and submit"; the log server gets the zipped
 * log, then the feedback is sent and the screen thanks them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackLogUploadTest {

    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void feedbackWithLogUploadsTheZippedLog() throws Exception {
        // get() throws if the store has no seeded device of type 0xCD.
        Device heater = SignedIn.cloud.store.seeded.stream().filter(d -> d.type.equals("0xCD")).findFirst().get();
        // The device is marked offline before home is opened, so the list home loads already shows
        // it offline.
        heater.online = false;
        LogEndpoints logs = SignedIn.cloud.part("LogEndpoints");
        HomeEndpoints home = SignedIn.cloud.part("HomeEndpoints");
        HomeActivity activity = SignedIn.home("fay@example.com");
        RecyclerView list = activity.findViewById(R.id.layout_container);
        // The wait asks for at least as many rows as seeded devices, so extra rows in the adapter
        // cannot hold it up.
        SignedIn.waitFor("the device list", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() >= SignedIn.cloud.store.seeded.size());
        // A RecyclerView creates child views only after it has been measured and laid out. A fixed
        // 1080 by 6000 pass makes it tall enough to create every row, not just the first
        // screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        // Every laid-out row showing the device's name has its rl_root clicked. If no row matches,
        // getLatestDialog below has no offline dialog to return.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SignedIn.shows(list.getChildAt(i), heater.name)) {
                list.getChildAt(i).findViewById(R.id.rl_root).performClick();
            }
        }
        Dialog offline = ShadowDialog.getLatestDialog();
        offline.findViewById(R.id.llFeedback).performClick();
        // The feedback screen is started from the home activity, so its intent is read from home's
        // shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), next.getComponent().getClassName());

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, next).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The water heater went offline last night.");
        // btn_upload_submit is the button that uploads the log before submitting, unlike
        // btn_submit in the other test.
        feedback.findViewById(R.id.btn_upload_submit).performClick();
        // The log is uploaded before the feedback is sent, so once one feedback is recorded the
        // upload and report checked below are already in place.
        SignedIn.waitFor("the feedback", () -> home.feedback.size() == 1);

        assertEquals(1, logs.uploadedFiles().size());
        // The zip's entry names must include "log/"; the file contents are not checked here.
        assertTrue(unzipNames(logs.uploadedFiles().get(0).bytes).contains("log/"));
        JsonObject report = logs.reports().get(0);
        // The report's guid is the user id with "1017" in front, while the feedback carries the
        // bare id.
        assertEquals("1017" + Content.userInfo.getId(), report.get("guid").getAsString());
        assertEquals(Content.userInfo.getId(), home.feedback.get(0).get("userId").getAsString());
        String thanks = feedback.getString(R.string.thank_you_for_your_feedback_we_will_follow_up_and_contact_you_via_email);
        // the stand-in records the feedback before its reply reaches the screen
        SignedIn.waitFor("the thank-you dialog", () -> ShadowDialog.getLatestDialog() != null
                && SignedIn.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), thanks));
    }

    @Test
    public void feedbackWithNoStoredUserShowsTheFailure() {
        // Content.userInfo is static, and nothing in this class sets it back after this.
        Content.userInfo = null; // no user info stored
        // The activity is built without an intent, so it gets nothing from a home or dialog step.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The water heater went offline last night.");
        feedback.findViewById(R.id.btn_submit).performClick();
        String failed = feedback.getString(R.string.Failed_please_upload_again);
        SignedIn.waitFor("the failure dialog", () -> ShadowDialog.getLatestDialog() != null
                && SignedIn.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), failed));
    }

    /**
     * Collects only the entry names, one per line, and reads no entry content.
     */
    private static String unzipNames(byte[] zip) throws Exception {
        StringBuilder names = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (java.util.zip.ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                names.append(e.getName()).append('\n');
            }
        }
        return names.toString();
    }
}
