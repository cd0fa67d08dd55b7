/*
 * Edits one comfort preset's mode and temperatures and saves it to the device. loadData reads the
 * current device's NATCModel and the bean passed under SCENE_DATA. initView maps the preset name
 * to an index and id, converts the temperatures for display, and fills NATCModeAndTempView. On
 * continue, the view's values are converted back and sent with updatePreset. When opened from
 * home, success posts a list refresh and closes; otherwise it opens the time screen with the same
 * request.
 */
package com.branoro.air.ui.zone.northamerica.presets;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.bean.NATCComfortPresetsListBean;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.event.OnAddScheduleSuccess;
import com.branoro.air.ui.zone.northamerica.event.RefreshComforPresetsListEvent;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.lua.NATCPresetRequest;
import com.branoro.air.ui.zone.northamerica.view.NATCModeAndTempView;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.StatusBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NATCEditComfortPresetsActivity extends JBaseActivity {

    /**
     * Key for the request that NATCEditComfortPresetsTimeActivity receives; the list screen uses
     * it too when it skips this editor.
     */
    public static final String PAGE_DATA_KEY = "PAGE_DATA_KEY";

    private TextView tv_name;
    private NATCModeAndTempView natc_mode_and_temp_view;

    private TextView tv_continue;
    private int current_day = 0;
    private NATCModel mNATCModel;
    private String from_where = "";

    /**
     * Built up in two stages: initView sets index and id, and the continue click sets name, mode
     * and temperatures. The same instance is then passed to the time screen.
     */
    private NATCPresetRequest natcPresetRequest = new NATCPresetRequest();
    /**
     * Required: initView reads its name without a null check, so callers must put SCENE_DATA.
     */
    private NATCComfortPresetsListBean natcComfortPresetsListBean;

    @Override
    public int setLayout() {
        return R.layout.activity_natc_edit_comfort_presets;
    }

    @Override
    public void loadData() {
        Device device = App.getInstance().getCurrentDevice();
        if (device == null) {
            ToastUtil.show(mContext, getString(R.string.device_is_null));
            finish();
            return;
        }
        if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
            mNATCModel = (NATCModel) device.getStatus();
        }
        current_day = getIntent().getIntExtra("CURRENT_DAY_KEY", -1);
        from_where = getIntent().getStringExtra(NATCComfortPresetsListActivity.FROM_WHERE);
        natcComfortPresetsListBean = (NATCComfortPresetsListBean) getIntent().getSerializableExtra(NATCComfortPresetsListActivity.SCENE_DATA);
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.comfort_presets), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        tv_name = findViewById(R.id.tv_name);
        natc_mode_and_temp_view = findViewById(R.id.natc_mode_and_temp_view);

        tv_continue = findViewById(R.id.tv_continue);
        // A null or empty from_where keeps the layout's button text and the comfort presets title.
        if (!TextUtils.isEmpty(from_where) && from_where.equals(NATCComfortPresetsListActivity.FROM_HOME)) {
            tv_continue.setText(R.string.ok);
        }

        if (!TextUtils.isEmpty(from_where) && from_where.equals(NATCComfortPresetsListActivity.FROM_SCHEDULE)) {
            initTitle(getString(R.string.add_schedule), ResourseUtils.getColor(this, R.color.black));
        }

        // "Home" maps to 0 and "Away" to 1. Any other name is shown as "Sleep" with index 2, and
        // because the saved name is read back from tv_name, such a preset is also saved as
        // "Sleep".
        if (natcComfortPresetsListBean.getName().equals("Home")) {
            tv_name.setText("Home");
            natcPresetRequest.setSense_data_index("0");
            natcPresetRequest.setSense_id("0");
        } else if (natcComfortPresetsListBean.getName().equals("Away")) {
            tv_name.setText("Away");
            natcPresetRequest.setSense_data_index("1");
            natcPresetRequest.setSense_id("1");
        } else {
            tv_name.setText("Sleep");
            natcPresetRequest.setSense_data_index("2");
            natcPresetRequest.setSense_id("2");
        }


        // A separate bean carries the converted display values into the view, and the passed bean
        // keeps the device values.
        NATCComfortPresetsListBean displayPreset = new NATCComfortPresetsListBean();
        displayPreset.setMode(natcComfortPresetsListBean.getMode());
        displayPreset.setName(natcComfortPresetsListBean.getName());
        int coolTemperD = 0;
        int heatTemperD = 0;
        // Presets the device reported (mode other than 255) show the tips and use their own
        // temperatures. Mode 255 presets take the constants that match their name. The int casts
        // cut off fractions, so a converted 22.5 is shown as 22.
        if (natcComfortPresetsListBean != null && natcComfortPresetsListBean.getMode() != 255) {
            findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
            coolTemperD = (int) ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(natcComfortPresetsListBean.getCoolTemper(), mNATCModel.isCelsiusUnit());
            heatTemperD = (int) ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(natcComfortPresetsListBean.getHeatTemper(), mNATCModel.isCelsiusUnit());
        } else {
            float coolTemper = 0;
            float heatTemper = 0;
            if (natcComfortPresetsListBean.getName().equals("Home")) {
                heatTemper = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_HOME_HEAT_TEMP, mNATCModel.isCelsiusUnit());
                coolTemper = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_HOME_COOL_TEMP, mNATCModel.isCelsiusUnit());
            } else if (natcComfortPresetsListBean.getName().equals("Away")) {
                heatTemper = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_AWAY_HEAT_TEMP, mNATCModel.isCelsiusUnit());
                coolTemper = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_AWAY_COOL_TEMP, mNATCModel.isCelsiusUnit());
            } else {
                heatTemper = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_SLEEP_HEAT_TEMP, mNATCModel.isCelsiusUnit());
                coolTemper = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_SLEEP_COOL_TEMP, mNATCModel.isCelsiusUnit());
            }
            coolTemperD = (int) coolTemper;
            heatTemperD = (int) heatTemper;
        }
        displayPreset.setCoolTemper(coolTemperD);
        displayPreset.setHeatTemper(heatTemperD);
        natc_mode_and_temp_view.initViewByDataComfortPresets(new PresetBean(displayPreset,mNATCModel.isDualTempZone()), mNATCModel);


        tv_continue.setOnClickListener(v -> {
            String name = tv_name.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(mContext, getString(R.string.schedule_name_can_not_null));
                return;
            }
            showLoad();

            // These values are in display units. Each is converted back with
            // covertFahrenheitModelTemp and the unit flag, cool for the lower bound and heat for
            // the upper.
            float heatTemper = natc_mode_and_temp_view.getPresetBean().getTempSetHeat();
            float coolTemper = natc_mode_and_temp_view.getPresetBean().getTempSetCool();


            natcPresetRequest.setSense_name("" + name);
            // The mode is set before the setpoint below, because Integer.valueOf reads it back
            // from the request.
            natcPresetRequest.setSense_mode("" + natc_mode_and_temp_view.getPresetBean().getMode());
            natcPresetRequest.setSense_setting_double_zone_lower("" + ZoneTemperatureUtil.covertFahrenheitModelTemp(coolTemper, mNATCModel.isCelsiusUnit()));
            natcPresetRequest.setSense_setting_double_zone_upper("" + ZoneTemperatureUtil.covertFahrenheitModelTemp(heatTemper, mNATCModel.isCelsiusUnit()));
            natcPresetRequest.setSense_setting_temperature("" + ZoneTemperatureUtil.covertFahrenheitModelTemp(
                    NATCConstant.getTempSet(
                            heatTemper,
                            coolTemper,
                            Integer.valueOf(natcPresetRequest.getSense_mode()),
                            mNATCModel.isDualTempZone()),
                    mNATCModel.isCelsiusUnit()));
            // The loading indicator shown above is cleared in both callbacks, success and error.
            NATCLuaParseHelper.updatePreset(App.getInstance().getCurrentDevice(), natcPresetRequest, true, new ZoneLuaParseHelper.RequestListener() {
                @Override
                public void onSuccess(long sessionId) {
                    hideLoad();
                    // From home the edit is complete, so the event refreshes the list and this
                    // screen closes. In the schedule flow it stays under the time screen until
                    // OnAddScheduleSuccess closes it.
                    if (!TextUtils.isEmpty(from_where) && from_where.equals(NATCComfortPresetsListActivity.FROM_HOME)) {
                        EventBus.getDefault().post(new RefreshComforPresetsListEvent());
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, NATCEditComfortPresetsTimeActivity.class);
                        intent.putExtra("CURRENT_DAY_KEY", current_day);
                        intent.putExtra(NATCComfortPresetsListActivity.FROM_WHERE, from_where);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PAGE_DATA_KEY, natcPresetRequest);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }

                @Override
                public void onError(String error) {
                    hideLoad();
                    ToastUtil.show(mContext, error);
                }
            });
        });

    }

    /**
     * Closes this editor when the schedule flow reports a schedule was added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OnAddScheduleSuccess event) {
        finish();
    }
}
