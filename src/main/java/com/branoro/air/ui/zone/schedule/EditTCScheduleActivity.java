/*
 * Lets the user create or edit one timed schedule of a zone controller, held in a TCScheduleBean.
 * loadData reads the current device's ZoneControllerModel and either takes the bean passed in the
 * intent (edit mode) or builds a default one (add mode). initView and updateWheelView wire the
 * time wheels, temperature slider, mode, fan and zone dialogs and the name dialog, and all of
 * these write into tcScheduleBean or the start/end time fields. Each change then runs updateView,
 * which redraws labels and masks, rebuilds the zone summary and recolours the save button. Saving
 * and deleting go through ZoneLuaParseHelper; on success the model's schedule list is patched and
 * the page finishes.
 */
package com.branoro.air.ui.zone.schedule;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.AlertCenterDialog;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.tools.NameDialog;
import com.branoro.basic.utils.RxSchedulerHelper;
import com.branoro.air.ui.tools.StringUtils;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.TCScheduleBean;
import com.branoro.air.ui.zone.bean.ZoneBean;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.component.TCFanBottomDialog;
import com.branoro.air.ui.zone.component.TCModeBottomDialog;
import com.branoro.air.ui.zone.component.TCSelectZoneBottomDialog;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.air.ui.zone.util.ZoneTimerUtil;
import com.branoro.air.ui.zone.view.TCProgressViewGroup;
import com.branoro.air.ui.zone.view.TemperatureControlView;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.ApiCompat;
import com.branoro.basic.utils.DateFormatUtil;
import com.branoro.basic.utils.MotionEventUtil;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.bean.base.DeviceBean;
import com.branoro.util.L;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.WheelViewV2;
import com.branoro.widget.adapters.ArrayWheelAdapter;
import com.branoro.widget.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * edit timer page
 *
 */

public class EditTCScheduleActivity extends JBaseActivity implements OnWheelChangedListener, OnStatusChangeListener {
    private static final String TAG = EditTCScheduleActivity.class.getSimpleName();

    /**
     * Request code for the repeat-day page started by jumpToWeekListPage; onActivityResult only
     * handles results carrying this code.
     */
    public static final int REQUEST_CODE = 200;
    /**
     * roomId given to the synthetic "All" row that generateZonesData puts at the head of the
     * dialog list; parseZonesData drops that row when it comes back first.
     */
    public static final int TEMP_ALL_ZONE_ENTITY_ID = -999;

    public static final String IS_12H_KEY = "IS_USER_SELECT24";
    /**
     * The six LABEL tags are set as view tags on the wheels in initWheelViews, and onChanged
     * switches on them to know which wheel moved.
     */
    public static final String LABEL_START_HOUR_TAG = "LABEL_START_HOUR_TAG";
    public static final String LABEL_START_MIN_TAG = "LABEL_START_MIN_TAG";
    public static final String LABEL_START_AMPM_TAG = "LABEL_START_AMPM_TAG";
    public static final String LABEL_END_HOUR_TAG = "LABEL_END_HOUR_TAG";
    public static final String LABEL_END_MIN_TAG = "LABEL_END_MIN_TAG";
    public static final String LABEL_END_AMPM_TAG = "LABEL_END_AMPM_TAG";

    /**
     * Boolean intent extra: true or absent opens edit mode, which then expects a serialized bean
     * under "TCScheduleBean"; false opens add mode.
     */
    public static final String PAGE_MODE_KEY = "PAGE_MODE_KEY";

    // time
    private int mStartHours;
    /**
     * With mStartHours these hold the chosen times as 24-hour hours (0-23) and minutes. A wheel
     * move sets minutes to index × 10, so after any move they are 0, 10, … 50; values loaded from
     * a bean keep whatever minutes it had.
     */
    private int mStartMinutes;
    private int mEndHours;
    private int mEndMinutes;
    private TextView mRepeatDayTxt;
    /**
     * Working copy of the schedule that every edit writes into and that save sends;
     * onActivityResult replaces it as a whole.
     */
    private TCScheduleBean tcScheduleBean;
    
    private CheckBox mOnlyStartTimeCheckBox;
    /**
     * When true the end wheels are hidden, the end time is not shown, and checkSaveStatus skips
     * the start-equals-end check.
     */
    private boolean mIsOnlyStartTime;
    private TextView tv_start_time;
    private TextView tv_stop_time;
    private TextView tv_name;
    private TextView tv_mode;
    private TextView tv_fan;
    private TextView tv_zones;
    private TextView tv_zones_notSet;
    private View mZonesArrowIV;
    /**
     * Last temperature value shown by the slider listener; the next callback compares against it
     * to find which way the slider moved.
     */
    private float mLastDisplayTempFCache;
    /**
     * These three flags are read once from the model in loadData; IS_HAVE_HALF_POINT decides
     * whether the slider has two steps per degree or one.
     */
    private boolean mIsSupportHalfPoint;
    private boolean mIsCelsiusUnit = true;
    private boolean IS_HAVE_HALF_POINT;

    private String mCurLabel;
    /**
     * Repeat text built by updateView from the bean's repeat code or weekday list.
     */
    private String mCurWeekStr;

    private TextView mSettingTxt;

    // AM/PM
    private String[] mAMPMContent = {"AM", "PM"};
    /**
     * Six entries, so a minute value maps to index minutes / 10 and back to index × 10.
     */
    private String[] mMinOptionArray = {"00", "10", "20", "30", "40", "50"};

    // time wheels
    private WheelViewV2 mStartAMPMWheel;
    private WheelViewV2 mStartHourWheel;
    private WheelViewV2 mStartMinWheel;

    private WheelViewV2 mEndAMPMWheel;
    private WheelViewV2 mEndHourWheel;
    private WheelViewV2 mEndMinWheel;
    /**
     * Its screen rectangle decides in dispatchTouchEvent whether a move gesture is handed straight
     * to the wheels.
     */
    private View mWheelViewContainer;

    private View mTimeLabelLayout;
    private View mWheelDivider;

    // save button
    private TextView mSaveBtn;

    /**
     * Current wheel positions. Hour indexes come from TimerUtil.getHourIndex and are turned back
     * into 24-hour values by TimerUtil.get24Hour together with the AM/PM index.
     */
    private int mStartHourIndex = 0;
    private int mStartMinIndex = 0;
    private int mStartAMPMIndex = 0;
    private int mEndHourIndex = 0;
    private int mEndMinIndex = 0;
    private int mEndAMPMIndex = 0;
    /**
     * Taken from the system clock setting in loadData; picks the 0-23 or 1-12 hour adapter and
     * hides or shows the AM/PM wheels.
     */
    private boolean mIs24Hours = true;

    private boolean oIs24Hours = true;
    private TemperatureControlView tc_view;
    private MaskFrameLayout fl_mask_fan;
    private MaskFrameLayout fl_mask_zones;
    private ZoneControllerModel zoneControllerModel;
    private Device mDevice;
    /**
     * Snapshot of the incoming schedule's mode, fan, status, week text, label and clock format,
     * taken by loadData in edit mode.
     */
    private int oMode;
    private int oFan;
    private int oOnOFF;
    private String oWeekStr;
    private int oTemp;
    private String oLabel = "";

    /**
     * Name the schedule had when the page opened in edit mode.
     */
    private String mScheduleOriginLabel = "";
    /**
     * Each bottom dialog is built on first use and kept for reuse, so its listener and its initial
     * value are set only once.
     */
    private TCModeBottomDialog tcModeBottomDialog;
    private TCFanBottomDialog tcFanBottomDialog;
    private TCSelectZoneBottomDialog tcSelectZoneBottomDialog;

    /**
     * Chooses the title and the Delete button in initBar and which save path is taken.
     */
    private boolean mIsEditMode = true;
    /**
     * Rebuilt on each ACTION_MOVE from the container's current screen position and size.
     */
    private Rect mWheelViewContainerRect;
    /**
     * Mode in force when the mode dialog was last opened; the dialog listener uses it to tell
     * whether the user is leaving mode 1 or 3, whose all-zone selection is then cleared.
     */
    private int mLastSelectMode;

    /**
     * Removes the status listener that loadData added to the same device; a device that is still
     * present keeps no reference to this page after it closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDevice!=null) {
            mDevice.removeStatusChangeListener(this);
        }
    }

    /**
     * Keeps zoneControllerModel pointing at the device's latest model, so the zone list and
     * schedule list used by updateView, save and delete are the current ones.
     */
    @Override
    public void onStatusChange(DeviceBean bean) {
        // Only the model reference is replaced. IS_HAVE_HALF_POINT, the half-point support and the
        // unit flags keep the values read in loadData.
        if (bean !=null && bean instanceof ZoneControllerModel){
            zoneControllerModel = (ZoneControllerModel) bean;
        }
    }

    @Override
    public int setLayout(){
        return R.layout.activity_edit_tc_schedule;
    }

    /**
     * Fills mDevice, zoneControllerModel, the time fields and tcScheduleBean. initView
     * dereferences both the model and the bean, so this has to complete first; the early finish()
     * below covers the case where they cannot be set.
     */
    @Override
    public void loadData(){
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            // The instanceof test alone already rejects a null status; only a ZoneControllerModel
            // status supplies the half-point and unit flags.
            if (mDevice.getStatus() != null && mDevice.getStatus() instanceof ZoneControllerModel) {
                zoneControllerModel = (ZoneControllerModel) mDevice.getStatus();
                IS_HAVE_HALF_POINT = zoneControllerModel.isHaveHalfPoint();
                mIsSupportHalfPoint = zoneControllerModel.isSupportHalfPoint();
                mIsCelsiusUnit = zoneControllerModel.isCelsiusUnit();
            }

            // The listener is removed in onDestroy from this same device.
            mDevice.addStatusChangeListener(this);

            printLog(mDevice.toString());
        }

        // Without a device or a zone-controller model there is nothing to edit, so the page closes
        // before reading the intent.
        if (mDevice == null || zoneControllerModel == null ) {
            finish();
            return;
        }

        Intent intent = getIntent();
        // Defaults to edit mode, so an intent without this extra must still carry the schedule
        // bean.
        mIsEditMode = intent.getBooleanExtra(PAGE_MODE_KEY, true);

        mIs24Hours = DateFormatUtil.is24HourFormat(this);

        if (mIsEditMode) {
            // The deserialized bean becomes the working copy directly; the times, mode, fan and
            // name below are read from it.
            tcScheduleBean = ApiCompat.getSerializableExtraCompat(intent,"TCScheduleBean", TCScheduleBean.class);
            mScheduleOriginLabel = tcScheduleBean.getName();
            mStartHours = tcScheduleBean.getStartHour();
            mStartMinutes = tcScheduleBean.getStartMin();
            mEndHours = tcScheduleBean.getEndHour();
            mEndMinutes = tcScheduleBean.getEndMin();
            mIsOnlyStartTime = tcScheduleBean.isOnlyStartTime();
            oMode = tcScheduleBean.getMode();
            oFan = tcScheduleBean.getFan_speed();
            oOnOFF = tcScheduleBean.getStatus();
            oWeekStr = mCurWeekStr;
            oLabel = tcScheduleBean.getName();
            oIs24Hours = mIs24Hours;

            // Rebuilds the selected ZoneBean list from the bean's saved zone ids, marking the
            // model's own zone objects as selected.
            initSelectedZonesData(zoneControllerModel.getZoneList());

            // Starts mode-change tracking from the saved mode.
            mLastSelectMode = tcScheduleBean.getMode();
        } else {
            tcScheduleBean = new TCScheduleBean();
            tcScheduleBean.setName(getString(R.string.Custom));
            tcScheduleBean.setOnlyStartTime(false);
            // A new schedule starts at ZoneTimerUtil.getStartTimeSumMin minutes after midnight and
            // ends 30 minutes later, wrapped at 1440. Example: a start of 1430 (23:50) gives (1430
            // + 30) % 1440 = 20, an end of 00:20.
            int startTimeSumMin = ZoneTimerUtil.getStartTimeSumMin();
            int endTimeSumMin = (startTimeSumMin  + 30) % (24 * 60);
            tcScheduleBean.setStartHour(ZoneTimerUtil.getTimeH(startTimeSumMin));
            tcScheduleBean.setStartMin((ZoneTimerUtil.getTimeM(startTimeSumMin)));

            mStartHours = tcScheduleBean.getStartHour();
            mStartMinutes = tcScheduleBean.getStartMin();

            tcScheduleBean.setEndHour(ZoneTimerUtil.getTimeH(endTimeSumMin));
            tcScheduleBean.setEndMin(ZoneTimerUtil.getTimeM(endTimeSumMin));

            mEndHours = tcScheduleBean.getEndHour();
            mEndMinutes = tcScheduleBean.getEndMin();

            // Mode 1 is one of the two modes where fan is auto and all zones are selected, so the
            // fan value 6 is stored in Lua form and every zone is marked.
            tcScheduleBean.setMode(1);
            tcScheduleBean.setFan_speed(ZoneLuaParseHelper.covertWindSpeedToLua(6));
            // generateAllSelectedData needs tcScheduleBean already assigned (it returns null
            // otherwise); it also fills the bean's zone id list.
            tcScheduleBean.setSelectedZoneList(generateAllSelectedData());

            mLastSelectMode = 1;
        }
    }

    /**
     * Colours the status and action bars; in edit mode the top-right slot shows a red Delete
     * label, whose click onClick turns into a delete confirmation.
     */
    @Override
    public void initBar(){
        StatusBarHelper.setStatusColor(this,false,false, ResourseUtils.getColor(this,R.color.tc_common_bg_color));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this,R.color.tc_common_bg_color));
        initTopLeft(true,R.drawable.icon_back);
        if (mIsEditMode) {
            initTitle(R.string.edit_schedule);
            initTopRight(true,1,R.string.delete);
            TextView layout_top_right_text = (TextView) findViewById(R.id.layout_top_right_text);
            layout_top_right_text.setTextColor(ResourseUtils.getColor(this,R.color.red_color_FFF23D3D));
        } else {
            initTitle(R.string.add_schedule);
        }
    }

    /**
     * Builds a screen-coordinate rectangle from the container's on-screen location plus its width
     * and height; does nothing while the container is not yet found.
     */
    private void updateWheelViewContainerRect() {
        if (mWheelViewContainer == null) {
            return;
        }

        mWheelViewContainerRect = new Rect();

        int[] location = new int[2];
        mWheelViewContainer.getLocationOnScreen(location);
        int m_location_x = location[0];
        int m_location_y = location[1];
        mWheelViewContainerRect = new Rect(m_location_x, m_location_y, m_location_x + mWheelViewContainer.getWidth(), m_location_y + mWheelViewContainer.getHeight());
    }

    /**
     * Move events whose point falls inside the wheel container's rectangle are converted to the
     * container's coordinates with MotionEventUtil and dispatched to it directly, and its result
     * is returned; every other event takes the normal activity path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (mWheelViewContainer != null) {
                float x = ev.getX();
                float y = ev.getY();

                updateWheelViewContainerRect();
                final boolean isInWheelViewContainer = mWheelViewContainerRect.contains((int) x, (int) y);
                L.d(TAG, "dispatchTouchEvent isInWheelViewContainer:" + isInWheelViewContainer);
                if (isInWheelViewContainer) {
                    MotionEvent containerEvent = MotionEventUtil.transformEventToView(mWheelViewContainer, ev);
                    boolean ret = mWheelViewContainer.dispatchTouchEvent(containerEvent);
                    // The converted event is recycled once the container has handled it; the
                    // original event stays with the framework.
                    containerEvent.recycle();
                    L.d(TAG, "dispatchTouchEvent result:" + ret);
                    return ret;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Binds views and listeners; it reads zoneControllerModel and tcScheduleBean, both set by
     * loadData, and ends with initWheelViews then updateView because updateView changes wheel
     * visibility.
     */
    @Override
    public void initView(){
        mSaveBtn = (TextView) findViewById(R.id.tv_save);

        // These rows and the save button send clicks to this activity's onClick, which dispatches
        // by view id.
        findViewById(R.id.week_layout).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        findViewById(R.id.rl_mode).setOnClickListener(this);
        findViewById(R.id.rl_fan).setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        findViewById(R.id.rl_select_zone).setOnClickListener(this);

        mTimeLabelLayout = findViewById(R.id.timeLabelLayout);
        mWheelDivider = findViewById(R.id.divider);

        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_zones = (TextView) findViewById(R.id.tv_zones);
        tv_zones_notSet = (TextView) findViewById(R.id.tv_zones_not_set_label);
        mZonesArrowIV = findViewById(R.id.iv_arrow_zones);


        mRepeatDayTxt = (TextView) findViewById(R.id.time_repeat_day);
        mSettingTxt = (TextView) findViewById(R.id.settings_repeat_day);

        mWheelViewContainer = findViewById(R.id.wheelViewContainer);

        // Left blank here; updateView writes the repeat text.
        mRepeatDayTxt.setText("");


        tc_view = findViewById(R.id.tc_view);
        tc_view.setIsCelsiusUnit(zoneControllerModel.isCelsiusUnit());

        // The bean keeps the model temperature; covertDisplayTemp turns it into the unit the
        // control shows.
        tc_view.initViewByData(ZoneTemperatureUtil.covertDisplayTemp(tcScheduleBean.getTemperature(), zoneControllerModel.isCelsiusUnit()),IS_HAVE_HALF_POINT);

        // The old progress bounds are saved before the drawable is swapped and applied to the new
        // one, so the replacement keeps the old size.
        Rect bounds = tc_view.getTCProgressViewGroup().getProgressDrawable().getBounds();
        tc_view.getTCProgressViewGroup().setProgressDrawable(getResources().getDrawable(R.drawable.tc_seekbar_progress_drawable));
        tc_view.getTCProgressViewGroup().getProgressBar().setThumb(ContextCompat.getDrawable(this, R.drawable.tc_seekbar_thumb));
        tc_view.getTCProgressViewGroup().getProgressDrawable().setBounds(bounds);
        // An 18 dp thumb height is applied to the progress bar only on API 29 and later.
        int pxThumb = (int) UnitHelper.dp2px(this, 18);
        // setMaxHeight/setMinHeight need API 29
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tc_view.getTCProgressViewGroup().getProgressBar().setMaxHeight(pxThumb);
            tc_view.getTCProgressViewGroup().getProgressBar().setMinHeight(pxThumb);
        }


        // Turns a slider position into a display temperature: base 17 in Celsius or 62 in
        // Fahrenheit plus position / steps per degree. Example: Fahrenheit without half points,
        // position 10 gives 72; Celsius with half points, position 7 gives 7 / 2 + 17 = 20.5.
        tc_view.setProgressChangeListener(new TCProgressViewGroup.ProgressChangeListener() {
            @Override
            public void onChange(SeekBar seekBar, Object time, boolean isSetTimeData, int result, boolean fromUser) {

                int baseTemp = tc_view.isCelsiusUnit()?17:62;
                float stepsPerDegree = (IS_HAVE_HALF_POINT?2:1);
                float resultF = (result / stepsPerDegree + baseTemp);
                // When the helper flags this value, the shown value is pushed one more degree in
                // the direction of travel, judged against the last shown value. Example: last 70,
                // new 71 flagged, so 72 is shown. If the value did not move, neither branch runs
                // and nothing is stored.
                if (ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(mIsSupportHalfPoint, mIsCelsiusUnit, resultF)) {
                    // shift the displayed Fahrenheit value by one in the direction of movement
                    if (mLastDisplayTempFCache > resultF) {
                        resultF -= 1;
                        // For a change not made by the user, setTemp also moves the slider and
                        // stores the value; during a user drag only the text changes, and the bean
                        // is updated later by onStopChange.
                        if (!fromUser) setTemp(resultF); else tc_view.refreshTemp(resultF);

                    } else if (mLastDisplayTempFCache < resultF ) {
                        resultF += 1;
                        if (!fromUser) setTemp(resultF); else tc_view.refreshTemp(resultF);
                    }
                } else {
                    // Unflagged values refresh the text and are written to the bean at once.
                    setTempWithoutProgressView(resultF);
                }

                // Caches the value after any shift, which is what onStopChange compares against.
                mLastDisplayTempFCache = resultF;
            }

            // On release a flagged value is rebuilt from the cached shifted value. Example: the
            // drag showed 72 for raw 71, so the cache of 72 is above 71 and 71 + 1 = 72 is stored;
            // going down, raw 71 had shown 70, the cache of 70 is below 71 and 70 is stored. Only
            // user drags are committed here.
            @Override
            public void onStopChange(SeekBar seekBar, Object time, boolean isSetTimeData, int result, boolean fromUser) {

                int baseTemp = tc_view.isCelsiusUnit()?17:62;
                float stepsPerDegree = (IS_HAVE_HALF_POINT?2:1);
                float resultF = (result / stepsPerDegree + baseTemp);
                if (ZoneTemperatureUtil.checkIfNeedPlusOrReduceOneFahrenheit(mIsSupportHalfPoint, mIsCelsiusUnit, resultF)) {
                    // shift the displayed Fahrenheit value by one in the direction of movement
                    if (mLastDisplayTempFCache > resultF) {
                        resultF += 1;
                        if (fromUser) setTemp(resultF);

                    } else if (mLastDisplayTempFCache < resultF ) {
                        resultF -= 1;
                        if (fromUser) setTemp(resultF);
                    }
                }
            }
        });

        tv_mode = ((TextView)findViewById(R.id.tv_mode));

        tv_fan = ((TextView)findViewById(R.id.tv_fan));

        tv_start_time = ((TextView) findViewById(R.id.tv_start_time));
        tv_stop_time = ((TextView) findViewById(R.id.tv_stop_time));

        fl_mask_fan = (MaskFrameLayout) findViewById(R.id.fl_mask_fan);
        fl_mask_zones = (MaskFrameLayout) findViewById(R.id.fl_mask_zones);
        fl_mask_fan.setMaskColorRes(R.color.transparent_color_80000000);
        fl_mask_zones.setMaskColorRes(R.color.transparent_color_80000000);

        // A tap on the mask over the zones row still opens zone selection, which in modes 1 and 3
        // only shows the all-zones tip.
        fl_mask_zones.setMaskOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZoneSelectedDialog();
            }
        });

        mOnlyStartTimeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // The initial state is set before the listener is attached, so it does not trigger the
        // reset below.
        mOnlyStartTimeCheckBox.setChecked(mIsOnlyStartTime);
        mOnlyStartTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking recomputes the end as start + 30 minutes, wrapped at 1440, and moves
                // the end wheels. Example: start 23:40 is 1420, plus 30 gives 1450 % 1440 = 10, so
                // the end is 00:10.
                if (!isChecked) { // end time defaults to start time + 30 min
                    int startTimeSumMin = mStartHours * 60 + mStartMinutes;
                    int endTimeSumMin = (startTimeSumMin  + 30) % (24 * 60);

                    tcScheduleBean.setEndHour(ZoneTimerUtil.getTimeH(endTimeSumMin));
                    tcScheduleBean.setEndMin(ZoneTimerUtil.getTimeM(endTimeSumMin));

                    mEndHours = tcScheduleBean.getEndHour();
                    mEndMinutes = tcScheduleBean.getEndMin();

                    setupEndTimeWheel();
                }

                // The flag is updated after the end time so that updateView shows the end wheels
                // with their new positions.
                mIsOnlyStartTime = isChecked;
                updateView();
            }
        });

        initWheelViews();


        updateView(); // refresh UI
    }

    /**
     * Updates only the temperature text, then stores the model-unit value of resultF in the bean.
     */
    private void setTempWithoutProgressView(float resultF) {
        tc_view.refreshTemp(resultF);
        L.d(TAG,"ProgressChangeListener onChangeEnd result: " + resultF);

        final float temp = ZoneTemperatureUtil.covertModelTemp(resultF, tc_view.isCelsiusUnit());
        L.d(TAG,"ProgressChangeListener onChangeEnd result covertModelTemp: " + temp);

        tcScheduleBean.setTemperature(temp);
    }

    /**
     * Moves the control to resultF through initViewByDataWithoutRefreshTempText, then stores the
     * model-unit value in the bean.
     */
    private void setTemp(float resultF) {
        tc_view.initViewByDataWithoutRefreshTempText(resultF, IS_HAVE_HALF_POINT);
        L.d(TAG,"ProgressChangeListener onChangeEnd result: " + resultF);

        final float temp = ZoneTemperatureUtil.covertModelTemp(resultF,tc_view.isCelsiusUnit());
        L.d(TAG,"ProgressChangeListener onChangeEnd result covertModelTemp: " + temp);

        tcScheduleBean.setTemperature(temp);
    }

    private void initWheelViews() {
        mStartHourWheel = (WheelViewV2) findViewById(R.id.startHour);
        mStartMinWheel = (WheelViewV2) findViewById(R.id.startMin);
        mStartAMPMWheel = (WheelViewV2) this.findViewById(R.id.startAMPM);

        mEndHourWheel = (WheelViewV2) findViewById(R.id.endHour);
        mEndMinWheel = (WheelViewV2) findViewById(R.id.endMin);
        mEndAMPMWheel = (WheelViewV2) this.findViewById(R.id.endAMPM);

        // Tags let the shared onChanged callback tell the six wheels apart.
        mStartHourWheel.setTag(LABEL_START_HOUR_TAG);
        mStartMinWheel.setTag(LABEL_START_MIN_TAG);
        mStartAMPMWheel.setTag(LABEL_START_AMPM_TAG);

        mEndHourWheel.setTag(LABEL_END_HOUR_TAG);
        mEndMinWheel.setTag(LABEL_END_MIN_TAG);
        mEndAMPMWheel.setTag(LABEL_END_AMPM_TAG);

        updateWheelView();
    }

    /**
     * Gives start and end wheels their own adapters: two AM/PM items, hours 0-23 or 1-12 as
     * "%02d", and the six minute steps. It sets their positions from the time fields and only then
     * adds the change listeners, so that initial positioning does not reach onChanged.
     */
    private void updateWheelView() {
        int textUnselectedColor = getResources().getColor(R.color.grey_color_FF787878);

        // AM/PM wheel
        ArrayWheelAdapter<String> ampmWheelAdapter = new ArrayWheelAdapter<>(this, mAMPMContent, getResources().getColor(R.color.white));

        ampmWheelAdapter.setTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
        ampmWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
        ampmWheelAdapter.setTextSize(14);
        ampmWheelAdapter.setUnselectedTextSize(12);
        ampmWheelAdapter.setUnselectedTextColor(textUnselectedColor);

        mStartAMPMWheel.setViewAdapter(ampmWheelAdapter);
        mStartAMPMWheel.setVisibleItems(7);
        mStartAMPMWheel.setCyclic(false);
        // AM/PM wheels are only used with the 12-hour clock.
        mStartAMPMWheel.setVisibility(mIs24Hours ? View.GONE : View.VISIBLE);

        // AM/PM wheel
        ampmWheelAdapter = new ArrayWheelAdapter<>(this, mAMPMContent, getResources().getColor(R.color.white));

        ampmWheelAdapter.setTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
        ampmWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
        ampmWheelAdapter.setTextSize(14);
        ampmWheelAdapter.setUnselectedTextSize(12);
        ampmWheelAdapter.setUnselectedTextColor(textUnselectedColor);

        mEndAMPMWheel.setViewAdapter(ampmWheelAdapter);
        mEndAMPMWheel.setVisibleItems(7);
        mEndAMPMWheel.setCyclic(false);
        mEndAMPMWheel.setVisibility(mIs24Hours ? View.GONE : View.VISIBLE);
        // hours wheel
        if (mIs24Hours) {
            NumericWheelAdapter hNumericWheelAdapter = new NumericWheelAdapter(this, 0, 23, "%02d", getResources().getColor(R.color.white));

            hNumericWheelAdapter.setTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
            hNumericWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
            hNumericWheelAdapter.setTextSize(24);
            hNumericWheelAdapter.setUnselectedTextSize(18);
            hNumericWheelAdapter.setUnselectedTextColor(textUnselectedColor);

            mStartHourWheel.setViewAdapter(hNumericWheelAdapter);

            hNumericWheelAdapter = new NumericWheelAdapter(this, 0, 23, "%02d", getResources().getColor(R.color.white));

            hNumericWheelAdapter.setTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
            hNumericWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
            hNumericWheelAdapter.setTextSize(24);
            hNumericWheelAdapter.setUnselectedTextSize(18);
            hNumericWheelAdapter.setUnselectedTextColor(textUnselectedColor);

            mEndHourWheel.setViewAdapter(hNumericWheelAdapter);
        } else {
            NumericWheelAdapter hNumericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d", getResources().getColor(R.color.white));

            hNumericWheelAdapter.setTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
            hNumericWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
            hNumericWheelAdapter.setTextSize(24);
            hNumericWheelAdapter.setUnselectedTextSize(18);
            hNumericWheelAdapter.setUnselectedTextColor(textUnselectedColor);

            mStartHourWheel.setViewAdapter(hNumericWheelAdapter);

            hNumericWheelAdapter = new NumericWheelAdapter(this, 1, 12, "%02d", getResources().getColor(R.color.white));

            hNumericWheelAdapter.setTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
            hNumericWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
            hNumericWheelAdapter.setTextSize(24);
            hNumericWheelAdapter.setUnselectedTextSize(18);
            hNumericWheelAdapter.setUnselectedTextColor(textUnselectedColor);

            mEndHourWheel.setViewAdapter(hNumericWheelAdapter);
        }

        mStartHourWheel.setCyclic(true);
        mEndHourWheel.setCyclic(true);

        // minutes wheel
        ArrayWheelAdapter<String> minutesWheelAdapter = new ArrayWheelAdapter<>(this, mMinOptionArray, getResources().getColor(R.color.white));

        minutesWheelAdapter.setTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
        minutesWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
        minutesWheelAdapter.setTextSize(24);
        minutesWheelAdapter.setUnselectedTextSize(18);
        minutesWheelAdapter.setUnselectedTextColor(textUnselectedColor);

        mStartMinWheel.setViewAdapter(minutesWheelAdapter);
        mStartMinWheel.setVisibleItems(7);
        mStartMinWheel.setCyclic(true);
        // updateView later makes both minute wheels visible in either clock mode.
        mStartMinWheel.setVisibility(mIs24Hours ? View.GONE : View.VISIBLE);

        minutesWheelAdapter = new ArrayWheelAdapter<>(this, mMinOptionArray, getResources().getColor(R.color.white));

        minutesWheelAdapter.setTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
        minutesWheelAdapter.setUnSelectedTextTopAndBottomPaddingSize((int)UnitHelper.dp2px(this,8));
        minutesWheelAdapter.setTextSize(24);
        minutesWheelAdapter.setUnselectedTextSize(18);
        minutesWheelAdapter.setUnselectedTextColor(textUnselectedColor);

        mEndMinWheel.setViewAdapter(minutesWheelAdapter);
        mEndMinWheel.setVisibleItems(7);
        mEndMinWheel.setCyclic(true);
        mEndMinWheel.setVisibility(mIs24Hours ? View.GONE : View.VISIBLE);

        // update current wheel time
        mStartHourIndex = TimerUtil.getHourIndex(mStartHours, mIs24Hours);
        mStartMinIndex = mStartMinutes / 10;
        // The AM/PM index comes from the 24-hour hour, so one start hour value drives both the
        // hour wheel and the AM/PM wheel.
        mStartAMPMIndex = TimerUtil.get12HourAMPMIndex(mStartHours);

        mStartMinWheel.setCurrentItem(mStartMinIndex);
        mStartHourWheel.setCurrentItem(mStartHourIndex);
        mStartAMPMWheel.setCurrentItem(mStartAMPMIndex);

        mEndHourIndex = TimerUtil.getHourIndex(mEndHours, mIs24Hours);
        mEndMinIndex = mEndMinutes / 10;
        mEndAMPMIndex = TimerUtil.get12HourAMPMIndex(mEndHours);

        mEndMinWheel.setCurrentItem(mEndMinIndex);
        mEndHourWheel.setCurrentItem(mEndHourIndex);
        mEndAMPMWheel.setCurrentItem(mEndAMPMIndex);

        setupEndTimeWheel();

        // Every one of the six wheels reports to this activity's onChanged.
        mStartHourWheel.addChangingListener(this);
        mStartMinWheel.addChangingListener(this);
        mStartAMPMWheel.addChangingListener(this);

        mEndHourWheel.addChangingListener(this);
        mEndMinWheel.addChangingListener(this);
        mEndAMPMWheel.addChangingListener(this);

    }

    /**
     * Recomputes the end indexes from mEndHours and mEndMinutes and moves the three end wheels;
     * the checkbox handler calls it after resetting the end time.
     */
    private void setupEndTimeWheel() {
        mEndHourIndex = TimerUtil.getHourIndex(mEndHours, mIs24Hours);
        mEndMinIndex = mEndMinutes / 10;
        mEndAMPMIndex = TimerUtil.get12HourAMPMIndex(mEndHours);

        mEndMinWheel.setCurrentItem(mEndMinIndex);
        mEndHourWheel.setCurrentItem(mEndHourIndex);
        mEndAMPMWheel.setCurrentItem(mEndAMPMIndex);
    }

    /**
     * Dialogs call this after changing the bean so that the whole page is redrawn from it.
     */
    @Override
    public void refresh(){
        super.refresh();
        updateView();
    }

    // Refresh view
    private void updateView() {
        // In start-only mode the end wheels, divider and time-label row are hidden, and only the
        // start AM/PM wheel can appear; otherwise all wheels show, with AM/PM wheels only on the
        // 12-hour clock.
        if (mIsOnlyStartTime) {
            // only start time

            mStartHourWheel.setVisibility(View.VISIBLE);
            mStartMinWheel.setVisibility(View.VISIBLE);

            mEndHourWheel.setVisibility(View.GONE);
            mEndMinWheel.setVisibility(View.GONE);
            mWheelDivider.setVisibility(View.GONE);

            mTimeLabelLayout.setVisibility(View.GONE);

            if (mIs24Hours) {
                mStartAMPMWheel.setVisibility(View.GONE);
                mEndAMPMWheel.setVisibility(View.GONE);
            } else {
                mStartAMPMWheel.setVisibility(View.VISIBLE);
                mEndAMPMWheel.setVisibility(View.GONE);
            }
        } else {
            mStartHourWheel.setVisibility(View.VISIBLE);
            mStartMinWheel.setVisibility(View.VISIBLE);

            mEndHourWheel.setVisibility(View.VISIBLE);
            mEndMinWheel.setVisibility(View.VISIBLE);
            mWheelDivider.setVisibility(View.VISIBLE);

            mTimeLabelLayout.setVisibility(View.VISIBLE);

            if (mIs24Hours) {
                mStartAMPMWheel.setVisibility(View.GONE);
                mEndAMPMWheel.setVisibility(View.GONE);
            } else {
                mStartAMPMWheel.setVisibility(View.VISIBLE);
                mEndAMPMWheel.setVisibility(View.VISIBLE);
            }
        }

        int textColor = ResourseUtils.getColor(this,R.color.grey_color_9E9E9E);
        // Repeat codes 1, 2 and 3 map to fixed labels and 0 to "not set" in a dimmer colour; any
        // other code lists the bean's weekdays through ZoneTimerUtil.getWeekStr. A repeat of 0
        // also blocks saving in checkSaveStatus.
        if (tcScheduleBean.getRepeat() == 1) {
            mCurWeekStr = getResources().getString(R.string.Once);
        } else if (tcScheduleBean.getRepeat() == 2) {
            mCurWeekStr = getResources().getString(R.string.Everyday);
        } else if (tcScheduleBean.getRepeat() == 3) {
            mCurWeekStr = getResources().getString(R.string.weekdays);
        } else if (tcScheduleBean.getRepeat() == 0) {
            mCurWeekStr = getResources().getString(R.string.not_set);
            textColor = ResourseUtils.getColor(this,R.color.color_555);
        } else {
            mCurWeekStr = ZoneTimerUtil.getWeekStr(mContext,tcScheduleBean.getWeek());
        }
        mRepeatDayTxt.setText(mCurWeekStr);
        mRepeatDayTxt.setTextColor(textColor);
        // An empty name shows the "unnamed" placeholder, which checkSaveStatus treats as no name.
        if (StringUtils.isNotEmpty(tcScheduleBean.getName())) {
            tv_name.setText(tcScheduleBean.getName());
        } else {
            tv_name.setText(getResources().getString(R.string.unnamed));
        }
        tv_mode.setText(Utils.intAICModeToStrMode(mContext, tcScheduleBean.getMode()));
        // Fan speed is stored in Lua form and converted back to the model value for its label.
        tv_fan.setText(Utils.TCIntWindToStrWind(mContext, ZoneLuaParseHelper.convertWindSpeedToModel(tcScheduleBean.getFan_speed())));
        tc_view.setIsCelsiusUnit(zoneControllerModel.isCelsiusUnit());
        // The temperature control is rebuilt from the bean's value on every refresh.
        tc_view.initViewByData(ZoneTemperatureUtil.covertDisplayTemp(tcScheduleBean.getTemperature(), zoneControllerModel.isCelsiusUnit()), IS_HAVE_HALF_POINT);
        
        // masks depend on the selected mode
        switch (tcScheduleBean.getMode()) {
            case 2:
            case 4:
                tc_view.hideMask();
                fl_mask_fan.hideMask();
                fl_mask_zones.hideMask();
                break;
            case 1:
            case 3:
                fl_mask_fan.showMask();
                tc_view.hideMask();
                fl_mask_zones.showMask();
                break;
            case 5:
                tc_view.showMask();
                fl_mask_fan.hideMask();
                fl_mask_zones.hideMask();
                break;
            default:
                break;
        }

        if (mIsOnlyStartTime) {
            if (mIs24Hours) {
                // Start-only, 24-hour: "from HH:MM". In 12-hour form the time is passed to
                // ZoneTimerUtil.getTimeStr as an unpadded "H:M" string, for example 7 and 30 as
                // "7:30".
                tv_start_time.setText(String.format("%s %s", getString(R.string.from), getTimeFormatText(mStartHours)+":"+getTimeFormatText(mStartMinutes)));
            } else {
                String timeStr = ZoneTimerUtil.getTimeStr(mIs24Hours, String.format("%s:%s",mStartHours,mStartMinutes), true);
                tv_start_time.setText(timeStr);
            }
            tv_stop_time.setText("");
        } else {
            String nextDayStr = "";
            // A next-day suffix is added to the end time when TCScheduleBean.isEndTimeInNextDay
            // reports it for these four values.
            if (TCScheduleBean.isEndTimeInNextDay(mStartHours, mStartMinutes, mEndHours, mEndMinutes)) {
                nextDayStr = getString(R.string.next_day);
            }
            if (mIs24Hours) {
                tv_start_time.setText(getTimeFormatText(mStartHours) + ":" + getTimeFormatText(mStartMinutes));
                tv_stop_time.setText(" - " + getTimeFormatText(mEndHours) + ":" + getTimeFormatText(mEndMinutes)+nextDayStr);

            } else {
                String timeStr = ZoneTimerUtil.getTimeStr(mIs24Hours, String.format("%s:%s",mStartHours,mStartMinutes), true);
                tv_start_time.setText(timeStr);

                String endTimeStr = ZoneTimerUtil.getTimeStr(mIs24Hours, String.format("%s:%s",mEndHours,mEndMinutes), true);
                tv_stop_time.setText(" - " + endTimeStr+nextDayStr);
            }
        }

        // Passing false refreshes the zone label and the bean's selected list but leaves its zone
        // id list untouched.
        parseZonesData(zoneControllerModel.getZoneList(), tcScheduleBean.getSelectedZoneList(), false);

        // Recolours the save button for the current state; its boolean result is not needed here.
        checkSaveStatus(false);
    }

    /**
     * Copies the four time fields into the bean and stamps it with the device's current time zone
     * offset and id.
     */
    private void updateData() {
        if (tcScheduleBean != null) {
            String hoursStr = "";
            String minutesStr = "";
            if (mStartHours < 10) {
                hoursStr = "0" + mStartHours;
            } else {
                hoursStr = mStartHours + "";
            }

            if (mStartMinutes < 10) {
                minutesStr = "0" + mStartMinutes;
            } else {
                minutesStr = mStartMinutes + "";
            }
            tcScheduleBean.setStartHour(mStartHours);
            tcScheduleBean.setStartMin(mStartMinutes);

            if (mEndHours < 10) {
                hoursStr = "0" + mEndHours;
            } else {
                hoursStr = mEndHours + "";
            }

            if (mEndMinutes < 10) {
                minutesStr = "0" + mEndMinutes;
            } else {
                minutesStr = mEndMinutes + "";
            }

            tcScheduleBean.setEndHour(mEndHours);
            tcScheduleBean.setEndMin(mEndMinutes);

            tcScheduleBean.setTimezone(TimerUtil.getCurrentTimeZone());
            tcScheduleBean.setTimezoneName(TimerUtil.getCurrentTimeZoneId());
        }
    }

    // Wheel value is being changed in wheel
    @Override
    public void onChanged(WheelView view, int oldValue, int newValue) {
        String currentTag = String.valueOf(view.getTag());
        switch (currentTag) {
            case LABEL_START_HOUR_TAG:
                mStartHourIndex = newValue;
                mStartHours = TimerUtil.get24Hour(mStartHourIndex, mIs24Hours, mStartAMPMIndex);
                break;
            case LABEL_START_MIN_TAG:
                mStartMinIndex = newValue;
                mStartMinutes = mStartMinIndex * 10;
                break;
            case LABEL_START_AMPM_TAG:
                mStartAMPMIndex = newValue;
                mStartHours = TimerUtil.get24Hour(mStartHourIndex, mIs24Hours, mStartAMPMIndex);
                break;
            case LABEL_END_HOUR_TAG:
                mEndHourIndex = newValue;
                mEndHours = TimerUtil.get24Hour(mEndHourIndex, mIs24Hours, mEndAMPMIndex);
                break;
            case LABEL_END_MIN_TAG:
                mEndMinIndex = newValue;
                mEndMinutes = mEndMinIndex * 10;
                break;
            case LABEL_END_AMPM_TAG:
                mEndAMPMIndex = newValue;
                mEndHours = TimerUtil.get24Hour(mEndHourIndex, mIs24Hours, mEndAMPMIndex);
                break;
            default:
                break;
        }

        updateData(); // Update model data
        updateView(); // Update view
    }

    /**
     * Hands the working bean to the repeat page; the edited bean comes back in onActivityResult.
     */
    private void jumpToWeekListPage() {
        Intent jumpInetnt = new Intent(mContext, TCScheduleRepeatActivity.class);
        jumpInetnt.putExtra("TCScheduleBean", tcScheduleBean);

        startActivityForResult(jumpInetnt, REQUEST_CODE);
    }

    @Override
    public void onClick(View v) {
        // Back closes the page without saving anything.
        if (v.getId() == R.id.layout_top_left) {
            finish();
            return;
        } else if (v.getId() == R.id.layout_top_right_icon || v.getId() == R.id.layout_top_right_text) {
            new AlertCenterDialog(mContext).builder()
                    .setMsg(String.format("%s%s", getString(R.string.delete_schedule), "?"))
                    .setPositiveButton(getString(R.string.confirm), confirmView -> deleteSchedule(tcScheduleBean))
                    .setNegativeButton(getString(R.string.cancel_2), cancelView -> {}).show();
            return;
        } else if (v.getId() == R.id.week_layout) {
                jumpToWeekListPage();
        } else if (v.getId() == R.id.ll_name) {
            showNameDialog();
        } else if (v.getId() == R.id.rl_mode) {
            showModeDialog();
        } else if (v.getId() == R.id.rl_fan) {
            showFanDialog();
        } else if (v.getId() == R.id.tv_save) {
            // The save button runs the same checks that colour it and saves only when they pass.
            checkBeforeSaveData();
        } else if (v.getId() == R.id.rl_select_zone) {
            showZoneSelectedDialog();
        }
    }

    /**
     * The returned bean replaces the working copy entirely; updateData then writes the current
     * wheel times and time zone back into it before the redraw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                tcScheduleBean = ApiCompat.getSerializableExtraCompat(data,"TCScheduleBean", TCScheduleBean.class);

                updateData();
                updateView();
            }
        }
    }

    /**
     * Edits the name with a 20-character limit; an empty result is accepted but shows the
     * placeholder and keeps save disabled.
     */
    public void showNameDialog(){
        NameDialog.Builder builder = new NameDialog.Builder(this);
        builder.setTitle(R.string.schedule_name);
        String msg = tcScheduleBean.getName();
        if (StringUtils.isNullOrEmpty(msg)) {
            msg = "";
        }
        builder.setMessage(msg);
        builder.setMaxInputLength(20);
        builder.setPositiveButton(R.string.ok_2, (dialog, which) -> {
                    tcScheduleBean.setName(builder.getMessage());
                    refresh();
                    dialog.dismiss();
                }
        );

        builder.setNegativeButton(R.string.Cancel, (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    //here  show dialog message
    public void showDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);

        builder.setMessage(R.string.change_dialog_content_1);

        builder.setPositiveButton(R.string.yes_but, (dialog, which) -> {
            // click yes button, save data
            checkBeforeSaveData();
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.no_but, (dialog, which) -> {
            // click no button, finish page
            dialog.dismiss();
            finish();
        });
        builder.create().show();

    }

    /**
     * Starts by greying the save button and restores its active look only when every check passes.
     * Start must differ from end unless start-only (08:00 to 08:00 fails; on the 12-hour clock the
     * AM/PM indexes are compared too), the name must be set, repeat must not be 0, and the zone id
     * list must be non-empty.
     */
    private boolean checkSaveStatus(boolean alert){
        mSaveBtn.setTextColor(ResourseUtils.getColor(this,R.color.grey_color_FF4d4d4d));
        mSaveBtn.setBackgroundResource(R.drawable.tc_schedule_save_disable_bg);
        // start and end time must differ
        if (!mIsOnlyStartTime && mStartHours == mEndHours && mStartMinutes == mEndMinutes) {
            if (mIs24Hours) {
                return false;
            }
            else if (mStartAMPMIndex == mEndAMPMIndex){
                return false;
            }
        }
        // a name other than the "unnamed" placeholder is required
        if (TextUtils.isEmpty(tv_name.getText().toString()) || getResources().getString(R.string.unnamed).equals(tv_name.getText().toString())) {
            return false;
        }
        if (tcScheduleBean.getRepeat() == 0){
            return false;
        }
        // The zone id list, not the selected list, is checked; it is filled from the incoming
        // bean, by generateAllSelectedData, or by parseZonesData when called with true.
        if (tcScheduleBean.getZoneIdList() == null || tcScheduleBean.getZoneIdList().size() == 0){
            return false;
        }
        mSaveBtn.setTextColor(ResourseUtils.getColor(this,R.color.white));
        mSaveBtn.setBackgroundResource(R.drawable.tc_schedule_save_bg);
        return true;
    }

    private void checkBeforeSaveData() {
         if (checkSaveStatus(true)) {
             save();
         }
    }

    // Show mode page
    private void showModeDialog() {
        if (tcModeBottomDialog == null) {
            tcModeBottomDialog = new TCModeBottomDialog.Builder(this).create();
            tcModeBottomDialog.setInitValue(tcScheduleBean.getMode());
            tcModeBottomDialog.setOptionSelectedChangeListener(selectedMode -> {
                tv_mode.setText(Utils.intModeToStrMode(mContext, selectedMode));
                tcScheduleBean.setMode(selectedMode);

                // Leaving mode 1 or 3 clears the forced all-zone selection and ids and sets fan 2;
                // choosing 1 or 3 selects all zones and sets fan 6 with the auto label.
                if (selectedMode != 1 && selectedMode != 3) {
                    // modes 1 and 3 select all zones; clear that selection when leaving them
                    if ((mLastSelectMode == 1 || mLastSelectMode == 3)) {
                        tcScheduleBean.setSelectedZoneList(new ArrayList<>());
                        tcScheduleBean.setZoneIdList(new ArrayList<>());
                    }

                    tv_fan.setText(Utils.TCIntWindToStrWind(mContext, 2));

                    // Keeps an already built fan dialog's starting choice in step with the fan
                    // just set.
                    if (tcFanBottomDialog != null) {
                        tcFanBottomDialog.setInitValue(2);
                    }

                    tcScheduleBean.setFan_speed(ZoneLuaParseHelper.covertWindSpeedToLua(2));
                } else {
                    tv_fan.setText(getResources().getString(R.string.auto_));
                    tcScheduleBean.setSelectedZoneList(generateAllSelectedData());
                    tcScheduleBean.setFan_speed(ZoneLuaParseHelper.covertWindSpeedToLua(6));
                }

                refresh();

                if (tcModeBottomDialog != null) {
                    tcModeBottomDialog.hideDialog();
                }
            });
        }

        mLastSelectMode = tcScheduleBean.getMode();
        tcModeBottomDialog.show();
    }


    // Show fan dialog
    private void showFanDialog() {
        if (tcFanBottomDialog == null) {
            tcFanBottomDialog = new TCFanBottomDialog.Builder(this).create();
            tcFanBottomDialog.setInitValue(ZoneLuaParseHelper.convertWindSpeedToModel(tcScheduleBean.getFan_speed()));
            tcFanBottomDialog.setOptionSelectedChangeListener(newSelectFan -> {
                tcScheduleBean.setFan_speed(ZoneLuaParseHelper.covertWindSpeedToLua(newSelectFan));
                tv_fan.setText(Utils.TCIntWindToStrWind(mContext, newSelectFan));

                refresh();
                if (tcFanBottomDialog != null) tcFanBottomDialog.hideDialog();
            });
        }

        tcFanBottomDialog.show();
    }

    /**
     * Pads to two digits for both hours and minutes, for example 7 becomes "07".
     */
    private String getTimeFormatText(int minute) {
        return String.format("%02d", minute);
    }

    /**
     * Marks every zone of the model as selected (the list holds the model's own ZoneBean objects)
     * and writes their ids into the bean. Returns null if the model or bean is missing; with no
     * zones it returns an empty list and leaves the id list as it was.
     */
    private List<ZoneBean> generateAllSelectedData() {
        if (zoneControllerModel == null || tcScheduleBean == null) {
            return null;
        }

        List<ZoneBean> zonesData = new ArrayList<>();
        List<Integer> idList = new ArrayList<>();

        if (zoneControllerModel.getZoneList() != null) {
            zonesData.addAll(zoneControllerModel.getZoneList());
        }

        if (!zonesData.isEmpty()) {
            for (ZoneBean zoneBean : zonesData) {
                zoneBean.setSelect(true);
                idList.add(zoneBean.roomId);
            }

            tcScheduleBean.setZoneIdList(idList);
        }

        return zonesData;
    }

    /**
     * In modes 1 and 3 zones are fixed to all, so only a tip is shown. Otherwise the dialog is
     * built once and, after each show, given a fresh list built from the bean's current selection.
     */
    private void showZoneSelectedDialog() {
        if (tcScheduleBean != null) {
            int mode = tcScheduleBean.getMode();
            if (mode == 1 || mode == 3) {
                ToastUtil.showBottomByZone(this, this.getString(R.string.all_zones_selected_tip));
                return;
            }
        }

        if (tcSelectZoneBottomDialog == null) {
            tcSelectZoneBottomDialog = new TCSelectZoneBottomDialog.Builder(this).create();
            tcSelectZoneBottomDialog.setOnTCZoneSelectListener(new TCSelectZoneBottomDialog.OnTCZoneSelectListener() {
                @Override
                public void onTCZoneSelect(List<ZoneBean> selectedList) {
                    // Passing true also rewrites the bean's zone id list from the user's choice
                    // before the redraw.
                    parseZonesData(zoneControllerModel.getZoneList(), selectedList, true);
                    refresh();
                }
            });
        }

        tcSelectZoneBottomDialog.show();

        List<ZoneBean> zonesDataList = generateZonesData(zoneControllerModel.getZoneList(), tcScheduleBean.getSelectedZoneList());
        tcSelectZoneBottomDialog.submitData(zonesDataList);
    }

    /**
     * Copies the model's zones, clears every selection flag (on the model's own objects), then
     * selects those whose roomId appears in selectedData. An "All" row goes first, selected when
     * every zone is selected; with no zones 0 equals 0, so "All" is selected.
     */
    private List<ZoneBean> generateZonesData(List<ZoneBean> realData, List<ZoneBean> selectedData) {
        List<ZoneBean> zonesData = new ArrayList<>();

        if (realData != null) {
            zonesData.addAll(realData);
        }
        for(ZoneBean zoneBean:zonesData){
            zoneBean.setSelect(false);
        }

        if (selectedData != null && !selectedData.isEmpty()) {
            for (ZoneBean realDataBean: zonesData) {
                for (ZoneBean selectDataBean: selectedData) {
                    if (realDataBean.roomId == selectDataBean.roomId) {
                        realDataBean.setSelect(true);
                    }
                }
            }
        }

        // add all
        int allSelectMark = 0;
          for (ZoneBean zoneBean : zonesData) {
              if (zoneBean.isSelect()) {
                  allSelectMark ++;
              }
          }
        ZoneBean allZoneBean = new ZoneBean(getString(R.string.all));
        allZoneBean.roomId = TEMP_ALL_ZONE_ENTITY_ID;

        // if allSelectMark == size zone , define is allSelect
        if (allSelectMark == zonesData.size())  {
            allZoneBean.setSelect(true);
        } else {
            allZoneBean.setSelect(false);
        }
        // add data
        zonesData.add(0, allZoneBean);
        return zonesData;
    }

    // parse choosedContent selectedData is realData child
    private void parseZonesData (List<ZoneBean> realData, List<ZoneBean> selectedData, boolean isSetTimeData) {
        if (tv_zones == null || tcScheduleBean == null) return;
        if (realData==null) {
            realData = new ArrayList<ZoneBean>();
        }
        if (selectedData==null || selectedData.isEmpty()) {
            tv_zones.setVisibility(View.INVISIBLE);
            mZonesArrowIV.setVisibility(View.INVISIBLE);
            tv_zones_notSet.setVisibility(View.VISIBLE);
            if(isSetTimeData)tcScheduleBean.setZoneIdList(new ArrayList<Integer>());
            return;
        }

        // remove sign for all data
        if (selectedData.get(0).roomId == TEMP_ALL_ZONE_ENTITY_ID) {
            // Drops the synthetic "All" row from the passed list itself before matching.
            selectedData.remove(0);
        }

        if (selectedData != null && !selectedData.isEmpty()) {
            for (ZoneBean realDataBean: realData) {
                for (ZoneBean selectDataBean: selectedData) {
                    // Only entries flagged selected mark the matching model zone; flags already
                    // set on model zones stay set.
                    if (realDataBean.roomId == selectDataBean.roomId && selectDataBean.isSelect()) {
                        realDataBean.setSelect(true);
                    }
                }
            }
        }

        // add all
        int allSelectMark = 0;
        for (ZoneBean zoneBean : realData) {
            if (zoneBean.isSelect()) {
                allSelectMark ++;
            }
        }

        StringBuilder sb = new StringBuilder();
        List<ZoneBean> newSelectedList = new ArrayList<>();
        for (ZoneBean zoneBean : selectedData) {
            if (zoneBean.isSelect()) {
                sb.append(zoneBean.roomName);
                sb.append(",");
                newSelectedList.add(zoneBean);
            }
        }

        String result = sb.toString();
        if (!TextUtils.isEmpty(result)) {
            // Trims the trailing comma, so zones A and B give "A,B".
            result = result.substring(0, result.length() -1);
        }

        // The label reads "All" when every model zone is marked, otherwise the comma list of the
        // flagged selected entries.
        if (allSelectMark == realData.size())  {
            tv_zones.setText(getString(R.string.all));
        } else {
            tv_zones.setText(result);
        }

        tv_zones.setVisibility(View.VISIBLE);
        mZonesArrowIV.setVisibility(View.VISIBLE);
        tv_zones_notSet.setVisibility(View.INVISIBLE);

        // The bean keeps only the flagged entries; its ids are rewritten from them only when
        // isSetTimeData is true.
        tcScheduleBean.setSelectedZoneList(newSelectedList);
        if(isSetTimeData){
            List<Integer> zoneIds = new ArrayList<Integer>();
            for(ZoneBean zone: newSelectedList){
                zoneIds.add(zone.roomId);
            }
            tcScheduleBean.setZoneIdList(zoneIds);
        }
    }

    /**
     * Rebuilds the selected list from the bean's saved ids by resetting each model zone and
     * marking those with a matching roomId. Ids with no matching zone stay in the id list but add
     * nothing to the selected list.
     */
    private void initSelectedZonesData (List<ZoneBean> zonesData) {
        if (tcScheduleBean == null) {
            return;
        }

        List<Integer> idLits = tcScheduleBean.getZoneIdList();

        if (idLits == null || idLits.isEmpty() || zonesData == null || zonesData.isEmpty()) {
            tcScheduleBean.setSelectedZoneList(new ArrayList<>());
            return;
        }

        List<ZoneBean> selectedList = new ArrayList<>();
        for (ZoneBean zoneBean : zonesData) {
            zoneBean.setSelect(false);

            for (int zoneId : idLits) {
                if (zoneBean.roomId == zoneId) {
                    zoneBean.setSelect(true);

                    selectedList.add(zoneBean);
                }
            }
        }

        tcScheduleBean.setSelectedZoneList(selectedList);
    }

    /**
     * Copies the final times and start-only flag into the bean, sets status to 2 and shows the
     * loader. Both request callbacks switch to the UI thread before touching views or the model;
     * on error the loader is hidden, a message is shown on the top activity and the page stays
     * open.
     */
    private void save() {
        tcScheduleBean.setStartHour(mStartHours);
        tcScheduleBean.setStartMin(mStartMinutes);
        tcScheduleBean.setEndHour(mEndHours);
        tcScheduleBean.setEndMin(mEndMinutes);
        tcScheduleBean.setOnlyStartTime(mIsOnlyStartTime);
        tcScheduleBean.setStatus(2);

        showLoad();

        if (mIsEditMode) {
            ZoneLuaParseHelper.updateZoneSchedule(mDevice, tcScheduleBean, true, new ZoneLuaParseHelper.RequestListener() {
                @Override
                public void onSuccess(long id) {
                    RxSchedulerHelper.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoad();

                            // On success the first model entry with the same id is replaced by the
                            // edited bean, so the list reflects the change without reloading; if
                            // none matches, the list is unchanged.
                            for (int i = 0;i < zoneControllerModel.getTcScheduleBeanList().size(); i++) {
                                if (zoneControllerModel.getTcScheduleBeanList().get(i).getId().equals(tcScheduleBean.getId())) {
                                    zoneControllerModel.getTcScheduleBeanList().set(i, tcScheduleBean);
                                    break;
                                }
                            }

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
                            ToastUtil.showCenterByZone(ActivityStackHelper.getTopActivity(), msg);
                        }
                    });
                }
            });
        } else {
            // A new schedule is sent with id "0"; on success the page just closes without adding
            // it to the model's list.
            tcScheduleBean.setId("0");
                ZoneLuaParseHelper.updateZoneSchedule(mDevice, tcScheduleBean, true, new ZoneLuaParseHelper.RequestListener() {
                    @Override
                    public void onSuccess(long id) {
                        RxSchedulerHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoad();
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
                                ToastUtil.showCenterByZone(ActivityStackHelper.getTopActivity(), msg);
                            }
                        });
                    }
                });
        }
    }

    /**
     * Deletes by id and, on success, removes the first model entry with that id before closing; on
     * error it hides the loader, shows the message at the bottom and stays open.
     */
    private void deleteSchedule(TCScheduleBean scheduleBean) {
        showLoad();
        ZoneLuaParseHelper.deleteZoneSchedule(mDevice, scheduleBean.getId(), new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long id) {
                RxSchedulerHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoad();
                        for (int i = 0;i < zoneControllerModel.getTcScheduleBeanList().size(); i++) {
                            if (zoneControllerModel.getTcScheduleBeanList().get(i).getId().equals(scheduleBean.getId())) {
                                zoneControllerModel.getTcScheduleBeanList().remove(i);
                                break;
                            }
                        }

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
                        ToastUtil.showBottomByZone(ActivityStackHelper.getTopActivity(), msg);
                    }
                });
            }
        });
    }

}
