/*
 * Renders a fan-speed picker for a schedule entry, either as a row of stepped level icons or as a
 * 0–100 slider with an auto switch, chosen from the connected device's capability data. All paths
 * share one value, currentFanSpeed, where 102 means auto and 1–100 is a percentage; clicks, slider
 * drags and initViewByData all write it and then redraw. initViewByData must run after
 * construction, because the device, the layout choice and the initial value are only set there.
 * Set the listener and the selected mode beforehand if the first redraw should report its value or
 * use the mode's slider look.
 */
package com.branoro.air.ui.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.bean.ZoneB5Model;
import com.branoro.air.ui.zone.northamerica.bean.NATCB5Model;
import com.branoro.api.command.DeviceStatus;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.bean.command.CmdB5;

/**
 * Inflates its own layout into itself, so it can be placed in XML or built in code, and it handles
 * clicks on every level icon and on the auto switch itself.
 */
public class FanSpeedControlView extends RelativeLayout implements View.OnClickListener {

    private MaskFrameLayout fl_root;
    private LinearLayout ll_level_container;
    private LinearLayout ll_level_speed;
    private TextView tv_fan_speed_level;
    private RelativeLayout rl_fan_speed_auto;
    private RelativeLayout rl_fan_speed_low;
    private RelativeLayout rl_fan_speed_mid;
    private RelativeLayout rl_fan_speed_high;
    private RelativeLayout rl_fan_speed_turbo;
    private ImageView iv_fan_speed_auto;
    private ImageView iv_fan_speed_low;
    private ImageView iv_fan_speed_mid;
    private ImageView iv_fan_speed_high;
    private ImageView iv_fan_speed_turbo;
    private LinearLayout ll_no_level_speed;
    private TextView tv_fan_speed_no_level;
    private ImageView iv_switch_auto;
    private SeekBar sb_fan;

    /**
     * Set only by the hasWindSpeed == 1 case; when true, updateFanSpeedView shows the slider
     * layout and ignores the level flags below.
     */
    private boolean isNoLevelSpeed = false;

    /**
     * Level flags that decide which icons are shown, how the layout weight is summed and which
     * thresholds setLevelSpeedValue applies.
     */
    private boolean isNeedAuto = false;
    private boolean isNeedMid = false;
    private boolean isNeedTurbo = false;
    private boolean isOneSpeed = false;

    private int currentFanSpeed = 0;//默认转速为0
    private Device mDevice;
    /**
     * Compared only against 1 and 3 in setSeekbarEnable, where either value forces the disabled
     * slider look.
     */
    private int currentSelectedMode = 2;
    private OnFanSpeedChangeListener onFanSpeedChangeListener;
    private MaskFrameLayout mfl_sb_fan_speed;
    /**
     * Mirrors whether the whole-control mask on fl_root is shown, so callers can query it through
     * isShowingMask.
     */
    private boolean mIsShowingMask = false;
    /**
     * Selects the alternate level values: 30, 60 and 90 instead of 40, 60 and 80.
     */
    private boolean mIsNatcB5 = false;

    public void setCurrentSelectedMode(int currentSelectedMode) {
        this.currentSelectedMode = currentSelectedMode;
    }

    public void setOnFanSpeedChangeListener(OnFanSpeedChangeListener onFanSpeedChangeListener) {
        this.onFanSpeedChangeListener = onFanSpeedChangeListener;
    }

    public FanSpeedControlView(Context context) {
        this(context, null);
    }

    public FanSpeedControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so the views are always inflated and bound whichever
     * constructor the framework uses.
     */
    public FanSpeedControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with TemperatureControlView");
        }
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.widget_schedule_fan_speed_layout, this, true);
        fl_root = (MaskFrameLayout) findViewById(R.id.fl_root);
        fl_root.setMaskColorRes(R.color.transparent_color_4C000000);
        //分档转速
        ll_level_container = (LinearLayout) findViewById(R.id.ll_level_container);//分档容器
        ll_level_speed = (LinearLayout) findViewById(R.id.ll_level_speed);//分档转速布局
        tv_fan_speed_level = (TextView) findViewById(R.id.tv_fan_speed_level);
        rl_fan_speed_auto = (RelativeLayout) findViewById(R.id.rl_fan_speed_auto);
        rl_fan_speed_low = (RelativeLayout) findViewById(R.id.rl_fan_speed_low);
        rl_fan_speed_mid = (RelativeLayout) findViewById(R.id.rl_fan_speed_mid);
        rl_fan_speed_high = (RelativeLayout) findViewById(R.id.rl_fan_speed_high);
        rl_fan_speed_turbo = (RelativeLayout) findViewById(R.id.rl_fan_speed_turbo);
        iv_fan_speed_auto = (ImageView) findViewById(R.id.iv_fan_speed_auto);
        iv_fan_speed_low = (ImageView) findViewById(R.id.iv_fan_speed_low);
        iv_fan_speed_mid = (ImageView) findViewById(R.id.iv_fan_speed_mid);
        iv_fan_speed_high = (ImageView) findViewById(R.id.iv_fan_speed_high);
        iv_fan_speed_turbo = (ImageView) findViewById(R.id.iv_fan_speed_turbo);

        // Low is always wired and shown; auto, mid, high and turbo are hidden or shown later by
        // updateFanSpeedView.
        iv_fan_speed_auto.setOnClickListener(this);
        iv_fan_speed_low.setOnClickListener(this);
        iv_fan_speed_mid.setOnClickListener(this);
        iv_fan_speed_high.setOnClickListener(this);
        iv_fan_speed_turbo.setOnClickListener(this);

        //无级转速
        ll_no_level_speed = (LinearLayout) findViewById(R.id.ll_no_level_speed);//无级转速布局
        tv_fan_speed_no_level = (TextView) findViewById(R.id.tv_fan_speed_no_level);//百分比数值
        iv_switch_auto = (ImageView) findViewById(R.id.iv_switch_auto);//自动开关
        sb_fan = (SeekBar) findViewById(R.id.sb_fan);
        mfl_sb_fan_speed = (MaskFrameLayout) findViewById(R.id.mfl_sb_fan_speed);
        mfl_sb_fan_speed.setMaskColorRes(R.color.transparent_color_4C000000);

        iv_switch_auto.setOnClickListener(this);

        // Slider progress maps one to one onto the percentage stored in currentFanSpeed.
        sb_fan.setMax(100);
        sb_fan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled; setProgress calls made from setNoLevelSpeedValue
                // arrive with fromUser false, so they do not loop back here.
                if (fromUser) {
                    currentFanSpeed = progress;
                    // Dragging to 0 stores 1, and setNoLevelSpeedValue then sets the progress to
                    // 1, so the thumb moves back off zero.
                    if (progress <= 0) {//不往0调
                        currentFanSpeed = 1;
                    }
                    setNoLevelSpeedValue(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * A negative optimizeFanSpeed means "use the device's current speed", otherwise the given
     * value is used. Example: optimizeFanSpeed -1 reads getStatus().fanSpeed, while 60 uses 60
     * directly.
     */
    public void initViewByData(Device device, int optimizeFanSpeed, int optimizeMode) {
        this.mDevice = device;
        // The NATC flag is set before any redraw, because setLevelSpeedValue reads it to pick
        // thresholds.
        if (device != null && device.getB5() instanceof NATCB5Model) {
            mIsNatcB5 = true;
        }
        if (optimizeFanSpeed < 0) {
            this.currentFanSpeed = getStatus().fanSpeed;//默认当前风速为设备的风速
        } else {
            this.currentFanSpeed = optimizeFanSpeed;
        }

        //如果当前设备是AC Coil机型
        if (mDevice.isAcoilModel()) {
            // When the AC coil model reports that wind speed is not adjustable and the mode is 5,
            // the value is forced to auto and the whole control is masked; any other case clears
            // the mask.
            if (!getB5().enableWindSpeedAdjustable && optimizeMode == 5) {
                currentFanSpeed = 102;//自动
                showMask();
            } else {
                hideMask();
            }
        }

        //设置是否有挡位
        updateFanSpeedData();

        //设置UI
        updateFanSpeedView();

    }

    /**
     * 根据设备的挡位设置更新风速配置
     */
    private void updateFanSpeedData() {
        // Zone devices return early with mid and turbo shown and auto hidden, so hasWindSpeed is
        // never consulted for them.
        if (mDevice != null && mDevice.getB5() instanceof ZoneB5Model) {
            isNeedTurbo = true;
            isNeedAuto = false;
            isNeedMid = true;
            isOneSpeed = false;
            return;
        }

        // NATC devices also return early; this branch leaves isNeedTurbo as it already is.
        if (mDevice != null && mDevice.getB5() instanceof NATCB5Model) {
            isNeedAuto = true;
            isNeedMid = true;
            isOneSpeed = false;
            return;
        }

        // Maps the capability code to level flags. Case 1 sets only isNoLevelSpeed and leaves the
        // level flags as they were. A code outside 0–7 matches no case and also leaves every flag
        // unchanged.
        switch (getB5().hasWindSpeed) {
            case 0:
            case 5:
            case 6:
                isNeedAuto = true;
                isNeedMid = true;
                isOneSpeed = false;
                break;
            case 1:
                isNoLevelSpeed = true;//无级转速
                break;
            case 2:
                isNeedAuto = false;
                isNeedMid = false;
                isOneSpeed = true;
                break;
            case 3:
                isNeedAuto = false;
                isNeedMid = false;
                isOneSpeed = false;
                break;
            case 4:
                isNeedAuto = true;
                isNeedMid = false;
                isOneSpeed = false;
                break;
            case 7:
                isNeedAuto = false;
                isNeedMid = true;
                isOneSpeed = false;
                break;
        }
    }

    /**
     * 更新风速view
     */
    private void updateFanSpeedView() {
        if (isNoLevelSpeed) {
            ll_no_level_speed.setVisibility(VISIBLE);
            ll_level_speed.setVisibility(GONE);
            setNoLevelSpeedValue(currentFanSpeed == 102);
        } else {
            ll_no_level_speed.setVisibility(GONE);
            ll_level_speed.setVisibility(VISIBLE);

            // The weight sum starts from the four base slots (auto, low, mid, high). Example: a
            // Zone device has turbo on, mid on and auto off, so 4 + 1 - 1 = 4; case 4 has auto on
            // and mid off, so 4 - 1 = 3.
            int maxLevelCount = 4;
            if (isNeedTurbo) {
                maxLevelCount++;
            }
            if (!isNeedMid) {
                maxLevelCount--;
            }
            if (!isNeedAuto) {
                maxLevelCount--;
            }

            ll_level_container.setWeightSum(maxLevelCount);
            if (isNeedAuto) {
                rl_fan_speed_auto.setVisibility(VISIBLE);
            } else {
                rl_fan_speed_auto.setVisibility(GONE);
            }

            if (isNeedMid) {
                rl_fan_speed_mid.setVisibility(VISIBLE);
            } else {
                rl_fan_speed_mid.setVisibility(GONE);
            }

            if (isNeedTurbo) {
                rl_fan_speed_turbo.setVisibility(VISIBLE);
            } else {
                rl_fan_speed_turbo.setVisibility(GONE);
            }

            // One-speed devices keep only the low icon; this runs after the mid and turbo
            // visibility above, so it overrides them.
            if (isOneSpeed) {
                rl_fan_speed_mid.setVisibility(GONE);
                rl_fan_speed_high.setVisibility(GONE);
                rl_fan_speed_turbo.setVisibility(GONE);
            }

            setLevelSpeedValue();
        }
    }

    private void setLevelSpeedValue() {
        // Every icon is first reset to its normal look, so at most one selected look remains after
        // the branches below.
        iv_fan_speed_auto.setBackgroundResource(R.drawable.icon_fan_speed_auto_nor);
        iv_fan_speed_low.setBackgroundResource(R.drawable.icon_fan_speed_low_nor);
        iv_fan_speed_mid.setBackgroundResource(R.drawable.icon_fan_speed_mid_nor);
        iv_fan_speed_high.setBackgroundResource(R.drawable.icon_fan_speed_high_nor);
        iv_fan_speed_turbo.setBackgroundResource(R.drawable.icon_fan_speed_turbo_nor);

        // Auto is handled before any threshold check, because 102 would otherwise fall into a
        // percentage range; it notifies the listener and returns early.
        if (currentFanSpeed == 102) {
            iv_fan_speed_auto.setBackgroundResource(R.drawable.icon_fan_speed_auto_sel);
            tv_fan_speed_level.setText(getResources().getString(R.string.Auto));
            if (onFanSpeedChangeListener != null) {
                onFanSpeedChangeListener.onFanSpeedChange(currentFanSpeed);
            }
            return;
        }

        if (isNeedMid) {
            // NATC ranges: 1–30 low, 31–60 mid, 61–89 mid, 90 and above high. Example: 70 passes
            // neither the <= 60 nor the >= 90 test and lands on mid.
            if (mIsNatcB5) {
                if (currentFanSpeed <= 30) {
                    iv_fan_speed_low.setBackgroundResource(R.drawable.icon_fan_speed_low_sel);
                    tv_fan_speed_level.setText(getResources().getString(R.string.Low));
                }else if(currentFanSpeed <= 60){
                    iv_fan_speed_mid.setBackgroundResource(R.drawable.icon_fan_speed_mid_sel);
                    tv_fan_speed_level.setText(getResources().getString(R.string.Med));
                } else if(currentFanSpeed >= 90){
                    iv_fan_speed_high.setBackgroundResource(R.drawable.icon_fan_speed_high_sel);
                    tv_fan_speed_level.setText(getResources().getString(R.string.High));
                }else{
                    //设置一个中间值
                    iv_fan_speed_mid.setBackgroundResource(R.drawable.icon_fan_speed_mid_sel);
                    tv_fan_speed_level.setText(getResources().getString(R.string.Med));
                }
            } else {
                // Default ranges: up to 40 low, 41–79 mid, 80–99 high, exactly 100 turbo. Example:
                // 85 selects high. A value of 101 matches no range, so every icon stays normal and
                // the label keeps its earlier text.
                if (currentFanSpeed <= 40) {
                    iv_fan_speed_low.setBackgroundResource(R.drawable.icon_fan_speed_low_sel);
                    tv_fan_speed_level.setText(getResources().getString(R.string.Low));
                } else if (currentFanSpeed > 40 && currentFanSpeed < 80) {
                    iv_fan_speed_mid.setBackgroundResource(R.drawable.icon_fan_speed_mid_sel);
                    tv_fan_speed_level.setText(getResources().getString(R.string.Med));
                } else if (currentFanSpeed >= 80 && currentFanSpeed < 100) {
                    iv_fan_speed_high.setBackgroundResource(R.drawable.icon_fan_speed_high_sel);
                    tv_fan_speed_level.setText(getResources().getString(R.string.High));
                } else if (currentFanSpeed == 100) {
                    iv_fan_speed_turbo.setBackgroundResource(R.drawable.icon_fan_speed_turbo_sel);
                    tv_fan_speed_level.setText(getResources().getString(R.string.Turbo));
                }
            }
        } else if (isNeedTurbo) {
            if (currentFanSpeed <= 40) {
                iv_fan_speed_low.setBackgroundResource(R.drawable.icon_fan_speed_low_sel);
                tv_fan_speed_level.setText(getResources().getString(R.string.Low));
            } else if (currentFanSpeed >= 80 && currentFanSpeed < 100) {
                iv_fan_speed_high.setBackgroundResource(R.drawable.icon_fan_speed_high_sel);
                tv_fan_speed_level.setText(getResources().getString(R.string.High));
            } else if (currentFanSpeed == 100) {
                iv_fan_speed_turbo.setBackgroundResource(R.drawable.icon_fan_speed_turbo_sel);
                tv_fan_speed_level.setText(getResources().getString(R.string.Turbo));
            }
        } else {
            // Two-level layout: anything under 50 shows low and everything else shows high.
            // Example: 60 shows high.
            if (currentFanSpeed < 50) {
                iv_fan_speed_low.setBackgroundResource(R.drawable.icon_fan_speed_low_sel);
                tv_fan_speed_level.setText(getResources().getString(R.string.Low));
            } else {
                iv_fan_speed_high.setBackgroundResource(R.drawable.icon_fan_speed_high_sel);
                tv_fan_speed_level.setText(getResources().getString(R.string.High));
            }
        }
        // The listener hears the value on every redraw, including the one triggered by
        // initViewByData.
        if (onFanSpeedChangeListener != null) {
            onFanSpeedChangeListener.onFanSpeedChange(currentFanSpeed);
        }
    }

    /**
     * Auto masks the slider and gives it the disabled look; manual clears the mask and reapplies
     * the enabled look. The listener is notified on every call, including each drag step.
     */
    private void setNoLevelSpeedValue(boolean equalsAuto) {
        if (equalsAuto) {
            iv_switch_auto.setBackgroundResource(R.drawable.switch_on);
            mfl_sb_fan_speed.showMask();
            tv_fan_speed_no_level.setText(getResources().getString(R.string.auto_));
            setSeekbarEnable(false);
        } else {
            iv_switch_auto.setBackgroundResource(R.drawable.switch_off);
            mfl_sb_fan_speed.hideMask();
            tv_fan_speed_no_level.setText(currentFanSpeed + "%");
            setSeekbarEnable(true);
        }
        // Keeps the thumb in step with currentFanSpeed. For auto this is 102, which is above the
        // slider's max of 100.
        sb_fan.setProgress(currentFanSpeed);
        if (onFanSpeedChangeListener != null) {
            onFanSpeedChangeListener.onFanSpeedChange(currentFanSpeed);
        }
    }

    /**
     * Only swaps the progress and thumb drawables; it does not call setEnabled, so the slider
     * still takes touches unless the mask blocks them. Modes 1 and 3 override the request and
     * always give the disabled look.
     */
    public void setSeekbarEnable(boolean enable) {
        if (sb_fan == null) return;
        if (currentSelectedMode == 1 || currentSelectedMode == 3) {
            enable = false;
        }
        if (enable) {
            sb_fan.setProgressDrawable(getResources().getDrawable(R.drawable.temperature_seekbar_progress_drawable));
            sb_fan.setThumb(getResources().getDrawable(R.drawable.temperature_seekbar_thumb));
        } else {
            sb_fan.setProgressDrawable(getResources().getDrawable(R.drawable.temperature_seekbar_progress_drawable_unenable));
            sb_fan.setThumb(getResources().getDrawable(R.drawable.temperature_seekbar_thumb_unenable));
        }
    }

    /**
     * Masks the whole control, not only the slider; the flag is updated only when fl_root exists.
     */
    public void showMask() {
        if (fl_root != null) {
            fl_root.showMask();
            mIsShowingMask = true;
        }
    }

    public void hideMask() {
        if (fl_root != null) {
            fl_root.hideMask();
            mIsShowingMask = false;
        }
    }

    public boolean isShowingMask() {
        return this.mIsShowingMask;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_switch_auto) {
            // Toggles the switch: leaving auto sets 100%, and turning it on stores 102.
            if (currentFanSpeed == 102) {
                currentFanSpeed = 100;
            } else {
                currentFanSpeed = 102;

            }
            setNoLevelSpeedValue(currentFanSpeed == 102);
        } else if (id == R.id.iv_fan_speed_auto) {
            // Each level click below stores the value, notifies the listener, and then redraws
            // through setLevelSpeedValue, which notifies again. One click therefore reports the
            // same value twice.
            currentFanSpeed = 102;//自动
            if (onFanSpeedChangeListener != null) onFanSpeedChangeListener.onFanSpeedChange(102);
            setLevelSpeedValue();
        } else if (id == R.id.iv_fan_speed_low) {
            // The low and high values match the upper bound of the NATC or default range in
            // setLevelSpeedValue, so the clicked icon is the one that gets selected.
            if (mIsNatcB5) {
                currentFanSpeed = 30;
                if (onFanSpeedChangeListener != null) onFanSpeedChangeListener.onFanSpeedChange(30);
            } else {
                currentFanSpeed = 40;
                if (onFanSpeedChangeListener != null) onFanSpeedChangeListener.onFanSpeedChange(40);
            }
            setLevelSpeedValue();
        } else if (id == R.id.iv_fan_speed_mid) {
            // Both branches store 60; it falls in the mid range under either threshold set.
            if (mIsNatcB5) {
                currentFanSpeed = 60;
                if (onFanSpeedChangeListener != null) onFanSpeedChangeListener.onFanSpeedChange(60);
            } else {
                currentFanSpeed = 60;
                if (onFanSpeedChangeListener != null) onFanSpeedChangeListener.onFanSpeedChange(60);
            }
            setLevelSpeedValue();
        } else if (id == R.id.iv_fan_speed_high) {
            if (mIsNatcB5) {
                currentFanSpeed = 90;
                if (onFanSpeedChangeListener != null) onFanSpeedChangeListener.onFanSpeedChange(90);
            } else {
                currentFanSpeed = 80;
                if (onFanSpeedChangeListener != null) onFanSpeedChangeListener.onFanSpeedChange(80);
            }
            setLevelSpeedValue();
        } else if (id == R.id.iv_fan_speed_turbo) {
            // 100 is the only value the turbo ranges accept.
            currentFanSpeed = 100;
            if (onFanSpeedChangeListener != null) onFanSpeedChangeListener.onFanSpeedChange(100);
            setLevelSpeedValue();
        }
    }

    /**
     * Returns null when there is no device or its B5 data is not a CmdB5, so callers that read
     * fields from the result depend on that data being present.
     */
    public CmdB5 getB5() {
        if (mDevice != null && mDevice.getB5() instanceof CmdB5) {
            return (CmdB5) mDevice.getB5();
        }
        return null;
    }

    /**
     * Falls back to a new DeviceStatus instead of null, so initViewByData can read fanSpeed
     * without a null check when the device or its status is absent.
     */
    public DeviceStatus getStatus() {
        if (mDevice != null && mDevice.getStatus() != null && mDevice.getStatus() instanceof DeviceStatus) {
            return (DeviceStatus) mDevice.getStatus();
        }
        return new DeviceStatus();
    }

    /**
     * Receives the stored value: 102 for auto, otherwise a percentage from 1 to 100.
     */
    public interface OnFanSpeedChangeListener {
        void onFanSpeedChange(int fanSpeed);
    }

}
