/*
 * Collects the name, mode and set points of a custom North America schedule and passes them to the
 * time page. loadData reads the current device, its NATCModel status, the selected weekday and,
 * when editing, the existing schedule entry. initView depends on those fields and uses them to
 * fill the shared NATCScheduleRequest and the mode-and-temperature view. Pressing continue
 * validates the name, copies the view's mode and converted temperatures into the same request and
 * starts NATCAddCustomScheduleTimeActivity with it. The page closes when that next page reports
 * success through an OnAddScheduleSuccess event.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.filter.EmojiInputFilter;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleListBean;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.event.OnAddScheduleSuccess;
import com.branoro.air.ui.zone.northamerica.lua.NATCScheduleRequest;
import com.branoro.air.ui.zone.northamerica.view.NATCModeAndTempView;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.StatusBarHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 北美添加自定义schedule
 */
public class NATCAddCustomScheduleActivity extends JBaseActivity {
    /**
     * Extra key under which the serialized NATCScheduleRequest is handed to the time page, which
     * reads it back with this same constant.
     */
    public final static String PAGE_DATA_KEY = "PAGE_DATA_KEY";

    private TextView tv_text_number;
    private ImageView iv_clear_text;
    private EditText et_name;
    private TextView tv_continue;
    private NATCModeAndTempView natc_mode_and_temp_view;
    /**
     * One request object is built up in steps: the weekday flag in loadData, the existing values
     * in initView when editing, and the name, mode and temperatures on each continue press, which
     * overwrite earlier values.
     */
    private NATCScheduleRequest natcScheduleRequest = new NATCScheduleRequest();

    private NATCModel mNATCModel;
    private Device mDevice;

    /**
     * Weekday index from the caller, 0 to 6, or -1 when the extra is absent.
     */
    private int current_day;
    //当前所选scheduleList对象
    private NATCScheduleListBean natcScheduleListBean;

    private boolean mLastUnitIsCelsiusUnit = false;

    //是否是编辑状态
    private boolean isEdit = false;

    /**
     * The time page posts this just before it finishes after a successful save, so this page
     * closes as well and the user returns past it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(OnAddScheduleSuccess event) {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_natc_add_custom_schedule;
    }

    @Override
    public void loadData() {
        // On a missing device the page finishes before any other field is set, and initView then
        // returns early on the same null check.
        mDevice = App.getInstance().getCurrentDevice();
        if (null == mDevice) {
            ToastUtil.show(mContext, this.getString(R.string.device_is_null));
            finish();
            return;
        }
        // Only an NATCModel status is used; mNATCModel stays null otherwise, and initView reads
        // the unit and dual-zone settings from it.
        if (null != mDevice.getStatus() && mDevice.getStatus() instanceof NATCModel) {
            mNATCModel = (NATCModel) mDevice.getStatus();
            mLastUnitIsCelsiusUnit = mNATCModel.isCelsiusUnit();
        }
        current_day = getIntent().getIntExtra("CURRENT_DAY_KEY", -1);
        // Maps the weekday index to one of seven repeat flags, 0 to day1 through 6 to day7; for
        // example current_day 3 sets day4 to "1". Any other value, including the -1 default, sets
        // no flag.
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

        //编辑状态需要展示包含用户选择的preset数据信息
        isEdit = getIntent().getBooleanExtra("IS_EDIT", false);
        // Read together with isEdit; the edit branch of initView runs only when both are present.
        natcScheduleListBean = (NATCScheduleListBean) getIntent().getSerializableExtra("SCHEDULE_LIST_BEAN_DATA");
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
        // Matches the early finish in loadData; no views are bound in that case.
        if (null == mDevice) {
            return;
        }
        et_name = findViewById(R.id.et_name);
        // Emoji filtering, a hard cap of 15 characters matching the "/15" counter, and the
        // schedule filter built with the digit string; the filters apply in array order on each
        // edit.
        InputFilter[] filters = new InputFilter[]{new EmojiInputFilter()
                , new InputFilter.LengthFilter(15)
                , new ScheduleEnglishInputFilter("1234567890")};
        et_name.setFilters(filters);
        tv_text_number = findViewById(R.id.tv_text_number);
        iv_clear_text = findViewById(R.id.iv_clear_text);
        tv_continue = findViewById(R.id.tv_continue);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText calls in edit mode and from the
                // clear button, so the counter and button state always follow the text length.
                tv_text_number.setText(s.length() + "/15");
                refreshBtnStatus(s.length());
            }
        });

        natc_mode_and_temp_view = findViewById(R.id.natc_mode_and_temp_view);
        //更新界面信息
        if (isEdit && null != natcScheduleListBean) {
            initTitle(this.getString(R.string.edit_schedule), ResourseUtils.getColor(this, R.color.black));
            et_name.setText(natcScheduleListBean.getName());
            // Puts the cursor after the prefilled name.
            et_name.setSelection(natcScheduleListBean.getName().length());

            natcScheduleRequest.setTemperature_control_weekly_timing_name(natcScheduleListBean.getName());
            // A single set temperature is derived by NATCConstant.getTempSet from the stored heat
            // and cool values, the mode and the dual-zone flag, and stored as a string.
            natcScheduleRequest.setTemperature_control_weekly_timing_set_temperature(
                    NATCConstant.getTempSet(natcScheduleListBean.getHeatTemper(), natcScheduleListBean.getCoolTemper(),
                            natcScheduleListBean.getMode(),mNATCModel.isDualTempZone()) + "");

            // Cool maps to the lower bound and heat to the upper; the click handler later
            // overwrites both from the view.
            natcScheduleRequest.setWeekly_timing_setting_double_zone_lower(natcScheduleListBean.getCoolTemper() + "");
            natcScheduleRequest.setWeekly_timing_setting_double_zone_upper(natcScheduleListBean.getHeatTemper() + "");

            //回传数据
            natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_min(natcScheduleListBean.getMin() + "");
            natcScheduleRequest.setTemperature_control_weekly_timing_begin_time_hour(natcScheduleListBean.getHour() + "");

            // The entry's index is used as both the timing id and the data index; the time page
            // compares this id with list entries to skip the schedule being edited in its
            // duplicate check.
            natcScheduleRequest.setTemperature_control_weekly_timing_id(natcScheduleListBean.getIndex() + "");
            natcScheduleRequest.setTemperature_control_weekly_timing_data_index(natcScheduleListBean.getIndex() + "");

            PresetBean presetBean = new PresetBean(natcScheduleListBean, mNATCModel.isDualTempZone());
            // The bean's cool and heat set points are replaced with values converted from the
            // stored ones using the device's Celsius flag, so the view shows them in the device's
            // unit.
            presetBean.setTempSetCool(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(
                    natcScheduleListBean.getCoolTemper(), mNATCModel.isCelsiusUnit()));
            presetBean.setTempSetHeat(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(
                    natcScheduleListBean.getHeatTemper(), mNATCModel.isCelsiusUnit()));
            // Edit passes false as the last argument, while add passes true.
            natc_mode_and_temp_view.initViewByData(presetBean, mNATCModel, false);
        } else {
            //新增时默认模式1，cool 77°F，heat 68°F
            PresetBean presetBean = new PresetBean();
            presetBean.setMode(1);
            // The Fahrenheit defaults are converted with the device's Celsius flag before the view
            // shows them.
            presetBean.setTempSetCool(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(77F, mNATCModel.isCelsiusUnit()));
            presetBean.setTempSetHeat(ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(68F, mNATCModel.isCelsiusUnit()));
            presetBean.setHasDualTempZone(mNATCModel.isDualTempZone());
            natc_mode_and_temp_view.initViewByData(presetBean, mNATCModel, true);
        }
        // Sets the initial button state, since the watcher only fires on later changes; an edited
        // name has already fired it through setText.
        refreshBtnStatus(et_name.getText().length());
        iv_clear_text.setOnClickListener(v -> {
            et_name.setText("");
            // setText("") already triggers the watcher, which writes the same counter and disables
            // continue.
            tv_text_number.setText("0/15");
        });

        tv_continue.setOnClickListener(v -> {
            String name = et_name.getText().toString().trim();

            // The button enables on any length above zero, so whitespace-only input reaches here;
            // for example "   " has length 3, trims to "" and gets this message.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show(mContext, this.getString(R.string.schedule_name_can_not_null));
                return;
            }

            // Compared case-sensitively after trimming, so "Home" is refused but "home" passes;
            // the time page repeats this check on apply.
            if (name.equals("Home") || name.equals("Away") || name.equals("Sleep")) {
                ToastUtil.show(mContext, this.getString(R.string.schedule_name_already_exists));
                return;
            }

            natcScheduleRequest.setTemperature_control_weekly_timing_name(name);
            // Values from the view are in display units, and each is converted with the Celsius
            // flag before it goes into the request.
            float heat = natc_mode_and_temp_view.getPresetBean().getTempSetHeat();
            float cool = natc_mode_and_temp_view.getPresetBean().getTempSetCool();
            natcScheduleRequest.setTemperature_control_weekly_timing_mode(natc_mode_and_temp_view.getPresetBean().getMode() + "");
            //回传数据转换成华摄氏度
            natcScheduleRequest.setWeekly_timing_setting_double_zone_lower(ZoneTemperatureUtil.covertFahrenheitModelTemp(cool,mNATCModel.isCelsiusUnit())+ "");
            natcScheduleRequest.setWeekly_timing_setting_double_zone_upper(ZoneTemperatureUtil.covertFahrenheitModelTemp(heat, mNATCModel.isCelsiusUnit()) + "");
            // The mode is parsed back from the string just stored. The combined set temperature is
            // computed from the display-unit heat and cool first and converted afterwards.
            natcScheduleRequest.setTemperature_control_weekly_timing_set_temperature(ZoneTemperatureUtil.covertFahrenheitModelTemp(
                    NATCConstant.getTempSet(heat, cool, Integer.valueOf(natcScheduleRequest.getTemperature_control_weekly_timing_mode()), mNATCModel.isDualTempZone()),
                    mNATCModel.isCelsiusUnit()) + "");

            // This page stays open under the time page and only finishes through onReceiveEvent.
            Intent intent = new Intent(mContext, NATCAddCustomScheduleTimeActivity.class);
            intent.putExtra("IS_EDIT", isEdit);
            Bundle bundle = new Bundle();
            bundle.putSerializable(PAGE_DATA_KEY, natcScheduleRequest);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    /**
     * 刷新btn状态
     */
    private void refreshBtnStatus(int size) {
        // Continue is enabled with the selected background only for non-empty text, and disabled
        // otherwise so its click handler cannot run.
        if (size > 0) {
            tv_continue.setTextColor(Color.WHITE);
            tv_continue.setBackgroundResource(R.drawable.natc_bottom_btn_select_bg);
            tv_continue.setEnabled(true);
        } else {
            tv_continue.setTextColor(getResources().getColor(R.color.white_30));
            tv_continue.setBackgroundResource(R.drawable.natc_bottom_btn_unselect_bg);
            tv_continue.setEnabled(false);
        }
    }

}
