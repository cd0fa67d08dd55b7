/*
 * Shows the current device's comfort presets in a list and sends a tapped entry to the right next
 * screen. loadData takes the device status as an NATCModel, and getListData fills dataList either
 * from the "preset_list" array in the query result or from three default presets. When opened from
 * a schedule, a "custom" entry with mode 255 is added at the end. The list is queried again every
 * five seconds through UIHandler message 0 with no loading indicator, and also on a
 * RefreshComforPresetsListEvent. An OnAddScheduleSuccess event closes the screen.
 */
package com.branoro.air.ui.zone.northamerica.presets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.adapter.decoration.RecyclerviewDrawItemDecoration;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.adapter.NATCComfortPresetsAdapter;
import com.branoro.air.ui.zone.northamerica.bean.NATCComfortPresetsListBean;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.event.OnAddScheduleSuccess;
import com.branoro.air.ui.zone.northamerica.event.RefreshComforPresetsListEvent;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.lua.NATCPresetRequest;
import com.branoro.air.ui.zone.northamerica.schedule.NATCAddCustomScheduleActivity;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.StatusBarHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NATCComfortPresetsListActivity extends JBaseActivity {

    /**
     * Intent keys and values shared with the edit screens; FROM_WHERE holds FROM_HOME or
     * FROM_SCHEDULE, which picks the title, the tips visibility and where a tap leads.
     */
    public static final String SCENE_DATA = "SCENE_DATA";
    public static final String FROM_WHERE = "FROM_WHERE";
    public static final String FROM_HOME = "FROM_HOME";
    public static final String FROM_SCHEDULE = "FROM_SCHEDULE";
    public static final String SCENE_NAME_KEY = "SCENE_NAME_KEY";
    public static final String IS_SHOW_COMFORT_PRESETS_TIPS = "IS_SHOW_COMFORT_PRESETS_TIPS";

    private TextView tv_tips;

    private RecyclerView recycler_view;
    private NATCComfortPresetsAdapter natcComfortPresetsAdapter;
    /**
     * The adapter gets this same instance, and each result refills it with clear and addAll, so
     * the adapter and the click handler always read the latest entries.
     */
    private List<NATCComfortPresetsListBean> dataList = new ArrayList<>();

    /**
     * Stays null when the device status is not an NATCModel; the adapter and
     * getNATCPresetRequestData both read it.
     */
    private NATCModel mNATCModel;
    /**
     * Only passed on to the next screens; it is -1 when the intent has no CURRENT_DAY_KEY.
     */
    private int current_day = 0;
    /**
     * Overwritten from the intent in loadData, and initView calls equals on it, so callers must
     * supply FROM_WHERE.
     */
    private String from_where = "";

    @Override
    public int setLayout() {
        return R.layout.activity_natc_comfort_presets;
    }

    @Override
    public void loadData() {
        current_day = getIntent().getIntExtra("CURRENT_DAY_KEY", -1);
        from_where = getIntent().getStringExtra(FROM_WHERE);
        Device device = App.getInstance().getCurrentDevice();
        // With no current device the screen shows a message and finishes, so mNATCModel is never
        // read from a missing device.
        if (device == null) {
            ToastUtil.show(mContext, getString(R.string.device_is_null));
            finish();
            return;
        }
        if (device.getStatus() != null && device.getStatus() instanceof NATCModel) {
            mNATCModel = (NATCModel) device.getStatus();
        }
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
        // In the schedule flow this list is one step of adding a schedule, so it replaces the
        // title set in initBar.
        if (from_where.equals(FROM_SCHEDULE)) {
            initTitle(getString(R.string.add_schedule), ResourseUtils.getColor(this, R.color.black));
        }

        tv_tips = findViewById(R.id.tv_tips);

        recycler_view = findViewById(R.id.recycler_view);
        natcComfortPresetsAdapter = new NATCComfortPresetsAdapter(mNATCModel, dataList);
        natcComfortPresetsAdapter.setOnItemClickListener(new NATCComfortPresetsAdapter.OnItemClickListener() {
            @Override
            public void OnClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("CURRENT_DAY_KEY", current_day);
                intent.putExtra(FROM_WHERE, from_where);
                // The "custom" entry is matched by its localized name and opens the custom
                // schedule editor. Mode 255 entries, and every entry outside the schedule flow,
                // open the preset editor with the bean. Any other entry in the schedule flow skips
                // editing and goes straight to the time screen. For example, a device-reported
                // "Away" with mode 1 under FROM_SCHEDULE reaches the time screen with sense_id
                // "1".
                String name = dataList.get(position).getName();
                if (name.equals(getString(R.string.custom))) {
                    intent.setClass(mContext, NATCAddCustomScheduleActivity.class);
                } else {
                    if (dataList.get(position).getMode() == 255 || !from_where.equals(FROM_SCHEDULE)) {
                        intent.putExtra(SCENE_NAME_KEY, name);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(SCENE_DATA, (Serializable) dataList.get(position));
                        intent.putExtras(bundle);
                        intent.setClass(mContext, NATCEditComfortPresetsActivity.class);
                    } else {
                        intent.putExtra(SCENE_NAME_KEY, name);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(NATCEditComfortPresetsActivity.PAGE_DATA_KEY, getNATCPresetRequestData(dataList.get(position)));
                        intent.putExtras(bundle);
                        intent.putExtra(IS_SHOW_COMFORT_PRESETS_TIPS, true);
                        intent.setClass(mContext, NATCEditComfortPresetsTimeActivity.class);
                    }
                }
                startActivity(intent);
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        RecyclerviewDrawItemDecoration recyclerviewDrawItemDecoration = new RecyclerviewDrawItemDecoration(this, R.color.transparent, 10);
        recycler_view.addItemDecoration(recyclerviewDrawItemDecoration);
        recycler_view.setAdapter(natcComfortPresetsAdapter);


        // Tips are shown only when opened from home; for any other value the layout's own
        // visibility stays.
        if (from_where.equals(FROM_HOME)) {
            tv_tips.setVisibility(View.VISIBLE);
        } else if (from_where.equals(FROM_SCHEDULE)) {
            tv_tips.setVisibility(View.GONE);
        }

        // The first load shows the loading indicator. The timed reloads below pass false, so the
        // indicator does not flash every five seconds.
        getListData();

        // Poll the preset list every 5 seconds
        UIHandler.sendEmptyMessageDelayed(0, 1000 * 5);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Message 0 is the polling tick. Each tick reloads and then schedules the next one five
        // seconds later, so the loop keeps running until onDestroy removes pending 0 messages.
        if (msg.what == 0) {
            getListData(false);
            UIHandler.sendEmptyMessageDelayed(0, 1000 * 5);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the queued tick ends the self-rescheduling loop, so no reload runs after the
        // screen is gone.
        UIHandler.removeMessages(0);
    }

    @Override
    public void refresh() {
        getListData();
    }

    private void getListData() {
        getListData(true);
    }

    /**
     * isNeedShowLoad controls both the indicator and the error toast, so background polls fail
     * silently.
     */
    private void getListData(boolean isNeedShowLoad) {
        if (isNeedShowLoad) {
            showLoad();
        }
        NATCLuaParseHelper.queryComfortPresetsList(App.getInstance().getCurrentDevice(), false, new NATCLuaParseHelper.OnCallBackListener() {
            @Override
            public void onSuccess(String data) {
                try {
                    // A plain substring test picks the branch, and any reply without "preset_list"
                    // gets the defaults. A reply that contains it but does not parse throws into
                    // the catch, which leaves dataList and the adapter unchanged.
                    if (data.contains("preset_list")) {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("preset_list");
                        List<NATCComfortPresetsListBean> beans = JSON.parseArray(jsonArray.toString(), NATCComfortPresetsListBean.class);
                        // Added after parsing, so the custom entry is always last; it carries mode
                        // 255 like the defaults.
                        if (from_where.equals(FROM_SCHEDULE)) {
                            NATCComfortPresetsListBean natcComfortPresetsListBean = new NATCComfortPresetsListBean();
                            natcComfortPresetsListBean.setMode(255);
                            natcComfortPresetsListBean.setName(getString(R.string.custom));
                            beans.add(natcComfortPresetsListBean);
                        }
                        dataList.clear();
                        dataList.addAll(beans);
                        natcComfortPresetsAdapter.submitList(dataList);
                    } else {
                        // No presets reported by the device: fall back to the default presets
                        NATCComfortPresetsListBean homeBean = new NATCComfortPresetsListBean(255, NATCConstant.COMFORT_PRESETS_HOME_HEAT_TEMP, NATCConstant.COMFORT_PRESETS_HOME_COOL_TEMP, "Home");
                        // Each default uses mode 255 with the constant heat and cool temperatures;
                        // the click handler sends mode 255 entries to the preset editor even in
                        // the schedule flow.
                        NATCComfortPresetsListBean awayBean = new NATCComfortPresetsListBean(255, NATCConstant.COMFORT_PRESETS_AWAY_HEAT_TEMP, NATCConstant.COMFORT_PRESETS_AWAY_COOL_TEMP, "Away");
                        NATCComfortPresetsListBean sleepBean = new NATCComfortPresetsListBean(255, NATCConstant.COMFORT_PRESETS_SLEEP_HEAT_TEMP, NATCConstant.COMFORT_PRESETS_SLEEP_COOL_TEMP, "Sleep");
                        dataList.clear();
                        dataList.add(homeBean);
                        dataList.add(awayBean);
                        dataList.add(sleepBean);
                        if (from_where.equals(FROM_SCHEDULE)) {
                            NATCComfortPresetsListBean natcComfortPresetsListBean = new NATCComfortPresetsListBean();
                            natcComfortPresetsListBean.setMode(255);
                            natcComfortPresetsListBean.setName(getString(R.string.custom));
                            dataList.add(natcComfortPresetsListBean);
                        }
                        natcComfortPresetsAdapter.submitList(dataList);
                    }
                    if (isNeedShowLoad) {
                        hideLoad();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Running hideLoad in finally clears the indicator even when parsing throws.
                    if (isNeedShowLoad) {
                        hideLoad();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Only loads the user started report errors; failures while polling keep the last
                // list on screen.
                if (isNeedShowLoad) {
                    hideLoad();
                    ToastUtil.show(mContext, error);
                }
            }
        });
    }


    /**
     * The edit screen posts this event after saving from home; refresh reloads the list with the
     * indicator shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(RefreshComforPresetsListEvent event) {
        refresh();
    }

    /**
     * Closes this list once a schedule has been added further along the flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OnAddScheduleSuccess event) {
        finish();
    }

    /**
     * Builds the request handed to the time screen, and needs mNATCModel to be set. The name gives
     * index and id: "Home" is 0, "Away" is 1 and any other name is 2. The lower bound takes the
     * cool temperature and the upper bound the heat temperature, each converted with the model's
     * unit flag. The single setpoint comes from NATCConstant.getTempSet, using both temperatures,
     * the mode and the dual-zone flag.
     */
    private NATCPresetRequest getNATCPresetRequestData(NATCComfortPresetsListBean natcComfortPresetsListBean) {
        NATCPresetRequest natcComfortPresetsTimeRequest = new NATCPresetRequest();
        if (natcComfortPresetsListBean.getName().equals("Home")) {
            natcComfortPresetsTimeRequest.setSense_data_index("0");
            natcComfortPresetsTimeRequest.setSense_id("0");
        } else if (natcComfortPresetsListBean.getName().equals("Away")) {
            natcComfortPresetsTimeRequest.setSense_data_index("1");
            natcComfortPresetsTimeRequest.setSense_id("1");
        } else {
            natcComfortPresetsTimeRequest.setSense_data_index("2");
            natcComfortPresetsTimeRequest.setSense_id("2");
        }
        natcComfortPresetsTimeRequest.setSense_name(natcComfortPresetsListBean.getName());
        natcComfortPresetsTimeRequest.setSense_setting_double_zone_lower("" + ZoneTemperatureUtil.covertFahrenheitModelTemp(
                natcComfortPresetsListBean.getCoolTemper(),
                mNATCModel.isCelsiusUnit()));
        natcComfortPresetsTimeRequest.setSense_setting_double_zone_upper("" + ZoneTemperatureUtil.covertFahrenheitModelTemp(
                natcComfortPresetsListBean.getHeatTemper(),
                mNATCModel.isCelsiusUnit()));
        natcComfortPresetsTimeRequest.setSense_setting_temperature("" + ZoneTemperatureUtil.covertFahrenheitModelTemp(
                NATCConstant.getTempSet(
                        natcComfortPresetsListBean.getCoolTemper(),
                        natcComfortPresetsListBean.getHeatTemper(),
                        Integer.valueOf(natcComfortPresetsTimeRequest.getSense_mode()),
                        mNATCModel.isDualTempZone()),
                mNATCModel.isCelsiusUnit()));
        natcComfortPresetsTimeRequest.setSense_mode("" + natcComfortPresetsListBean.getMode());
        return natcComfortPresetsTimeRequest;
    }
}
