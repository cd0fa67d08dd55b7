/*
 * Screen for creating or editing one vacation period on a zoned thermostat: a start and end date
 * and time plus a mode (auto, heat or cool) with its setpoints. loadData reads the current device
 * and its NATCModel, takes an optional VacationBean and edit flag from the intent, and builds one
 * PresetBean per mode. For a new vacation it also fills in default dates. initView relies on those
 * fields: it binds the views and wires setpoint listeners that keep heat and cool a dead band
 * apart on dual-zone models. It then calls initData, which simulates a tap on the mode matching
 * the bean's preset. Mode taps swap which preset the bean holds, date and time dialogs write
 * straight into the bean, and confirm checks that start precedes end before sending the bean
 * through NATCLuaParseHelper.updateVacation, closing the page on success.
 */
package com.branoro.air.ui.zone.northamerica.vacation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.component.NATCSelectDateBottomDialog;
import com.branoro.air.ui.zone.northamerica.component.NATCSelectTimeBottomDialog;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.air.ui.zone.northamerica.view.NATCTemperatureView;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.util.L;

import java.util.Calendar;

/**
 * 假日编辑页面
 */

public class NATCVacationEditActivity extends JBaseActivity {

    /**
     * Log tag used when updateTempViewMargin catches an exception.
     */
    private static final String TAG = "NATCVacationEditActivity";

    /**
     * 传递VacationBean的key。注意当前页面可以同时作为
     * 新增或者编辑假日使用
     * <p>
     * 若新增假日的话，不用传递此值
     */
    public static final String PAGE_DATA_KEY = "PAGE_DATA_KEY";

    /**
     * 当前页面操作模式的key。{true：编辑模式}
     * <p>
     * 若需要编辑假日的话，则需要传递此值
     */
    public static final String PAGE_MODE_KEY = "PAGE_MODE_KEY";

    public static final int MAX_YEAR_CONSTANT = 2037;

    /**
     * Departure and return labels, filled by updateDateTime from mVacationBean; tapping one opens
     * the matching date or time dialog through onClick.
     */
    private TextView mDepartureDate;
    private TextView mDepartureTime;
    private TextView mReturnDate;
    private TextView mReturnTime;
    private Button mConfirmBtn;

    /**
     * Mode selector rows. Their visibility follows the modes the model enables, and onClick marks
     * exactly one of them selected.
     */
    private View mAutoModeLayout;
    private View mHeatModeLayout;
    private View mCoolModeLayout;

    /**
     * Heat and cool setpoint controls. In auto mode on a dual-zone model both are shown and their
     * listeners push the other value to preserve the dead band; otherwise only one is visible.
     */
    private NATCTemperatureView mHeatNATCTempView;
    private NATCTemperatureView mCoolNATCTempView;

    private View mContainerLayout;

    /******************************* 描述当前界面数据 ***********************************/
    private Device mDevice;
    /**
     * Status of the current device, cast from Device.getStatus(). If it is null, loadData finishes
     * the page and initView returns before binding anything.
     */
    private NATCModel mNATCModel;
    //VacationBean用于暂存修改或者新增的数据项
    private VacationBean mVacationBean;
    //区分当前是新增假日还是修改假日的模式flag
    private boolean mIsEditMode = false;

    /**
     * One preset per mode, all created in loadData. mVacationBean always points at the one for the
     * selected mode, so a tap on another mode swaps the object and the setpoint views are reloaded
     * from that preset's own values.
     */
    private PresetBean mAutoPreset;
    private PresetBean mHeatPreset;
    private PresetBean mCoolPreset;

    /**
     * Start date of the default window, computed in loadData. mEndYear is one year later and is
     * handed to the date dialog together with the initial date.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;

    // 仅支持单一模式的机型所用的标签控件
    private View mModeLabel;
    /**
     * Label views shown only for models limited to a single cool or heat mode, in place of the
     * three mode rows.
     */
    private View mSetpointLabel;
    private View mSingleModeContainer;


    /**
     * Layout inflated for this page.
     */
    @Override
    public int setLayout() {
        return R.layout.natc_activity_vacation_edit_layout;
    }

    /**
     * Prepares all page data before any view work; the UI methods below read mDevice, mNATCModel,
     * mVacationBean and the three presets without null checks.
     */
    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            mNATCModel = (NATCModel) mDevice.getStatus();
        }

        // Stops here if there is no device or no model, because every later step dereferences
        // mNATCModel.
        if (mDevice == null || mNATCModel == null) {
            finish();
            return;
        }

        // Edit mode needs a VacationBean with a preset under PAGE_DATA_KEY; the edit branch below
        // reads mVacationBean.getPresetBean() without checking for null.
        mVacationBean = (VacationBean) getIntent().getSerializableExtra(PAGE_DATA_KEY);
        mIsEditMode = getIntent().getBooleanExtra(PAGE_MODE_KEY, false);

        Calendar nowCalendar = Calendar.getInstance();

        int hourOfDay = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = nowCalendar.get(Calendar.MINUTE);

        // Rounds the current time up to the next half hour. For example, 14:10 becomes 14:30,
        // 14:45 becomes 15:00 and 23:40 becomes 00:00 with nextDay set.
        final int step = 30;

        // 起始时间取下一个半点
        boolean nextDay = false;
        if (minute >= step) {
            ++hourOfDay;
            minute = 0;
            if (hourOfDay >= 24) {
                hourOfDay = 0;
                nextDay = true;
            }
        } else {
            minute = step;
        }

        // The day is rolled before the date fields are read, so the date matches the rolled hour.
        // For example, Dec 31 at 23:40 yields Jan 1 of the next year at 00:00.
        if (nextDay) {
            nowCalendar.add(Calendar.DATE, 1);
        }

        final int year = nowCalendar.get(Calendar.YEAR);
        final int month = nowCalendar.get(Calendar.MONTH) + 1;
        final int day = nowCalendar.get(Calendar.DAY_OF_MONTH);

        // The end year is one past the start year; showSelectDateDialog passes it to the date
        // picker.
        mStartYear = year;
        mEndYear = year + 1;

        mStartMonth = month;
        mStartDay = day;

        // Fresh presets exist even in edit mode, so the two modes not being edited still get
        // default setpoints.
        mAutoPreset = new PresetBean();
        mHeatPreset = new PresetBean();
        mCoolPreset = new PresetBean();

        // 默认制冷/制热温度（华氏度）
        float coolDisplayTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.SCHEDULE_VACATION_DEFAULT_COOL_TEMP, mNATCModel.isCelsiusUnit());
        // Default vacation setpoints are stored in Fahrenheit and converted to the display unit
        // here, so presets always hold display-unit values.
        float heatDisplayTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.SCHEDULE_VACATION_DEFAULT_HEAT_TEMP, mNATCModel.isCelsiusUnit());

        // 模式：1 = Auto，2 = Cool，4 = Heat
        if (mIsEditMode) {
            //当前是编辑假日模式
            if (mVacationBean.getPresetBean().getMode() == 2) {
                //编辑Cool模式
                mCoolPreset = mCoolPreset.setupPreset(mVacationBean.getPresetBean());
                mHeatPreset.setMode(4);
                mHeatPreset.setTempSetCool(coolDisplayTemp);
                mHeatPreset.setTempSetHeat(heatDisplayTemp);
                mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

                mAutoPreset.setMode(1);
                mAutoPreset.setTempSetCool(coolDisplayTemp);
                mAutoPreset.setTempSetHeat(heatDisplayTemp);
                mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

                mVacationBean.setPresetBean(mCoolPreset);

            } else if (mVacationBean.getPresetBean().getMode() == 4) {
                //编辑Heat模式
                mHeatPreset = mHeatPreset.setupPreset(mVacationBean.getPresetBean());
                mCoolPreset.setMode(2);
                mCoolPreset.setTempSetCool(coolDisplayTemp);
                mCoolPreset.setTempSetHeat(heatDisplayTemp);
                mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

                mAutoPreset.setMode(1);
                mAutoPreset.setTempSetCool(coolDisplayTemp);
                mAutoPreset.setTempSetHeat(heatDisplayTemp);
                mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

                mVacationBean.setPresetBean(mHeatPreset);

            } else {
                //编辑的是Auto模式
                mAutoPreset = mAutoPreset.setupPreset(mVacationBean.getPresetBean());
                mCoolPreset.setMode(2);
                mCoolPreset.setTempSetCool(coolDisplayTemp);
                mCoolPreset.setTempSetHeat(heatDisplayTemp);
                mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

                mHeatPreset.setMode(4);
                mHeatPreset.setTempSetCool(coolDisplayTemp);
                mHeatPreset.setTempSetHeat(heatDisplayTemp);
                mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

                mVacationBean.setPresetBean(mAutoPreset);
            }

        } else {
            //新增模式
            int startHour = hourOfDay;
            int startMinute = minute;

            mVacationBean = new VacationBean();

            mVacationBean.setStartYear(year);
            mVacationBean.setStartMonth(month);
            mVacationBean.setStartDay(day);
            mVacationBean.setStartHour(startHour);
            mVacationBean.setStartMin(startMinute);

            // endCalendar is the same object as nowCalendar, so add() also moves nowCalendar. That
            // is harmless because the start fields were already read. For example, a start on Mar
            // 30 gives an end on Apr 1.
            Calendar endCalendar = nowCalendar;
            endCalendar.add(Calendar.DATE, 2);
            int endYear = endCalendar.get(Calendar.YEAR);
            int endMonth = endCalendar.get(Calendar.MONTH) + 1;

            int endDay = endCalendar.get(Calendar.DAY_OF_MONTH);

            mVacationBean.setEndYear(endYear);
            mVacationBean.setEndMonth(endMonth);
            mVacationBean.setEndDay(endDay);
            mVacationBean.setEndHour(startHour);
            mVacationBean.setEndMin(startMinute);

            mAutoPreset.setMode(1);
            mAutoPreset.setTempSetCool(coolDisplayTemp);
            mAutoPreset.setTempSetHeat(heatDisplayTemp);
            mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            mCoolPreset.setMode(2);
            mCoolPreset.setTempSetCool(coolDisplayTemp);
            mCoolPreset.setTempSetHeat(heatDisplayTemp);
            mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            mHeatPreset.setMode(4);
            mHeatPreset.setTempSetCool(coolDisplayTemp);
            mHeatPreset.setTempSetHeat(heatDisplayTemp);
            mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            // The default mode is chosen by priority: auto if enabled, then heat, then cool.
            if (mNATCModel.isEnableAutoMode()) {
                mVacationBean.setPresetBean(mAutoPreset);
            } else if (mNATCModel.isEnableHeatMode()) {
                mVacationBean.setPresetBean(mHeatPreset);
            } else if (mNATCModel.isEnableCoolMode()) {
                mVacationBean.setPresetBean(mCoolPreset);
            }
        }
    }

    /**
     * White status bar and action bar, holiday title in black, and a back icon at the top left.
     */
    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.wh_label_holiday), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    /**
     * Binds views and listeners, then hands over to initData; it returns early when loadData found
     * no model.
     */
    @Override
    public void initView() {
        if (mNATCModel == null) {
            return;
        }
        mAutoModeLayout = findViewById(R.id.autoModeLayout);
        mHeatModeLayout = findViewById(R.id.heatModeLayout);
        mCoolModeLayout = findViewById(R.id.coolModeLayout);

        mHeatNATCTempView = (NATCTemperatureView) findViewById(R.id.heatNATCTempView);
        mCoolNATCTempView = (NATCTemperatureView) findViewById(R.id.coolNATCTempView);
        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mDepartureDate = (TextView) findViewById(R.id.departureDate);
        mDepartureTime = (TextView) findViewById(R.id.departureTime);
        mReturnDate = (TextView) findViewById(R.id.returnDate);
        mReturnTime = (TextView) findViewById(R.id.returnTime);

        mModeLabel = findViewById(R.id.modeLabel);
        mSetpointLabel = findViewById(R.id.setpointLabel);
        mSingleModeContainer = findViewById(R.id.rl_single_mode_layout);
        mContainerLayout = findViewById(R.id.containerLayout);

        // Both builders produce the same grey rounded background, applied to the two date labels
        // and the two time labels.
        ViewShapeUtil.Builder dateBuilder = new ViewShapeUtil.Builder(this)
                .setFillColor(ResourseUtils.getColor(this, R.color.grey_color_FFF4F4F4))
                .setRadius(7);

        ViewShapeUtil.Builder timeBuilder = new ViewShapeUtil.Builder(this)
                .setFillColor(ResourseUtils.getColor(this, R.color.grey_color_FFF4F4F4))
                .setRadius(7);

        dateBuilder.show(mDepartureDate);
        timeBuilder.show(mDepartureTime);

        dateBuilder.show(mReturnDate);
        timeBuilder.show(mReturnTime);

        // The activity is the click listener for every control; onClick dispatches on the view id.
        mConfirmBtn.setOnClickListener(this);
        mDepartureDate.setOnClickListener(this);
        mDepartureTime.setOnClickListener(this);
        mReturnDate.setOnClickListener(this);
        mReturnTime.setOnClickListener(this);

        mAutoModeLayout.setOnClickListener(this);
        mHeatModeLayout.setOnClickListener(this);
        mCoolModeLayout.setOnClickListener(this);

        mHeatNATCTempView.setEnableExpand(true);
        mCoolNATCTempView.setEnableExpand(true);

        // Sets setpoint colours for the preset chosen in loadData; onClick calls this again after
        // each mode change.
        updateTempViewBg();

        // Stores the heat value in whichever preset is currently selected. On a dual-zone model
        // with the cool view shown, it raises cool when the gap falls below the dead band. For
        // example, with a dead band of 2 and cool at 75, raising heat to 74 gives a difference of
        // 1, so cool is set to 76.
        mHeatNATCTempView.setTemperatureChangeListener(new NATCTemperatureView.TemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float currentTemp, boolean usageByUser, boolean isAsyncThread) {
                mVacationBean.getPresetBean().setTempSetHeat(currentTemp);
                if (mNATCModel.isDualTempZone() && mCoolNATCTempView.getVisibility() == View.VISIBLE) {
                    //双温区
                    //小于死区
                    float difference = mCoolNATCTempView.getCurrentTemp() - currentTemp;

                    boolean smallDeadBand = difference < mNATCModel.getDeadBand();
                    if (smallDeadBand) {
                        mCoolNATCTempView.setupTempValue(currentTemp + mNATCModel.getDeadBand(), true);
                    }

                }
            }
        });

        // Mirror of the heat listener. For example, with a dead band of 2 and heat at 69, lowering
        // cool to 70 gives a difference of 1, so heat is set to 68.
        mCoolNATCTempView.setTemperatureChangeListener(new NATCTemperatureView.TemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float currentTemp, boolean usageByUser, boolean isAsyncThread) {
                mVacationBean.getPresetBean().setTempSetCool(currentTemp);

                if (mNATCModel.isDualTempZone() && mHeatNATCTempView.getVisibility() == View.VISIBLE) {
                    //双温区
                    //小于死区
                    float difference = currentTemp - mHeatNATCTempView.getCurrentTemp();

                    boolean smallDeadBand = difference < mNATCModel.getDeadBand();
                    if (smallDeadBand) {
                        mHeatNATCTempView.setupTempValue(currentTemp - mNATCModel.getDeadBand(), true);
                    }

                }
            }
        });

        // After a plus or minus tap on heat, while cool is shown, warns when heat plus the dead
        // band exactly equals the cool maximum. For example, with a cool maximum of 90 and a dead
        // band of 2, heat at 88 shows the limit toast.
        mHeatNATCTempView.setAfterAddAndReduceClickListener(new NATCTemperatureView.AfterAddAndReduceClickListener() {
            @Override
            public void onAfterClicked() {
                if (mCoolNATCTempView.isShown()) {
                    if (mHeatNATCTempView.getCurrentTemp() + mNATCModel.getDeadBand() == mCoolNATCTempView.getMaxTemp()) {
                        Activity topActivity = ActivityStackHelper.getTopActivity();
                        if (topActivity != null) {
                            ToastUtil.show(topActivity, ResourseUtils.getString(topActivity, R.string.temp_limit_tip));
                        }
                    }
                }
            }
        });

        // Same check from the cool side: the toast appears when cool minus the dead band equals
        // the heat minimum.
        mCoolNATCTempView.setAfterAddAndReduceClickListener(new NATCTemperatureView.AfterAddAndReduceClickListener() {
            @Override
            public void onAfterClicked() {
                if (mHeatNATCTempView.isShown()) {
                    if (mCoolNATCTempView.getCurrentTemp() - mNATCModel.getDeadBand() == mHeatNATCTempView.getMinTemp()) {
                        Activity topActivity = ActivityStackHelper.getTopActivity();
                        if (topActivity != null) {
                            ToastUtil.show(topActivity, ResourseUtils.getString(topActivity, R.string.temp_limit_tip));
                        }
                    }
                }
            }
        });

        // Each mode row is shown only if the model enables that mode.
        mAutoModeLayout.setVisibility(mNATCModel.isEnableAutoMode() ? View.VISIBLE : View.GONE);
        mHeatModeLayout.setVisibility(mNATCModel.isEnableHeatMode() ? View.VISIBLE : View.GONE);
        mCoolModeLayout.setVisibility(mNATCModel.isEnableCoolMode() ? View.VISIBLE : View.GONE);

        // 仅支持单一模式的机型，显示单模式标签UI
        if (mNATCModel.isOnlySingleCoolMode() || mNATCModel.isOnlySingleHeatMode()) {
            mModeLabel.setVisibility(View.VISIBLE);
            mSetpointLabel.setVisibility(View.VISIBLE);
            mSingleModeContainer.setVisibility(View.VISIBLE);

            mAutoModeLayout.setVisibility(View.GONE);
            mHeatModeLayout.setVisibility(View.GONE);
            mCoolModeLayout.setVisibility(View.GONE);

            if (mNATCModel.isOnlySingleCoolMode()) {
                mSingleModeContainer.setBackgroundResource(R.drawable.natc_shape_rect_blue_bg);
                ((ImageView)findViewById(R.id.singleModeImage)).setBackgroundResource(R.drawable.natc_comfort_presets_mode_cool_bg);
                ((TextView)findViewById(R.id.singleModeText)).setText(ResourseUtils.getString(this, R.string.cool_));
            } else if (mNATCModel.isOnlySingleHeatMode()) {
                mSingleModeContainer.setBackgroundResource(R.drawable.natc_shape_rect_red_bg);
                ((ImageView)findViewById(R.id.singleModeImage)).setBackgroundResource(R.drawable.natc_comfort_presets_mode_heat_bg);
                ((TextView)findViewById(R.id.singleModeText)).setText(ResourseUtils.getString(this, R.string.heat_));
            }

        }

        // Runs last because it needs the bound views and listeners set up above.
        initData();
    }

    /**
     * Fills the date labels and setpoint ranges. It then taps the mode row matching the preset, so
     * onClick applies selection, preset, ranges and colours exactly as a user tap would.
     * performClick calls the click listener even when that row is GONE, as it is on single-mode
     * models.
     */
    private void initData() {

        updateDateTime();
        setupTempView(true);

        if (mNATCModel.isDualTempZone()) {
            mHeatNATCTempView.setVisibility(View.VISIBLE);
            mCoolNATCTempView.setVisibility(View.VISIBLE);

            updateTempViewMargin(true);

        } else {
            mHeatNATCTempView.setVisibility(View.VISIBLE);
            mCoolNATCTempView.setVisibility(View.GONE);

            updateTempViewMargin(false);

        }

        // Same mode codes as loadData: 2 is cool, 4 is heat, anything else is auto.
        if (mVacationBean.getPresetBean().getMode() == 2) {
            mCoolModeLayout.performClick();
        } else if (mVacationBean.getPresetBean().getMode() == 4) {
            mHeatModeLayout.performClick();
        } else {
            mAutoModeLayout.performClick();
        }
    }

    /**
     * Computes the allowed range for each setpoint view and loads the current preset into both
     * views. The ranges are split only when updateLayout is true and the zone is dual, which is
     * the auto-mode case from onClick; heat and cool taps pass false and get the full range.
     */
    private void setupTempView(boolean updateLayout) {

        int heatMinConstant;
        int heatMaxTemp;

        int coolMinConstant;
        int coolMaxTemp;

        // Split ranges reserve the dead band so both setpoints can keep their gap. For example,
        // with limits of 50 and 90 and a dead band of 2, heat spans 50 to 88 and cool spans 52 to
        // 90.
        if (updateLayout && mNATCModel.isDualTempZone()) {
            // With the range switch on, the model's heat maximum and cool minimum narrow those
            // bounds further: heat max is min(heatMax, 88) and cool min is max(coolMin, 52) in the
            // same example.
            if (mNATCModel.getTempZoneRangeSwitch()) {
                heatMinConstant = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit());
                heatMaxTemp = Math.min(mNATCModel.getHeatMax(),
                        NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit()) - mNATCModel.getDeadBand());

                coolMinConstant = Math.max(mNATCModel.getCoolMin(),
                        NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit()) + mNATCModel.getDeadBand());
                coolMaxTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit());
            } else {

                heatMinConstant = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit());
                heatMaxTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit()) - mNATCModel.getDeadBand();

                coolMinConstant = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit()) + mNATCModel.getDeadBand();
                coolMaxTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit());
            }

        } else {
            heatMinConstant = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit());
            heatMaxTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit());

            coolMinConstant = heatMinConstant;
            coolMaxTemp = heatMaxTemp;
        }

        // getTempSet(true) feeds the heat view and getTempSet(false) the cool view, both in the
        // preset's display unit and with half-point steps when the model has them.
        mHeatNATCTempView.setupData(mVacationBean.getPresetBean().getTempSet(true), mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), heatMinConstant, heatMaxTemp);

        mCoolNATCTempView.setupData(mVacationBean.getPresetBean().getTempSet(false), mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), coolMinConstant, coolMaxTemp);
    }

    /**
     * Rewrites all four date and time labels from mVacationBean, using the model's 24-hour
     * setting; it is called after every dialog confirm.
     */
    private void updateDateTime() {
        mDepartureDate.setText(DateTimeFormatUtil.
                generateDateLabel(mVacationBean.getStartYear(), mVacationBean.getStartMonth(), mVacationBean.getStartDay()));

        mDepartureTime.setText(DateTimeFormatUtil.
                generateTimeLabel(mVacationBean.getStartHour(), mVacationBean.getStartMin(), mNATCModel.is24Hour()));

        mReturnDate.setText(DateTimeFormatUtil.
                generateDateLabel(mVacationBean.getEndYear(), mVacationBean.getEndMonth(), mVacationBean.getEndDay()));

        mReturnTime.setText(DateTimeFormatUtil.
                generateTimeLabel(mVacationBean.getEndHour(), mVacationBean.getEndMin(), mNATCModel.is24Hour()));
    }

    /**
     * 更新温区背景色
     */
    private void updateTempViewBg() {
        // Dual zone uses index 1 for heat and 2 for cool. In single-zone auto, the heat view is
        // the only setpoint shown, so it takes index 0 with a top-to-bottom gradient.
        if (mNATCModel.isDualTempZone()) {
            mHeatNATCTempView.setModeIndex(1);
            mCoolNATCTempView.setModeIndex(2);
        } else {
            if (mVacationBean.getPresetBean().getMode() == 1) {
                mHeatNATCTempView.setModeIndex(0);
                mHeatNATCTempView.setGradientTopToBottom();
            } else {
                mHeatNATCTempView.setModeIndex(1);
                mCoolNATCTempView.setModeIndex(2);
            }
        }
    }

    /**
     * Handles every click registered in initView. Mode rows swap the bean's preset before touching
     * the views, so values and listener writes go to the newly chosen mode.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();

        // Auto shows both setpoints on a dual-zone model and only the heat view otherwise, using
        // split ranges from setupTempView(true).
        if (viewId == R.id.autoModeLayout) {

            mAutoModeLayout.setSelected(true);
            mHeatModeLayout.setSelected(false);
            mCoolModeLayout.setSelected(false);

            mVacationBean.setPresetBean(mAutoPreset);
            mVacationBean.getPresetBean().setMode(1);

            setupTempView(true);

            if (mNATCModel.isDualTempZone()) {
                mHeatNATCTempView.setVisibility(View.VISIBLE);
                mCoolNATCTempView.setVisibility(View.VISIBLE);

                updateTempViewMargin(true);
            } else {
                mHeatNATCTempView.setVisibility(View.VISIBLE);
                mCoolNATCTempView.setVisibility(View.GONE);

                updateTempViewMargin(false);
            }


            updateSingleSetpointViewConstraint();

            // Copies the views' current values into the preset so the bean matches what is
            // displayed. This happens after setPresetBean, so the cool view's triggered listener
            // also writes into the auto preset.
            mVacationBean.getPresetBean().setTempSetHeat(mHeatNATCTempView.getCurrentTemp());
            mVacationBean.getPresetBean().setTempSetCool(mCoolNATCTempView.getCurrentTemp());

            mCoolNATCTempView.manualTriggerChangeListener();

            updateTempViewBg();

        } else if (viewId == R.id.heatModeLayout) {

            mAutoModeLayout.setSelected(false);
            mHeatModeLayout.setSelected(true);
            mCoolModeLayout.setSelected(false);

            mVacationBean.setPresetBean(mHeatPreset);
            mVacationBean.getPresetBean().setMode(4);

            setupTempView(false);

            mHeatNATCTempView.setVisibility(View.VISIBLE);
            mCoolNATCTempView.setVisibility(View.GONE);

            updateTempViewMargin(false);

            updateSingleSetpointViewConstraint();

            mVacationBean.getPresetBean().setTempSetHeat(mHeatNATCTempView.getCurrentTemp());

            mHeatNATCTempView.manualTriggerChangeListener();

            updateTempViewBg();


        } else if (viewId == R.id.coolModeLayout) {

            mAutoModeLayout.setSelected(false);
            mHeatModeLayout.setSelected(false);
            mCoolModeLayout.setSelected(true);

            mVacationBean.setPresetBean(mCoolPreset);
            mVacationBean.getPresetBean().setMode(2);

            setupTempView(false);

            mHeatNATCTempView.setVisibility(View.GONE);
            mCoolNATCTempView.setVisibility(View.VISIBLE);

            updateTempViewMargin(false);

            updateSingleSetpointViewConstraint();

            mVacationBean.getPresetBean().setTempSetCool(mCoolNATCTempView.getCurrentTemp());

            mCoolNATCTempView.manualTriggerChangeListener();

            updateTempViewBg();

        } else if (viewId == R.id.confirm) {
            confirm();
        } else if (viewId == R.id.departureDate) {
            showSelectDateDialog(true);
        } else if (viewId == R.id.returnDate) {
            showSelectDateDialog(false);
        } else if (viewId == R.id.departureTime) {
            showSelectTimeDialog(true);
        } else if (viewId == R.id.returnTime) {
            showSelectTimeDialog(false);
        }
    }

    /**
     * Adds a 10dp start margin to the heat view when both setpoints sit side by side, and zero
     * otherwise. A failure, such as layout params that are not MarginLayoutParams, is logged and
     * leaves the layout unchanged.
     */
    private void updateTempViewMargin(boolean dualTempZone) {
        try {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mHeatNATCTempView.getLayoutParams();

            if (dualTempZone) {
                marginLayoutParams.setMarginStart((int) UnitHelper.dp2px(this, 10.0F));
            } else {
                marginLayoutParams.setMarginStart(0);
            }

            mHeatNATCTempView.setLayoutParams(marginLayoutParams);

        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Vertically anchors the single-mode label to whichever setpoint view is visible, checking
     * cool first. The cast requires mSingleModeContainer to sit in a ConstraintLayout.
     */
    private void updateSingleSetpointViewConstraint() {
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) mSingleModeContainer.getLayoutParams();

        mSingleModeContainer.setLayoutParams(layoutParams);

        if (mCoolNATCTempView.getVisibility() == View.VISIBLE) {
            layoutParams.topToTop = mCoolNATCTempView.getId();
            layoutParams.bottomToBottom = mCoolNATCTempView.getId();

        } else if (mHeatNATCTempView.getVisibility() == View.VISIBLE) {
            layoutParams.topToTop = mHeatNATCTempView.getId();
            layoutParams.bottomToBottom = mHeatNATCTempView.getId();
        }

        // Assigning the params again after changing the anchors is what applies the new
        // constraints.
        mSingleModeContainer.setLayoutParams(layoutParams);
    }

    /**
     * Opens the date picker seeded with the current start or end date. On confirm it writes the
     * chosen date into the bean and refreshes the labels; ordering against the other date is
     * checked only in confirm.
     */
    private void showSelectDateDialog(final boolean departure) {

        int initYear;
        int initMonth;
        int initDay;

        if (departure) {
            initYear = mVacationBean.getStartYear();
            initMonth = mVacationBean.getStartMonth();
            initDay = mVacationBean.getStartDay();

        } else {
            initYear = mVacationBean.getEndYear();
            initMonth = mVacationBean.getEndMonth();
            initDay = mVacationBean.getEndDay();
        }

        NATCSelectDateBottomDialog natcSelectDateBottomDialog =
                new NATCSelectDateBottomDialog.Builder(this).create();

        natcSelectDateBottomDialog.setConfirmListener(new NATCSelectDateBottomDialog.ConfirmListener() {
            @Override
            public void onConfirmed(int year, int month, int day) {
                if (departure) {
                    mVacationBean.setStartYear(year);
                    mVacationBean.setStartMonth(month);
                    mVacationBean.setStartDay(day);

                } else {
                    mVacationBean.setEndYear(year);
                    mVacationBean.setEndMonth(month);
                    mVacationBean.setEndDay(day);
                }

                updateDateTime();
            }
        });

        natcSelectDateBottomDialog.getDateSelectionView().setupSelectedData(initYear, initMonth, initDay, mEndYear);

        natcSelectDateBottomDialog.show();

    }

    /**
     * Opens the time picker for the start or end time. The displayed hour is converted according
     * to the 24-hour setting, while the AM flag comes from the stored 24-hour value; for a stored
     * 15, for example, AM is judged from 15, not from the converted hour.
     */
    private void showSelectTimeDialog(final boolean departure) {
        int initHour;
        int initMin;

        if (departure) {
            initHour = mVacationBean.getStartHour();
            initMin = mVacationBean.getStartMin();
        } else {
            initHour = mVacationBean.getEndHour();
            initMin = mVacationBean.getEndMin();
        }

        int displayHour = TimerUtil.getHour(initHour, mNATCModel.is24Hour());

        // 上午/下午按24小时制的原始小时计算
        boolean isAm = TimerUtil.get12HourAMPMIndex(initHour) == 0;

        NATCSelectTimeBottomDialog natcSelectTimeBottomDialog =
                new NATCSelectTimeBottomDialog.Builder(this).create();

        natcSelectTimeBottomDialog.setConfirmListener(new NATCSelectTimeBottomDialog.ConfirmListener() {
            @Override
            public void onConfirmed(int hour, int min, boolean am, boolean cycle12Hour) {
                if (departure) {
                    mVacationBean.setStartHour(hour);
                    mVacationBean.setStartMin(min);
                } else {
                    mVacationBean.setEndHour(hour);
                    mVacationBean.setEndMin(min);
                }

                updateDateTime();
            }
        });

        natcSelectTimeBottomDialog.getTimeSelectionView().setIs24HourFormat(mNATCModel.is24Hour());
        natcSelectTimeBottomDialog.getTimeSelectionView().
                setupData(displayHour, initMin, isAm);

        natcSelectTimeBottomDialog.show();
    }


    /**
     * Rejects the vacation with a toast unless its start is earlier than its end. Otherwise it
     * shows a loading state and sends the bean with the model's unit flag. Success hides the
     * loading state and closes the page; an error hides it and shows the message, leaving the page
     * open to retry.
     */
    private void confirm() {
        if (mVacationBean != null && mDevice != null && mNATCModel != null) {
            if (!DateTimeFormatUtil.isStartTimeLessThanEndTime(mVacationBean)) {
                ToastUtil.show(this, getString(R.string.vacation_time_set_tip_1));
                return;
            }

            this.showLoad();

            NATCLuaParseHelper.updateVacation(mDevice, mVacationBean, mNATCModel.isCelsiusUnit(), new ZoneLuaParseHelper.RequestListener() {
                @Override
                public void onSuccess(long result) {
                    NATCVacationEditActivity.this.hideLoad();

                    NATCVacationEditActivity.this.finish();
                }

                @Override
                public void onError(String msg) {
                    NATCVacationEditActivity.this.hideLoad();

                    ToastUtil.show(ActivityStackHelper.getTopActivity(), msg);
                }
            });

        }
    }
}
