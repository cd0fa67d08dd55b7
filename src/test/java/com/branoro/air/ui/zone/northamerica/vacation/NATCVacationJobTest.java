/*
 * Drives the North American thermostat's vacation screens under Robolectric and checks each user
 * action by reading the device's "thermostat" state from the cloud store held by the SdkWithCloud
 * rule. Each screen is built from the intent that the previous click started, so every step
 * depends on the click before it having launched the next screen. The cloud record is polled with
 * SdkWithCloud.waitFor because the app's writes reach it asynchronously.
 */
package com.branoro.air.ui.zone.northamerica.vacation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A vacation added from the thermostat's vacation list reaches the device and is listed; opened from the list it is changed, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class NATCVacationJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    /**
     * Parses the "thermostat" state again on every call through String.valueOf, so each poll sees
     * the latest writes. If the key were missing, the text "null" would parse to a JSON null and
     * getAsJsonObject would throw.
     */
    private static JsonArray vacations(stubs.cloud.Device standIn) {
        return JsonParser.parseString(String.valueOf(standIn.state.get("thermostat"))).getAsJsonObject().getAsJsonArray("vacations");
    }

    @Test
    public void anAddedVacationIsListed() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("val@example.com", "TH01", NATCModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NATCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        // setup() takes the activity through create, start and resume, so its views exist before
        // the clicks below.
        NATCMainActivity main = Robolectric.buildActivity(NATCMainActivity.class, intent).setup().get();

        main.findViewById(R.id.vacationLayout).performClick();
        // Robolectric does not start the next activity by itself, so the list is built from the
        // intent the main screen started on the vacation click.
        NATCVacationListActivity list = Robolectric.buildActivity(NATCVacationListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ZoneAccount.tapOn(((android.view.ViewGroup) list.findViewById(R.id.addImg)).getChildAt(0)); // its word: Add a vacation
        NATCVacationEditActivity edit = Robolectric.buildActivity(NATCVacationEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.confirm).performClick();
        // Waiting on the cloud record first and then on finishing checks that confirm both saved
        // exactly one vacation and closed the editor.
        SdkWithCloud.waitFor(() -> vacations(standIn).size() == 1);
        SdkWithCloud.waitFor(edit::isFinishing);

        // A new list activity is built rather than reusing the first one, so the count of 1 below
        // comes from a list created after the save.
        NATCVacationListActivity again = Robolectric.buildActivity(NATCVacationListActivity.class,
                new Intent(main, NATCVacationListActivity.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView shown = again.findViewById(R.id.recyclerView);
        SdkWithCloud.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
        assertEquals(1, vacations(standIn).size());

        // the listed vacation opened and changed to cooling, then deleted from its slide-out button
        int mode = vacations(standIn).get(0).getAsJsonObject().get("mode").getAsInt();
        // Measuring and laying out at exactly 1080x1920 makes the RecyclerView create its row
        // views, so getChildAt(0) has a row to search.
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 1080, 1920);
        ZoneAccount.tapOn(shown.getChildAt(0).findViewById(R.id.startDate)); // a tap on the vacation's date opens it
        NATCVacationEditActivity change = Robolectric.buildActivity(NATCVacationEditActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        ZoneAccount.tapOn(((android.view.ViewGroup) change.findViewById(R.id.coolModeLayout)).getChildAt(0)); // its word: Cool
        change.findViewById(R.id.confirm).performClick();
        // The mode read before the edit lets this wait detect any change without knowing which
        // number cooling writes.
        SdkWithCloud.waitFor(() -> vacations(standIn).size() == 1 && vacations(standIn).get(0).getAsJsonObject().get("mode").getAsInt() != mode);

        // The same laid-out first row of the reused list holds the delete button, and the dialog's
        // positive button must be clicked before the vacation leaves the device.
        shown.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        SdkWithCloud.waitFor(() -> vacations(standIn).size() == 0);
    }
}
