/*
 * Exercises the zone controller's scene list, scene editor and temperature slider under
 * Robolectric, opening each screen from the intent the previous click started. Results are read
 * back from the "zone" state in the SdkWithCloud rule's cloud store. Three tests wait until the
 * device model holds at least three scenes, or exactly four, because list rows are then addressed
 * by position. laidOut forces a measure and layout so the RecyclerView has row children before a
 * test reaches into them. The cloud is polled with waitFor because saves arrive asynchronously.
 */
package com.branoro.air.ui.zone.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.TCMainActivity;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Zone-controller scenes from the scene list: one run sets the device to its mode and temperature; one added is kept by the device, then deleted; one edited is kept. */
@RunWith(RobolectricTestRunner.class)
public class TCScenesJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    /**
     * Reads only the "status" object of the zone state, parsed again on each call so that waitFor
     * sees every update.
     */
    private static JsonObject status(stubs.cloud.Device standIn) {
        return JsonParser.parseString(String.valueOf(standIn.state.get("zone"))).getAsJsonObject().getAsJsonObject("status");
    }

    @Test
    public void aSceneRunsOnTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("sky@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        // Rows are addressed by index below, so the model must hold at least three scenes before
        // the list screen opens.
        SdkWithCloud.waitFor(() -> ((ZoneControllerModel) device.getStatus()).getTcSceneList().size() >= 3);

        main.findViewById(R.id.sceneLayout).performClick();
        TCScenesListActivity scenes = Robolectric.buildActivity(TCScenesListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // the controller is off: a tap on a scene's Execute lands on its mask, which says to turn the controller on
        shadowOf(Looper.getMainLooper()).idle(); // the list laid out in the window
        // Unlike the performClick a few lines down, this tap is expected to land on the mask over
        // Execute; the toast text asserted next confirms that it did.
        ZoneAccount.tapOn(((RecyclerView) scenes.findViewById(R.id.SlideRecyclerView)).getChildAt(1).findViewById(R.id.tv_enable));
        assertEquals(scenes.getString(R.string.scene_enable_tip),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        // performClick calls the view's own click listener whatever covers it, so this runs the
        // scene; the waits then require a temperature of 28, the list closing and the power
        // reading "on".
        laidOut(scenes).getChildAt(1).findViewById(R.id.tv_enable).performClick(); // Away: 28 degrees
        SdkWithCloud.waitFor(() -> status(standIn).get("temperature").getAsFloat() == 28f);
        SdkWithCloud.waitFor(scenes::isFinishing);
        assertTrue("on".equals(status(standIn).get("power").getAsString()));
    }

    @Test
    public void anAddedSceneIsKeptByTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("ada@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        main.findViewById(R.id.sceneLayout).performClick();
        // The controller is kept, not just the activity, so the list can be paused and resumed
        // once the new scene exists.
        ActivityController<TCScenesListActivity> list = Robolectric.buildActivity(TCScenesListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        TCScenesListActivity scenes = list.get();
        scenes.findViewById(R.id.tv_add).performClick();
        TCAddScenesActivity add = Robolectric.buildActivity(TCAddScenesActivity.class,
                shadowOf(scenes).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.ll_name).performClick();
        // The latest dialog is taken to be the name prompt that the row click opened; its text
        // field is filled before confirming.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.message)).setText("Movie");
        name.findViewById(R.id.confirm_btn).performClick();
        add.findViewById(R.id.tv_mode_heat).performClick();
        add.findViewById(R.id.tv_save).performClick();
        // Matching a fragment of the serialized scenes array checks the name and mode of one entry
        // together. This depends on "name" being written directly before "mode".
        SdkWithCloud.waitFor(() -> scenes(standIn).contains("\"name\":\"Movie\",\"mode\":4"));

        // after the success note, back on the list, the user's own scene (the fourth row) is deleted from its slide-out button
        SdkWithCloud.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.neutralButton).performClick();
        // Waiting for exactly four scenes in the model, and for the add screen to finish, fixes
        // which scene sits at row index 3 below.
        SdkWithCloud.waitFor(() -> add.isFinishing() && ((ZoneControllerModel) device.getStatus()).getTcSceneList().size() == 4);
        // Pausing and resuming runs the list's resume path again before laidOut builds the rows,
        // so the fourth row can be found.
        list.pause().resume();
        laidOut(scenes).getChildAt(3).findViewById(R.id.deleteBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The delete counts as done only when the name appears nowhere in the serialized scenes.
        SdkWithCloud.waitFor(() -> !scenes(standIn).contains("Movie"));
    }

    @Test
    public void anEditedSceneIsKeptByTheDevice() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("eda@example.com", "ZC01", ZoneControllerModel.class);
        stubs.cloud.Device standIn = env.cloud.store.device(device.getDeviceId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        SdkWithCloud.waitFor(() -> ((ZoneControllerModel) device.getStatus()).getTcSceneList().size() >= 3);
        main.findViewById(R.id.sceneLayout).performClick();
        TCScenesListActivity scenes = Robolectric.buildActivity(TCScenesListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Clicking the root of row index 2 opens the editor for an existing scene;
        // TCAddScenesActivity serves for both adding and editing.
        laidOut(scenes).getChildAt(2).findViewById(R.id.ll_root).performClick(); // Sleep: cool
        TCAddScenesActivity edit = Robolectric.buildActivity(TCAddScenesActivity.class,
                shadowOf(scenes).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.tv_mode_heat).performClick();
        edit.findViewById(R.id.tv_save).performClick();
        // The fragment requires the Sleep entry to carry mode 4 after the heat tap and the save.
        SdkWithCloud.waitFor(() -> scenes(standIn).contains("\"name\":\"Sleep\",\"mode\":4"));
    }

    @Test
    public void aFahrenheitSceneShowsTheTemperatureTheFingerDragsTo() throws Exception {
        // null is passed as the helper's last argument; the schedule tests use that argument to
        // add entries to the zone state.
        Device device = ZoneAccount.fahrenheitZoneController(env, "fay@example.com", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TCMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        TCMainActivity main = Robolectric.buildActivity(TCMainActivity.class, intent).setup().get();
        main.findViewById(R.id.sceneLayout).performClick();
        TCScenesListActivity scenes = Robolectric.buildActivity(TCScenesListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        scenes.findViewById(R.id.tv_add).performClick();
        TCAddScenesActivity add = Robolectric.buildActivity(TCAddScenesActivity.class,
                shadowOf(scenes).getNextStartedActivity()).setup().get();

        // the finger drags the new scene's 75 F one step up and holds: 76 F is no whole Celsius degree, so 77 F is shown
        SeekBar bar = add.findViewById(R.id.tc_view).findViewById(R.id.progressBar);
        // A tracking touch is started before the progress changes, and the text is read before any
        // onStopTrackingTouch, so this checks the value shown while the finger is held down.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(bar.getProgress() + 1);
        assertTrue(((TextView) add.findViewById(R.id.tv_temp)).getText().toString().startsWith("77"));
    }

    /**
     * Returns the whole scenes array as compact JSON text, so tests can look for a fragment or for
     * the absence of a name.
     */
    private static String scenes(stubs.cloud.Device standIn) {
        return JsonParser.parseString(String.valueOf(standIn.state.get("zone"))).getAsJsonObject().getAsJsonArray("scenes").toString();
    }

    /**
     * Measures and lays out at exactly 1080x1920 so the RecyclerView creates its visible rows.
     * Calling it again after the data changes lays out the current rows.
     */
    private static RecyclerView laidOut(TCScenesListActivity scenes) {
        RecyclerView list = scenes.findViewById(R.id.SlideRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
