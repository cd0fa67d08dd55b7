/*
 * Screen listing the air-conditioner functions that the current device supports, each with an
 * icon, name and description. loadData stores a flag in shared preferences marking the description
 * as read. initView reads the device's CmdB5 capability record and appends entries in a fixed
 * order. Three entries are always added once the record exists, while the rest depend on
 * capability flags, the carrier flag, or both. The built list is then submitted to a
 * FunctionDesAdapter that uses its default styling.
 */
package com.branoro.air.ui.function;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.bean.command.CmdB5;

import java.util.ArrayList;
import java.util.List;

public class FunctionDescriptionActivity extends JBaseActivity {

    private RecyclerView mRecyclerView;
    private FunctionDesAdapter mFunctionDesAdapter;

    @Override
    public int setLayout() {
        return R.layout.activity_function_description_layout;
    }

    @Override
    public void loadData() {
        // True is stored under this key each time loadData runs, so repeat visits just write the
        // same value again.
        SharedPreferencesTool.putObj(this, "FUNCTION_DESCRIPTION_READ_RECORD", true);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.function_description);
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);

        // No styling setters are called, so the adapter's -1 defaults apply and rows get the
        // dark-mode-aware rounded background.
        mFunctionDesAdapter = new FunctionDesAdapter();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mFunctionDesAdapter);

        List<FunctionDesBean> functionDesBeanList = new ArrayList<>();

        // When isCarrier is true, it satisfies every OR-joined condition below, so most optional
        // entries appear whatever the device reports.
        boolean isCarrier = Utils.isCarrier();
        CmdB5 cp = null;
        // Any exception thrown while fetching the current device or its record is caught and
        // printed, leaving cp null.
        try {
            cp = (CmdB5) App.getInstance().getCurrentDevice().getB5();
        } catch (Exception e){
            e.printStackTrace();
        }
        // Without a capability record nothing is submitted, so the adapter stays empty and the
        // screen shows no rows.
        if (cp == null){
            return;
        }

        // Favorite is added unconditionally, as are Sleep and Schedules further down, so a valid
        // record yields at least three rows.
        functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_express_func
                ,getResources().getString(R.string.favorite)
                ,getResources().getString(R.string.function_description_favorite)));

        // Example: leftrightFan false with isCarrier true still adds the left and right swing
        // entry; both false skips it.
        if (cp.leftrightFan || isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_vswing_func
                    ,getResources().getString(R.string.Left_and_Right)
                    ,getResources().getString(R.string.function_description_vertical_s)));
        }

        if (cp.updownFan || isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_hswing_func
                    ,getResources().getString(R.string.Up_and_Down)
                    ,getResources().getString(R.string.function_description_horizontal_s)));
        }

        // Either wind-direction capability is enough, so a device with only horizontal wind still
        // gets the direction entry.
        if (cp.hasHorizontalWind || cp.hasVerticalWind || isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_wind_direction_func
                    ,getResources().getString(R.string.direction)
                    ,getString(R.string.function_description_direction)));
        }

        // The entry appears for either the normal or the special eco flag.
        if (cp.eco || cp.special_eco || isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_eco_func
                    ,getResources().getString(R.string.eco)
                    ,getResources().getString(R.string.function_description_eco)));
        }

        functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_sleep_func
                ,getResources().getString(R.string.Sleep)
                ,getResources().getString(R.string.function_description_sleep_curve)));

        if (cp.eightHot || isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_8heat_func
                    ,getResources().getString(R.string.frost_protection)
                    ,getResources().getString(R.string.function_description_fp)));
        }
        if (cp.hasNoWindFeel || isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_silky_func
                    ,getResources().getString(R.string.naturalflow)
                    ,getString(R.string.function_description_naturalflow)));
        }
        functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_schedule_func
                ,getResources().getString(R.string.Schedules)
                ,getResources().getString(R.string.function_description_schedules)));
        if (cp.hasSelfClean || isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_clean_func
                    ,getResources().getString(R.string.self_clean)
                    ,getResources().getString(R.string.function_description_active_clean)));
        }
        // Without the carrier flag, breeze away is listed only when the one-key capability is
        // present and hasBreezeOption is false. Example: both true on a non-carrier device skips
        // the entry.
        if ((cp.hasOneKeyNoWindOnMe && !cp.hasBreezeOption)  || isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_bleezeawayonekey_func
                    ,getResources().getString(R.string.breeze_away)
                    ,getResources().getString(R.string.function_description_breeze_away)));

        }

        // From here on the conditions use AND, so these entries need both the carrier flag and the
        // matching capability.
        if (cp.hasIntelligentTemperatureControl && isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_carrier_intelligenttemperaturecontrol_func
                    ,getResources().getString(R.string.intelligenttemperaturecontrol)
                    ,getResources().getString(R.string.function_description_intelligenttemperaturecontrol)));
        }
        if (cp.hasCoolPowerSaving && isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_carrier_coolpowersaving_func
                    ,getResources().getString(R.string.coolpowersaving)
                    ,getResources().getString(R.string.function_description_coolpowersaving)));
        }

        if (cp.hasAllAir && isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_carrier_allair
                    ,getResources().getString(R.string.All_Air)
                    ,getResources().getString(R.string.Distributes_a_stream_of_air_to_a_widest_area)));
        }

        if (cp.hasTurboPlus && isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_carrier_turboplus
                    ,getResources().getString(R.string.Turbo_plus)
                    ,getResources().getString(R.string.The_fastest_way_to_attain_the_desired_temperature)));
        }

        // Reuses the icon and title of the earlier intelligent temperature control entry with a
        // different description. If both flags and isCarrier are true, two rows with the same
        // title are listed.
        if (cp.hasIntelligentTemperatureControl2 && isCarrier) {
            functionDesBeanList.add(new FunctionDesBean(R.drawable.ac_menu_carrier_intelligenttemperaturecontrol_func
                    ,getResources().getString(R.string.intelligenttemperaturecontrol)
                    ,getResources().getString(R.string.Quickly_cool_down_and_then_control_to_a_comfortable_temperature_automatically)));
        }

        // The list is submitted only after all conditions are checked, so the order of rows is the
        // order of the add calls above.
        mFunctionDesAdapter.submitList(functionDesBeanList);
    }
}
