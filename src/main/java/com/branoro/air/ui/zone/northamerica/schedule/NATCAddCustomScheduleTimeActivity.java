/*
 * Final step of adding or editing a custom schedule: shows the name and set points carried in the
 * NATCScheduleRequest from the name page, lets the user pick a start time and sends the request to
 * the device. loadData must succeed first, since initView returns without binding views when no
 * request arrived. The chosen time is kept as a 24-hour hour and a minute, shared by the dialog,
 * the label and the apply button. After a save, a -101 result triggers a lookup for an existing
 * entry at the same day and time, while any other result posts OnAddScheduleSuccess and closes
 * this page, which also closes the name page.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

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
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleListBean;
import com.branoro.air.ui.zone.northamerica.component.NATCSelectTimeBottomDialog;
import com.branoro.air.ui.zone.northamerica.event.OnAddScheduleSuccess;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.lua.NATCScheduleRequest;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.basic.utils.StatusBarHelper;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class NATCAddCustomScheduleTimeActivity extends JBaseActivity {

    private TextView tv_name;
    private ImageView iv_heat;
    private TextView tv_heat;
    private ImageView iv_cool;
    private TextView tv_cool;
    private TextView tv_time;

    private NATCModel mNATCModel;
    private NATCScheduleRequest natcScheduleRequest;

    /**
     * Stays false on 24-hour devices, is set true for a 12-hour display, and is recomputed from
     * the hour when editing.
     */
    private boolean isSelectAm = false;
    /**
     * Hour from 0 to 23 whatever the display format; written back to the request on apply.
     */
    private int selectedHIn24;
    private int selectedM;
    private NATCSelectTimeBottomDialog natcSelectTimeBottomDialog;
    //是否是编辑状态
    private boolean isEdit = false;


    @Override
    public int setLayout() {
        return R.layout.activity_natc_add_schedule_time;
    }

    @Override
    public void loadData() {
        Device mDevice = App.getInstance().getCurrentDevice();
        if (null == mDevice) {
            ToastUtil.show(mContext, this.getString(R.string.device_is_null));
            finish();
            return;
        }
        // mNATCModel stays null for any other status type; the views and the time handling below
        // read its settings.
        if (null != mDevice.getStatus() && mDevice.getStatus() instanceof NATCModel) {
            mNATCModel = (NATCModel) mDevice.getStatus();
        }
        natcScheduleRequest = (NATCScheduleRequest) getIntent().getSerializableExtra(NATCAddCustomScheduleActivity.PAGE_DATA_KEY);
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        // finish() does not end this method, so initView checks the request again and returns.
        if (null == natcScheduleRequest) {
            ToastUtil.show(mContext, this.getString(R.string.schedule_data_is_null));
            finish();
        }
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(this.getString(R.string.add_schedule), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        if (null == natcScheduleRequest) {
            return;
        }
        tv_name = findViewById(R.id.tv_name);
        iv_heat = findViewById(R.id.iv_heat);
        tv_heat = findViewById(R.id.tv_heat);
        iv_cool = findViewById(R.id.iv_cool);
        tv_cool = findViewById(R.id.tv_cool);
        tv_time = findViewById(R.id.tv_time);

        tv_name.setText(natcScheduleRequest.getTemperature_control_weekly_timing_name());
        // Mode and temperatures arrive as strings and are parsed back here; Integer.valueOf and
        // Float.valueOf throw NumberFormatException on text that is not a number.
        int mode = Integer.valueOf(natcScheduleRequest.getTemperature_control_weekly_timing_mode());

        // The upper bound is shown as heat and the lower as cool, each converted with the device's
        // Celsius flag and formatted by keep0Decimals.
        tv_heat.setText((NumberFormatUtil.keep0Decimals(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(
                Float.valueOf(natcScheduleRequest.getWeekly_timing_setting_double_zone_upper()), mNATCModel.isCelsiusUnit()))) + "");
        tv_cool.setText((NumberFormatUtil.keep0Decimals(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(
                Float.valueOf(natcScheduleRequest.getWeekly_timing_setting_double_zone_lower()), mNATCModel.isCelsiusUnit()))) + "");

        setMode(mode);

        final Calendar calendar = Calendar.getInstance();
        // A new schedule starts at 00:00, which counts as AM on a 12-hour device.
        selectedHIn24 = 0;
        selectedM = 0;
        if (!mNATCModel.is24Hour()) {
            isSelectAm = true;
        }

        if (isEdit) {
            initTitle(this.getString(R.string.edit_schedule), ResourseUtils.getColor(this, R.color.black));
            selectedM = Integer.valueOf(natcScheduleRequest.getTemperature_control_weekly_timing_begin_time_min());
            selectedHIn24 = Integer.valueOf(natcScheduleRequest.getTemperature_control_weekly_timing_begin_time_hour());
            // Hours 0 to 11 are AM; for example hour 14 sets isSelectAm false and hour 0 sets it
            // true.
            if (selectedHIn24 <= 11 && selectedHIn24 >= 0) {
                isSelectAm = true;
            } else {
                isSelectAm = false;
            }
        }
        // Runs after the hour and minute are final, so the edited time appears on first display.
        updateDateTime();

        findViewById(R.id.tv_time).setOnClickListener(v -> {
            showTimeDialog();
        });

        findViewById(R.id.tv_apply).setOnClickListener(v -> {
            // The time is written into the request before the name check, so a refused name still
            // leaves the time stored.
            natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_hour(String.valueOf(selectedHIn24));
            natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_min(String.valueOf(selectedM));

            String name = tv_name.getText().toString();
            //判断非自定义名称是否重复
            if (name.equals("Home") || name.equals("Away") || name.equals("Sleep")) {
                ToastUtil.show(mContext, this.getString(R.string.schedule_name_already_exists));
                return;
            }
            // The set points came from the name page already in the device's Fahrenheit, so they are
            // sent as they are.
            addOrEditSchedule();
        });
    }

    private void showTimeDialog() {
        // A new dialog is built on each tap, so it always opens on the current selection.
        natcSelectTimeBottomDialog = new NATCSelectTimeBottomDialog.Builder(NATCAddCustomScheduleTimeActivity.this).create();
        natcSelectTimeBottomDialog.setConfirmListener(new NATCSelectTimeBottomDialog.ConfirmListener() {

            @Override
            public void onConfirmed(int selectedHourIn24,int selectedMinute,boolean isAm,boolean is24Hour) {
                // The dialog returns the hour in 24-hour form; its is24Hour argument is not used
                // here.
                selectedHIn24 = selectedHourIn24;
                selectedM = selectedMinute;
                isSelectAm = isAm;
                updateDateTime();
            }
        });

        natcSelectTimeBottomDialog.getTimeSelectionView().setIs24HourFormat(mNATCModel.is24Hour());
        natcSelectTimeBottomDialog.getTimeSelectionView().setIsAm(isSelectAm);
        natcSelectTimeBottomDialog.getTimeSelectionView().setSelectedHour(selectedHIn24);
        // The dialog is seeded in order: format, AM flag, 24-hour hour, then setupData with the
        // hour converted by TimerUtil.getHour for the device's format, the minute and the AM flag.
        int h = TimerUtil.getHour(selectedHIn24, mNATCModel.is24Hour());

        natcSelectTimeBottomDialog.getTimeSelectionView().setupData(h,selectedM,isSelectAm);
        natcSelectTimeBottomDialog.show();
    }

    /**
     * 更新日期时间
     */
    private void updateDateTime() {
        // Built from the 24-hour hour and minute using the device's format; isSelectAm is not an
        // input.
        String timelabel = DateTimeFormatUtil.generateTimeLabel(selectedHIn24,selectedM,mNATCModel.is24Hour());
        tv_time.setText(timelabel);
    }

    /**
     * 添加或修改Schedule
     */
    private void addOrEditSchedule() {
        // The loading indicator is hidden in both the success and the error callback.
        showLoad();
        NATCLuaParseHelper.updateSchedule(App.getInstance().getCurrentDevice(), natcScheduleRequest,
                true, new ZoneLuaParseHelper.RequestListener() {
                    @Override
                    public void onSuccess(long code) {
                        hideLoad();
                        // Looks for the first entry in the device's schedule list with the same
                        // weekday, derived from the request by ScheduleWeekDayConvertUtil, and the
                        // same hour and minute, and names that entry in the message; the page
                        // stays open in this case.
                        if (code == -101L) {
                            String name = tv_name.getText().toString();
                            String hour = natcScheduleRequest.getTemperature_control_weekly_timing_begin_time_hour();
                            String min = natcScheduleRequest.getTemperature_control_weekly_timing_begin_time_min();
                            int day = ScheduleWeekDayConvertUtil.convert(natcScheduleRequest);
                            boolean isHavaMsg = false;
                            for (int i = 0; i < mNATCModel.getScheduleListData().size(); i++) {
                                NATCScheduleListBean listBean = mNATCModel.getScheduleListData().get(i);
                                //重复时间，name就取当前自定义名称否则为重复的名称
                                if (day == listBean.getDay()
                                        && Integer.valueOf(hour) == listBean.getHour()
                                        && Integer.valueOf(min) == listBean.getMin()) {
                                        //新增就是重复提示，修改需判断index
                                        if(isEdit){
                                            // When editing, the entry whose index equals the
                                            // request's timing id is the schedule itself and is
                                            // skipped; for example editing index 3 at 07:30
                                            // ignores entry 3 but stops at any other entry at
                                            // 07:30 on that day.
                                            if(Integer.valueOf(natcScheduleRequest.getTemperature_control_weekly_timing_id()) == listBean.getIndex()){
                                                continue;
                                            }else{
                                                name = listBean.getName();
                                                isHavaMsg = true;
                                                break;
                                            }
                                        }else{
                                            name = listBean.getName();
                                            isHavaMsg = true;
                                            break;
                                        }
                                }
                            }
                            // With no match, including an edit whose only match is itself, no
                            // message is shown and the page stays open.
                            if(isHavaMsg){
                                ToastUtil.show(mContext, String.format(
                                        NATCAddCustomScheduleTimeActivity.this.getString(R.string.schedule_time_already_exists), name));
                            }
                        } else {
                            // The name page subscribes to this event and finishes too.
                            EventBus.getDefault().post(new OnAddScheduleSuccess(true));
                            finish();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        hideLoad();
                        // The error text from the request is shown as it is.
                        ToastUtil.show(mContext, errorMsg);
                    }
                });

    }

    /**
     * mode 模式 1 2 4
     */
    private void setMode(int mode) {
        //重置icon
        iv_heat.setImageResource(R.drawable.natc_icon_mode_heat);
        // Only the icons are reset; visibility is only ever set to GONE, so views hidden by an
        // earlier call stay hidden.
        iv_cool.setImageResource(R.drawable.natc_icon_mode_cool);
        // Dual zone: mode 2 hides heat, mode 4 hides cool, and any other mode keeps both. Single
        // zone: mode 1 also puts the auto icon in the heat slot and hides cool.
        if(mNATCModel.isDualTempZone()){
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
        }else {
            switch (mode) {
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
