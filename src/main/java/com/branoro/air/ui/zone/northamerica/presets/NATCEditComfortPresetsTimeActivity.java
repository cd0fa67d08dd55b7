/*
 * Screen for choosing the start time of one schedule entry on one weekday, either creating it from
 * a preset passed in the intent or editing an existing entry passed as a list bean. loadData reads
 * the intent and the device status and pre-fills the shared NATCScheduleRequest; initView reads
 * those same fields, so it relies on loadData having already run. The time dialog only updates
 * selectedHIn24, selectedM and isSelectAm. The apply button copies the chosen time into the
 * request and sends it through NATCLuaParseHelper.updateSchedule. On success it posts
 * OnAddScheduleSuccess and closes; on the -101 result it looks for a clashing entry.
 */
package com.branoro.air.ui.zone.northamerica.presets;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleListBean;
import com.branoro.air.ui.zone.northamerica.component.NATCSelectTimeBottomDialog;
import com.branoro.air.ui.zone.northamerica.event.OnAddScheduleSuccess;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.lua.NATCPresetRequest;
import com.branoro.air.ui.zone.northamerica.lua.NATCScheduleRequest;
import com.branoro.air.ui.zone.northamerica.schedule.ScheduleWeekDayConvertUtil;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.basic.utils.StatusBarHelper;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

//编辑舒适设置时间
public class NATCEditComfortPresetsTimeActivity extends JBaseActivity {

    /**
     * Status of the current device, assigned only when that status is an NATCModel; it supplies
     * the unit, the 12/24-hour flag, the dual-zone flag and the existing schedule list.
     */
    private NATCModel mNATCModel;
    private NATCSelectTimeBottomDialog natcSelectTimeBottomDialog;
    private TextView tv_time;
    private ImageView iv_heat, iv_cool, iv_schedule_mode;
    private TextView tv_heat, tv_cool, tv_name;
    private View v_mask;
    /**
     * The hour is always held in 24-hour form (0-23), whatever the display format, and minutes are
     * kept separately; both reach the request only when apply is pressed.
     */
    private int selectedHIn24, selectedM;
    /**
     * Preset used only when creating an entry; it is the source of the temperatures, mode and name
     * copied into the request.
     */
    private NATCPresetRequest natcPresetRequest;
    private NATCScheduleRequest natcScheduleRequest = new NATCScheduleRequest();//保存最终要提供的数据参数
    /**
     * Weekday index of the entry being edited, 0 to 6; the -1 default matches no branch below, so
     * no day flag is set.
     */
    private int current_day;//点击编辑的是0-6哪天的
    private NATCScheduleListBean natcScheduleListBean;
    private String from_where;
    private boolean isSelectAm = false;//记录用户选择的上下午
    private boolean isEdit = false;
    private boolean isShowComfortPresetsTips = false;//是否显示提示信息

    @Override
    public int setLayout() {
        return R.layout.activity_natc_edit_comfort_presets_time;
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
    public void loadData() {
        // Without a current device there is nothing to schedule, so the screen closes at once.
        Device mDevice = App.getInstance().getCurrentDevice();
        if (mDevice == null) {
            ToastUtil.show(mContext, getString(R.string.device_is_null));
            finish();
            return;
        }
        if (mDevice.getStatus() != null && mDevice.getStatus() instanceof NATCModel) {
            mNATCModel = (NATCModel) mDevice.getStatus();
        }
        current_day = getIntent().getIntExtra("CURRENT_DAY_KEY", -1);
        from_where = getIntent().getStringExtra("FROM_WHERE");
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        isShowComfortPresetsTips = getIntent().getBooleanExtra("IS_SHOW_COMFORT_PRESETS_TIPS", false);
        natcScheduleListBean = (NATCScheduleListBean) getIntent().getSerializableExtra("SCHEDULE_LIST_BEAN_DATA");
        // Creating a new entry: every preset value is turned into the string form the request
        // stores, e.g. a temperature of 72 becomes "72".
        if (!isEdit) {
            natcPresetRequest = (NATCPresetRequest) getIntent().getSerializableExtra("PAGE_DATA_KEY");
            // Returning here leaves the request without mode, name or temperatures, although the
            // screen stays open.
            if (natcPresetRequest == null) {
                ToastUtil.show(mContext, getString(R.string.scene_data_is_null));
                return;
            }
            natcScheduleRequest.setTemperature_control_weekly_timing_set_temperature(natcPresetRequest.getSense_setting_temperature() + "");
            natcScheduleRequest.setWeekly_timing_setting_double_zone_lower(natcPresetRequest.getSense_setting_double_zone_lower() + "");
            natcScheduleRequest.setWeekly_timing_setting_double_zone_upper(natcPresetRequest.getSense_setting_double_zone_upper() + "");
            natcScheduleRequest.setTemperature_control_weekly_timing_mode(natcPresetRequest.getSense_mode());
            natcScheduleRequest.setTemperature_control_weekly_timing_name(natcPresetRequest.getSense_name());
        }
        // Exactly one repeat-day flag is set to "1", the one matching the edited day, e.g.
        // current_day 3 sets day4; the other day flags keep the request's defaults.
        if (current_day == 0) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day1("1");
        } else if (current_day == 1) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day2("1");
        } else if (current_day == 2) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day3("1");
        } else if (current_day == 3) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day4("1");
        } else if (current_day == 4) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day5("1");
        } else if (current_day == 5) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day6("1");
        } else if (current_day == 6) {
            natcScheduleRequest.setTemperature_control_repeat_execution_day7("1");
        }
    }

    @Override
    public void initView() {

        iv_schedule_mode = findViewById(R.id.iv_schedule_mode);
        tv_name = findViewById(R.id.tv_name);
        tv_heat = findViewById(R.id.tv_heat);
        tv_cool = findViewById(R.id.tv_cool);
        iv_heat = findViewById(R.id.iv_heat);
        iv_cool = findViewById(R.id.iv_cool);
        tv_time = findViewById(R.id.tv_time);
        v_mask = findViewById(R.id.v_mask);
        tv_name.setText(natcScheduleRequest.getTemperature_control_weekly_timing_name());

        // The mode is stored as a string in the request and is parsed here to choose which icons
        // and labels to show.
        int mode = Integer.valueOf(natcScheduleRequest.getTemperature_control_weekly_timing_mode());

        // The heat label shows the upper bound and the cool label the lower bound; the stored
        // values are Fahrenheit and are converted to the device's display unit, then shown with no
        // decimals.
        tv_heat.setText(NumberFormatUtil.keep0Decimals(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(Float.valueOf(natcScheduleRequest.getWeekly_timing_setting_double_zone_upper()), mNATCModel.isCelsiusUnit())) + "");
        tv_cool.setText(NumberFormatUtil.keep0Decimals(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(Float.valueOf(natcScheduleRequest.getWeekly_timing_setting_double_zone_lower()), mNATCModel.isCelsiusUnit())) + "");

        setMode(mode);

        Calendar c = Calendar.getInstance();
        // A new entry starts at 00:00.
        selectedHIn24 = 0;
        selectedM = 0;

        // In 12-hour format the AM flag starts true, which matches the initial hour 0.
        if (!mNATCModel.is24Hour()) {
            isSelectAm = true;
        }

        // Entries opened from the schedule list get the add-schedule title instead of the preset
        // title.
        if (!TextUtils.isEmpty(from_where) && from_where.equals("FROM_SCHEDULE")) {
            initTitle(getString(R.string.add_schedule), ResourseUtils.getColor(this, R.color.black));
        }

        // Editing overrides the title and the preset values with the stored entry's time, name,
        // mode and temperatures.
        if (isEdit && natcScheduleListBean != null) {
            initTitle(getString(R.string.edit_schedule), ResourseUtils.getColor(this, R.color.black));
            selectedHIn24 = natcScheduleListBean.getHour();
            selectedM = natcScheduleListBean.getMin();

            // Hours 0-11 count as AM and anything else as PM, e.g. hour 13 gives PM.
            if (selectedHIn24 <= 11 && selectedHIn24 >= 0) {
                isSelectAm = true;
            } else {
                isSelectAm = false;
            }

            natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_hour(selectedHIn24 + "");
            natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_min(selectedM + "");
            // The entry index is written as both data index and id; the conflict check after a
            // failed save compares list indexes with this id so the entry does not clash with
            // itself.
            natcScheduleRequest.setTemperature_control_weekly_timing_data_index(natcScheduleListBean.getIndex() + "");
            natcScheduleRequest.setTemperature_control_weekly_timing_id(natcScheduleListBean.getIndex() + "");

            String name = natcScheduleListBean.getName();
            tv_name.setText(name);
            // The built-in presets show the mask over the mode and temperature area; tapping it
            // only shows a hint toast.
            if (name.equals("Home") || name.equals("Away") || name.equals("Sleep")) {
                v_mask.setVisibility(View.VISIBLE);
            }

            int modeEdit = natcScheduleListBean.getMode();
            natcScheduleRequest.setTemperature_control_weekly_timing_mode(modeEdit + "");

            tv_heat.setText(NumberFormatUtil.keep0Decimals(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(Float.valueOf(natcScheduleListBean.getHeatTemper()), mNATCModel.isCelsiusUnit())) + "");
            tv_cool.setText(NumberFormatUtil.keep0Decimals(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(Float.valueOf(natcScheduleListBean.getCoolTemper()), mNATCModel.isCelsiusUnit())) + "");
            // The single set temperature is derived by NATCConstant.getTempSet from heat, cool,
            // mode and the dual-zone flag, while the cool value becomes the lower bound and the
            // heat value the upper bound.
            natcScheduleRequest.setTemperature_control_weekly_timing_set_temperature(NATCConstant.getTempSet(natcScheduleListBean.getHeatTemper(), natcScheduleListBean.getCoolTemper(), modeEdit,mNATCModel.isDualTempZone())+"");
            natcScheduleRequest.setWeekly_timing_setting_double_zone_lower(natcScheduleListBean.getCoolTemper()+"");
            natcScheduleRequest.setWeekly_timing_setting_double_zone_upper(natcScheduleListBean.getHeatTemper()+"");
            natcScheduleRequest.setTemperature_control_weekly_timing_name(natcScheduleListBean.getName());

            setMode(modeEdit);
        }

        // The mode icon follows the displayed name, so an entry named Home, Away or Sleep gets its
        // icon; any other name keeps the layout's default background.
        if (tv_name.getText().toString().equals("Home")) {
            iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_home);
        } else if (tv_name.getText().toString().equals("Away")) {
            iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_away);
        } else if (tv_name.getText().toString().equals("Sleep")) {
            iv_schedule_mode.setBackgroundResource(R.drawable.natc_schedule_mode_sleep);
        }

        updateDateTime();

        // The tips flag from the intent also shows the mask, even for a new entry.
        if (isShowComfortPresetsTips) {
            v_mask.setVisibility(View.VISIBLE);
        }

        //点击不可编辑区域弹出提示
        findViewById(R.id.v_mask).setOnClickListener(v -> {
            ToastUtil.show(mContext, getString(R.string.adjust_mode_and_temperature_at_comfort_presets));
        });
        findViewById(R.id.tv_time).setOnClickListener(v -> {
            showTimeDialog();
        });
        // The time is copied into the request only here, because the dialog changes just the
        // fields; a dialog that was never confirmed leaves the initial or loaded time.
        findViewById(R.id.tv_apply).setOnClickListener(v -> {
            natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_hour(selectedHIn24 + "");
            natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_min(selectedM + "");
            addOrEditSchedule();
        });
    }

    private void updateDateTime() {
        // The label is built from the 24-hour value and the device's format flag, so the same hour
        // is shown differently in 12- and 24-hour mode.
        String time_date = DateTimeFormatUtil.generateTimeLabel(selectedHIn24, selectedM, mNATCModel.is24Hour());
        tv_time.setText(time_date);
    }

    //选择时间的dialog
    private void showTimeDialog() {
        // A new dialog is built on each tap; its confirm listener writes the picked hour, minute
        // and AM flag back and refreshes the label.
        natcSelectTimeBottomDialog = new NATCSelectTimeBottomDialog.Builder(this).create();
        natcSelectTimeBottomDialog.setConfirmListener(new NATCSelectTimeBottomDialog.ConfirmListener() {
            @Override
            public void onConfirmed(int selectHIn24, int selectedM, boolean isAm, boolean isFahrenheit) {
                NATCEditComfortPresetsTimeActivity.this.selectedHIn24 = selectHIn24;
                NATCEditComfortPresetsTimeActivity.this.selectedM = selectedM;
                NATCEditComfortPresetsTimeActivity.this.isSelectAm = isAm;
                updateDateTime();
            }
        });
        natcSelectTimeBottomDialog.getTimeSelectionView().setIs24HourFormat(mNATCModel.is24Hour());
        natcSelectTimeBottomDialog.getTimeSelectionView().setIsAm(isSelectAm);
        // setSelectedHour gets the raw 24-hour value, while setupData gets the hour produced by
        // TimerUtil.getHour from that value and the format flag, together with the minute and the
        // AM flag.
        natcSelectTimeBottomDialog.getTimeSelectionView().setSelectedHour(selectedHIn24);
        int h = TimerUtil.getHour(selectedHIn24, mNATCModel.is24Hour());
        natcSelectTimeBottomDialog.getTimeSelectionView().setupData(h, selectedM, isSelectAm);
        natcSelectTimeBottomDialog.show();
    }

    private void addOrEditSchedule() {
        showLoad();
        // The set temperature is capped at 86 before sending, e.g. "90" is sent as "86"; values of
        // 86 or less are left as they are.
        float NewSetTempDoubleZoneLower = Float.valueOf(natcScheduleRequest.getTemperature_control_weekly_timing_set_temperature());
        if (NewSetTempDoubleZoneLower > 86) {
            //上限是86
            natcScheduleRequest.setTemperature_control_weekly_timing_set_temperature(86 + "");
        }
        NATCLuaParseHelper.updateSchedule(App.getInstance().getCurrentDevice(), natcScheduleRequest, true, new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long returnValue) {
                hideLoad();
                // A return of -101 means the device rejected the save; any other value is treated
                // as success.
                if (returnValue == -101L) {
                    //提交失败
                    //判断是因为冲突还是什么原因
                    boolean isConflict = false;
                    // Defaults to this entry's name, but it is replaced by the clashing entry's
                    // name before it is shown.
                    String conflictingName = tv_name.getText().toString();
                    String time_hour = natcScheduleRequest.getTemperature_control_weekly_timing_begin_time_hour();
                    String time_min = natcScheduleRequest.getTemperature_control_weekly_timing_begin_time_min();
                    // The weekday is derived from the request's day flags so it can be compared
                    // with each listed entry's day.
                    int day = ScheduleWeekDayConvertUtil.convert(natcScheduleRequest);
                    // A clash is an existing entry on the same day, hour and minute; when editing,
                    // the entry whose index equals this request's id is skipped, so keeping the
                    // original time is not a clash.
                    for (int i = 0; i < mNATCModel.getScheduleListData().size(); i++) {
                        NATCScheduleListBean natcScheduleListBean = (NATCScheduleListBean) mNATCModel.getScheduleListData().get(i);
                        //判断是否冲突，时间已经存在，而且当间ID不同
                        if (day == natcScheduleListBean.getDay()) {
                            if (Integer.valueOf(time_hour) == natcScheduleListBean.getHour()) {
                                if (Integer.valueOf(time_min) == natcScheduleListBean.getMin()) {
                                    if (isEdit) {
                                        //修改的过程中，是原先的时间，不存在冲突
                                        if (Integer.valueOf(natcScheduleRequest.getTemperature_control_weekly_timing_id()) == natcScheduleListBean.getIndex()) {
                                            //修改过程中，自己当前是同一个时间，不存在冲突
                                            continue;
                                        }
                                    }
                                    isConflict = true;
                                    conflictingName = natcScheduleListBean.getName();
                                    break;
                                }
                            }
                        }
                    }
                    // With no clash found, the -101 result shows no message and the screen stays
                    // open.
                    if (isConflict) {
                        ToastUtil.show(mContext, String.format(getString(R.string.schedule_time_already_exists),conflictingName));
                    }
                } else {
                    //提交成功
                    EventBus.getDefault().post(new OnAddScheduleSuccess());
                    finish();
                }
            }

            @Override
            public void onError(String error) {
                // The loader is hidden first so that the error toast is not covered.
                hideLoad();
                ToastUtil.show(mContext, error);
            }
        });
    }

    private void setMode(int mode) {
        // Both icons are reset to heat and cool first, because the single-zone auto case puts the
        // auto icon in the heat slot.
        iv_heat.setImageResource(R.drawable.natc_icon_mode_heat);
        iv_cool.setImageResource(R.drawable.natc_icon_mode_cool);
        // With dual zones, mode 2 hides the heat pair and mode 4 hides the cool pair; any other
        // mode keeps both pairs visible.
        if (mNATCModel.isDualTempZone()) {
            switch (mode) {
                case 2:
                    tv_heat.setVisibility(View.GONE);
                    iv_heat.setVisibility(View.GONE);
                    break;
                case 4:
                    tv_cool.setVisibility(View.GONE);
                    iv_cool.setVisibility(View.GONE);
                    break;
            }
        } else {
            switch (mode) {
                // Without dual zones, mode 1 shows the auto icon in the heat slot and hides the
                // cool pair, while modes 2 and 4 behave as in dual zones; this method only hides
                // views and never shows them again.
                case 1:
                    iv_heat.setImageResource(R.drawable.natc_icon_mode_auto);
                    tv_cool.setVisibility(View.GONE);
                    iv_cool.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_heat.setVisibility(View.GONE);
                    iv_heat.setVisibility(View.GONE);
                    break;
                case 4:
                    tv_cool.setVisibility(View.GONE);
                    iv_cool.setVisibility(View.GONE);
                    break;
            }
        }

    }


}
