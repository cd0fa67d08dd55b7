package com.branoro.air.ui.activity.sleepcurve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.AutoSleepActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.ChooseSleepCurveActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.CustomSleepActivity;
import com.branoro.air.ui.activity.sleepcurve.v3.SleepCurveSettingsActivity;
import com.branoro.air.ui.version4.activity.air.AirConditionActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.cons.B5CacheHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.cloud.CloudServer;

/**
 * Job 4: the air conditioner's sleep curve, from its function menu: the custom curve is saved and
 * run on the cloud (the stand-in AcChartEndpoints), the curve type is chosen (auto / custom) and the
 * menu's sleep switch turns the chosen auto curve on at the unit, and the custom curve's
 * do-not-disturb setting is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepCurveJobsTest {

    private static final String CURVE = "/orac-airapp/sleep/curve/";

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void theCustomCurveIsSavedAndRunFromTheMenu() throws Exception {
        Device ac = signedInSwitchedOn("sue@example.com", false);
        FunctionActivity menu = AcMenu.openMenu();
        // a unit without the "sleep soundly" capability goes straight to the custom curve
        CustomSleepActivity custom = AcMenu.follow(menu, R.id.new_rl_sleep, CustomSleepActivity.class);
        AcMenu.idle(() -> Content.newCurve != null);

        custom.findViewById(R.id.saveBtn).performClick();
        shownDialogWith(R.id.btn_pos).findViewById(R.id.btn_pos).performClick(); // save and start
        AcMenu.idle(() -> !received(CURVE + "run").isEmpty());
        JsonObject saved = received(CURVE + "modify").get(0);
        assertEquals(ac.getDeviceId(), saved.get("applianceId").getAsString());
        // cool: the recommended 8 hours from 26 °C, one value per hour and one for the start
        assertEquals(9, saved.get("tempCurve").getAsString().split(",").length);
        assertTrue(saved.get("tempCurve").getAsString().startsWith("26"));
        AcMenu.idle(() -> Content.newCurve.getStatus() == 1 && "custom".equals(AirConditionActivity.sleepCurveType));
    }

    @Test
    public void theAutoCurveIsChosenInsteadOfTheCustomOne() throws Exception {
        Device ac = signedInSwitchedOn("ann@example.com", true);
        ac.queryStatusDataB1();
        AcMenu.idle(() -> ac.getB1() != null);
        // a unit that sleeps soundly gets the choose page
        FunctionActivity menu = AcMenu.openMenu();
        // the menu's own answer first: a late one would set the type back after the choice
        AcMenu.idle(() -> "custom".equals(AirConditionActivity.sleepCurveType));
        ChooseSleepCurveActivity choose = AcMenu.follow(menu, R.id.new_rl_sleep, ChooseSleepCurveActivity.class);
        // the cloud's type at first, as both the menu and the page asked it; the page ticks it once its own
        // answer is in (the loading dialog tells nothing: the curve's answer, at times the first in, closes it)
        AcMenu.idle(() -> received(CURVE + "query/type").size() == 2
                && choose.findViewById(R.id.iv_custom).getBackground() != null
                && "custom".equals(AirConditionActivity.sleepCurveType));

        choose.findViewById(R.id.rl_auto).performClick();
        AcMenu.idle(() -> !received(CURVE + "choose/type").isEmpty());
        JsonObject chosen = received(CURVE + "choose/type").get(0);
        assertEquals(ac.getDeviceId(), chosen.get("applianceId").getAsString());
        assertEquals("auto", chosen.get("type").getAsString());
        assertEquals("auto", AirConditionActivity.sleepCurveType);

        // the auto curve's page
        choose.findViewById(R.id.tv_go_to_check).performClick();
        assertEquals(AutoSleepActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        // its settings: the auto curve's do-not-disturb switch sets the unit's screen display (0xC0)
        SleepCurveSettingsActivity settings = AcMenu.follow(choose, R.id.layout_top_right_icon, SleepCurveSettingsActivity.class);
        AcMenu.idle(() -> received(CURVE + "query/type").size() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        settings.findViewById(R.id.iv_do_no_disturb).performClick();
        stubs.cloud.Device unit = env.cloud.store.device(ac.getDeviceId());
        AcMenu.idle(() -> unit.state.get("property_0_192") instanceof byte[]);
        assertEquals(1, ((byte[]) unit.state.get("property_0_192"))[0]);

        // back in the menu, its sleep switch turns the unit's own (auto) sleep on
        choose.finish();
        menu.findViewById(R.id.iv_sleep_curve_power).performClick();
        stubs.cloud.Device standIn = env.cloud.store.device(ac.getDeviceId());
        AcMenu.idle(() -> standIn.state.get("property_0_17") instanceof byte[]);
        assertEquals(1, ((byte[]) standIn.state.get("property_0_17"))[0]);
    }

    @Test
    public void doNotDisturbIsKeptInTheCustomCurvesSettings() throws Exception {
        Device ac = signedInSwitchedOn("max@example.com", false);
        CustomSleepActivity custom = AcMenu.follow(AcMenu.openMenu(), R.id.new_rl_sleep, CustomSleepActivity.class);
        SleepCurveSettingsActivity settings = AcMenu.follow(custom, R.id.layout_top_right_icon, SleepCurveSettingsActivity.class);
        AcMenu.idle(() -> !received(CURVE + "query/setting").isEmpty());
        // the switch shows the custom curve's setting, the one it saves below
        assertEquals("custom", received(CURVE + "query/setting").get(0).get("type").getAsString());

        settings.findViewById(R.id.iv_do_no_disturb).performClick();
        AcMenu.idle(() -> !received(CURVE + "modify/setting").isEmpty());
        JsonObject sent = received(CURVE + "modify/setting").get(0);
        assertEquals(ac.getDeviceId(), sent.get("applianceId").getAsString());
        assertEquals("custom", sent.get("type").getAsString());
        assertTrue(sent.getAsJsonObject("disturb").get("checked").getAsBoolean());
    }

    @Test
    public void theMenusSwitchStaysOffWhenTheCloudRefusesToRunTheCurve() throws Exception {
        signedInSwitchedOn("rex@example.com", false);
        FunctionActivity menu = AcMenu.openMenu();
        AcMenu.idle(() -> "custom".equals(AirConditionActivity.sleepCurveType));
        // a curve the cloud has not saved for this unit: it refuses to run it
        com.branoro.air.ui.beans.SleepCurveModel curve = new com.branoro.air.ui.beans.SleepCurveModel();
        curve.setCurveId("999");
        Content.newCurve = curve;

        android.view.View power = menu.findViewById(R.id.iv_sleep_curve_power);
        power.performClick();
        AcMenu.idle(() -> !received(CURVE + "run").isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, Content.newCurve.getStatus());
        assertEquals(R.drawable.switch_off, shadowOf(power.getBackground()).getCreatedFromResId());
    }

    /**
     * Signs in with the air conditioner's stand-in switched on (as the AC screen leaves it), as a
     * unit that sleeps soundly (its capabilities say so) or not.
     */
    private Device signedInSwitchedOn(String email, boolean sleepsSoundly) throws Exception {
        for (stubs.cloud.Device d : env.cloud.store.devices.values()) {
            if ("0xAC".equals(d.type)) {
                d.state.put("power", 1);
                d.state.put("sleepSoundly", sleepsSoundly ? 1 : 0);
                B5CacheHelper.removeRecord(B5CacheHelper.TYPE_AC, d.id); // the app's statics outlive a test
            }
        }
        Device ac = AcMenu.signedIn(email, "0xAC");
        assertEquals(1, Content.currstatus.powerStatus);
        Content.newCurve = null; // the app's statics outlive a test in Robolectric's sandbox
        AirConditionActivity.sleepCurveType = "";
        return ac;
    }

    private List<JsonObject> received(String path) {
        List<JsonObject> bodies = new ArrayList<>();
        for (CloudServer.Request r : env.cloud.received()) {
            if (path.equals(r.path)) {
                bodies.add(r.json());
            }
        }
        return bodies;
    }

    private static Dialog shownDialogWith(int viewId) throws InterruptedException {
        AcMenu.idle(() -> find(viewId) != null);
        return find(viewId);
    }

    private static Dialog find(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }
}
