package com.branoro.air.ui.version4.activity.waterheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.energy.EnergyActivity;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import stubs.cloud.AcChartEndpoints;

/**
 * The water heater's functions screen, from the main screen's top-right button: the toggles it
 * offers reach the device stand-in (the reminder and priority as B0 properties, the timer mode and
 * the unit through the main screen's control), disinfection from it (now, and the weekly
 * setting), and the energy screen with the heater's use.
 */
@RunWith(RobolectricTestRunner.class)
public class WHFunctionTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    private stubs.cloud.Device standIn;

    /** The main screen as home opens it, then its functions screen. */
    private WHFunctionActivity functions(String email) throws Exception {
        Device device = SignedIn.device(email, "0xCD");
        standIn = env.cloud.store.device(device.getDeviceId());
        standIn.state.put("power", 1);
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> device.getStatus() != null && ((WHStatusModel) device.getStatus()).getPower()); // not an earlier answer
        device.queryStatusDataB1();
        SdkWithCloud.waitFor(() -> ((WHStatusModel) device.getStatus()).getWHB1Model() != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WHMainActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        WHMainActivity main = Robolectric.buildActivity(WHMainActivity.class, intent).setup().get();
        assertTrue("the title bar shows the menu button", main.findViewById(R.id.layout_top_right_icon).isShown());
        return next(main, R.id.layout_top_right_icon, WHFunctionActivity.class);
    }

    @Test
    public void eachToggleOfTheFunctionsScreenReachesTheDevice() throws Exception {
        // a newer heater (B1 0x11) that offers the hot-water priority (0x15) and the unit switch
        stubs.cloud.Device heater = env.cloud.store.seeded.stream().filter(d -> "0xCD".equals(d.type)).findFirst().get();
        heater.state.put("property_0_17", 1);
        heater.state.put("property_0_21", 1);
        heater.state.put("modelInfo", 9);
        WHFunctionActivity screen = functions("fay@example.com");

        screen.findViewById(R.id.cbMaintenance).performClick();
        SdkWithCloud.waitFor(() -> property(0x10) == 0x04);
        screen.findViewById(R.id.cbHotWaterPriority).performClick();
        SdkWithCloud.waitFor(() -> property(0x10) == 0x05);

        screen.findViewById(R.id.cbNewTimer).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(2).equals(standIn.state.get("scheduleMode")));
        screen.findViewById(R.id.switch_temp).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("unit")));
        screen.finish();
    }

    @Test
    public void disinfectionRunsNowAndIsSetForAWeekday() throws Exception {
        WHFunctionActivity screen = functions("finn@example.com");
        // an older heater: the rows it lacks hide their boxes too
        for (int box : new int[]{R.id.cbMaintenance, R.id.cbHotWaterPriority, R.id.cbNewTimer, R.id.cbNewSchedule}) {
            assertFalse(screen.findViewById(box).isShown());
        }
        WHDisinfectionActivity disinfection = next(screen, R.id.disinfection_item, WHDisinfectionActivity.class);

        disinfection.findViewById(R.id.cbDisinfectionImmediate).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("disinfect")));

        // weekly: Wednesday, saved
        WHDisinfectionSettingActivity setting = next(disinfection, R.id.disinfection_item, WHDisinfectionSettingActivity.class);
        RecyclerView days = setting.findViewById(R.id.recyclerView);
        days.getChildAt(3).performClick();
        setting.findViewById(R.id.layout_top_right_text).performClick();
        SdkWithCloud.waitFor(setting::isFinishing);
        assertEquals(3, standIn.state.get("disinfectWeek"));
        screen.finish();
    }

    @Test
    public void energyFromTheFunctionsScreenShowsTheHeatersUse() throws Exception {
        // a heater that meters its electricity (status feature bit 3)
        stubs.cloud.Device heater = env.cloud.store.seeded.stream().filter(d -> "0xCD".equals(d.type)).findFirst().get();
        heater.state.put("features", 0x08);
        AcChartEndpoints meter = env.cloud.part("AcChartEndpoints");
        meter.run(heater.id, LocalDate.now(ZoneId.systemDefault()).minusDays(1).atStartOfDay().plusHours(20), 120, 2, 24);
        WHFunctionActivity screen = functions("fern@example.com");

        EnergyActivity energy = next(screen, R.id.energy_item, EnergyActivity.class);
        TextView yesterday = energy.findViewById(R.id.yesterdayCumulativeValue);
        SdkWithCloud.waitFor(() -> "2.00".equals(yesterday.getText().toString()));
        screen.finish();
    }

    @Test
    public void aFavoritePickedOnTheFunctionsScreenIsSavedForTheHeater() throws Exception {
        WHFunctionActivity screen = functions("faye@example.com");
        screen.findViewById(R.id.favorite_item).performClick();
        // the picker's preselection (hybrid at the lowest temperature), confirmed
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();

        SdkWithCloud.waitFor(() -> env.cloud.lastRequest("/expressRun/update") != null);
        assertEquals(standIn.id, env.cloud.lastRequest("/expressRun/update").json().get("applianceId").getAsString());
        assertEquals(2, env.cloud.lastRequest("/expressRun/update").json().get("mode").getAsInt());
        screen.finish();
    }

    @Test
    public void theFunctionsScreenOpensBeforeTheHeaterReportedItsStatus() throws Exception {
        // offline when the list loads, so no status is asked for
        env.cloud.store.seeded.stream().filter(d -> "0xCD".equals(d.type)).findFirst().get().online = false;
        Device device = SignedIn.device("fritz@example.com", "0xCD");
        assertEquals(null, device.getStatus());
        WHFunctionActivity screen = Robolectric.buildActivity(WHFunctionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WHFunctionActivity.class)).setup().get();
        // set-up ran to its end: the favorite row (whose tap needs a status) is hidden
        assertFalse(screen.findViewById(R.id.favorite_item).isShown());
        screen.finish();
    }

    private int property(int id) {
        Object value = standIn.state.get("property_0_" + id);
        return value instanceof byte[] ? ((byte[]) value)[0] : -1;
    }

    private static <T extends Activity> T next(Activity from, int view, Class<T> screen) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)); // the app drops a tap within its double-click window
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
