/*
 * Screen that creates or edits one device schedule held in mScheduleEntity. loadData copies the
 * entity from the intent in edit mode or builds a default one, and keeps start and end times in
 * 24-hour mirror fields. initView wires the hour, minute and AM/PM wheels, two radio groups, a
 * repeat checkbox and a seven-day grid to that entity, and refresh pushes the entity's state back
 * into the controls. Checking radios and the checkbox fires their listeners, which write into the
 * entity again, so the controls and the model are kept in step through those listeners. Saving
 * validates first, then adds or modifies through ScheduleHelper. A failure message that parses as
 * a list of schedules opens a conflict dialog that can force the save.
 */
package com.branoro.air.ui.schedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.component.recyclerView.BaseRecyclerView;
import com.branoro.air.ui.oemserver.deviceconfig.DeviceConfigHelper;
import com.branoro.air.ui.review.ReviewHelper;
import com.branoro.air.ui.schedule.adapter.ScheduleAdapter;
import com.branoro.air.ui.schedule.adapter.ScheduleDayAdapter;
import com.branoro.air.ui.schedule.bean.ScheduleDayBean;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;
import com.branoro.air.ui.schedule.bean.ScheduleSettingBean;
import com.branoro.air.ui.schedule.bean.ScheduleSettingDehuBean;
import com.branoro.air.ui.schedule.util.ScheduleDataChangeUtils;
import com.branoro.air.ui.schedule.util.ScheduleParseUtil;
import com.branoro.air.ui.schedule.util.ScheduleTimeUtil;
import com.branoro.air.ui.tools.Constant;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.basic.utils.DateFormatUtil;
import com.branoro.cons.UserInfoHelper;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 编辑日程
 */
public class ScheduleEditActivity extends JBaseActivity implements OnWheelChangedListener {
    private static final String TAG = ScheduleEditActivity.class.getSimpleName();
    /**
     * Intent extra keys read by loadData. The edit flag defaults to true when absent. In edit mode
     * the serialized ScheduleEntity under PAGE_SCHEDULE_ENTITY_KEY must be present, because
     * loadData reads from it right away. The time-zone and appliance-type extras are optional: an
     * empty zone falls back to the device config zone, and any type other than the AC value counts
     * as dehumidifier.
     */
    public static final String PAGE_MODE_IS_EDIT_KEY = "PAGE_MODE_IS_EDIT_KEY";
    public static final String PAGE_SCHEDULE_ENTITY_KEY = "PAGE_SCHEDULE_ENTITY_KEY";
    public static final String PAGE_APPLIANCE_TYPE_KEY = "PAGE_APPLIANCE_TYPE_KEY";
    public static final String PAGE_APPLIANCE_TIMEZONE_KEY = "PAGE_APPLIANCE_TIMEZONE_KEY";
    private RadioGroup mOnOffRadioGroup;
    private RadioGroup mRepeatRadioGroup;
    private ConstraintLayout mConstraintLayout;
    private WheelView mStartHourWheel;
    private WheelView mStartMinWheel;
    private WheelView mStartAMPMWheel;
    private WheelView mEndHourWheel;
    private WheelView mEndMinWheel;
    private WheelView mEndAMPMWheel;
    private View mWheelDivider;
    private TextView mTimeOnLabel;
    private TextView mTimeOffLabel;
    private TextView mWeekDaysTipLayout;
    private BaseRecyclerView mCustomDayRecyclerView;
    private ScheduleDayAdapter mScheduleDayAdapter;
    private List<ScheduleDayBean> mScheduleDayList;
    private CheckBox mRepeatCheckbox;
    private View mRepeatContentLayout;
    private View mOnlyOnceContentLayout;
    private TextView mSpecificDateTxt;
    private TextView mNameLabelTxt;
    private Button mSaveBtn;
    private View mSettingLayout;
    private TextView mSettingTxt;

    /**
     * The one model that every control writes into and that save, delete and the conflict path
     * pass to ScheduleHelper. Times shown on the wheels are also mirrored in the mStart* and mEnd*
     * fields.
     */
    private ScheduleEntity mScheduleEntity;
    /**
     * Chooses between the add flow and the edit flow, including the title, the delete button and
     * whether save calls addSchedule or modifySchedule.
     */
    private boolean mIsEditMode = true;
    /**
     * Taken from the system format in loadData. It picks the hour range of the wheels (0–23 or
     * 1–12) and whether the AM/PM wheels are shown.
     */
    private boolean mIs24Hour = true;
    /**
     * Picks both the default setting JSON for a new schedule and which setting dialog opens. In
     * edit mode the entity's own appliance type wins over the intent extra.
     */
    private boolean mIsAcType = true;
    /**
     * Tags set on the six wheels in initWheelView. onChanged switches on the tag string to tell
     * which wheel moved.
     */
    public static final String LABEL_START_HOUR_TAG = "LABEL_START_HOUR_TAG";
    public static final String LABEL_START_MIN_TAG = "LABEL_START_MIN_TAG";
    public static final String LABEL_START_AMPM_TAG = "LABEL_START_AMPM_TAG";
    public static final String LABEL_END_HOUR_TAG = "LABEL_END_HOUR_TAG";
    public static final String LABEL_END_MIN_TAG = "LABEL_END_MIN_TAG";
    public static final String LABEL_END_AMPM_TAG = "LABEL_END_AMPM_TAG";
    /**
     * AM/PM wheel labels. Position 0 is AM and 1 is PM, and that position is what gets passed to
     * TimerUtil as the AM/PM index.
     */
    private String[] mAMPMContent = new String[]{"AM", "PM"};
    /**
     * Start time in 24-hour form, kept in step with the entity by onChanged. The *Index fields
     * hold wheel positions, which differ from the hour value in 12-hour mode.
     */
    private int mStartHours;
    private int mStartMinutes;
    /**
     * Start time parked while the off-only mode shows the off time on the start wheel. The value
     * -1 in both fields means nothing is parked. handleOnOffRadioChanged restores it and resets
     * the fields to -1 when a mode with an on time is chosen again.
     */
    private int mStartHoursCache = -1;
    private int mStartMinutesCache = -1;
    private int mStartHourIndex = 0;
    private int mStartMinIndex = 0;
    private int mStartAMPMIndex = 0;

    /**
     * End time in 24-hour form, plus its wheel positions. It is only visible in on-and-off mode,
     * but it is kept while other modes are shown so it can be restored.
     */
    private int mEndHours;
    private int mEndMinutes;
    private int mEndHourIndex = 0;
    private int mEndMinIndex = 0;
    private int mEndAMPMIndex = 0;

    /**
     * Kept in a field so refresh can call it directly when setChecked would not notify.
     */
    private CompoundButton.OnCheckedChangeListener mRepeatCheckedChangeListener;
    private Device mDevice;

    @Override
    public int setLayout() {
        return R.layout.newer_schedule_activity_edit_layout;
    }

    /**
     * Fills mScheduleEntity and the time mirrors before any view work. initView reads mDevice, and
     * refresh reads the entity, so both depend on this having run.
     */
    @Override
    public void loadData() {
        // Without a current device the screen closes. initView repeats the same check so it does
        // nothing on the way out.
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        mIsEditMode = intent.getBooleanExtra(PAGE_MODE_IS_EDIT_KEY, true);
        mIs24Hour = DateFormatUtil.is24HourFormat(this);
        // The zone is used only when a new entity is built below. An edited entity keeps its own
        // zone.
        String timeZoneId = intent.getStringExtra(PAGE_APPLIANCE_TIMEZONE_KEY);
        if (TextUtils.isEmpty(timeZoneId)) {
            timeZoneId = DeviceConfigHelper.getCurrentZone().getId();
        }
        String applianceType = intent.getStringExtra(PAGE_APPLIANCE_TYPE_KEY);
        // This first guess from the intent extra is replaced at the next step in edit mode by the
        // type stored on the entity.
        mIsAcType = ScheduleEntity.ApplianceType.AC.getValue().equals(applianceType);
        if (mIsEditMode) {
            mScheduleEntity = ApiCompat.getSerializableExtraCompat(intent, PAGE_SCHEDULE_ENTITY_KEY, ScheduleEntity.class);
            mIsAcType = ScheduleEntity.ApplianceType.AC.getValue().equals(mScheduleEntity.getApplianceType());
            // These mirrors drive the wheels. For single-action schedules they are adjusted below,
            // so that the end wheel has a sensible value if the user switches to on-and-off.
            mStartHours = mScheduleEntity.getStartHour();
            mStartMinutes = mScheduleEntity.getStartMin();
            mEndHours = mScheduleEntity.getEndHour();
            mEndMinutes = mScheduleEntity.getEndMin();
            // 仅开或仅关时，按开始时间推算出相差10分钟的另一端时间
            if (!mScheduleEntity.isEnableDuration()) {
                if (ScheduleEntity.PowerAction.POWER_OFF.getValue().equals(mScheduleEntity.getPowerAction())) {
                    // For power-off-only the stored start is the off time. It becomes the end, and
                    // a start 10 minutes earlier is parked in the cache fields. Example: stored
                    // 08:00 gives minSum 480, cached start 07:50 (470) and end 08:00. For a start
                    // before 00:10, tempSum is negative and the cached start wraps to the evening
                    // before (00:05 gives 23:55).
                    int minSum = mStartHours * 60 + mStartMinutes;
                    int tempSum = minSum - 10;
                    mStartHoursCache = ScheduleTimeUtil.getTimeH(tempSum);
                    mStartMinutesCache = ScheduleTimeUtil.getTimeM(tempSum);
                    mEndHours = ScheduleTimeUtil.getTimeH(minSum);
                    mEndMinutes = ScheduleTimeUtil.getTimeM(minSum);
                } else {
                    // For an on-only schedule, the end is set 10 minutes after the start and
                    // written back into the entity. Example: a start of 22:30 gives targetSum
                    // 1360, so the end is 22:40.
                    int targetSum = mStartHours * 60 + mStartMinutes + 10;
                    mEndHours = ScheduleTimeUtil.getTimeH(targetSum);
                    mEndMinutes = ScheduleTimeUtil.getTimeM(targetSum);
                    mScheduleEntity.setEndHour(mEndHours);
                    mScheduleEntity.setEndMin(mEndMinutes);
                }
            }
            // A blank stored label is shown and saved as the localized "unnamed" text rather than
            // left empty.
            if (TextUtils.isEmpty(mScheduleEntity.getLabel())) {
                mScheduleEntity.setLabel(getString(R.string.unnamed));
            }
        } else {
            // Defaults for a new schedule: unnamed, the resolved zone, the current user and device
            // ids, and a setting JSON built for the appliance type. It repeats with the weekday
            // preset, powers on and also powers off (duration enabled).
            mScheduleEntity = new ScheduleEntity();
            mScheduleEntity.setLabel(getString(R.string.unnamed));
            mScheduleEntity.setZoneId(timeZoneId);
            mScheduleEntity.setUserId(UserInfoHelper.getUserInfo().getId());
            mScheduleEntity.setAppId(Constant.APPID);
            mScheduleEntity.setApplianceId(mDevice.getDeviceId());
            mScheduleEntity.setSn(mDevice.getSn());
            if (mIsAcType) {
                mScheduleEntity.setApplianceType(ScheduleEntity.ApplianceType.AC.getValue());
                mScheduleEntity.setSetting(ScheduleParseUtil.generateAcDefaultSettingJson(mDevice));
            } else {
                mScheduleEntity.setApplianceType(ScheduleEntity.ApplianceType.DEHUMIDIFIER.getValue());
                mScheduleEntity.setSetting(ScheduleParseUtil.generateA1DefaultSettingJson(mDevice));
            }
            mScheduleEntity.setRepeatType(ScheduleEntity.RepeatType.REPEAT.getValue());
            // A seven-character 0/1 flag string, one character per day, in the same order as the
            // day grid. This preset is the same value the weekday radio writes in
            // handleRepeatRadioChanged. parseWeek is called after each write here so the parsed
            // week flags match the string.
            mScheduleEntity.setRepeatValue("0111110");
            mScheduleEntity.parseWeek();
            mScheduleEntity.setPowerAction(ScheduleEntity.PowerAction.POWER_ON.getValue());
            mScheduleEntity.setStatus(ScheduleEntity.Status.OPEN.getValue());
            mScheduleEntity.setEnableDuration("true");// 默认同时设定开和关
            // Start and end are set 10 and 20 minutes past the minute-of-day returned by
            // getStartTimeSumMin. Example: if it returns 600, start becomes 610 (10:10) and end
            // 620 (10:20).
            int sumMin = ScheduleTimeUtil.getStartTimeSumMin();
            int startSum = sumMin + 10;
            int endSum = sumMin + 20;
            mScheduleEntity.setStartHour(ScheduleTimeUtil.getTimeH(startSum));
            mScheduleEntity.setStartMin(ScheduleTimeUtil.getTimeM(startSum));
            mScheduleEntity.setEndHour(ScheduleTimeUtil.getTimeH(endSum));
            mScheduleEntity.setEndMin(ScheduleTimeUtil.getTimeM(endSum));
            mStartHours = mScheduleEntity.getStartHour();
            mStartMinutes = mScheduleEntity.getStartMin();
            mEndHours = mScheduleEntity.getEndHour();
            mEndMinutes = mScheduleEntity.getEndMin();
        }
    }

    /**
     * Sets up the top bar. The delete action appears only when editing; onClick maps its view id,
     * layout_top_right_text, to the delete confirmation.
     */
    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        if (mIsEditMode) {
            initTitle(getResources().getString(R.string.edit_schedule));
            initTopRight(true, 1, R.string.delete);
        } else {
            initTitle(getResources().getString(R.string.add_schedule));
        }
    }

    /**
     * Finds views, attaches listeners, builds the wheels and day grid, then calls refresh to put
     * the entity's state into the controls.
     */
    @Override
    public void initView() {
        if (mDevice == null) {
            return;
        }
        mOnOffRadioGroup = findViewById(R.id.radio_group);
        mRepeatRadioGroup = findViewById(R.id.repeatRadioGroup);
        mConstraintLayout = findViewById(R.id.ConstraintLayout);
        mStartHourWheel = findViewById(R.id.startHour);
        mStartMinWheel = findViewById(R.id.startMin);
        mStartAMPMWheel = findViewById(R.id.startAMPM);
        mEndHourWheel = findViewById(R.id.endHour);
        mEndMinWheel = findViewById(R.id.endMin);
        mEndAMPMWheel = findViewById(R.id.endAMPM);
        mWheelDivider = findViewById(R.id.divider);
        mTimeOnLabel = findViewById(R.id.TimeOnLabel);
        mTimeOffLabel = findViewById(R.id.TimeOffLabel);
        mWeekDaysTipLayout = findViewById(R.id.weekDayTipLayout);
        mCustomDayRecyclerView = findViewById(R.id.customDayRecyclerView);
        mRepeatCheckbox = findViewById(R.id.repeatCheckbox);
        mRepeatContentLayout = findViewById(R.id.repeatContentLayout);
        mOnlyOnceContentLayout = findViewById(R.id.onlyOnceContentLayout);
        mSpecificDateTxt = findViewById(R.id.specificDate);
        mNameLabelTxt = findViewById(R.id.name);
        mSettingLayout = findViewById(R.id.settingLayout);
        mSettingTxt = findViewById(R.id.settingTxt);
        mSaveBtn = findViewById(R.id.saveBtn);
        // The text and its surrounding layout are both click targets for the date, name and
        // setting rows. onClick treats either id the same.
        mSaveBtn.setOnClickListener(this);
        mSpecificDateTxt.setOnClickListener(this);
        mNameLabelTxt.setOnClickListener(this);
        mSettingTxt.setOnClickListener(this);
        findViewById(R.id.onlyOnceContentLayout).setOnClickListener(this);
        findViewById(R.id.settingLayout).setOnClickListener(this);
        findViewById(R.id.nameLayout).setOnClickListener(this);
        mOnOffRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleOnOffRadioChanged(checkedId);
            }
        });
        mRepeatRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                handleRepeatRadioChanged(checkedId);
            }
        });
        mRepeatCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkIfShowRepeatLayout(isChecked);
            }
        };
        // From now on, toggling the checkbox switches between the repeat panel and the one-time
        // date panel, and writes the repeat type into the entity.
        mRepeatCheckbox.setOnCheckedChangeListener(mRepeatCheckedChangeListener);
        initWheelView();
        initCustomDayRecyclerView();
        // For a new schedule these checks fire the radio and checkbox listeners, which write power
        // mode, duration and repeat preset into the entity. refresh then re-applies the same state
        // from the entity.
        if (!mIsEditMode) {
            mOnOffRadioGroup.check(R.id.radio_button_on_and_off);
            mRepeatRadioGroup.check(R.id.repeatWeekDay);
            mRepeatCheckbox.setChecked(true);
        }
        refresh();
    }

    /**
     * Builds the six wheel adapters with matching text sizes, padding and colors, positions the
     * wheels from the time mirrors, and only then attaches the change listener.
     */
    private void initWheelView() {
        mStartHourWheel.setNeedShadows(false);
        mStartMinWheel.setNeedShadows(false);
        mStartAMPMWheel.setNeedShadows(false);
        mEndHourWheel.setNeedShadows(false);
        mEndMinWheel.setNeedShadows(false);
        mEndAMPMWheel.setNeedShadows(false);
        mStartHourWheel.setTag(LABEL_START_HOUR_TAG);
        mStartMinWheel.setTag(LABEL_START_MIN_TAG);
        mStartAMPMWheel.setTag(LABEL_START_AMPM_TAG);
        mEndHourWheel.setTag(LABEL_END_HOUR_TAG);
        mEndMinWheel.setTag(LABEL_END_MIN_TAG);
        mEndAMPMWheel.setTag(LABEL_END_AMPM_TAG);
        int greyTextColor = getResources().getColor(R.color.transparent_color_66000000);
        ArrayWheelAdapter<String> startAmpmWheel = new ArrayWheelAdapter<>(this, mAMPMContent, getResources().getColor(R.color.black));
        startAmpmWheel.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
        startAmpmWheel.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
        startAmpmWheel.setTextSize(14);
        startAmpmWheel.setUnselectedTextSize(12);
        startAmpmWheel.setUnselectedTextColor(greyTextColor);
        mStartAMPMWheel.setViewAdapter(startAmpmWheel);
        mStartAMPMWheel.setVisibleItems(7);
        mStartAMPMWheel.setCyclic(false);
        // AM/PM wheels are hidden in 24-hour mode. In that mode TimerUtil gets the hour index
        // directly, so the AM/PM index does not select the hour.
        mStartAMPMWheel.setVisibility(mIs24Hour ? View.GONE : View.VISIBLE);
        ArrayWheelAdapter<String> endAmpmWheel = new ArrayWheelAdapter<>(this, mAMPMContent, getResources().getColor(R.color.black));
        endAmpmWheel.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
        endAmpmWheel.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
        endAmpmWheel.setTextSize(14);
        endAmpmWheel.setUnselectedTextSize(12);
        endAmpmWheel.setUnselectedTextColor(greyTextColor);
        mEndAMPMWheel.setViewAdapter(endAmpmWheel);
        mEndAMPMWheel.setVisibleItems(7);
        mEndAMPMWheel.setCyclic(false);
        mEndAMPMWheel.setVisibility(mIs24Hour ? View.GONE : View.VISIBLE);
        // In 24-hour mode the hour wheels show 0–23; otherwise they show 1–12, and the AM/PM wheel
        // supplies the half of the day. TimerUtil converts between wheel positions and 24-hour
        // values in both directions.
        if (mIs24Hour) {
            NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d", getResources().getColor(R.color.black));
            startHourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
            startHourAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
            startHourAdapter.setTextSize(24);
            startHourAdapter.setUnselectedTextSize(18);
            startHourAdapter.setUnselectedTextColor(greyTextColor);
            mStartHourWheel.setViewAdapter(startHourAdapter);
            NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d", getResources().getColor(R.color.black));
            endHourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
            endHourAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
            endHourAdapter.setTextSize(24);
            endHourAdapter.setUnselectedTextSize(18);
            endHourAdapter.setUnselectedTextColor(greyTextColor);
            mEndHourWheel.setViewAdapter(endHourAdapter);
        } else {
            NumericWheelAdapter startHourAdapter = new NumericWheelAdapter(this, 1, 12, "%02d", getResources().getColor(R.color.black));
            startHourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
            startHourAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
            startHourAdapter.setTextSize(24);
            startHourAdapter.setUnselectedTextSize(18);
            startHourAdapter.setUnselectedTextColor(greyTextColor);
            mStartHourWheel.setViewAdapter(startHourAdapter);
            NumericWheelAdapter endHourAdapter = new NumericWheelAdapter(this, 1, 12, "%02d", getResources().getColor(R.color.black));
            endHourAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
            endHourAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
            endHourAdapter.setTextSize(24);
            endHourAdapter.setUnselectedTextSize(18);
            endHourAdapter.setUnselectedTextColor(greyTextColor);
            mEndHourWheel.setViewAdapter(endHourAdapter);
        }
        // Hour and minute wheels wrap around, so scrolling past 23 or 59 continues at the start.
        // The two-item AM/PM wheels do not wrap.
        mStartHourWheel.setCyclic(true);
        mEndHourWheel.setCyclic(true);
        NumericWheelAdapter startMinAdapter = new NumericWheelAdapter(this, 0, 59, "%02d", getResources().getColor(R.color.black));
        startMinAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
        startMinAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
        startMinAdapter.setTextSize(24);
        startMinAdapter.setUnselectedTextSize(18);
        startMinAdapter.setUnselectedTextColor(greyTextColor);
        mStartMinWheel.setViewAdapter(startMinAdapter);
        mStartMinWheel.setVisibleItems(7);
        mStartMinWheel.setCyclic(true);
        mStartMinWheel.setVisibility(mIs24Hour ? View.GONE : View.VISIBLE);

        NumericWheelAdapter endMinAdapter = new NumericWheelAdapter(this, 0, 59, "%02d", getResources().getColor(R.color.black));
        endMinAdapter.setTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
        endMinAdapter.setUnSelectedTextTopAndBottomPaddingSize((int) UnitHelper.dp2px(this, 6));
        endMinAdapter.setTextSize(24);
        endMinAdapter.setUnselectedTextSize(18);
        endMinAdapter.setUnselectedTextColor(greyTextColor);
        mEndMinWheel.setViewAdapter(endMinAdapter);
        mEndMinWheel.setVisibleItems(7);
        mEndMinWheel.setCyclic(true);
        mEndMinWheel.setVisibility(mIs24Hour ? View.GONE : View.VISIBLE);
        // Positioning happens before the listeners are added, so these initial setCurrentItem
        // calls cannot reach onChanged and write into the entity.
        setupStartTimeWheel();
        setupEndTimeWheel();
        mStartHourWheel.addChangingListener(this);
        mStartMinWheel.addChangingListener(this);
        mStartAMPMWheel.addChangingListener(this);
        mEndHourWheel.addChangingListener(this);
        mEndMinWheel.addChangingListener(this);
        mEndAMPMWheel.addChangingListener(this);
    }

    /**
     * Turns the start mirrors into wheel positions. The minute position equals the minute because
     * the minute adapter starts at 0. The hour position and the AM/PM position come from
     * TimerUtil, based on the 24-hour value and the current format.
     */
    private void setupStartTimeWheel() {
        mStartHourIndex = TimerUtil.getHourIndex(mStartHours, mIs24Hour);
        mStartMinIndex = mStartMinutes;
        mStartAMPMIndex = TimerUtil.get12HourAMPMIndex(mStartHours);
        mStartMinWheel.setCurrentItem(mStartMinIndex);
        mStartHourWheel.setCurrentItem(mStartHourIndex);
        mStartAMPMWheel.setCurrentItem(mStartAMPMIndex);
    }

    /**
     * Same mapping as setupStartTimeWheel, applied to the end mirrors and end wheels.
     */
    private void setupEndTimeWheel() {
        mEndHourIndex = TimerUtil.getHourIndex(mEndHours, mIs24Hour);
        mEndMinIndex = mEndMinutes;
        mEndAMPMIndex = TimerUtil.get12HourAMPMIndex(mEndHours);
        mEndMinWheel.setCurrentItem(mEndMinIndex);
        mEndHourWheel.setCurrentItem(mEndHourIndex);
        mEndAMPMWheel.setCurrentItem(mEndAMPMIndex);
    }

    /**
     * Makes one selectable bean per entry of week_day_abbreviation and lays them out in a
     * seven-column grid. Each tap rebuilds the entity's repeat string through
     * updateEntityScheduleDayData.
     */
    private void initCustomDayRecyclerView() {
        String[] dayArrayList = getResources().getStringArray(R.array.week_day_abbreviation);
        mScheduleDayList = new ArrayList<>();
        for (String weekName : dayArrayList) {
            mScheduleDayList.add(new ScheduleDayBean(weekName));
        }
        mScheduleDayAdapter = new ScheduleDayAdapter();
        mScheduleDayAdapter.setListener(new ScheduleDayAdapter.ScheduleDaySelectedChangeListener() {
            @Override
            public void onSelectedChange() {
                updateEntityScheduleDayData();
            }
        });
        mCustomDayRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        mCustomDayRecyclerView.setAdapter(mScheduleDayAdapter);
        mScheduleDayAdapter.submitList(mScheduleDayList);
    }

    /**
     * Switches between on-and-off, on-only and off-only, and moves times so the visible start
     * wheel always shows the relevant action time. Example: on-and-off 08:00–09:00 and then off:
     * 08:00 is parked in the cache and the start wheel shows 09:00. Choosing on-and-off again
     * makes the end 09:00, restores the start to 08:00 and clears the cache.
     */
    private void handleOnOffRadioChanged(int checkedId) {
        if (checkedId == R.id.radio_button_on_and_off) {
            // Only when a start is parked: the time currently on the start wheel goes back to
            // being the end, and the parked start is restored.
            if (mStartMinutesCache != -1 && mStartHoursCache != -1) {
                mEndHours = mStartHours;
                mEndMinutes = mStartMinutes;
                mStartHours = mStartHoursCache;
                mStartMinutes = mStartMinutesCache;
                mStartHoursCache = -1;
                mStartMinutesCache = -1;
                setupStartTimeWheel();
                setupEndTimeWheel();
            }
            showStartEndTime();
            // The setting row stays visible for any mode that powers on, since those settings
            // apply when the device starts.
            mSettingLayout.setVisibility(View.VISIBLE);
            mScheduleEntity.setPowerAction(ScheduleEntity.PowerAction.POWER_ON.getValue());
            mScheduleEntity.setEnableDuration("true");// 同时设定开关动力
            mScheduleEntity.setupEntity();
        } else if (checkedId == R.id.radio_button_on) {
            if (mStartMinutesCache != -1 && mStartHoursCache != -1) {
                mEndHours = mStartHours;
                mEndMinutes = mStartMinutes;
                mStartHours = mStartHoursCache;
                mStartMinutes = mStartMinutesCache;
                mStartHoursCache = -1;
                mStartMinutesCache = -1;
                setupStartTimeWheel();
                setupEndTimeWheel();
            }
            hideEndTime();
            mSettingLayout.setVisibility(View.VISIBLE);
            mScheduleEntity.setPowerAction(ScheduleEntity.PowerAction.POWER_ON.getValue());
            mScheduleEntity.setEnableDuration("false");// 动力能量单一之OPEN
            mScheduleEntity.setupEntity();
        } else if (checkedId == R.id.radio_button_off) {
            // The cache is filled only when empty, so choosing off-only again keeps the start
            // parked by the first switch instead of overwriting it with the off time.
            if (mStartHoursCache == -1 && mStartMinutesCache == -1) {
                mStartHoursCache = mStartHours;
                mStartMinutesCache = mStartMinutes;
            }
            // The off time now sits on the start wheel. Only the start wheel is repositioned,
            // because the end wheels are hidden in this mode.
            mStartHours = mEndHours;
            mStartMinutes = mEndMinutes;
            setupStartTimeWheel();
            hideEndTime();
            // No setting row for off-only, since nothing is applied when the device turns off.
            mSettingLayout.setVisibility(View.GONE);
            mScheduleEntity.setPowerAction(ScheduleEntity.PowerAction.POWER_OFF.getValue());
            mScheduleEntity.setEnableDuration("false");// 动力能量单一之CLOSE
            mScheduleEntity.setupEntity();
        }
    }

    /**
     * Shows both start and end wheel groups with their labels and divider. The AM/PM wheels appear
     * only in 12-hour mode.
     */
    private void showStartEndTime() {
        mStartHourWheel.setVisibility(View.VISIBLE);
        mStartMinWheel.setVisibility(View.VISIBLE);
        mTimeOnLabel.setVisibility(View.VISIBLE);
        mWheelDivider.setVisibility(View.VISIBLE);
        mEndHourWheel.setVisibility(View.VISIBLE);
        mEndMinWheel.setVisibility(View.VISIBLE);
        mTimeOffLabel.setVisibility(View.VISIBLE);
        if (mIs24Hour) {
            mStartAMPMWheel.setVisibility(View.GONE);
            mEndAMPMWheel.setVisibility(View.GONE);
        } else {
            mStartAMPMWheel.setVisibility(View.VISIBLE);
            mEndAMPMWheel.setVisibility(View.VISIBLE);
        }
        // The horizontal chain style is set again after the visibility changes, so the remaining
        // wheels are spread across the row.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mConstraintLayout);
        constraintSet.setHorizontalChainStyle(mStartHourWheel.getId(), ConstraintSet.CHAIN_SPREAD);
        constraintSet.applyTo(mConstraintLayout);
    }

    /**
     * Single-time layout. The on label is made INVISIBLE rather than GONE, so it still takes its
     * space while the end group is removed from layout.
     */
    private void hideEndTime() {
        mStartHourWheel.setVisibility(View.VISIBLE);
        mStartMinWheel.setVisibility(View.VISIBLE);
        mTimeOnLabel.setVisibility(View.INVISIBLE);
        mWheelDivider.setVisibility(View.GONE);
        mEndHourWheel.setVisibility(View.GONE);
        mEndMinWheel.setVisibility(View.GONE);
        mTimeOffLabel.setVisibility(View.GONE);
        mEndAMPMWheel.setVisibility(View.GONE);
        if (mIs24Hour) {
            mStartAMPMWheel.setVisibility(View.GONE);
        } else {
            mStartAMPMWheel.setVisibility(View.VISIBLE);
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mConstraintLayout);
        constraintSet.setHorizontalChainStyle(mStartHourWheel.getId(), ConstraintSet.CHAIN_SPREAD);
        constraintSet.applyTo(mConstraintLayout);
    }

    /**
     * Applies one of three repeat presets to the entity and then refreshes the day grid from it.
     * The weekday and every-day choices overwrite the repeat string with fixed presets.
     */
    private void handleRepeatRadioChanged(int checkedId) {
        if (checkedId == R.id.repeatWeekDay) {//^周几重复一次
            mWeekDaysTipLayout.setVisibility(View.VISIBLE);
            mCustomDayRecyclerView.setVisibility(View.GONE);
            mScheduleEntity.setRepeatValue("0111110");
            mScheduleEntity.parseWeek();
        } else if (checkedId == R.id.repeatEveryDay) {//*每天重复一次
            mWeekDaysTipLayout.setVisibility(View.GONE);
            mCustomDayRecyclerView.setVisibility(View.GONE);
            mScheduleEntity.setRepeatValue("1111111");
            mScheduleEntity.parseWeek();
        } else if (checkedId == R.id.repeatCustom) {//#自定义
            mWeekDaysTipLayout.setVisibility(View.GONE);
            mCustomDayRecyclerView.setVisibility(View.VISIBLE);
            // A one-time value is a date, not a day string. It is converted to a day string first
            // so the custom check below can read it.
            if (ScheduleTimeUtil.isDateFormat(mScheduleEntity.getRepeatValue())) {
                mScheduleEntity.setRepeatValue(ScheduleTimeUtil.generateRepeatValueByDate(mScheduleEntity.getRepeatValue()));
            }
            // When the previous pattern was not custom, custom starts with only one day selected.
            // Example: if getCurrentWeek returns 9, index is 2, and the string becomes 0010000.
            if (mScheduleEntity.getUIRepeatType() != 3) {// 之前不是自定义
                int currWeek = ScheduleTimeUtil.getCurrentWeek();
                int index = currWeek % 7;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 7; i++) {
                    if (i == index) {
                        builder.append("1");
                    } else {
                        builder.append("0");
                    }
                }
                mScheduleEntity.setRepeatValue(builder.toString());
                mScheduleEntity.parseWeek();
            }
        }
        // Runs for every choice, so the grid always matches the repeat string even while it is
        // hidden.
        updateScheduleDayAdapterData();
    }

    /**
     * Copies the entity's parsed week flags into the grid beans by position and resubmits them. It
     * does nothing when the grid or the entity is not ready.
     */
    private void updateScheduleDayAdapterData() {
        if (mScheduleDayList == null || mScheduleDayList.isEmpty()) {
            return;
        }
        if (mScheduleEntity == null) {
            return;
        }
        boolean[] selectedList = mScheduleEntity.getWeekSelected();
        if (selectedList != null) {
            for (int i = 0; i < selectedList.length; i++) {
                ScheduleDayBean dayBean = mScheduleDayList.get(i);
                dayBean.setSelected(selectedList[i]);
            }
        }
        mScheduleDayAdapter.submitList(mScheduleDayList);
    }

    /**
     * Rebuilds the repeat string from the first seven grid beans after a tap. When nothing is
     * selected a toast is shown and all zeros are still stored; save is then blocked by
     * checkIfSelectedScheduleDay.
     */
    private void updateEntityScheduleDayData() {
        if (mScheduleEntity == null) {
            return;
        }
        if (mScheduleDayAdapter == null) {
            return;
        }
        List<ScheduleDayBean> dayBeanList = mScheduleDayAdapter.submitList();
        StringBuilder builder = new StringBuilder();
        boolean isNoneDaySelected = true;
        for (int i = 0; i < 7; i++) {
            if (dayBeanList.get(i).isSelected()) {
                builder.append("1");
                isNoneDaySelected = false;
            } else {
                builder.append("0");
            }
        }
        if (isNoneDaySelected) {
            ToastUtil.show(this, getString(R.string.please_select_at_least_one_day));
            // FIXME: 需要还原为之前的数据
        }
        mScheduleEntity.setRepeatValue(builder.toString());
        mScheduleEntity.parseWeek();
    }

    /**
     * Save-time guard for repeating schedules. It returns false, with a toast, when none of the
     * seven grid beans is selected, and returns false with no toast when the adapter does not
     * exist yet.
     */
    private boolean checkIfSelectedScheduleDay() {
        if (mScheduleDayAdapter == null) {
            return false;
        }
        List<ScheduleDayBean> dayBeanList = mScheduleDayAdapter.submitList();
        boolean isNoneDaySelected = true;
        for (int i = 0; i < 7; i++) {
            if (dayBeanList.get(i).isSelected()) {
                isNoneDaySelected = false;
            }
        }
        if (isNoneDaySelected) {
            ToastUtil.show(this, getString(R.string.please_select_at_least_one_day));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the repeat panel or the one-time panel and stores the matching repeat type.
     */
    private void checkIfShowRepeatLayout(boolean isCheck) {
        if (isCheck) {
            mRepeatContentLayout.setVisibility(View.VISIBLE);
            mOnlyOnceContentLayout.setVisibility(View.GONE);
            mScheduleEntity.setRepeatType(ScheduleEntity.RepeatType.REPEAT.getValue());
            // Returning to repeat from a date value checks the weekday radio. Its listener then
            // replaces the date with the weekday preset.
            if (ScheduleTimeUtil.isDateFormat(mScheduleEntity.getRepeatValue())) {
                mRepeatRadioGroup.check(R.id.repeatWeekDay);
            }
        } else {
            mRepeatContentLayout.setVisibility(View.GONE);
            mOnlyOnceContentLayout.setVisibility(View.VISIBLE);
            mScheduleEntity.setRepeatType(ScheduleEntity.RepeatType.ONLY_ONCE.getValue());
            // Switching to one-time converts a day string into a default date, derived from the
            // current repeat value and the start time, and shows it in the date field.
            if (!ScheduleTimeUtil.isDateFormat(mScheduleEntity.getRepeatValue())) {
                String dateStr = ScheduleTimeUtil.generateDefaultOnlyOnceDate(
                        mScheduleEntity.getRepeatValue(),
                        mStartHours,
                        mStartMinutes
                );
                mScheduleEntity.setRepeatValue(dateStr);
                mScheduleEntity.parseWeek();
                updateSpecificDateTxt();
            }
        }
    }

    /**
     * Handles every wheel, identified by tag. Each move updates the wheel position, then the
     * 24-hour mirror, then the entity. Example in 12-hour mode: moving the AM/PM wheel recomputes
     * the hour from the stored hour position together with the new half of the day.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        String tag = String.valueOf(wheel.getTag());
        switch (tag) {
            case LABEL_START_HOUR_TAG: {
                mStartHourIndex = newValue;
                // The hour is recomputed from the hour position and the current AM/PM position. In
                // 12-hour mode neither one gives the 24-hour value alone.
                mStartHours = TimerUtil.get24Hour(mStartHourIndex, mIs24Hour, mStartAMPMIndex);
                mScheduleEntity.setStartHour(mStartHours);
            }
            break;
            case LABEL_START_MIN_TAG: {
                mStartMinIndex = newValue;
                // The minute value equals the wheel position, because the minute adapter starts at
                // 0.
                mStartMinutes = newValue;
                mScheduleEntity.setStartMin(mStartMinutes);
            }
            break;
            case LABEL_START_AMPM_TAG: {
                mStartAMPMIndex = newValue;
                mStartHours = TimerUtil.get24Hour(mStartHourIndex, mIs24Hour, mStartAMPMIndex);
                mScheduleEntity.setStartHour(mStartHours);
            }
            break;
            case LABEL_END_HOUR_TAG: {
                mEndHourIndex = newValue;
                mEndHours = TimerUtil.get24Hour(mEndHourIndex, mIs24Hour, mEndAMPMIndex);
                mScheduleEntity.setEndHour(mEndHours);
            }
            break;
            case LABEL_END_MIN_TAG: {
                mEndMinIndex = newValue;
                mEndMinutes = newValue;
                mScheduleEntity.setEndMin(mEndMinutes);
            }
            break;
            case LABEL_END_AMPM_TAG: {
                mEndAMPMIndex = newValue;
                mEndHours = TimerUtil.get24Hour(mEndHourIndex, mIs24Hour, mEndAMPMIndex);
                mScheduleEntity.setEndHour(mEndHours);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Pushes the entity into the controls. Checking radios here fires their listeners, so power
     * mode, repeat preset and day grid are re-applied through the same code that handles taps.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (mScheduleEntity.isEnableDuration()) {
            mOnOffRadioGroup.check(R.id.radio_button_on_and_off);
        } else {
            if (ScheduleEntity.PowerAction.POWER_ON.getValue().equals(mScheduleEntity.getPowerAction())) {
                mOnOffRadioGroup.check(R.id.radio_button_on);
            } else {
                mOnOffRadioGroup.check(R.id.radio_button_off);
            }
        }
        if (ScheduleEntity.RepeatType.REPEAT.getValue().equals(mScheduleEntity.getRepeatType())) {
            mRepeatCheckbox.setChecked(true);
            // setChecked only notifies the listener when the state actually changes, so the
            // listener is called directly to make sure the panels and repeat type are applied.
            mRepeatCheckedChangeListener.onCheckedChanged(mRepeatCheckbox, true);
            // UI repeat type from the entity: 1 is every day, 2 is the weekday preset, 3 is
            // custom. Any other value leaves the radio group as it is.
            switch (mScheduleEntity.getUIRepeatType()) {
                case 1://* 每天
                    mRepeatRadioGroup.check(R.id.repeatEveryDay);
                    break;
                case 2://^ 周几
                    mRepeatRadioGroup.check(R.id.repeatWeekDay);
                    break;
                case 3://# 自定义
                    mRepeatRadioGroup.check(R.id.repeatCustom);
                    break;
                default:
                    break;
            }
        } else {
            mRepeatCheckbox.setChecked(false);
            mRepeatCheckedChangeListener.onCheckedChanged(mRepeatCheckbox, false);
            updateSpecificDateTxt();
        }
        if (TextUtils.isEmpty(mScheduleEntity.getLabel())) {
            mNameLabelTxt.setText(getString(R.string.unnamed));
        } else {
            mNameLabelTxt.setText(mScheduleEntity.getLabel());
        }
        // Shows a text summary of the stored setting JSON for this device.
        mSettingTxt.setText(ScheduleParseUtil.convertSettingToString(mScheduleEntity, mDevice));
    }

    /**
     * Shows the one-time date as month/day/year, without zero padding. It is skipped before the
     * views exist or without an entity.
     */
    private void updateSpecificDateTxt() {
        if (mSpecificDateTxt != null && mScheduleEntity != null) {
            mSpecificDateTxt.setText(String.format("%d/%d/%d",
                    mScheduleEntity.getOnlyOnceDateMonth(),
                    mScheduleEntity.getOnlyOnceDateDay(),
                    mScheduleEntity.getOnlyOnceDateYear()
            ));
        }
    }

    /**
     * Routes the top-right delete action, date, name, save and setting clicks. Save proceeds only
     * when checkBeforeSaveData passes.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.layout_top_right_text) {
            showDeleteDialog();
        } else if (viewId == R.id.specificDate || viewId == R.id.onlyOnceContentLayout) {
            showOnlyOnceDatePicker();
        } else if (viewId == R.id.name || viewId == R.id.nameLayout) {
            showNameDialog();
        } else if (viewId == R.id.saveBtn) {
            if (checkBeforeSaveData()) {
                save();
            }
        } else if (viewId == R.id.settingTxt || viewId == R.id.settingLayout) {
            showSettingDialog();
        }
    }

    /**
     * Opens the AC or dehumidifier setting dialog, pre-filled from the entity's current setting
     * JSON. On confirm, the returned bean is serialized back into the entity and refresh updates
     * the summary; a null bean changes nothing.
     */
    private void showSettingDialog() {
        if (mIsAcType) {
            ScheduleSettingDialog scheduleSettingDialog = new ScheduleSettingDialog.Builder(this).create();
            scheduleSettingDialog.setDevice(mDevice, mScheduleEntity.getSetting());
            scheduleSettingDialog.setOnConfirmClickListener(new ScheduleSettingDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(ScheduleSettingBean bean) {
                    if (bean != null) {
                        String jsonStr = ScheduleDataChangeUtils.beanToJson(bean);
                        L.d(TAG, "ScheduleSettingDialog onConfirmClick:" + jsonStr);
                        mScheduleEntity.setSetting(jsonStr);
                        refresh();
                    }
                }
            });
            scheduleSettingDialog.show();
        } else {
            ScheduleSettingDehuDialog settingDehuDialog = new ScheduleSettingDehuDialog.Builder(this).create();
            settingDehuDialog.setDevice(mDevice, mScheduleEntity.getSetting());
            settingDehuDialog.setOnConfirmClickListener(new ScheduleSettingDehuDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(ScheduleSettingDehuBean bean) {
                    if (bean != null) {
                        Gson gson = new Gson();
                        String json = gson.toJson(bean);
                        L.d(TAG, "scheduleSettingDehuDialog onConfirmClick:" + json);
                        mScheduleEntity.setSetting(json);
                        refresh();
                    }
                }
            });
            settingDehuDialog.show();
        }
    }

    /**
     * Opens a date picker for a one-time schedule. The selectable range starts today, or tomorrow
     * when the start time is not later than the minute-of-day from getStartTimeSumMin, and ends
     * seven days after that first day.
     */
    private void showOnlyOnceDatePicker() {
        if (mScheduleEntity == null) {
            return;
        }
        Calendar calendar;
        int year = mScheduleEntity.getOnlyOnceDateYear();
        int month = mScheduleEntity.getOnlyOnceDateMonth();
        int day = mScheduleEntity.getOnlyOnceDateDay();
        calendar = Calendar.getInstance();
        // A year of 0 or less means no date is stored yet. The picker then opens on today, with
        // the month made 1-based so it matches the stored form.
        if (year <= 0) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        int settingTimeSum = mStartHours * 60 + mStartMinutes;
        long calendarTimeMillis = calendar.getTimeInMillis();
        // The lower bound is always built from the current time, not from the stored date.
        // Example: a start of 07:00 (420) against a reference of 600 moves the first selectable
        // day to tomorrow.
        if (settingTimeSum <= ScheduleTimeUtil.getStartTimeSumMin()) {
            calendarTimeMillis = calendarTimeMillis + DateUtils.DAY_IN_MILLIS;
        }
        calendar.setTimeInMillis(calendarTimeMillis);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(calendarTimeMillis + DateUtils.DAY_IN_MILLIS * 7);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        if (mScheduleEntity != null) {
                            mScheduleEntity.setOnlyOnceDate(year, month + 1, dayOfMonth);
                            updateSpecificDateTxt();
                        }
                    }
                },
                year, month - 1, day);
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Edits the label in a name dialog that starts from the current label. Confirming with empty
     * text stores the localized "unnamed" label; then refresh shows the result.
     */
    private void showNameDialog() {
        if (mScheduleEntity == null) {
            return;
        }
        final NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(R.string.schedule_name)
                .setMessage(mScheduleEntity.getLabel())
                .setCanChangeConfirmBtnEnable(false)
                .setNegativeButton(R.string.cancel_2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.confirm_, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (builder != null) {
                    if (TextUtils.isEmpty(builder.getMessage())) {
                        mScheduleEntity.setLabel(getString(R.string.unnamed));
                    } else {
                        mScheduleEntity.setLabel(builder.getMessage());
                    }
                    refresh();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Shows the schedules returned as conflicting, in a read-only list whose height is capped at
     * 240dp. Cancel only closes the dialog, and continue retries through saveWithConflict.
     */
    private void showConflictDialog(List<ScheduleEntity> conflictList) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View containerView = inflater.inflate(R.layout.newer_schedule_conflict_layout, null);
        View container = containerView.findViewById(R.id.container);
        BaseRecyclerView conflictRecyclerView = containerView.findViewById(R.id.conflictRecyclerView);
        new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                .setRadius(12)
                .setFillColor(ContextUtil.getApplicationContext().getResources().getColor(R.color.colorF6))
                .show(container);
        ScheduleAdapter conflictAdapter = new ScheduleAdapter();
        conflictAdapter.setDevice(mDevice);
        conflictAdapter.setIsOnlyReadMode(true);
        conflictRecyclerView.setMaxHeight((int) UnitHelper.dp2px(this, 240));
        conflictRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        conflictRecyclerView.setAdapter(conflictAdapter);
        conflictAdapter.submitList(conflictList);
        builder.setBackgroundDrawable(R.drawable.bg_dialog2);
        builder.setContentView(containerView);
        builder.setNegativeButton(R.string.cancel_2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.continue_watch, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveWithConflict();
            }
        });
        builder.create().show();
    }

    /**
     * Asks for confirmation before deleting. Only "yes" calls deleteSchedule.
     */
    private void showDeleteDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.remove_schedule_tip)
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteSchedule();
            }
        });
        builder.create().show();
    }

    /**
     * Sends a one-element list with this entity to ScheduleHelper.deleteSchedule and shows a
     * loading indicator until the callback.
     */
    private void deleteSchedule() {
        List<ScheduleEntity> deleteList = new ArrayList<>();
        deleteList.add(mScheduleEntity);
        showLoad();
        ScheduleHelper.deleteSchedule(
                mDevice.getDeviceId(),
                deleteList,
                new ScheduleHelper.OperateCallBack() {
                    @Override
                    public void onSuccess() {
                        // The callbacks are moved onto the UI thread before touching views or
                        // finishing. On success the screen returns RESULT_OK so the caller can
                        // reload.
                        RxSchedulerHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoad();
                                // The toast is attached to the top activity because this one is
                                // about to finish.
                                ToastUtil.show(
                                        ActivityStackHelper.getTopActivity(),
                                        R.string.Delete_successfully
                                );
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        RxSchedulerHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoad();
                                ToastUtil.show(
                                        ActivityStackHelper.getTopActivity(),
                                        msg
                                );
                            }
                        });
                    }
                }
        );
    }

    /**
     * Validation order: a start equal to the end is refused when both are used, then one-time
     * schedules need a date that has not passed (and, for today, a start time not yet passed), and
     * repeating schedules need at least one day.
     */
    private boolean checkBeforeSaveData() {
        if (mScheduleEntity.isEnableDuration()) {
            // The mirrors hold 24-hour values, so equal hours and minutes already mean the same
            // time of day. In 12-hour mode the toast also depends on the AM/PM positions, but save
            // is refused either way.
            if (mStartHours == mEndHours && mStartMinutes == mEndMinutes) {
                if (mIs24Hour) {
                    ToastUtil.show(mContext, getString(R.string.schedule_start_end_time_are_the_same));
                } else {
                    if (mStartAMPMIndex == mEndAMPMIndex) {
                        ToastUtil.show(mContext, getString(R.string.schedule_start_end_time_are_the_same));
                    }
                }
                return false;
            }
        }
        // One-time checks read the date from the repeat value and the time from the start mirrors.
        // In off-only mode those mirrors hold the off time.
        if (ScheduleEntity.RepeatType.ONLY_ONCE.getValue().equals(mScheduleEntity.getRepeatType())) {
            if (ScheduleTimeUtil.checkIfSettingDateHasGone(mScheduleEntity.getRepeatValue())) {
                ToastUtil.show(mContext, getString(R.string.the_start_time_must_be_later_than_current_time));
                return false;
            }
            if (ScheduleTimeUtil.checkIfSettingDateIsToady(mScheduleEntity.getRepeatValue())) {
                if (ScheduleTimeUtil.checkIfSettingTimeHasGone(mStartHours, mStartMinutes)) {
                    ToastUtil.show(mContext, getString(R.string.the_start_time_must_be_later_than_current_time));
                    return false;
                }
            }
        } else {
            if (!checkIfSelectedScheduleDay()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds or modifies depending on mode. On success it toasts and finishes with RESULT_OK. On
     * failure the error message goes to parseConflictMsg, which may offer a forced save.
     */
    private void save() {
        showLoad();
        if (mIsEditMode) {
            ScheduleHelper.modifySchedule(mScheduleEntity, new ScheduleHelper.OperateCallBack() {
                @Override
                public void onSuccess() {
                    RxSchedulerHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoad();
                            ToastUtil.show(
                                    ActivityStackHelper.getTopActivity(),
                                    R.string.Setting_successfully
                            );
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    RxSchedulerHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoad();
                            parseConflictMsg(msg);
                        }
                    });
                }
            });
        } else {
            ScheduleHelper.addSchedule(mScheduleEntity, new ScheduleHelper.OperateCallBack() {
                @Override
                public void onSuccess() {
                    RxSchedulerHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a successful add, not an edit, reports to the review helper.
                            ReviewHelper.getInst().firstScheduleOrTimeZoneSetupTriggered(ActivityStackHelper.getTopActivity(), null);
                            hideLoad();
                            ToastUtil.show(
                                    ActivityStackHelper.getTopActivity(),
                                    R.string.Setting_successfully
                            );
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    RxSchedulerHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoad();
                            parseConflictMsg(msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Retries the save through modifyScheduleWithConflict in both add and edit mode. A failure
     * here is only toasted, so it cannot open another conflict dialog.
     */
    private void saveWithConflict() {
        showLoad();
        ScheduleHelper.modifyScheduleWithConflict(mScheduleEntity,
                new ScheduleHelper.OperateCallBack() {
                    @Override
                    public void onSuccess() {
                        RxSchedulerHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoad();
                                ToastUtil.show(
                                        ActivityStackHelper.getTopActivity(),
                                        R.string.Setting_successfully
                                );
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(String msg) {
                        RxSchedulerHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoad();
                                ToastUtil.show(
                                        ActivityStackHelper.getTopActivity(),
                                        msg
                                );
                            }
                        });
                    }
                });
    }

    /**
     * Reads an error message as a JSON array of conflicting schedules and shows them in the
     * conflict dialog. An empty message does nothing. A message that is not such JSON throws, is
     * logged, and is toasted as plain text.
     */
    private void parseConflictMsg(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<ScheduleEntity>>() {
                }.getType();
                List<ScheduleEntity> scheduleEntityList = gson.fromJson(response, type);
                // Gson gives null for content such as the literal null; then no dialog and no
                // toast appear.
                if (scheduleEntityList != null) {
                    showConflictDialog(scheduleEntityList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            if (!TextUtils.isEmpty(response)) {
                ToastUtil.show(this, response);
            }
        }
    }
}
