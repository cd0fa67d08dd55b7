/*
 * Both tests open the thermostat's main screen through NATCScreens.main with the starting state
 * unchanged, and reach the presets in two ways: through the list activity built from the main
 * screen's started intent, and through the quick-change dialog over the main screen. Each
 * RecyclerView is measured and laid out by hand at a fixed size before its child rows are read or
 * clicked, because getChildAt sees only the rows that are laid out. Results are polled from the
 * cloud's thermostat presets or status JSON.
 */
package com.branoro.air.ui.zone.northamerica.presets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.NATCScreens;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.iot.sdk.SdkWithCloud;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The thermostat's comfort presets from its screen: the Away preset's heat set point, lowered by one, is kept by
 * the device; Away picked in the quick-change sheet sets the device to it.
 */
@RunWith(RobolectricTestRunner.class)
public class NATCPresetsJobTest {

    /**
     * A fresh cloud environment for each test, read back through NATCScreens.thermostat and
     * NATCScreens.status.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void anEditedPresetIsKeptByTheDevice() throws Exception {
        NATCMainActivity main = NATCScreens.main("pia@example.com", state -> { }, env);
        main.findViewById(R.id.presetsLayout).performClick();
        NATCComfortPresetsListActivity list = Robolectric.buildActivity(NATCComfortPresetsListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // All three presets must be loaded before layout, otherwise child 1 may not exist yet.
        SdkWithCloud.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // At 1080 by 4000 pixels the list is tall enough for all three rows to be laid out as
        // children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        assertEquals("Away", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // The edit screen opens from a tap on the preset's name, done here with ZoneAccount.tapOn.
        ZoneAccount.tapOn(rows.getChildAt(1).findViewById(R.id.tv_name)); // a tap on the preset's name opens it

        NATCEditComfortPresetsActivity edit = Robolectric.buildActivity(NATCEditComfortPresetsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The heat control is a compound view; its -/+ buttons are searched inside it, so they are
        // not confused with the cool control's own.
        View heat = edit.findViewById(R.id.heatTempView);
        heat.findViewById(R.id.tempValue).performClick(); // opens its -/+ buttons
        // One press on reduce lowers the heat set point by one degree, from 62 to 61.
        heat.findViewById(R.id.reduce).performClick();
        edit.findViewById(R.id.tv_continue).performClick();
        SdkWithCloud.waitFor(edit::isFinishing);
        // Index 1 in the cloud's presets array is Away, the same position as in the list.
        JsonObject away = NATCScreens.thermostat(env).getAsJsonArray("presets").get(1).getAsJsonObject();
        assertEquals("Away", away.get("name").getAsString());
        assertEquals(61, away.get("heatTemper").getAsInt()); // was 62 (°F)
    }

    @Test
    public void aPresetPickedInTheQuickChangeSheetSetsTheDevice() throws Exception {
        NATCMainActivity main = NATCScreens.main("quin@example.com", state -> { }, env);
        // The sheet lists the current device's presets, so it is opened only after the status
        // holds a non-empty preset list; opened earlier, it would have no rows to click.
        SdkWithCloud.waitFor(() -> !((NATCModel) App.getInstance().getCurrentDevice().getStatus()).getPresetListData().isEmpty());
        main.findViewById(R.id.quickChangeMaskFrameLayout).performClick();
        RecyclerView presets = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // 1200 pixels of height is enough to lay out all three preset rows.
        presets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        presets.layout(0, 0, 1080, 1200);
        presets.getChildAt(1).performClick(); // Home, Away, Sleep: Away, auto between 62 and 82 (°F)
        // Both limits are read on each poll, and the wait ends only when the status has Away's
        // lower and upper bounds together.
        SdkWithCloud.waitFor(() -> NATCScreens.status(env).get("control_function_set_temperature_lower_limit").getAsInt() == 62
                && NATCScreens.status(env).get("control_function_set_temperature_upper_limit").getAsInt() == 82);
    }
}
