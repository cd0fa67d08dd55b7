package com.branoro.air.ui.zone.northamerica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The thermostat's fan page from its screen: a fan speed from the grid, and the constant-fan switch of a 24V unit. */
@RunWith(RobolectricTestRunner.class)
public class NATCFanJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    /** The thermostat signed in (its state set first by {@code seed}), its screen, then its fan page. */
    private static NATCFanActivity fanPage(String email, java.util.function.Consumer<JsonObject> seed, SdkWithCloud env) throws Exception {
        NATCMainActivity main = NATCScreens.main(email, seed, env);
        main.findViewById(R.id.fanLayout).performClick();
        return Robolectric.buildActivity(NATCFanActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aFanSpeedFromTheGridReachesTheDevice() throws Exception {
        NATCFanActivity fan = fanPage("fay@example.com", state -> { }, env);
        RecyclerView speeds = fan.findViewById(R.id.recyclerView);
        speeds.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        speeds.layout(0, 0, 1080, 400);
        speeds.getChildAt(3).performClick(); // auto, low, med, high
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("wind_speed").getAsInt() == 90);
    }

    @Test
    public void theFourFanSpeedsFitInTheGridWidth() throws Exception {
        NATCFanActivity fan = fanPage("fitz@example.com", state -> { }, env);
        RecyclerView speeds = fan.findViewById(R.id.recyclerView);
        speeds.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        speeds.layout(0, 0, 1080, 400);
        assertEquals(4, speeds.getChildCount());
        assertEquals(0, speeds.getChildAt(0).getLeft());
        assertEquals(1080, speeds.getChildAt(3).getRight(), 4); // High ends at the right edge, not past it
    }

    @Test
    public void theConstantFanSwitchSendsWhatTheUserChose() throws Exception {
        // a 24V unit, switched off, with constant fan on (auto-off 0): the switch shows checked
        NATCFanActivity fan = fanPage("fin@example.com", state -> {
            state.getAsJsonObject("status").addProperty("communication_type_tag", 1);
            state.getAsJsonObject("status").addProperty("power", "off");
        }, env);
        CheckBox constantFan = fan.findViewById(R.id.ConstantFanCheckBox);
        constantFan.performClick(); // the user turns constant fan off
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("reach_temp_stop_fan").getAsInt() == 1);
        assertFalse(constantFan.isChecked());
    }
}
