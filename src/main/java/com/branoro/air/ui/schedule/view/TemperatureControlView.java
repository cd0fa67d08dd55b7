/*
 * Lets the user pick a target temperature with a seek bar, plus and minus buttons, a value text
 * and a row of scale labels. initViewByData reads a Device and picks one of three device families
 * from the runtime type of its B5 object: CmdB5, ZoneB5Model or NATCB5Model. It then sets the
 * unit, half-degree stepping and the MIN/MAX and LIMIT bounds, sizes the seek bar and loads a
 * start value. Drags, button presses and setCurrentTemp all pass through setTemp, which clamps
 * CURRENT_VALUE_TEMP and syncs the progress and text before OnTemperatureChangeListener is told.
 * Progress 0 stands for MIN_VALUE_TEMP, so the bounds must be set before a value is loaded.
 */
package com.branoro.air.ui.schedule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.basic.utils.ClickUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.version4.activity.scene.SceneUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.bean.ZoneB5Model;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCB5Model;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.api.command.DeviceStatus;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All three constructors end in initView, so the inflated children and their listeners exist
 * before any public setter can run.
 */
public class TemperatureControlView extends RelativeLayout {
    private static final String TAG = TemperatureControlView.class.getSimpleName();
    private MaskFrameLayout fl_mask;
    private TextView tv_temp;//当前温度
    private TextView tv_temp_label;//温度标题
    private SeekBar mProgressBar;
    private ImageView mDecreaseBtn;
    private ImageView mIncreaseBtn;
    private MaskFrameLayout mIncreaseMask;
    private MaskFrameLayout mDecreaseMask;
    private LinearLayout mStepLayout;
    /**
     * Unit suffixes are read from the application context when the view is built. str_temp_unit
     * holds whichever one the last initViewByData picked, and it is appended to every value shown
     * in tv_temp.
     */
    private String CELSIUS_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.celsius_label);
    private String FAHRENHEIT_LABEL = ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.fahrenheit_label);
    private String mCurrentTempUnitLabel = CELSIUS_LABEL;
    private List<String> mStepLabels = new ArrayList<>();
    private String str_temp_unit = CELSIUS_LABEL;
    /**
     * initViewByData resets all three flags first, then sets at most one of them from the runtime
     * type of device.getB5().
     */
    private boolean mIsZoneB5 = false;
    private boolean mIsNatcB5 = false;
    private boolean mIsAcB5 = false;
    /**
     * Used only to choose ℃ or ℉ for the step labels; the value text suffix comes from
     * str_temp_unit instead.
     */
    private boolean mIsCelsiusUnit = true;
    /**
     * Selects the red seek bar drawables in setViewEnable. For NATC devices it also selects the
     * heat range and heat set point instead of the cool ones.
     */
    private boolean mIsForHotTemp = false;
    /**
     * Kept so initViewByData can repaint the drawables after mIsForHotTemp changes. It starts
     * false, so the unenable look is used until setViewEnable(true) is called.
     */
    private boolean mIsEnable = false;
    /**
     * Mode passed to the four-argument initViewByData, or -1 when none is given. Only the NATC
     * branch reads it, and a value of 0 or below makes that branch use the device's own mode
     * index.
     */
    private int mCacheSetMode = -1;
    /**
     * Public, mutable value being edited, in the display unit. Writes made outside setCurrentTemp
     * skip clamping and do not refresh the seek bar or the text.
     */
    public float CURRENT_VALUE_TEMP = 26.5f;
    /**
     * When true, each progress step is 0.5 degrees and the seek bar maximum is doubled. AC devices
     * set it only in Celsius with isHavePoint; zone and NATC devices take it from their status
     * model.
     */
    public boolean IS_HAVE_POINT = false;
    /**
     * MIN/MAX define the seek bar scale, with progress 0 equal to MIN_VALUE_TEMP. The LIMIT pair
     * below is an extra clamp in setTemp and also stops the buttons. AC and zone devices always
     * set both pairs equal.
     */
    public float MIN_VALUE_TEMP = 16;
    public float MAX_VALUE_TEMP = 30;
    public float LIMIT_MIN_VALUE_TEMP = 16;
    public float LIMIT_MAX_VALUE_TEMP = 30;
    /**
     * Receives value changes from the buttons, from initViewByData and from user drags. While this
     * is null, the seek bar listener does nothing at all, not even updating CURRENT_VALUE_TEMP.
     */
    private OnTemperatureChangeListener onTemperatureChangeListener;
    public void setOnTemperatureProgressChangeListener(OnTemperatureChangeListener listener) {
        onTemperatureChangeListener = listener;
    }

    public TemperatureControlView(Context context) {
        this(context, null);
    }

    public TemperatureControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemperatureControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Finds the inflated children and installs the seek bar and button listeners. The listeners
     * all read and write the shared state fields rather than querying the views.
     */
    private void initView(Context context) {
        if(context == null) {
            throw new NullPointerException("context is null with TemperatureControlView");
        }
        // Inflated with attachToRoot true, so the layout's children become children of this
        // RelativeLayout and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_schedule_temperature_control_layout, this, true);
        this.fl_mask = (MaskFrameLayout) findViewById(R.id.fl_mask);
        fl_mask.setMaskColorRes(R.color.transparent_color_80000000);
        this.tv_temp = (TextView) findViewById(R.id.tv_temp);
        this.tv_temp_label = (TextView) findViewById(R.id.tv_temperature_title);
        this.mProgressBar = (SeekBar) findViewById(R.id.progressBar);
        this.mStepLayout = (LinearLayout) findViewById(R.id.linearLayout);
        this.mDecreaseMask = (MaskFrameLayout) findViewById(R.id.decreaseBtnMaskFrameLayout);
        this.mIncreaseMask = (MaskFrameLayout) findViewById(R.id.increaseBtnMaskFrameLayout);
        mIncreaseMask.setSemiTransparentViewRadius(999);
        mDecreaseMask.setSemiTransparentViewRadius(999);
        this.mDecreaseBtn = (ImageView) findViewById(R.id.decreaseBtn);
        this.mIncreaseBtn = (ImageView) findViewById(R.id.increaseBtn);
        // Stored in a field so setCurrentTemp can call onProgressChanged directly and re-derive
        // the value from the snapped progress.
        onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onTemperatureChangeListener != null){
                    float progressPoint = 0.0f;
                    // Half-degree scale, where even progress is a whole degree and odd progress
                    // adds 0.5. With MIN 17 and progress 5, integer division gives 5/2 = 2, so the
                    // value is 19; 5 % 2 is 1, so it becomes 19.5.
                    if (IS_HAVE_POINT) {
                        progressPoint = progress % 2;
                        CURRENT_VALUE_TEMP = MIN_VALUE_TEMP + (progress / 2);//实际所获得的温度
                        if(progress != 0 && progressPoint > 0) {//有小数点，且进度值非0时实际温度+0.5
                            CURRENT_VALUE_TEMP+=0.5f;
                        }
                    } else {
                        // Whole-degree scale: with MIN 17, progress 5 gives 22.
                        CURRENT_VALUE_TEMP = MIN_VALUE_TEMP + progress;
                    }
                    // setTemp clamps the value and writes progress and text back. When it clamped
                    // a user drag, ClickUtil.isFastDoubleClick is called with the seek bar id and
                    // a 1000 ms window. A progress change made by setTemp calls this listener
                    // again with fromUser false, which updates the text but does not notify.
                    if(setTemp() && fromUser) {
                        ClickUtil.isFastDoubleClick(seekBar.getId(), 1000L);
                    }
                    // The text is refreshed even for programmatic progress changes, so it follows
                    // setProgress calls made elsewhere in the view.
                    tv_temp.setText(NumberFormatUtil.stripTrailingZeros(String.valueOf(CURRENT_VALUE_TEMP)) + str_temp_unit);
                    // Only changes flagged as from the user are reported. setCurrentTemp passes
                    // true so its snapped value is reported through here.
                    if (fromUser) {
                        onTemperatureChangeListener.onTemperatureChange(CURRENT_VALUE_TEMP);
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        this.mProgressBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        this.mIncreaseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A step is taken only while the value is below MAX_VALUE_TEMP and not exactly at
                // LIMIT_MAX_VALUE_TEMP. With half steps and MAX 30, a press takes 29.5 to 30,
                // after which further presses do nothing. If LIMIT_MAX is lower, an overshoot such
                // as 29 to 30 with LIMIT_MAX 28 is pulled back to 28 by setTemp.
                if (CURRENT_VALUE_TEMP != LIMIT_MAX_VALUE_TEMP && CURRENT_VALUE_TEMP != MAX_VALUE_TEMP && CURRENT_VALUE_TEMP < MAX_VALUE_TEMP) {
                    if(IS_HAVE_POINT){
                        CURRENT_VALUE_TEMP += 0.5;
                    }else {
                        CURRENT_VALUE_TEMP++;
                    }
                    // The listener below is notified after every step, including one that setTemp
                    // clamped. The seek bar move made here reaches the seek bar listener with
                    // fromUser false, so that listener does not report it a second time.
                    setTemp();
                    if (onTemperatureChangeListener != null){
                        onTemperatureChangeListener.onTemperatureChange(CURRENT_VALUE_TEMP);
                    }

                }
            }
        });
        // Works like the increase button in the opposite direction: it steps down by 0.5 or 1,
        // then reports the value after setTemp has clamped it.
        this.mDecreaseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stepping stops at MIN_VALUE_TEMP or LIMIT_MIN_VALUE_TEMP. A value left below
                // LIMIT_MIN is raised by setTemp on the next step.
                if (CURRENT_VALUE_TEMP != LIMIT_MIN_VALUE_TEMP && CURRENT_VALUE_TEMP != MIN_VALUE_TEMP && CURRENT_VALUE_TEMP > MIN_VALUE_TEMP) {
                    if(IS_HAVE_POINT){
                        CURRENT_VALUE_TEMP -= 0.5;
                    }else {
                        CURRENT_VALUE_TEMP--;
                    }
                    setTemp();
                    if (onTemperatureChangeListener != null){
                        onTemperatureChangeListener.onTemperatureChange(CURRENT_VALUE_TEMP);
                    }
                }
            }
        });
    }

    /**
     * Only stores the flag; the drawables and the NATC ranges pick it up on the next setViewEnable
     * or initViewByData call.
     */
    public void setIsForHotTemp(boolean isForHotTemp) {
        this.mIsForHotTemp = isForHotTemp;
    }

    /**
     * Passes -1 as setMode, so NATC devices fall back to their own current mode index.
     */
    public void initViewByData(Device device, float temp, boolean isForHotTemp){
        initViewByData(device, temp, isForHotTemp, -1);
    }

    /**
     * A temp below 0 means the device's own set point is used; otherwise temp is converted into
     * the display unit, and the AC branch treats it as Celsius. Each branch assigns the bounds
     * before the value, so setTemp can clamp the value into the new range.
     */
    public void initViewByData(Device device, float temp, boolean isForHotTemp, int setMode){
        mCacheSetMode = setMode;
        mIsForHotTemp = isForHotTemp;
        // Runs before the null check, so a hot/cool switch repaints the seek bar even when no
        // device is given.
        setViewEnable(mIsEnable);
        if(device == null) {
            return;
        }
        // Any exception, for example a NumberFormatException from Integer.parseInt on a converted
        // string, is logged and swallowed. Fields already assigned keep their new values, and the
        // listener is not called.
        try {
            mDevice = device;
            // Celsius defaults: zone devices use them as they are, and the AC branch replaces them
            // with unit-specific defaults.
            int autoMinTempC = 17;
            int autoMaxTempC = 30;
            mIsAcB5 = false;
            mIsZoneB5 = false;
            mIsNatcB5 = false;
            // The checks run in this order, so a CmdB5 is never tested against the zone or NATC
            // types.
            if((mDevice.getB5()!=null) && (mDevice.getB5() instanceof CmdB5)){
                mIsAcB5 = true;
            }else if((mDevice!= null) && (mDevice.getB5() instanceof ZoneB5Model)){
                mIsZoneB5 = true;
            }else if((mDevice!= null) && (mDevice.getB5() instanceof NATCB5Model)){
                mIsNatcB5 = true;
            }
            if(mIsAcB5) {//AC机型
                mIsCelsiusUnit = getStatus().tempUnit == 0;
                //其他模式下的默认最低温度和最高温度
                autoMinTempC  = getStatus().tempUnit == 0 ? 17 : 62;
                autoMaxTempC = getStatus().tempUnit == 0 ? 30 : 86;
                // Mode-specific ranges come from the CmdB5 adjust fields, which are converted from
                // Celsius and parsed as int when the unit is Fahrenheit. Modes 2, 3, 5 and 6 share
                // the cool fields, mode 1 uses the auto fields and mode 4 the hot fields. Any
                // other mode keeps the defaults just above: 17–30 or 62–86.
                if (getStatus().mode==2 ||getStatus().mode==3 || getStatus().mode==6 || getStatus().mode==5) {
                    autoMinTempC = getStatus().tempUnit == 0 ? getB5().cool_adjust_down_temp : Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(getB5().cool_adjust_down_temp+".0"));
                    autoMaxTempC = getStatus().tempUnit == 0 ? getB5().cool_adjust_up_temp : Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(getB5().cool_adjust_up_temp+".0"));
                } else if (getStatus().mode==1){
                    autoMinTempC = getStatus().tempUnit == 0 ? getB5().auto_adjust_down_temp : Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(getB5().auto_adjust_down_temp+".0"));
                    autoMaxTempC = getStatus().tempUnit == 0 ? getB5().auto_adjust_up_temp : Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(getB5().auto_adjust_up_temp+".0"));
                } else if(getStatus().mode == 4) {
                    autoMinTempC =  getStatus().tempUnit == 0 ? getB5().hot_adjust_down_temp : Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(getB5().hot_adjust_down_temp+".0"));
                    autoMaxTempC =  getStatus().tempUnit == 0 ? getB5().hot_adjust_up_temp : Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(getB5().hot_adjust_up_temp+".0"));
                }
                str_temp_unit = getStatus().tempUnit == 0 ? CELSIUS_LABEL : FAHRENHEIT_LABEL;
                // AC devices never use half steps in Fahrenheit, even when the B5 reports
                // isHavePoint.
                IS_HAVE_POINT = getB5().isHavePoint && (getStatus().tempUnit == 0);
                // When this region check is true, the range is fixed at 20–28 ℃ or 68–82 ℉ and the
                // mode-based range is ignored.
                if(RegionHelper.ifUserIsEgyptOrUAERegion()) {// 埃及和阿联酋地区使用固定的温度范围
                    MIN_VALUE_TEMP = getStatus().tempUnit == 0 ? 20.0f : 68;
                    MAX_VALUE_TEMP = getStatus().tempUnit == 0 ? 28.0f : 82;
                } else {
                    MIN_VALUE_TEMP = autoMinTempC;
                    MAX_VALUE_TEMP = autoMaxTempC;
                }
                // For AC devices both bound pairs are equal, so the LIMIT checks and the MIN/MAX
                // checks in setTemp agree.
                LIMIT_MIN_VALUE_TEMP = MIN_VALUE_TEMP;
                LIMIT_MAX_VALUE_TEMP = MAX_VALUE_TEMP;
                // With 17–30 ℃ and half steps, the seek bar maximum is (30 - 17) * 2 = 26; with
                // whole steps it is 13. The int cast drops any fraction of the span.
                if (IS_HAVE_POINT) {
                    setProgressRange(0, ((int) (LIMIT_MAX_VALUE_TEMP - LIMIT_MIN_VALUE_TEMP)) * 2);
                } else {
                    setProgressRange(0, (int) (LIMIT_MAX_VALUE_TEMP - LIMIT_MIN_VALUE_TEMP));
                }
                //设置温度为温控器当前设置温度
                if(temp<0) {
                    // setTemperature holds whole degrees. setTemperature_dot 1 adds the half
                    // degree only when half steps are on, so 24 with dot 1 becomes 24.5.
                    CURRENT_VALUE_TEMP = getStatus().setTemperature;
                    if(IS_HAVE_POINT){//设置温度小数点
                        if(getStatus().setTemperature_dot == 1){
                            CURRENT_VALUE_TEMP += 0.5;
                        }
                    }
                } else {
                    //显示摄氏度温度时，温度显示保留0.5
                    if(getStatus().tempUnit == 0) {
                        // Rounds the Celsius value down to a step. 24.7 becomes 24.5 with half
                        // steps and 24 without; 24.3 becomes 24 either way.
                        CURRENT_VALUE_TEMP = (float) Math.floor(temp);
                        if(IS_HAVE_POINT && temp % 1 >= 0.5){
                            CURRENT_VALUE_TEMP += 0.5;
                        }
                    } else {
                        //显示华氏度温度时，按0.5取整后换算为华氏度
                        float celsiusValue = (float) Math.floor(temp);
                        // Here the Celsius value is always rounded down to a half degree, whatever
                        // IS_HAVE_POINT says. For example, 24.7 becomes 24.5, is formatted with
                        // one decimal, converted to Fahrenheit and parsed back as a float.
                        if(temp % 1 >= 0.5){
                            celsiusValue += 0.5f;
                        }
                        String floatStr = NumberFormatUtil.keep1Decimals(celsiusValue);
                        String p = TemperatureUtil.centigrade2Fahrenheit(floatStr);
                        CURRENT_VALUE_TEMP = Float.parseFloat(p);
                    }
                }
            } else if (mIsZoneB5) {//分区机型
                // Zone devices use the 17–30 ℃ defaults, converted for Fahrenheit, in every mode.
                // If the status is not a ZoneControllerModel nothing is set here, and the bounds
                // from the previous call remain.
                if(mDevice.getStatus() != null && mDevice.getStatus() instanceof ZoneControllerModel){
                    ZoneControllerModel deviceStatus = (ZoneControllerModel) mDevice.getStatus();
                    if(deviceStatus != null) {
                        mIsCelsiusUnit = deviceStatus.isCelsiusUnit();
                        str_temp_unit = mIsCelsiusUnit ? CELSIUS_LABEL : FAHRENHEIT_LABEL;
                        autoMinTempC = mIsCelsiusUnit ? autoMinTempC : Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(autoMinTempC+".0"));
                        autoMaxTempC = mIsCelsiusUnit ? autoMaxTempC : Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(autoMaxTempC+".0"));
                        IS_HAVE_POINT = deviceStatus.isHaveHalfPoint();
                        MIN_VALUE_TEMP = autoMinTempC;
                        MAX_VALUE_TEMP = autoMaxTempC;
                        LIMIT_MIN_VALUE_TEMP = MIN_VALUE_TEMP;
                        LIMIT_MAX_VALUE_TEMP = MAX_VALUE_TEMP;
                        if (IS_HAVE_POINT) {
                            setProgressRange(0, ((int) (LIMIT_MAX_VALUE_TEMP - LIMIT_MIN_VALUE_TEMP)) * 2);
                        } else {
                            setProgressRange(0, (int) (LIMIT_MAX_VALUE_TEMP - LIMIT_MIN_VALUE_TEMP));
                        }
                        //设置温度为温控器当前设置温度
                        if(temp<0) {
                            // A negative temp shows the zone's current temperature in the display
                            // unit; otherwise SceneUtil converts the given value.
                            CURRENT_VALUE_TEMP = ZoneTemperatureUtil.covertDisplayTemp(deviceStatus.getCurrentTempFloat(), mIsCelsiusUnit);
                        } else {
                            CURRENT_VALUE_TEMP = SceneUtil.ACTempConvertToCurrentUnitTemp(String.valueOf(temp), mIsCelsiusUnit);
                        }
                    }
                }
            } else if(mIsNatcB5 && (mDevice.getStatus() != null && mDevice.getStatus() instanceof NATCModel)){
                NATCModel deviceStatus = (NATCModel) mDevice.getStatus();
                if(deviceStatus != null) {
                    mIsCelsiusUnit = deviceStatus.isCelsiusUnit();
                    str_temp_unit = mIsCelsiusUnit ? CELSIUS_LABEL : FAHRENHEIT_LABEL;
                    IS_HAVE_POINT = deviceStatus.isHaveHalfPoint();
                    //默认最低温度和最高温度
                    int autoMin  = deviceStatus.getAutoMin();
                    int autoMax = deviceStatus.getAutoMax();
                    // A caller-supplied mode above 0 wins; otherwise the device's current mode
                    // index is used. Only the local setMode changes, so getCacheSetMode still
                    // returns the caller's value.
                    if(mCacheSetMode <= 0) {
                        setMode = deviceStatus.getModeIndex();
                    }
                    // Each case sets the scale (autoMin/autoMax) and the LIMIT pair to the same
                    // range. For a mode index with no case, the scale is the auto range while
                    // LIMIT_* keep their earlier values, so setTemp can clamp tighter than the
                    // seek bar.
                    switch (setMode) {
                        case 2:
                        case 3:
                            autoMin = deviceStatus.getCoolMin();
                            autoMax = deviceStatus.getCoolMax();
                            LIMIT_MIN_VALUE_TEMP = autoMin;
                            LIMIT_MAX_VALUE_TEMP = autoMax;
                            break;
                        case 4:
                        case 6:
                            autoMin = deviceStatus.getHeatMin();
                            autoMax = deviceStatus.getHeatMax();
                            LIMIT_MIN_VALUE_TEMP = autoMin;
                            LIMIT_MAX_VALUE_TEMP = autoMax;
                            break;
                        case 1:
                            // In mode 1, a dual-zone device has separate heat and cool ranges
                            // chosen by mIsForHotTemp; otherwise the constant min/max range
                            // applies.
                            if (deviceStatus.isDualTempZone()) {
                                if (mIsForHotTemp) {
                                    autoMin  = deviceStatus.getAutoHeatMin();
                                    autoMax = deviceStatus.getAutoHeatMax();
                                    LIMIT_MIN_VALUE_TEMP = autoMin;
                                    LIMIT_MAX_VALUE_TEMP = autoMax;
                                } else {
                                    autoMin  = deviceStatus.getAutoCoolMin();
                                    autoMax = deviceStatus.getAutoCoolMax();
                                    LIMIT_MIN_VALUE_TEMP = autoMin;
                                    LIMIT_MAX_VALUE_TEMP = autoMax;
                                }
                            } else {
                                autoMin  = deviceStatus.getMinTempConstant();
                                autoMax = deviceStatus.getMaxTempConstant();
                                LIMIT_MIN_VALUE_TEMP = deviceStatus.getMinTempConstant();
                                LIMIT_MAX_VALUE_TEMP = deviceStatus.getMaxTempConstant();
                            }
                            break;
                        case 5:
                            autoMin  = deviceStatus.getMinTempConstant();
                            autoMax = deviceStatus.getMaxTempConstant();
                            LIMIT_MIN_VALUE_TEMP = autoMin;
                            LIMIT_MAX_VALUE_TEMP = autoMax;
                            break;
                    }
                    MIN_VALUE_TEMP = autoMin;
                    MAX_VALUE_TEMP = autoMax;
                    // Unlike the AC and zone branches, this span is taken from MIN/MAX, which
                    // equal the LIMIT pair except in modes with no case.
                    if (IS_HAVE_POINT) {
                        setProgressRange(0, ((int) (MAX_VALUE_TEMP - MIN_VALUE_TEMP)) * 2);
                    } else {
                        setProgressRange(0, (int) (MAX_VALUE_TEMP - MIN_VALUE_TEMP));
                    }
                    //设置温度为温控器当前设置温度
                    if(temp<0) {
                        // A negative temp loads the heat or the cool set point, as chosen by
                        // mIsForHotTemp.
                        if (mIsForHotTemp) {
                            CURRENT_VALUE_TEMP = deviceStatus.getHeatTempSet();
                        } else {
                            CURRENT_VALUE_TEMP = deviceStatus.getCoolTempSet();
                        }
                    } else {
                        CURRENT_VALUE_TEMP = SceneUtil.NATCTempConvertToCurrentUnitTemp(String.valueOf(temp), deviceStatus.isCelsiusUnit(),deviceStatus.isCelsiusUnit());
                    }
                }
            }
            // Runs after every branch, and also when none matched, so the start value is clamped
            // and shown before the labels are rebuilt and the listener is told.
            setTemp();
            setupTempStepLabels();
            if(onTemperatureChangeListener != null){
                onTemperatureChangeListener.onTemperatureChange(CURRENT_VALUE_TEMP);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Assigned once in initView; kept so setCurrentTemp can call it directly.
     */
    private  SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

    /**
     * Clamps lower bounds first and upper bounds last, so if the pairs conflict the upper bound
     * wins. It returns true whenever a bound was applied, including when the value already sat
     * exactly on one. With bounds 17–30, both 16 and 17 end as 17 and return true, while 20
     * returns false.
     */
    private boolean setTemp(){
        boolean reseted = false;
        if (CURRENT_VALUE_TEMP <= LIMIT_MIN_VALUE_TEMP){
            CURRENT_VALUE_TEMP = LIMIT_MIN_VALUE_TEMP;
            reseted = true;
        }
        if (CURRENT_VALUE_TEMP <= MIN_VALUE_TEMP){
            CURRENT_VALUE_TEMP = MIN_VALUE_TEMP;
            reseted = true;
        }
        if (CURRENT_VALUE_TEMP >= LIMIT_MAX_VALUE_TEMP){
            CURRENT_VALUE_TEMP = LIMIT_MAX_VALUE_TEMP;
            reseted = true;
        }
        if (CURRENT_VALUE_TEMP >= MAX_VALUE_TEMP){
            CURRENT_VALUE_TEMP = MAX_VALUE_TEMP;
            reseted = true;
        }
        // Maps the value onto the scale as (value - MIN) * 2 with half steps, or value - MIN
        // without, truncated to int. 19.5 with MIN 17 gives 5; 20.7 with whole steps gives 3, so
        // the bar can sit below the text.
        this.mProgressBar.setProgress(IS_HAVE_POINT ? (int) ((CURRENT_VALUE_TEMP - MIN_VALUE_TEMP) * 2) : (int) (CURRENT_VALUE_TEMP - MIN_VALUE_TEMP));
        this.tv_temp.setText(NumberFormatUtil.stripTrailingZeros(String.valueOf(CURRENT_VALUE_TEMP)) + str_temp_unit);
        return reseted;
    }
 /**
  * Clamps and shows curTemp, then runs the seek bar listener as a user change, which rebuilds the
  * value from the int progress and reports it. Off-step values are snapped this way: 20.7 with MIN
  * 17 and whole steps becomes progress 3 and then 20. With no OnTemperatureChangeListener set, the
  * value stays 20.7.
  */
 public void  setCurrentTemp(float curTemp){
     CURRENT_VALUE_TEMP = curTemp;
     setTemp();
     if(onSeekBarChangeListener != null){
         onSeekBarChangeListener.onProgressChanged(mProgressBar, mProgressBar.getProgress(), true);
     }
 }
    public float getCurrentTemp() {
        return CURRENT_VALUE_TEMP;
    }
    /**
     * Swaps only the progress and thumb drawables: red ones for hot, the default ones for cool,
     * and the unenable ones when disabled.
     */
    public void setViewEnable(boolean enable){
        this.mIsEnable = enable;
        if (enable) {
            if (mIsForHotTemp) {
                this.mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.temperature_seekbar_progress_drawable_red));
                this.mProgressBar.setThumb(getResources().getDrawable(R.drawable.temperature_seekbar_thumb_red));
            } else {
                this.mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.temperature_seekbar_progress_drawable));
                this.mProgressBar.setThumb(getResources().getDrawable(R.drawable.temperature_seekbar_thumb));
            }
        } else {
            //设置进度条不能改变状态下的样式
            this.mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.temperature_seekbar_progress_drawable_unenable));
            this.mProgressBar.setThumb(getResources().getDrawable(R.drawable.temperature_seekbar_thumb_unenable));
        }
    }
    public boolean isViewEnable(){
        return mIsEnable;
    }

    /**
     * Callers pass step counts, 0 and the span in steps, rather than temperatures. Only maxTemp
     * reaches the seek bar, as its maximum progress.
     */
    public void setProgressRange(int minTemp, int maxTemp){
        this.mProgressBar.setMax(maxTemp);//参数一为最小进度

    }

    public void showMask() {
        if (fl_mask != null) {
            fl_mask.showMask();
        }
    }

    public void hideMask() {
        if (fl_mask != null) {
            fl_mask.hideMask();
        }
    }
    /**
     * Builds four labels: the two ends come from the current MIN/MAX cast to int, and the inner
     * marks are fixed at 20/25 ℃ or 68/77 ℉ whatever the range. With 17–30 ℃ the row reads 17℃,
     * 20℃, 25℃, 30℃, and a 17.5 minimum would show as 17.
     */
    private void setupTempStepLabels() {
        //添加初始的指示温度标签
        if (mIsCelsiusUnit) {
            this.mStepLabels = new ArrayList<>();
            this.mStepLabels.add(((int) MIN_VALUE_TEMP) + "℃");
            this.mStepLabels.add("20℃");
            this.mStepLabels.add("25℃");
            this.mStepLabels.add(((int) MAX_VALUE_TEMP) + "℃");
        } else {
            this.mStepLabels = new ArrayList<>();
            this.mStepLabels.add(((int) MIN_VALUE_TEMP) + "℉");
            this.mStepLabels.add("68℉");
            this.mStepLabels.add("77℉");
            this.mStepLabels.add(((int) MAX_VALUE_TEMP) + "℉");
        }
        setStepLabels(mStepLabels);
    }

    /**
     * Rebuilds the label row from scratch on each call; a null or empty list leaves the row empty.
     */
    private void updateStepLayout() {
        //第一个步骤，去除所有子元素
        mStepLayout.removeAllViews();

        if(mStepLabels == null || mStepLabels.isEmpty()) {
            return;
        }
        //第二个步骤，获取当前的分隔数目，初始化对应数目的TextView。
        int len = mStepLabels.size();
        for(int i=0; i<len; i++) {
            TextView textViewLabel = new TextView(getContext());
            //设置label到指定的TextView上
            textViewLabel.setText(mStepLabels.size() > i ? mStepLabels.get(i) : "");
            textViewLabel.setGravity(Gravity.CENTER);
            textViewLabel.setTextSize(10);
            textViewLabel.setTextColor(ResourseUtils.getColor(getContext(), R.color.color_999));
            // Zero width with weight 1 gives every label an equal share of the row width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (i == 0) {
                // 去除第一个Label左边的边距
                params.setMarginStart(0);
            } else if (i == len-1) {
                // 去除最后一个label右边边距
                params.setMarginEnd(0);
            }

            //首尾label靠边对齐，奇数个时中间label居中，其余按所在半区靠左或靠右对齐
            if(i == 0) {
                //靠左对齐
                textViewLabel.setGravity(Gravity.START);
            } else if(i == len-1) {
                //靠右对齐
                textViewLabel.setGravity(Gravity.END);
            } else if(i == len/2 && (len%2 != 0)) {
                textViewLabel.setGravity(Gravity.CENTER);
            } else if(i<len/2) {
                // With four labels, index 1 lands here and index 2 in the branch below. The two
                // inner labels therefore sit 12 dp in from their edges, while the outer ones align
                // to the ends.
                textViewLabel.setGravity(Gravity.START);
                textViewLabel.setPadding((int) UnitHelper.dp2px(textViewLabel.getContext(), 12), textViewLabel.getPaddingTop(), textViewLabel.getPaddingEnd(), textViewLabel.getPaddingBottom());
            } else {
                textViewLabel.setGravity(Gravity.END);
                textViewLabel.setPadding(textViewLabel.getPaddingStart(), textViewLabel.getPaddingTop(), (int) UnitHelper.dp2px(textViewLabel.getContext(), 12), textViewLabel.getPaddingBottom());

            }
            mStepLayout.addView(textViewLabel, params);
        }
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.mProgressBar.setProgressDrawable(progressDrawable);
    }


    public Drawable getProgressDrawable() {
        return this.mProgressBar.getProgressDrawable();
    }
    /**
     * 设置Step对应的描述
     * @param labels label列表，其长度应该和steps分隔相对应
     */
    public void setStepLabels(List<String> labels) {
        // Keeps the caller's list object and redraws at once. Later edits to that list show only
        // after the next updateStepLayout call.
        this.mStepLabels = labels;
        updateStepLayout();
    }
    /**
     * Never returns null: when the status is not a DeviceStatus it returns a fresh DeviceStatus,
     * so the AC branch reads default fields instead of failing.
     */
    public  DeviceStatus getStatus() {
        if(mDevice!=null&&mDevice.getStatus()!=null&& mDevice.getStatus() instanceof DeviceStatus) {
            return (DeviceStatus)mDevice.getStatus();
        } else {
            return new DeviceStatus();
        }
    }

    /**
     * Returns null unless the device's B5 is a CmdB5. initViewByData reads it only in the AC
     * branch, where that check has already passed.
     */
    public CmdB5 getB5() {
        if((mDevice!=null)&&(mDevice.getB5() instanceof CmdB5)) {
            return (CmdB5)mDevice.getB5();
        } else {
            return null;
        }
    }
    public void setLabel(String label) {
        if(tv_temp_label != null){
            tv_temp_label.setText(label);
        }
    }

    /**
     * Last non-null device given to initViewByData; getStatus and getB5 read from it.
     */
    private Device mDevice;

    /**
     * Called with the value in the display unit, after clamping.
     */
    public interface OnTemperatureChangeListener {
        void onTemperatureChange(float temperature);
    }

    /**
     * Returns the setMode from the last initViewByData call, or -1 after the three-argument form.
     */
    public int getCacheSetMode() {
        return mCacheSetMode;
    }
}
