package com.branoro.air.ui.version4.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.version4.activity.scene.EditSceneActivity;
import com.branoro.air.ui.version4.activity.scene.EditSceneNameActivity;
import com.branoro.air.ui.version4.activity.scene.SelectDeviceActivity;
import com.branoro.air.ui.version4.activity.scene.SetSceneActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.cloud.Device;
import stubs.cloud.HomeEndpoints;

/** The Scene tab: run the Home scene, create a scene and run it, rename and delete it. */
@RunWith(RobolectricTestRunner.class)
public class SceneJobsTest {

    /**
     * Must run before each test: it sets the static SignedIn.cloud and the host property that
     * SignedIn.home and every SignedIn.cloud lookup below depend on.
     */
    @Before
    public void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @After
    public void stop() {
        SignedIn.stopCloud();
    }

    /**
     * Taps the Scene tab, then waits until the fragment has a view and a list entry shows the
     * expected text, so the caller gets a tab whose list has loaded.
     */
    private static View sceneTab(HomeActivity home, String showing) {
        home.findViewById(R.id.layout_scene).performClick();
        SignedIn.waitFor("the scene " + showing, () -> home.sceneFragment.getView() != null
                && item(home.sceneFragment.getView(), showing) != null);
        return home.sceneFragment.getView();
    }

    /** The list entry (laid out now) that shows the text, or null. */
    private static View item(View root, String text) {
        // Measuring and laying out at a fixed 1080 x 4000 px makes the RecyclerView bind child
        // views. Only entries that fit in that height are searched, and each match is a direct
        // child, meaning the entry's root.
        RecyclerView list = root.findViewById(R.id.layout_container);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SignedIn.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Reads and consumes the next intent the from activity started, so each launch can be followed
     * only once. The test fails unless that intent names type; it then builds and sets up that
     * screen from it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void homeSceneTurnsEveryDeviceOn() {
        // Every seeded device is switched off first, so the later wait can only pass if the Home
        // scene switched them all on.
        for (Device d : SignedIn.cloud.store.seeded) {
            d.state.put("power", 0);
        }
        HomeActivity home = SignedIn.home("scenes@example.com");
        View tab = sceneTab(home, "Home");
        item(tab, "Home").findViewById(R.id.rl_normal).performClick();
        // dialogWith picks the latest showing dialog that has a positiveButton, which confirms the
        // run.
        SignedIn.dialogWith(R.id.positiveButton, View.class).findViewById(R.id.positiveButton).performClick();
        SignedIn.waitFor("every device on", () -> SignedIn.cloud.store.seeded.stream()
                .allMatch(d -> Integer.valueOf(1).equals(d.state.get("power"))));
    }

    @Test
    public void createRunRenameAndDeleteAScene() {
        Device ac = SignedIn.cloud.store.seeded.get(0);
        Device dehumidifier = SignedIn.cloud.store.seeded.get(1);
        ac.state.put("power", 1); // the scene takes the devices as they are: the air conditioner on, the dehumidifier off
        HomeActivity home = SignedIn.home("myscene@example.com");
        // The new scene copies each device's current state, so the tab is opened only after the
        // app holds a status for both devices.
        SignedIn.waitFor("the devices' status", () -> List.of(ac, dehumidifier).stream().allMatch(d ->
                com.branoro.air.ui.activity.App.getInstance().getDeviceById(d.id).getStatus() != null));
        View tab = sceneTab(home, "Away");
        tab.findViewById(R.id.tv_create_scene).performClick();
        // The air conditioner is picked before the dehumidifier, which is the order the made
        // scene's deviceList is checked in below.
        SelectDeviceActivity select = next(home, SelectDeviceActivity.class);
        item(SignedIn.root(select), ac.name).findViewById(R.id.rl_root).performClick();
        item(SignedIn.root(select), dehumidifier.name).findViewById(R.id.rl_root).performClick();
        select.findViewById(R.id.tv_next).performClick();
        SetSceneActivity set = next(select, SetSceneActivity.class);
        ((EditText) set.findViewById(R.id.et_name)).setText("Evening");
        set.findViewById(R.id.tv_create).performClick();
        HomeEndpoints cloud = SignedIn.cloud.part("HomeEndpoints");
        String uid = SignedIn.cloud.store.accountByLogin("myscene@example.com").uid;
        // The scene list is stored per account uid; the wait holds once this account's list exists
        // and is non-empty.
        SignedIn.waitFor("the scene made", () -> cloud.scenes.containsKey(uid) && !cloud.scenes.get(uid).isEmpty());
        HomeEndpoints.Scene made = cloud.scenes.get(uid).get(0);
        assertEquals("Evening", made.scenarioName);
        assertEquals(ac.id, made.deviceList.get(0).getAsJsonObject().get("applianceId").getAsString());
        assertEquals(dehumidifier.id, made.deviceList.get(1).getAsJsonObject().get("applianceId").getAsString());

        // dialogWith fails at once if no dialog matches, so this first waits for the confirmation
        // dialog to show.
        SignedIn.waitFor("the scene made dialog", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.positiveButton) != null));
        SignedIn.dialogWith(R.id.positiveButton, View.class).findViewById(R.id.positiveButton).performClick();
        SignedIn.waitFor("the scene listed", () -> item(tab, "Evening") != null);
        Integer temperature = Float.valueOf(made.deviceList.get(0).getAsJsonObject().getAsJsonObject("cmd").get("tempSet").getAsString()).intValue();
        // All three values are moved away from what the scene holds, so the wait after the run
        // proves the scene set each of them back.
        ac.state.put("power", 0); // switched since
        ac.state.put("temperature", temperature + 1);
        dehumidifier.state.put("power", 1);
        item(tab, "Evening").findViewById(R.id.tv_execute).performClick();
        SignedIn.waitFor("the devices as the scene holds them", () -> Integer.valueOf(1).equals(ac.state.get("power"))
                && temperature.equals(ac.state.get("temperature")) && Integer.valueOf(0).equals(dehumidifier.state.get("power")));

        // Runs the main looper's pending tasks before the list is laid out and the entry clicked.
        shadowOf(Looper.getMainLooper()).idle();
        item(tab, "Evening").findViewById(R.id.rl_normal).performClick();
        EditSceneActivity edit = next(home, EditSceneActivity.class);
        edit.findViewById(R.id.tv_name).performClick();
        // The name screen is built from the intent the edit page started. Its result code and
        // intent are then handed back with receiveResult, because separately built activities pass
        // results only this way.
        Intent askName = shadowOf(edit).getNextStartedActivity();
        EditSceneNameActivity name = Robolectric.buildActivity(EditSceneNameActivity.class, askName).setup().get();
        ((EditText) name.findViewById(R.id.et_name)).setText("Late evening");
        name.findViewById(R.id.layout_top_right_text).performClick();
        shadowOf(edit).receiveResult(askName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        edit.findViewById(R.id.tv_save).performClick();
        SignedIn.waitFor("the scene renamed", () -> "Late evening".equals(made.scenarioName));

        edit.findViewById(R.id.layout_top_right_text).performClick();
        SignedIn.dialogWith(R.id.positiveButton, View.class).findViewById(R.id.positiveButton).performClick();
        SignedIn.waitFor("the scene deleted", () -> cloud.scenes.get(uid).isEmpty() && edit.isFinishing()); // the answer reached the app
    }

    @Test
    public void editingASceneSwitchesADeviceOffInIt() {
        HomeEndpoints.Scene night = new HomeEndpoints.Scene();
        EditSceneActivity edit = switchPowerInSavedScene("editscene@example.com", night,
                stubs.cloud.CloudServer.obj("run", "1", "mode", "2", "tempSet", "24", "wind", "102"), 0); // off
        // tv_next in the device's power dialog accepts the power choice before the scene is saved.
        SignedIn.dialogWith(R.id.ll_power, View.class).findViewById(R.id.tv_next).performClick();
        edit.findViewById(R.id.tv_save).performClick();
        HomeEndpoints cloud = SignedIn.cloud.part("HomeEndpoints");
        SignedIn.waitFor("the scene saved with the device off", () -> {
            // Locks on the same endpoints object used when the scene was stored, while reading the
            // scene's device command.
            synchronized (cloud) {
                return "0".equals(night.deviceList.get(0).getAsJsonObject().getAsJsonObject("cmd").get("run").getAsString());
            }
        });
    }

    @Test
    public void editingASceneSwitchesADeviceOnThatHadNoMode() {
        // The command has run "0" and an empty mode; choosing wheel item 1 (on) must show the
        // settings row.
        switchPowerInSavedScene("onscene@example.com", new HomeEndpoints.Scene(),
                stubs.cloud.CloudServer.obj("run", "0", "mode", ""), 1); // on
        assertEquals(View.VISIBLE, SignedIn.dialogWith(R.id.ll_power, View.class).findViewById(R.id.ll_setting).getVisibility()); // with the default settings
    }

    /**
     * Saves night on the account before (the first seeded device in it, with cmd), opens it on the
     * edit page, then the device's power dialog, and confirms the power wheel at item.
     */
    private static EditSceneActivity switchPowerInSavedScene(String email, HomeEndpoints.Scene night,
                                                             com.google.gson.JsonObject cmd, int item) {
        // Signing in comes first, because accountByLogin below needs the account that
        // SignedIn.home signs up.
        HomeActivity home = SignedIn.home(email);
        Device ac = SignedIn.cloud.store.seeded.get(0);
        HomeEndpoints cloud = SignedIn.cloud.part("HomeEndpoints");
        // A fixed scenario id; the empty-answer test uses a different one, "79".
        night.scenarioId = "77";
        night.scenarioName = "Night";
        night.deviceList.add(stubs.cloud.CloudServer.obj("applianceId", ac.id, "applianceName", ac.name, "applianceType", "AC",
                "isOnline", true, "cmd", cmd));
        synchronized (cloud) {
            cloud.scenes.put(SignedIn.cloud.store.accountByLogin(email).uid, new java.util.ArrayList<>(java.util.List.of(night)));
        }
        View tab = sceneTab(home, "Away");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) tab.findViewById(R.id.refresh_root_layout)).autoRefresh(); // the list pulled down
        SignedIn.waitFor("the scene listed", () -> item(tab, "Night") != null);
        item(tab, "Night").findViewById(R.id.rl_normal).performClick();
        EditSceneActivity edit = next(home, EditSceneActivity.class);
        item(SignedIn.root(edit), ac.name).findViewById(R.id.rl_root).performClick();
        android.app.Dialog device = SignedIn.dialogWith(R.id.ll_power, View.class);
        device.findViewById(R.id.ll_power).performClick();
        android.app.Dialog power = SignedIn.dialogWith(R.id.power, com.branoro.widget.WheelView.class);
        ((com.branoro.widget.WheelView) power.findViewById(R.id.power)).setCurrentItem(item);
        power.findViewById(R.id.confirm_btn).performClick();
        return edit;
    }

    @Test
    public void anEmptyAnswerToTheSceneListShowsNoScenes() {
        // A 200 reply with an empty body for the scene list, routed before sign-in so that the
        // tab's first fetch gets it.
        SignedIn.cloud.route("/scenario/oversea/app/scenario/listV2", r -> new stubs.cloud.CloudServer.Response(200, "application/json", new byte[0]));
        HomeActivity home = SignedIn.home("noscenes@example.com");
        home.findViewById(R.id.layout_scene).performClick();
        SignedIn.waitFor("no scenes shown", () -> home.sceneFragment.getView() != null
                && home.sceneFragment.getView().findViewById(R.id.ll_no_scene).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyAnswerToRunningASceneLeavesTheList() {
        HomeActivity home = SignedIn.home("emptyrun@example.com");
        Device ac = SignedIn.cloud.store.seeded.get(0);
        HomeEndpoints cloud = SignedIn.cloud.part("HomeEndpoints");
        HomeEndpoints.Scene night = new HomeEndpoints.Scene(); // made on this account before
        night.scenarioId = "79";
        night.scenarioName = "Night";
        night.deviceList.add(stubs.cloud.CloudServer.obj("applianceId", ac.id, "applianceName", ac.name, "applianceType", "AC",
                "isOnline", true, "cmd", stubs.cloud.CloudServer.obj("run", "0")));
        synchronized (cloud) {
            cloud.scenes.put(SignedIn.cloud.store.accountByLogin("emptyrun@example.com").uid, new java.util.ArrayList<>(java.util.List.of(night)));
        }
        View tab = sceneTab(home, "Away");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) tab.findViewById(R.id.refresh_root_layout)).autoRefresh(); // the list pulled down
        SignedIn.waitFor("the scene listed", () -> item(tab, "Night") != null);
        // The empty run answer is routed only after the scene is listed, so the list fetch above
        // still gets real scenes.
        SignedIn.cloud.route("/scenario/oversea/app/scenario/action", r -> new stubs.cloud.CloudServer.Response(200, "application/json", new byte[0]));
        item(tab, "Night").findViewById(R.id.tv_execute).performClick();
        SignedIn.waitFor("the answer", () -> SignedIn.cloud.lastRequest("/scenario/oversea/app/scenario/action") != null);
        // waitFor serves as a two-second pause that keeps running the looper, so the empty answer
        // gets handled before the entry is checked for.
        long end = System.currentTimeMillis() + 2000;
        SignedIn.waitFor("the answer handled", () -> System.currentTimeMillis() > end);
        assertEquals(true, item(tab, "Night") != null);
    }
}
