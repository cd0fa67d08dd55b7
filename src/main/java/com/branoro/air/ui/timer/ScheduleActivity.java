/*
 * Edits one air-conditioner schedule: its time on hour, minute and optional AM/PM wheels, an
 * on/off action, repeat days, a label and mode/temperature/fan settings, then sends it to the
 * server. loadData fills the working Schedule from the intent, or builds a new one for the current
 * device, and copies its starting values into the o-prefixed fields. Each wheel change goes
 * through onChanged into updateData, which writes UTC time, timezone, weeks and switcher into the
 * schedule; updateView redraws the text rows. Leaving compares the copied values with the current
 * state through isChanged and may offer to save first. Saving posts to an add or update endpoint,
 * and both the success and error callbacks hide the loader and close the screen.
 */
package com.branoro.air.ui.timer;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.dialog.ACSettingDialog;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.ScheduleUtil;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;
import com.branoro.event.ReportEvent;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * #模块说明：设置定时的界面
 */
@Deprecated
public class ScheduleActivity extends JBaseActivity implements RadioGroup.OnCheckedChangeListener, OnWheelChangedListener, ResponseHandler {

    /**
     * Request code for the repeat-day page; onActivityResult accepts only results that carry it.
     */
    public static final int REQUEST_CODE = 200;

    public static final String TAG = "ScheduleActivity";

    /**
     * The preference under this key stores true for 12-hour mode: saveData writes !is24Hours and
     * loadData reads it back negated.
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24";

    /**
     * Selected weekdays, kept sorted. updateData copies them into the schedule only when repeat is
     * 2 and the list is not empty.
     */
    private List<Integer> mWeeks = new ArrayList<Integer>();

    /**
     * Wheel positions. The hour index depends on the 12/24-hour mode, while the minute index
     * equals the minute itself.
     */
    private int mHourIndex = 0;
    private int mMinsIndex = 0;
    private int mAMPMIndex = 0;
    private int mOnOFfIndex = 0;
    /**
     * Chosen local time in 24-hour form. The wheel indices are derived from it whenever the wheels
     * are rebuilt.
     */
    private int mCurHours;
    private int mCurMinutes;

    private boolean is24Hours = true;

    private Schedule mSchedule;

    private WheelView mMinWheel;

    private WheelView mHourWheel;

    private WheelView mAMPMWheel;

    private WheelView mONOFFWheel;

    private RadioGroup mRadioGroup;

    private String[] mAMPMContent = new String[]{"AM", "PM"};

    private String[] mONOFFContent;

    private TextView mSettingTxt;

    private String mCurLabel;
    private String mCurWeekStr;

    /**
     * Values as loaded, which isChanged compares against the current state.
     */
    private int oHours;
    private int oMinutes;
    private String oWeekStr;
    private String oLabel = "";

    private int oMode;
    private int oTemp;
    private int oFan;
    private int oOnOFF;

    private boolean oIs24Hours = true;

    private RelativeLayout settings_layout;

    /**
     * Schedule received through the intent. It stays unset when a new schedule is being created.
     */
    private Schedule mOriginSchedule;

    /**
     * Label the schedule was opened with. It lets updateScheduleToServer accept a label that
     * matches an existing name when that name is the schedule's own.
     */
    private String mScheduleOriginLabel = "";

    private TextView mLabelTxt;

    private TextView mRepeatDayTxt;

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule mSchedule) {
        this.mSchedule = mSchedule;
    }

    public Schedule getOriginSchedule() {
        return mOriginSchedule;
    }

    public void setOriginSchedule(Schedule mOriginSchedule) {
        this.mOriginSchedule = mOriginSchedule;
    }

    private ACSettingDialog mACSettingDialog;

    public ACSettingDialog getACSettingDialog() {
        return mACSettingDialog;
    }

    public void setACSettingDialog(ACSettingDialog mACSettingDialog) {
        this.mACSettingDialog = mACSettingDialog;
    }

    @Override
    public int setLayout() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Schedules);
        initTopRight(true, 1, R.string.confirm);
    }

    @Override
    public void initView() {
        // Index 0 is the "on" string and index 1 is "off". updateWheelView and updateData rely on
        // this order to map the switcher value.
        mONOFFContent = new String[]{getResources().getString(R.string.on), getResources().getString(R.string.off)};

        mACSettingDialog = new ACSettingDialog(ScheduleActivity.this);
        // Confirming the settings dialog redraws the settings row from the schedule, which the
        // dialog edits in place after showSettingsDialog hands it over.
        mACSettingDialog.setOnClickListener(v -> {
            refresh();
            mACSettingDialog.getDialog().dismiss();
        });

        findViewById(R.id.week_layout).setOnClickListener(this);
        findViewById(R.id.label_layout).setOnClickListener(this);

        settings_layout = (RelativeLayout) findViewById(R.id.settings_layout);
        settings_layout.setOnClickListener(this);

        mLabelTxt = (TextView) findViewById(R.id.label_repeat_day);
        mRepeatDayTxt = (TextView) findViewById(R.id.time_repeat_day);
        mSettingTxt = (TextView) findViewById(R.id.settings_repeat_day);
        mRepeatDayTxt.setText("");
        mRadioGroup = (RadioGroup) findViewById(R.id.group);
        mRadioGroup.check(is24Hours ? R.id.left : R.id.right);
        mRadioGroup.setOnCheckedChangeListener(this);
        initWheelViews();

        // updateWheelView and updateView both read getSchedule(), so the schedule must already be
        // set when this runs.
        updateView();
    }

    @Override
    public void loadData() {

        Intent intent = getIntent();

        // An incoming schedule is edited directly. Otherwise a new one is made from the current
        // device's appliance id; if that id does not parse, the exception is only logged.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("Schedule")) {
            Schedule schedule = (Schedule) intent.getExtras().get("Schedule");
            setOriginSchedule(schedule);
            setSchedule(getOriginSchedule());
            mScheduleOriginLabel = getOriginSchedule().getLabel();
        } else {
            try {
                setSchedule(new Schedule(Long.valueOf(Content.currDevice.getApplianceId())));
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
            mScheduleOriginLabel = "";
        }

        // Converts the stored temperature to the device's current unit before the snapshot below,
        // so the conversion alone does not make isChanged report a change.
        if (Content.currstatus != null) {
            int temp = transferTempValue(getSchedule().getTemperature());
            getSchedule().setTemperature(temp);
        }

        Calendar calendar = Calendar.getInstance();
        // For an existing schedule, the stored UTC time is turned into a local "HH:mm" string and
        // split, so "07:30" gives hour 7 and minute 30. A new schedule starts at the current clock
        // time, and updateData writes that time straight into it.
        if (getSchedule() != null && getSchedule().getScheduleId() >= 0) {
            String formatTime = TimerUtil.toLOCALTime(getSchedule().getTime());

            String[] times = formatTime.split(":");
            mCurHours = Integer.parseInt(times[0]);
            mCurMinutes = Integer.parseInt(times[1]);

            if (getSchedule().getWeek() != null) {

                mWeeks.addAll(getSchedule().getWeek());
                Collections.sort(mWeeks);
            }
        } else {

            mCurHours = calendar.get(Calendar.HOUR_OF_DAY);
            mCurMinutes = calendar.get(Calendar.MINUTE);
            updateData();
        }

        oMode = getSchedule().getMode();
        oTemp = getSchedule().getTemperature();
        oFan = getSchedule().getWind();
        oHours = mCurHours;
        oMinutes = mCurMinutes;
        oOnOFF = getSchedule().getSwitcher();

        // Repeat value 2 shows the weekday list as text; any other value shows the "Once" string.
        if (getSchedule() != null && 2 == getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }

        oWeekStr = mCurWeekStr;
        oLabel = getSchedule().getLabel();

        is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(this, IS_12H_KEY, "0");
        oIs24Hours = Boolean.valueOf(is24Hours);
    }

    // Converts the stored temperature to the unit of the current device (1 = Fahrenheit)
    private int transferTempValue(int temp) {

        if (Content.currstatus == null) {
            return temp;
        }

        // Uses 50 as the dividing value: with unit 1, a value of 26 is treated as Celsius and
        // converted to Fahrenheit; with any other unit, 78 is treated as Fahrenheit and converted
        // to Celsius. A value of exactly 50, or one already in the matching range, is returned
        // unchanged.
        if (temp < 50 && 1 == Content.currstatus.tempUnit) {
            return Integer.valueOf(ScheduleUtil.c2f(String.valueOf(temp)));
        } else if (temp > 50 && 1 != Content.currstatus.tempUnit) {
            return Integer.valueOf(ScheduleUtil.f2c(String.valueOf(temp)));
        }

        return temp;
    }

    private void initWheelViews() {
        mAMPMWheel = (WheelView) findViewById(R.id.ampm);
        mHourWheel = (WheelView) findViewById(R.id.hour);

        mMinWheel = (WheelView) findViewById(R.id.minus);
        mONOFFWheel = (WheelView) findViewById(R.id.onoff);

        // The tags let the shared onChanged listener tell the four wheels apart.
        mMinWheel.setTag("mins");
        mHourWheel.setTag("hour");
        mAMPMWheel.setTag("ampm");
        mONOFFWheel.setTag("onoff");

        mMinWheel.addChangingListener(this);
        mAMPMWheel.addChangingListener(this);
        mHourWheel.addChangingListener(this);

        mONOFFWheel.addChangingListener(this);

        updateWheelView();
    }

    /**
     * Rebuilds all four wheels from the current fields. Because the indices are recomputed from
     * mCurHours and mCurMinutes, switching between 12 and 24 hours keeps the chosen time.
     */
    private void updateWheelView() {

        mONOFFWheel.setViewAdapter(new ArrayWheelAdapter<>(this, mONOFFContent));
        mONOFFWheel.setVisibleItems(7);
        mONOFFWheel.setCyclic(false);
        mONOFFWheel.setVisibility(View.VISIBLE);

        mAMPMWheel.setViewAdapter(new ArrayWheelAdapter<>(this, mAMPMContent));
        mAMPMWheel.setVisibleItems(7);
        mAMPMWheel.setCyclic(false);

        mAMPMWheel.setVisibility(is24Hours ? View.GONE : View.VISIBLE);

        if (is24Hours) {
            // The 24-hour wheel lists 0 to 23; the 12-hour wheel lists 1 to 12, and the AM/PM
            // wheel supplies the half of the day.
            mHourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
        } else {
            mHourWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12, "%02d"));
        }

        mHourWheel.setCyclic(true);

        mMinWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mMinWheel.setCyclic(true);

        mHourIndex = TimerUtil.getHourIndex(mCurHours, is24Hours);
        mMinsIndex = mCurMinutes;
        mAMPMIndex = TimerUtil.get12HourAMPMIndex(mCurHours);
        // Defaults to "off" (index 1); switcher 2 selects "on" (index 0), the inverse of the
        // mapping in updateData.
        mOnOFfIndex = 1;

        if (getSchedule().getSwitcher() == 2) {
            mOnOFfIndex = 0;
        }

        mAMPMWheel.setCurrentItem(mAMPMIndex);
        mMinWheel.setCurrentItem(mMinsIndex);
        mHourWheel.setCurrentItem(mHourIndex);
        mONOFFWheel.setCurrentItem(mOnOFfIndex);

    }

    @Override
    public void refresh() {
        super.refresh();
        updateView();
    }

    private void updateView() {

        // Rebuilds the repeat text from mWeeks, so mCurWeekStr always follows the latest repeat
        // choice, which isChanged checks.
        if (getSchedule() != null && 2 == getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        mRepeatDayTxt.setText(mCurWeekStr);

        if (StringUtils.isNotEmpty(getSchedule().getLabel())) {
            mLabelTxt.setText(getSchedule().getLabel());
        } else {
            mLabelTxt.setText(getResources().getString(R.string.unnamed));
        }


        int mode = getSchedule().getMode();
        try {
            // The dialog's lookups map the schedule's mode and fan values to positions in its
            // display arrays. A bad index is caught so the row is simply left as it was.
            String modeStr = mACSettingDialog.getModeContent()[getACSettingDialog().toLocalModeValue(mode)];
            String tempStr = getACSettingDialog().getTempContentDisplay(getSchedule().getTemperature());

            int index = getACSettingDialog().toLocalWindValue(getSchedule().getWind());
            String windStr = mACSettingDialog.getFanContent()[index];

            String settingStr = modeStr + " " + tempStr + " " + windStr;
            // Mode 5 shows no temperature, and modes 3 and 1 show no fan speed; all other modes
            // show mode, temperature and fan.
            if (mode == 5) {
                settingStr = modeStr + " " + windStr;
            } else if (mode == 3
                    || mode == 1) {
                settingStr = modeStr + " " + tempStr;
            }
            mSettingTxt.setText(settingStr);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void updateData() {

        if (getSchedule() != null) {

            // Pads to two digits, so hour 7 and minute 5 become "07:05" before conversion to UTC.
            String hour = mCurHours < 10 ? "0" + mCurHours : String.valueOf(mCurHours);

            String min = mCurMinutes < 10 ? "0" + mCurMinutes : String.valueOf(mCurMinutes);

            String time = hour + ":" + min;

            getSchedule().setTime(TimerUtil.toUTCTime(time));

            getSchedule().setTimezone(TimerUtil.getCurrentTimeZone());
            getSchedule().setTimezoneName(TimerUtil.getCurrentTimeZoneId());

            // When the schedule repeats, its week list is replaced by the sorted weekdays in
            // mWeeks, or left as it was if none are chosen. Otherwise it holds only the UTC
            // weekday of the chosen time.
            if (2 == getSchedule().getRepeat()) {

                if (mWeeks != null && !mWeeks.isEmpty()) {

                    if (getSchedule().getWeek() == null) {
                        getSchedule().setWeek(new ArrayList<>());
                    } else {
                        getSchedule().getWeek().clear();
                    }

                    getSchedule().getWeek().addAll(mWeeks);
                    Collections.sort(getSchedule().getWeek());
                }
            } else {

                List<Integer> week = new ArrayList<>();
                week.add(TimerUtil.getUTCWeek(time));
                getSchedule().setWeek(week);
            }

            // Wheel index 0 ("on") is stored as switcher 2, and index 1 as switcher 1.
            getSchedule().setSwitcher(mOnOFfIndex == 0 ? 2 : 1);

        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

        String tag = String.valueOf(wheel.getTag());

        if ("hour".equals(tag)) {
            // A change on either the hour wheel or the AM/PM wheel recomputes the 24-hour value
            // from both, so switching AM to PM moves the same wheel hour into the other half of
            // the day.
            mHourIndex = newValue;
            mCurHours = TimerUtil.get24Hour(newValue, is24Hours, mAMPMIndex);
        } else if ("mins".equals(tag)) {
            mCurMinutes = newValue;
        } else if ("ampm".equals(tag)) {
            mAMPMIndex = newValue;
            mCurHours = TimerUtil.get24Hour(mHourIndex, is24Hours, newValue);
        } else if ("onoff".equals(tag)) {
            mOnOFfIndex = newValue;
            // The settings row is shown only when the schedule switches the device on.
            if (newValue == 0) {
                settings_layout.setVisibility(View.VISIBLE);
            } else {
                settings_layout.setVisibility(View.GONE);
            }
        }

        // Runs after every wheel change, so the schedule's time, weeks and switcher always match
        // the wheels.
        updateData();

    }

    private void jumpToFunction() {
        jumpToFunction(false);
    }

    private void jumpToFunction(boolean checkChanged) {

        // With the check on, unsaved changes open the save prompt instead of closing the screen.
        if (checkChanged && isChanged()) {
            showDialog();
        } else {
            finish();
        }
    }


    private void jumpToWeekListPage() {
        Intent intent = new Intent(this, ScheduleRepeatActivity.class);
        // The repeat page gets a copy of the schedule carrying the current weekday list, and sends
        // back the chosen repeat and weeks.
        Schedule schedule = new Schedule(getSchedule());
        schedule.setWeek(mWeeks);
        intent.putExtra("Schedule", schedule);
        startActivityForResult(intent, REQUEST_CODE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_top_left) {
            jumpToFunction(true);
        } else if (id == R.id.layout_top_right_icon
                || id == R.id.layout_top_right_text) {
            saveData();
        } else if (id == R.id.week_layout) {
            jumpToWeekListPage();
        } else if (id == R.id.label_layout) {
            showNameDialog();
        } else if (id == R.id.settings_layout) {
            showSettingsDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            try {
                // Takes over only the repeat value and weeks. mWeeks is cleared first, so a
                // non-repeating result leaves it empty and updateData falls back to a single
                // weekday. Missing extras are caught and logged.
                Schedule schedule = (Schedule) data.getExtras().get("Schedule");
                getSchedule().setRepeat(schedule.getRepeat());
                mWeeks.clear();

                if (2 == schedule.getRepeat()) {
                    mWeeks.addAll(schedule.getWeek());
                }

                updateData();
                updateView();

            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }

        }
    }

    @Override
    public void onBackPressed() {

        jumpToFunction(true);
    }


    private boolean isChanged() {

        Schedule schedule = getSchedule();
        if (schedule == null) {
            return false;
        }

        // A null label always counts as changed. All other fields are compared with the values
        // taken in loadData.
        return oIs24Hours != is24Hours ||
                oOnOFF != getSchedule().getSwitcher() ||
                oHours != mCurHours ||
                oMinutes != mCurMinutes ||
                oMode != getSchedule().getMode()
                || oTemp != getSchedule().getTemperature()
                || oFan != getSchedule().getWind()
                || !oWeekStr.equals(mCurWeekStr)
                || getSchedule().getLabel() == null || !getSchedule().getLabel().equals(oLabel);


    }


    private void showSettingsDialog() {

        if (mACSettingDialog == null) {
            mACSettingDialog = new ACSettingDialog(this);
        }

        // The dialog gets the working schedule itself, so its edits show up once refresh runs.
        mACSettingDialog.setSchedule(getSchedule());
        mACSettingDialog.builderDialog();

    }

    public void showNameDialog() {

        try {
            NameDialog.Builder builder = new NameDialog.Builder(this);
            builder.setTitle(R.string.Label);

            String oldLabel = getSchedule().getLabel();
            builder.setMessage(StringUtils.isNullOrEmpty(oldLabel) ? "" : oldLabel);
            builder.setPositiveButton(R.string.ok, (dialog, i) -> {
                // The text entered in the dialog becomes the label as it is, and refresh redraws
                // the label row.
                getSchedule().setLabel(builder.getMessage());
                refresh();
                dialog.dismiss();
            });
            builder.setNegativeButton(R.string.Cancel, (dialog, id) -> dialog.dismiss());
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }

    }


    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.change_dialog_content_1);
        // "Yes" saves, and the screen closes when the server responds. "No" closes it at once
        // without the change check.
        builder.setPositiveButton(R.string.yes_but, (dialog, i) -> {
            saveData();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.no_but, (dialog, i) -> {
            dialog.dismiss();
            jumpToFunction();
        });
        builder.create().show();
    }


    private void saveData() {

        showLoad();
        if (Content.userInfo != null) {
            getSchedule().setUserId(Content.userInfo.getId());
        }
        getSchedule().setAppId(Constant.APPID);
        // The chosen hour format is stored before the request is sent, so it is kept even if
        // saving fails.
        SharedPreferencesTool.saveBooleanBySharedPreferences(ScheduleActivity.this, ScheduleActivity.IS_12H_KEY, !is24Hours);
        updateScheduleToServer(getSchedule());
    }


    private void updateScheduleToServer(Schedule m) {

        if (m == null) return;

        // Refuses a label that ScheduleHelper reports as already used, unless it equals the label
        // this schedule was opened with; the loader is hidden so the user can edit again.
        if (ScheduleHelper.isACScheduleContainSameName(m.getLabel())
                && !(mScheduleOriginLabel != null && mScheduleOriginLabel.equals(m.getLabel()))) {
            postShowToast(getString(R.string.schedule_repeat_name_tip));
            hideLoad();
            return;
        }

        // A negative schedule id selects the add endpoint; any other id selects update.
        String command = (m.getScheduleId() < 0) ? "/schedule/add" : "/schedule/update";
        RequestUtils.request(command, m, this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.left) {
            is24Hours = true;
        } else if (checkedId == R.id.right) {
            is24Hours = false;
        }
        // Rebuilding the wheels shows or hides the AM/PM wheel and swaps the hour range.
        updateWheelView();
    }

    @Override
    public void DataReceive(String data) {
        JSONObject json = (JSONObject) JSONObject.parse(data);
        // errCode 0 sends message 99 to the handler, while any other code sends message 0 with its
        // readable text. Codes 3106, 3204 and 3205 also open the login screen and close this one.
        if (json.containsKey("errCode")) {

            int errorCode = json.getInteger("errCode");
            if (errorCode == 0) {
                UIHandler.sendEmptyMessage(99);
            } else {
                UIHandler.obtainMessage(0, StringUtils.errorCodeToString(errorCode)).sendToTarget();
                if (errorCode == 3106 || errorCode == 3204 || errorCode == 3205) {

                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
            }
        }
    }

    @Override
    public void onSucceed(String url, ResultModel model) {
        super.onSucceed(url, model);
        hideLoad();
        printLog("onComplete");
        // Closes without the change check, since the data has just been saved.
        jumpToFunction();
    }

    @Override
    public void onError(MSmartErrorMessage error) {
        // Reports the failure under both endpoint paths, because either one may have been called,
        // then closes the screen just as on success.
        EventBus.getDefault().post(new ReportEvent("/schedule/add /schedule/update", error.toString()));
        hideLoad();
        printLog("onError");
        jumpToFunction();
    }
}
