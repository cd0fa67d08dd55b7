/*
 * Edits one schedule and sends it to the server as an add or update request. The schedule either
 * comes from the "Schedule" intent extra or is created for the current device. loadData fills the
 * working hour and minute, the sorted week list and the o* snapshot. initView and updateView read
 * getSchedule(), so the schedule must be set before they run. Wheel moves, the repeat-day screen
 * result and the label and settings dialogs write into mSchedule, mostly through updateData, and
 * updateView redraws the summary rows. Leaving compares the snapshot with the current state to
 * decide whether to ask about saving, and both request callbacks close the screen.
 */
package com.branoro.air.ui.timer;

import android.content.Intent;
import android.text.TextUtils;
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
import com.branoro.air.ui.dialog.DHSettingDialog;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.cons.Content;
import com.branoro.event.ReportEvent;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Deprecated
public class ScheduleDHActivity extends JBaseActivity implements RadioGroup.OnCheckedChangeListener, OnWheelChangedListener, ResponseHandler {

    /**
     * Request code for the repeat-day screen; onActivityResult only reads results that carry this
     * code.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * Preference key whose stored boolean is the negation of is24Hours: saveData writes !is24Hours
     * and loadData reads it back negated.
     */
    public static final String IS_12H_KEY = "IS_USER_SELECT24";
    private RelativeLayout settings_layout;
    private TextView mRepeatDayTxt, mLabelTxt;
    /**
     * Working list of repeat days, kept sorted; it is copied into the schedule only when the
     * schedule's repeat value is 2.
     */
    private List<Integer> mWeeks = new ArrayList<>();

    private String mCurWeekStr;
    /**
     * Local time in 24-hour form; updateData converts it to UTC before storing it in the schedule.
     */
    private int mCurHours, mCurMinutes;

    private TextView mSettingTxt;
    private WheelView mHourWheel;
    private WheelView mMinWheel;
    private WheelView mONOFFWheel;
    private WheelView mAMPMWheel;
    private String[] mONOFFContent;
    private RadioGroup mRadioGroup;

    /**
     * Wheel positions. mOnOFfIndex 0 maps to switcher value 4 and any other index maps to 3, both
     * when reading (updateWheelView) and when writing (updateData).
     */
    private int mHourIndex = 0, mMinsIndex = 0, mAMPMIndex = 0, mOnOFfIndex = 0;
    private boolean is24Hours = true;
    private Schedule mOriginSchedule;
    private Schedule mSchedule;
    private String[] mAMPMContent = {"AM", "PM",};
    private String mCurLabel;
    /**
     * 原来的数据
     */
    private int oHours, oMinutes, oMode, oTemp, oFan, oOnOFF;
    /**
     * Together with the o* fields above, a snapshot taken in loadData that isChanged compares
     * against the live values.
     */
    private String oWeekStr;
    private boolean oIs24Hours = true;
    private String oLabel = "";
    private DHSettingDialog dhSettingDialog;
    /**
     * 原始名字，确认时用于判断是否提示名字重复
     */
    private String mScheduleOriginLabel = "";

    @Override
    public int setLayout() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.Schedules);
        initTopRight(true, 1, R.string.Confirm);
    }

    @Override
    public void initView() {

        // Order matters: index 0 is "on" and index 1 is "off", which matches the
        // mOnOFfIndex-to-switcher mapping.
        mONOFFContent = new String[]{
                getResources().getString(R.string.on),
                getResources().getString(R.string.off),
        };
        setDHSettingDialog(new DHSettingDialog(this));
        // Confirming the settings dialog only redraws the summary row and closes the dialog.
        getDHSettingDialog().setOnClickListener((view) -> {
            refresh();
            getDHSettingDialog().getDialog().dismiss();
        });
        findViewById(R.id.week_layout).setOnClickListener(this);
        findViewById(R.id.label_layout).setOnClickListener(this);

        settings_layout = findViewById(R.id.settings_layout);
        settings_layout.setOnClickListener(this);
        mLabelTxt = findViewById(R.id.label_repeat_day);
        mRepeatDayTxt = findViewById(R.id.time_repeat_day);
        mSettingTxt = findViewById(R.id.settings_repeat_day);
        mRepeatDayTxt.setText("");
        mRadioGroup = findViewById(R.id.group);
        // is24Hours already holds the saved preference here, because loadData sets it.
        mRadioGroup.check(is24Hours ? R.id.left : R.id.right);
        mRadioGroup.setOnCheckedChangeListener(this);

        initWheelViews();
        updateView();
    }

    @Override
    public void loadData() {
        Intent intent = getIntent();
        // An extra means an existing schedule is edited; its original label is kept so the
        // duplicate-name check lets it be saved unchanged.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("Schedule")) {
            setOriginSchedule((Schedule) intent.getExtras().get("Schedule"));
            setSchedule(getOriginSchedule());
            mScheduleOriginLabel = getOriginSchedule().getLabel();
        } else {
            if (Content.currDevice != null) {
                // A new schedule starts with type 1 and temperature 35, the lowest value
                // updateView accepts. Long.parseLong throws if the appliance id is not numeric.
                setSchedule(new Schedule(Long.parseLong(Content.currDevice.getApplianceId())));
                getSchedule().setType(1);
                getSchedule().setTemperature(35);
            }
            mScheduleOriginLabel = "";
        }
        // With no extra and no current device there is nothing to edit, so the screen closes.
        if (getSchedule() == null) {
            finish();
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // A non-negative id means the schedule already exists. Its stored time is UTC, so it is
        // converted to local "HH:mm" and split into hour and minute.
        if (getSchedule() != null && getSchedule().getScheduleId() >= 0) {
            String[] time = TimerUtil.toLOCALTime(getSchedule().getTime()).split(":");
            mCurHours = Integer.parseInt(time[0]);
            mCurMinutes = Integer.parseInt(time[1]);
            if (getSchedule().getWeek() != null) {
                mWeeks.addAll(getSchedule().getWeek());
                Collections.sort(mWeeks);
            }
        } else {
            // A new schedule defaults to the current time, and updateData writes it into the
            // schedule at once so that a save with no wheel moves still sends a time.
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

        // Repeat value 2 shows the chosen weekdays; any other repeat value shows "Once".
        if (getSchedule() != null && 2 == getSchedule().getRepeat()) {
            mCurWeekStr = TimerUtil.getWeekStr(this, mWeeks);
        } else {
            mCurWeekStr = getResources().getString(R.string.Once);
        }
        oWeekStr = mCurWeekStr;
        oLabel = getSchedule().getLabel();
        oIs24Hours = is24Hours = !SharedPreferencesTool.getBooleanBySharedPreferences(this, IS_12H_KEY, "0");

    }

    private void initWheelViews() {
        mAMPMWheel = findViewById(R.id.ampm);
        mHourWheel = findViewById(R.id.hour);
        mMinWheel = findViewById(R.id.minus);
        mONOFFWheel = findViewById(R.id.onoff);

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
     * Called again on every 12/24-hour switch. It rebuilds the hour adapter (0–23 or 1–12), shows
     * the AM/PM wheel only in 12-hour mode, and puts every wheel back on the positions that match
     * mCurHours, mCurMinutes and the switcher.
     */
    private void updateWheelView() {
        mONOFFWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, mONOFFContent));
        mONOFFWheel.setVisibleItems(7);
        mONOFFWheel.setCyclic(false);
        mONOFFWheel.setVisibility(View.VISIBLE);

        mAMPMWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, mAMPMContent));
        mAMPMWheel.setVisibleItems(7);
        mAMPMWheel.setCyclic(false);
        mAMPMWheel.setVisibility(is24Hours ? View.GONE : View.VISIBLE);
        if (is24Hours) {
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
        // The on/off wheel defaults to index 1 unless the schedule's switcher is 4.
        mOnOFfIndex = 1;
        if (getSchedule().getSwitcher() == 4) {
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

    /**
     * Redraws the repeat, label and settings rows from mSchedule and mWeeks. It relies on
     * dhSettingDialog, which is created in initView.
     */
    private void updateView() {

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
        String otherTip;
        int mode = getSchedule().getMode();
        String mModeStr = dhSettingDialog.getModeContent()[getDHSettingDialog().toLocalModeValue(mode)];
        // The temperature is clamped to 35–85 and written back into the schedule, so it can change
        // here before any save.
        if (getSchedule().getTemperature() < 35) {
            getSchedule().setTemperature(35);
        } else if (getSchedule().getTemperature() > 85) {
            getSchedule().setTemperature(85);
        }
        // Maps the temperature to an index into the dehumidify labels: 35 → 0, 60 → 5, 85 → 10. A
        // value off the 5-step is truncated, for example 62 → 12 − 7 = 5.
        int temperature = (getSchedule().getTemperature() / 5) - 7;
        String mTempStr = dhSettingDialog.getDehumidify()[temperature];
        String mWindStr = dhSettingDialog.getFanContent()[getDHSettingDialog().toLocalWindValue(getSchedule().getWind())];
        // Modes 2 and 3 show mode and fan, modes 4, 6 and 7 show the mode alone, and every other
        // mode also shows the temperature.
        switch (mode) {
            case 2:
            case 3:
                otherTip = mModeStr + " " + mWindStr;
                break;
            case 4:
            case 6:
            case 7:
                otherTip = mModeStr;
                break;
            default:
                otherTip = mModeStr + " " + mTempStr + " " + mWindStr;
        }
        mSettingTxt.setText(otherTip);
    }

    /**
     * Pushes the working time, time zone, weekdays and on/off choice into mSchedule.
     */
    private void updateData() {
        if (getSchedule() != null) {
            // Zero-pads both parts, for example 7 and 5 become "07:05", before the UTC conversion.
            String hourTemp = (mCurHours < 10 ? ("0" + mCurHours) : mCurHours + "");
            String minTemp = (mCurMinutes < 10 ? ("0" + mCurMinutes) : mCurMinutes + "");
            String time = hourTemp + ":" + minTemp;
            getSchedule().setTime(TimerUtil.toUTCTime(time));
            getSchedule().setTimezone(TimerUtil.getCurrentTimeZone());
            getSchedule().setTimezoneName(TimerUtil.getCurrentTimeZoneId());
            List<Integer> weeks;
            if (2 == getSchedule().getRepeat()) {
                // An empty mWeeks leaves the schedule's existing week list as it is; otherwise
                // that list is replaced in place and sorted.
                if (mWeeks != null && !mWeeks.isEmpty()) {
                    if (getSchedule().getWeek() == null) {
                        getSchedule().setWeek(new ArrayList<Integer>());
                    } else if (!getSchedule().getWeek().isEmpty()) {
                        getSchedule().getWeek().clear();
                    }
                    getSchedule().getWeek().addAll(mWeeks);
                    Collections.sort(getSchedule().getWeek());
                }
            } else {
                // A one-time schedule stores a single weekday, computed from the same local time.
                weeks = new ArrayList<>();
                weeks.add(TimerUtil.getUTCWeek(time));
                getSchedule().setWeek(weeks);
            }
            getSchedule().setSwitcher(mOnOFfIndex == 0 ? 4 : 3);
        }
    }

    /**
     * Each wheel is told apart by the tag set in initWheelViews. Every change ends in updateData,
     * so mSchedule always holds the latest time and switch.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        String tag = String.valueOf(wheel.getTag());
        if ("hour".equals(tag)) {
            mHourIndex = newValue;
            // The hour and AM/PM wheels both recompute the 24-hour value from the two indexes, so
            // changing either one alone still gives the correct hour.
            mCurHours = TimerUtil.get24Hour(mHourIndex, is24Hours, mAMPMIndex);
        } else if ("mins".equals(tag)) {
            mCurMinutes = newValue;
        } else if ("ampm".equals(tag)) {
            mAMPMIndex = newValue;
            mCurHours = TimerUtil.get24Hour(mHourIndex, is24Hours, mAMPMIndex);
        } else if ("onoff".equals(tag)) {
            mOnOFfIndex = newValue;
            // The settings row is shown only while the wheel is on index 0.
            if (newValue == 0) {
                settings_layout.setVisibility(View.VISIBLE);
            } else {
                settings_layout.setVisibility(View.GONE);
            }
        }
        updateData();
    }


    private void jumpToFunction() {
        jumpToFunction(false);
    }

    /**
     * @param isChanged 是否检查数据修改并提示保存
     */
    private void jumpToFunction(boolean isChanged) {
        if (isChanged && isChanged()) {
            showDialog();
        } else {
            finish();
        }
    }

    /**
     * Sends a schedule built from the current one, with mWeeks as its week list; the choice comes
     * back through onActivityResult.
     */
    private void jumpToWeekListPage() {
        Intent intent = new Intent(ScheduleDHActivity.this, ScheduleRepeatActivity.class);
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
        } else if (id == R.id.layout_top_right_text || id == R.id.layout_top_right_icon) {
            saveData();
        } else if (id == R.id.week_layout) {
            jumpToWeekListPage();
        } else if (id == R.id.label_layout) {
            showNameDialog();
        } else if (id == R.id.settings_layout) {
            showSettingsDialog();
        }

    }

    /**
     * From the result only the repeat value and, when it is 2, the weekdays are taken. mWeeks is
     * cleared first, so any other repeat value leaves it empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            Schedule schedule = (Schedule) data.getExtras().get("Schedule");
            getSchedule().setRepeat(schedule.getRepeat());
            mWeeks.clear();
            if (2 == schedule.getRepeat()) {
                mWeeks.addAll(schedule.getWeek());
            }
            updateData();
            updateView();
        }
    }


    @Override
    public void onBackPressed() {
        jumpToFunction(true);
    }

    /**
     * True if any edited value differs from the snapshot; a null label also counts as a change.
     */
    private boolean isChanged() {
        return oIs24Hours != is24Hours ||
                oOnOFF != getSchedule().getSwitcher() ||
                oHours != mCurHours || oMinutes != mCurMinutes ||
                oMode != getSchedule().getMode() || oTemp != getSchedule().getTemperature() || oFan != getSchedule().getWind() ||
                !oWeekStr.equals(mCurWeekStr) || (getSchedule().getLabel() == null || !getSchedule().getLabel().equals(oLabel));
    }

    /**
     * Gives the dialog the current schedule before it is built, so it starts from the values being
     * edited.
     */
    private void showSettingsDialog() {
        if (dhSettingDialog == null) {
            dhSettingDialog = new DHSettingDialog(this);
        }
        dhSettingDialog.setSchedule(getSchedule());
        dhSettingDialog.builderDialog();
    }

    /**
     * 显示名字编辑dailog
     */
    public void showNameDialog() {
        final NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(R.string.Label);
        final String tip = StringUtils.isNullOrEmpty(getSchedule().getLabel()) ? "" : getSchedule().getLabel();
        builder.setMessage(tip);
        builder.setPositiveButton(R.string.ok, (dialog, which) ->
        {
            getSchedule().setLabel(builder.getMessage());
            refresh();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Asked when leaving with changes: "yes" saves, and "no" closes the screen without saving.
     */
    public void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.change_dialog_content_1);
        builder.setPositiveButton(R.string.yes_but, (dialog, which) ->
        {
            saveData();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.no_but, (dialog, which) ->
        {
            jumpToFunction();
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * The 12/24-hour choice is saved to preferences before the request, so it is kept even if the
     * request fails or the name is refused.
     */
    private void saveData() {
        showLoad();
        if (Content.userInfo != null) {
            getSchedule().setUserId(Content.userInfo.getId());
        }
        getSchedule().setAppId(Constant.APPID);
        SharedPreferencesTool.saveBooleanBySharedPreferences(this, IS_12H_KEY, !is24Hours);
        updateScheduleToServer(getSchedule());
    }

    private void updateScheduleToServer(Schedule schedule) {
        if (schedule == null) {
            return;
        }
        // A label goes through when it is not in the cached list or is still the schedule's
        // original label. A refused name shows a toast and keeps the screen open.
        if (!ScheduleHelper.isDHScheduleContainSameName(schedule.getLabel()) || TextUtils.equals(mScheduleOriginLabel, schedule.getLabel())) {
            // A negative id means the schedule has never been stored, so it is added; otherwise it
            // is updated.
            String url = schedule.getScheduleId() < 0 ? "/schedule/add" : "/schedule/update";
            RequestUtils.request(url, schedule, this);
        } else {
            postShowToast(getString(R.string.schedule_repeat_name_tip));
            hideLoad();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.left) {
            is24Hours = true;
        } else if (checkedId == R.id.right) {
            is24Hours = false;
        }
        updateWheelView();
    }

    /**
     * Handles a raw JSON reply. errCode 0 sends message 99 to the UI handler; any other code sends
     * message 0 with its text, and codes 3106, 3204 and 3205 also open the login screen and close
     * this one. A reply without errCode is ignored.
     */
    @Override
    public void DataReceive(String str) {
        JSONObject obj = (JSONObject) JSONObject.parse(str);
        if (obj.containsKey("errCode")) {
            int error = obj.getInteger("errCode");
            if (error == 0) {
                UIHandler.sendEmptyMessage(99);

            } else {
                UIHandler.obtainMessage(0, StringUtils.errorCodeToString(error)).sendToTarget();
                if (error == 3106 || error == 3204 || error == 3205) {
                    startActivity(new Intent(ScheduleDHActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }
    }

    /**
     * A successful request closes the screen without the unsaved-changes check.
     */
    @Override
    public void onSucceed(String type, ResultModel model) {
        super.onSucceed(type, model);
        hideLoad();
        printLog("onComplete");
        jumpToFunction();
    }

    /**
     * Reports the failure under both request paths, then also closes the screen, so the edits are
     * not kept.
     */
    @Override
    public void onError(MSmartErrorMessage error) {
        EventBus.getDefault().post(new ReportEvent("/schedule/add /schedule/update", error.toString()));
        hideLoad();
        printLog("onError");
        jumpToFunction();
    }

    public Schedule getSchedule() {
        return mSchedule;
    }

    public void setSchedule(Schedule schedule) {
        this.mSchedule = schedule;
    }

    public Schedule getOriginSchedule() {
        return mOriginSchedule;
    }

    public void setOriginSchedule(Schedule originSchedule) {
        this.mOriginSchedule = originSchedule;
    }

    public DHSettingDialog getDHSettingDialog() {
        return dhSettingDialog;
    }

    public void setDHSettingDialog(DHSettingDialog dhSettingDialog) {
        this.dhSettingDialog = dhSettingDialog;
    }
}
