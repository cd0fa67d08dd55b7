/*
 * Lets the user pick a thermostat mode (auto, heat or cool) for a preset and set its heat and cool
 * setpoints. Each init method does the same setup. It loads a PresetBean and an NATCModel, shows a
 * mode button only when the model enables that mode, and builds a separate working preset for each
 * of the three modes. onModeChange then fills currentPresetBean from the chosen mode's preset and
 * sets up the two NATCTemperatureView pickers. The listeners on those two pickers write each
 * change back to both currentPresetBean and the active mode's preset, so switching modes and back
 * keeps the edits. A model limited to a single cool or heat mode gets a one-picker layout instead.
 */
package com.branoro.air.ui.zone.northamerica.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.util.ContextUtil;

public class NATCModeAndTempView extends LinearLayout {
    private ConstraintLayout cl_single,cl_normal;
    private RelativeLayout rl_auto,rl_heat,rl_cool;
    /**
     * heatTempView and coolTempView are set up by setupTempView and onModeChange; single_temp_view
     * is set up only by setupSingleTempView, when cl_single is shown.
     */
    private NATCTemperatureView heatTempView, coolTempView,single_temp_view;
    private View v_middle;
    //记录当前正在操作的预设
    private PresetBean currentPresetBean=new PresetBean();
    /**
     * Working presets for each mode, rebuilt on every init call. onModeChange fills
     * currentPresetBean from the selected one, and the picker listeners keep the active one in
     * step with edits.
     */
    private PresetBean mHeatPreset, mCoolPreset, mAutoPreset;

    /**
     * Placeholder until an init method replaces it. The ranges, units, half-point flag and dead
     * band used by the pickers and listeners are all read from this model.
     */
    private NATCModel mNATCModel = new NATCModel();

    /**
     * mAutoBg is drawn on the auto button when auto is selected. mNormalBg is put back on all
     * three buttons before each new highlight.
     */
    private int mAutoBg = R.drawable.natc_shape_left_blue_right_red_bg;
    private int mNormalBg = R.drawable.natc_comfort_presets_mode_normal_bg;

    /**
     * Rounded outline (radius 16, 1-wide red stroke) that onModeChange shows on the heat button
     * when heat is selected.
     */
    private ViewShapeUtil.Builder mHeatBgShape = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setRadius(16)
            .setStrokeColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.red_color_FFFF484F), 1);
    ;
    /**
     * Same outline in blue, shown on the cool button when cool is selected.
     */
    private ViewShapeUtil.Builder mCoolBgShape = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
            .setRadius(16)
            .setStrokeColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.blue_color_FF448CF), 1);
    ;

    public NATCModeAndTempView(Context context) {
        super(context);
    }

    /**
     * The layout is inflated here. The two-argument constructor delegates with a zero style
     * attribute, so a view declared in XML also gets its children.
     */
    public NATCModeAndTempView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContentViewWithContext(context);
    }


    public NATCModeAndTempView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and caches the child views. It starts with the
     * dual-picker layout visible and the single layout gone. A null context is rejected with an
     * explicit NullPointerException.
     */
    private void inflateContentViewWithContext(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with NATCTemperatureView");
        }
        LayoutInflater.from(context).inflate(R.layout.natc_widget_mode_and_temp_view_layout, this, true);
        cl_normal = findViewById(R.id.cl_normal);
        cl_single = findViewById(R.id.cl_single);
        cl_normal.setVisibility(VISIBLE);
        cl_single.setVisibility(GONE);

        rl_auto = findViewById(R.id.rl_auto);
        rl_heat = findViewById(R.id.rl_heat);
        rl_cool = findViewById(R.id.rl_cool);

        v_middle = findViewById(R.id.v_middle);
        heatTempView =  findViewById(R.id.heatTempView);
        coolTempView =  findViewById(R.id.coolTempView);
        single_temp_view =  findViewById(R.id.single_temp_view);

        // 模式值：1 = AUTO，2 = COOL，4 = HEAT
        rl_auto.setOnClickListener(view -> onModeChange(1));
        rl_heat.setOnClickListener(view -> onModeChange(4));
        rl_cool.setOnClickListener(view -> onModeChange(2));
    }




    /**
     * 绑定预设数据源
     *
     * @param presetBean
     */
    public void initViewByDataComfortPresets(PresetBean presetBean, NATCModel natcModel) {

        //默认选取的模式
        this.currentPresetBean=presetBean;
        // currentPresetBean now refers to the caller's own object, so edits made in this view show
        // through the caller's reference as well as through getPresetBean.
        this.mNATCModel = natcModel;

        // A mode outside 1, 2 and 4 falls back to the first enabled of auto, cool and heat. For
        // example, mode 0 with auto disabled and cool enabled becomes 2. With no mode enabled, the
        // value stays as it was.
        if (currentPresetBean.getMode() != 1
                && this.currentPresetBean.getMode() != 2
                && this.currentPresetBean.getMode() != 4) {
            if (natcModel.isEnableAutoMode()) {
                this.currentPresetBean.setMode(1);
            } else {
                if (natcModel.isEnableCoolMode()) {
                    this.currentPresetBean.setMode(2);
                } else if (natcModel.isEnableHeatMode()) {
                    this.currentPresetBean.setMode(4);
                }
            }
        }

        //隐藏/显示 模式
        if (natcModel.isEnableAutoMode()) {
            rl_auto.setVisibility(VISIBLE);
        } else {
            rl_auto.setVisibility(GONE);
        }

        if (natcModel.isEnableCoolMode()) {
            rl_cool.setVisibility(VISIBLE);
        } else {
            rl_cool.setVisibility(GONE);
        }

        if (natcModel.isEnableHeatMode()) {
            rl_heat.setVisibility(VISIBLE);
        } else {
            rl_heat.setVisibility(GONE);
        }

        // Each init call starts the three mode presets fresh, dropping edits from any earlier
        // binding.
        mAutoPreset = new PresetBean();
        mHeatPreset = new PresetBean();
        mCoolPreset = new PresetBean();

        // Defaults for the modes not currently selected are 77 and 68 degrees Fahrenheit, passed
        // through natcFahrenheitCovertDisplayTemp with the model's Celsius flag.
        float defaultCoolTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(77, mNATCModel.isCelsiusUnit());
        float defaultHeatTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(68, mNATCModel.isCelsiusUnit());

        // A preset named Home, Away or Sleep replaces those defaults with its NATCConstant values.
        // The match is case-sensitive, and a null name matches none of them.
        if ("Home".equals(this.currentPresetBean.getName())) {
            defaultCoolTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_HOME_COOL_TEMP, mNATCModel.isCelsiusUnit());
            defaultHeatTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_HOME_HEAT_TEMP, mNATCModel.isCelsiusUnit());
        } else if ("Away".equals(this.currentPresetBean.getName())) {
            defaultCoolTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_AWAY_COOL_TEMP, mNATCModel.isCelsiusUnit());
            defaultHeatTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_AWAY_HEAT_TEMP, mNATCModel.isCelsiusUnit());
        } else if ("Sleep".equals(this.currentPresetBean.getName())) {
            defaultCoolTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_SLEEP_COOL_TEMP, mNATCModel.isCelsiusUnit());
            defaultHeatTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(NATCConstant.COMFORT_PRESETS_SLEEP_HEAT_TEMP, mNATCModel.isCelsiusUnit());
        }

        // The preset for the current mode is filled from currentPresetBean. The other two get the
        // defaults, their own fixed mode code and the model's dual-zone flag. Any mode other than
        // 2 or 4 lands in the auto branch.
        if (this.currentPresetBean.getMode() == 2) {
            mCoolPreset = mCoolPreset.setupPreset(this.currentPresetBean);

            mHeatPreset.setMode(4);
            mHeatPreset.setTempSetCool(defaultCoolTemp);
            mHeatPreset.setTempSetHeat(defaultHeatTemp);
            mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            mAutoPreset.setMode(1);
            mAutoPreset.setTempSetCool(defaultCoolTemp);
            mAutoPreset.setTempSetHeat(defaultHeatTemp);
            mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
        } else if (this.currentPresetBean.getMode() == 4) {
            mHeatPreset = mHeatPreset.setupPreset(this.currentPresetBean);

            mCoolPreset.setMode(2);
            mCoolPreset.setTempSetCool(defaultCoolTemp);
            mCoolPreset.setTempSetHeat(defaultHeatTemp);
            mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            mAutoPreset.setMode(1);
            mAutoPreset.setTempSetCool(defaultCoolTemp);
            mAutoPreset.setTempSetHeat(defaultHeatTemp);
            mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
        } else {
            mAutoPreset = mAutoPreset.setupPreset(this.currentPresetBean);

            mCoolPreset.setMode(2);
            mCoolPreset.setTempSetCool(defaultCoolTemp);
            mCoolPreset.setTempSetHeat(defaultHeatTemp);
            mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            mHeatPreset.setMode(4);
            mHeatPreset.setTempSetCool(defaultCoolTemp);
            mHeatPreset.setTempSetHeat(defaultHeatTemp);
            mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
        }

        // Builds picker ranges and listeners for the incoming setpoints. onModeChange below builds
        // them again and then loads the selected mode's preset into the pickers.
        setupTempView(this.currentPresetBean.getMode()==1,presetBean.getTempSetHeat(),presetBean.getTempSetCool());
        //根据当前的预设模式，更新按钮样式；
        onModeChange(this.currentPresetBean.getMode());
        // Runs last, so a single-mode model replaces the dual layout after onModeChange has set it
        // up; it also overwrites currentPresetBean's mode.
        setupSingleMode(natcModel);
    }


    /**
     * Same binding as initViewByDataComfortPresets, with three differences. It fills the existing
     * currentPresetBean through setupPreset instead of adopting the caller's reference. It applies
     * no fallback for an unknown mode. It has no Home, Away or Sleep defaults.
     */
    public void initViewByData(PresetBean presetBean, NATCModel natcModel, boolean isRemote) {

        //默认选取的模式
        this.currentPresetBean.setupPreset(presetBean);
        this.mNATCModel = natcModel;

        //隐藏/显示 模式
        if (natcModel.isEnableAutoMode())
            rl_auto.setVisibility(VISIBLE);
        else
            rl_auto.setVisibility(GONE);

        if (natcModel.isEnableCoolMode())
            rl_cool.setVisibility(VISIBLE);
        else
            rl_cool.setVisibility(GONE);

        if (natcModel.isEnableHeatMode())
            rl_heat.setVisibility(VISIBLE);
        else
            rl_heat.setVisibility(GONE);

        mAutoPreset = new PresetBean();
        mHeatPreset = new PresetBean();
        mCoolPreset = new PresetBean();

        float defaultCoolTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(77, mNATCModel.isCelsiusUnit());
        float defaultHeatTemp = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(68, mNATCModel.isCelsiusUnit());

        // Without a fallback step here, any mode outside 2 and 4, including an unset one, goes to
        // the auto branch.
        if (currentPresetBean.getMode() == 2) {
            mCoolPreset = mCoolPreset.setupPreset(currentPresetBean);

            mHeatPreset.setMode(4);
            mHeatPreset.setTempSetCool(defaultCoolTemp);
            mHeatPreset.setTempSetHeat(defaultHeatTemp);
            mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            mAutoPreset.setMode(1);
            mAutoPreset.setTempSetCool(defaultCoolTemp);
            mAutoPreset.setTempSetHeat(defaultHeatTemp);
            mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
        } else if (currentPresetBean.getMode() == 4) {
            mHeatPreset = mHeatPreset.setupPreset(currentPresetBean);

            mCoolPreset.setMode(2);
            mCoolPreset.setTempSetCool(defaultCoolTemp);
            mCoolPreset.setTempSetHeat(defaultHeatTemp);
            mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            mAutoPreset.setMode(1);
            mAutoPreset.setTempSetCool(defaultCoolTemp);
            mAutoPreset.setTempSetHeat(defaultHeatTemp);
            mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
        } else {
            mAutoPreset = mAutoPreset.setupPreset(currentPresetBean);

            mCoolPreset.setMode(2);
            mCoolPreset.setTempSetCool(defaultCoolTemp);
            mCoolPreset.setTempSetHeat(defaultHeatTemp);
            mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            mHeatPreset.setMode(4);
            mHeatPreset.setTempSetCool(defaultCoolTemp);
            mHeatPreset.setTempSetHeat(defaultHeatTemp);
            mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
        }

        setupTempView(this.currentPresetBean.getMode()==1,currentPresetBean.getTempSetHeat(),currentPresetBean.getTempSetCool());
        //根据当前的预设模式，更新按钮样式；
        onModeChange(this.currentPresetBean.getMode());
        setupSingleMode(natcModel);

    }


    /**
     * Only a model limited to cool alone or heat alone changes the layout. It hides cl_normal and
     * shows cl_single with that mode's icon, label and coloured frame, then seeds the single
     * picker from the matching setpoint. Cool is checked first; if neither flag holds, the
     * layout's visibility is left as it is.
     */
    private void setupSingleMode(NATCModel natcModel) {
        if (natcModel.isOnlySingleCoolMode()) {
            cl_normal.setVisibility(GONE);
            cl_single.setVisibility(VISIBLE);
            ImageView singleModeImage=findViewById(R.id.singleModeImage);
            singleModeImage.setBackgroundResource(R.drawable.natc_comfort_presets_mode_cool_bg);
            TextView singleModeText=findViewById(R.id.singleModeText);
            singleModeText.setText(ResourseUtils.getString(getContext(),R.string.cool_));
            View rl_single_mode_layout=findViewById(R.id.rl_single_mode_layout);
            rl_single_mode_layout.setBackgroundResource(R.drawable.natc_shape_rect_blue_bg); ;
            setupSingleTempView(currentPresetBean.getTempSetCool(), 2);
        } else if (natcModel.isOnlySingleHeatMode()) {
            cl_normal.setVisibility(GONE);
            cl_single.setVisibility(VISIBLE);
            ImageView singleModeImage=findViewById(R.id.singleModeImage);
            singleModeImage.setBackgroundResource(R.drawable.natc_comfort_presets_mode_heat_bg);
            TextView singleModeText=findViewById(R.id.singleModeText);
            singleModeText.setText(ResourseUtils.getString(getContext(),R.string.heat_));
            View rl_single_mode_layout=findViewById(R.id.rl_single_mode_layout);
            rl_single_mode_layout.setBackgroundResource(R.drawable.natc_shape_rect_red_bg); ;
            setupSingleTempView(currentPresetBean.getTempSetHeat(), 1);
        }
    }

    /**
     * 展示单一模式
     * modeIndex：0 = AUTO，1 = HEAT，2 = COOL
     */
    private void setupSingleTempView(float temp, int modeIndex) {

        int minTemp;
        int maxTemp;

        // The single picker spans the full fixed range for the unit, with no dead band taken off.
        minTemp = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit());
        maxTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit());
        // Turns the picker index into the preset's mode code; for example, index 1 (heat) sets
        // mode 4. Any other index leaves the mode unchanged.
        switch (modeIndex) {
            case 0: {
                currentPresetBean.setMode(1);
                break;
            }
            case 1: {
                currentPresetBean.setMode(4);
                break;
            }
            case 2: {
                currentPresetBean.setMode(2);
                break;
            }
        }
        single_temp_view.setModeIndex(modeIndex);
        single_temp_view.setupData(temp, mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), minTemp, maxTemp);
        single_temp_view.setEnableExpand(true);
        single_temp_view.setCanExpand(false);
        // Changes go only to currentPresetBean, and only for heat or cool; the per-mode presets
        // are not touched. In auto mode a change writes nothing.
        single_temp_view.setTemperatureChangeListener(new NATCTemperatureView.TemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float temp, boolean unitIsC, boolean isExpand) {
                if (currentPresetBean.getMode() == 4) {
                    currentPresetBean.setTempSetHeat(temp);
                } else if (currentPresetBean.getMode() == 2) {
                    currentPresetBean.setTempSetCool(temp);
                }
            }
        });
    }

    /**
     * Recomputes both pickers' ranges, loads the given setpoints and attaches all four listeners
     * again. It runs on every bind and on every mode switch.
     */
    private void setupTempView(boolean isAutoMode,float heatTemp, float coolTemp) {

        int minHeatTemp;
        int maxHeatTemp;
        int minCoolTemp;
        int maxCoolTemp;

        // Only auto with a dual temp zone keeps the dead band between the two ranges. Example with
        // a fixed range of 50 to 90 and a dead band of 3: heat gets 50 to 87 and cool gets 53 to
        // 90. With the range switch on, heatMax 85 and coolMin 60 narrow this to heat 50 to 85 and
        // cool 60 to 90. Other modes give both pickers the full range.
        if (isAutoMode && mNATCModel.isDualTempZone()) {
            if (mNATCModel.getTempZoneRangeSwitch()) {
                minHeatTemp = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit());
                maxHeatTemp = Math.min(mNATCModel.getHeatMax(), NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit()) - mNATCModel.getDeadBand());
                minCoolTemp = Math.max(mNATCModel.getCoolMin(), NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit()) + mNATCModel.getDeadBand());
                maxCoolTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit());
            } else {
                minHeatTemp = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit());
                maxHeatTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit()) - mNATCModel.getDeadBand();
                minCoolTemp = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit()) + mNATCModel.getDeadBand();
                maxCoolTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit());
            }
        } else {
            minHeatTemp = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit());
            maxHeatTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit());
            minCoolTemp = minHeatTemp;
            maxCoolTemp = maxHeatTemp;
        }

        // Index 1 is heat and 2 is cool, as in setupSingleTempView. In single-zone auto,
        // onModeChange later switches the heat picker to 0.
        heatTempView.setModeIndex(1);
        coolTempView.setModeIndex(2);

        heatTempView.setupData(heatTemp,  mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), minHeatTemp, maxHeatTemp);
        coolTempView.setupData(coolTemp,  mNATCModel.isCelsiusUnit(), mNATCModel.isHaveHalfPoint(), minCoolTemp, maxCoolTemp);

        heatTempView.setEnableExpand(true);
        coolTempView.setEnableExpand(true);

        heatTempView.setCanExpand(false);
        coolTempView.setCanExpand(false);

        // Each heat change is written to currentPresetBean and to whichever of the auto and heat
        // presets is active, so it survives a mode switch.
        heatTempView.setTemperatureChangeListener(new NATCTemperatureView.TemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float temp, boolean unitIsC, boolean isExpand) {
                currentPresetBean.setTempSetHeat(temp);
                if (currentPresetBean.getMode() == 1) {
                    mAutoPreset.setTempSetHeat(temp);
                } else if (currentPresetBean.getMode() == 4) {
                    mHeatPreset.setTempSetHeat(temp);
                }
                // With a dual zone, the cool setpoint is pushed up to keep the dead band. For
                // example, with a dead band of 2, cool at 72 and heat raised to 71: 72 - 71 = 1 <
                // 2, so cool becomes 73. A hidden cool picker skips only the push; the preset
                // writes above have already happened.
                if (currentPresetBean.isHasDualTempZone()) {
                    if (coolTempView.getVisibility() != VISIBLE) {
                        return;
                    }
                    if ((coolTempView.getCurrentTemp() - temp) < mNATCModel.getDeadBand()) {
                        coolTempView.setupTempValue(temp + mNATCModel.getDeadBand(), true);
                    }
                }
            }
        });

        // Mirror of the heat listener. It writes to currentPresetBean and the auto or cool preset,
        // then pulls heat down to cool minus the dead band when the gap is smaller than the dead
        // band.
        coolTempView.setTemperatureChangeListener(new NATCTemperatureView.TemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float temp, boolean unitIsC, boolean isExpand) {
                currentPresetBean.setTempSetCool(temp);
                if (currentPresetBean.getMode() == 1) {
                    mAutoPreset.setTempSetCool(temp);
                } else if (currentPresetBean.getMode() == 2) {
                    mCoolPreset.setTempSetCool(temp);
                }
                if (currentPresetBean.isHasDualTempZone()) {
                    if (heatTempView.getVisibility() != VISIBLE) {
                        return;
                    }
                    if ((temp - heatTempView.getCurrentTemp()) < mNATCModel.getDeadBand()) {
                        heatTempView.setupTempValue(temp - mNATCModel.getDeadBand(), true);
                    }
                }
            }
        });

        // After a plus or minus tap, shows the limit toast when heat plus the dead band equals the
        // cool picker's maximum exactly, meaning heat sits at the ceiling the dead band leaves.
        // For example: cool max 90, dead band 3, heat 87. isShown also needs every ancestor to be
        // visible.
        heatTempView.setAfterAddAndReduceClickListener(new NATCTemperatureView.AfterAddAndReduceClickListener() {
            @Override
            public void onAfterClicked() {
                if (coolTempView.isShown()
                        && (heatTempView.getCurrentTemp() + mNATCModel.getDeadBand()
                        == coolTempView.getMaxTemp())) {
                    if (getContext() != null) {
                        ToastUtil.show(getContext(),
                                ResourseUtils.getString(getContext(), R.string.temp_limit_tip));
                    }
                }
            }
        });

        // Counterpart for cool: shows the toast when cool minus the dead band equals the heat
        // picker's minimum.
        coolTempView.setAfterAddAndReduceClickListener(new NATCTemperatureView.AfterAddAndReduceClickListener() {
            @Override
            public void onAfterClicked() {
                if (heatTempView.isShown()
                        && (coolTempView.getCurrentTemp() - mNATCModel.getDeadBand()
                        == heatTempView.getMinTemp())) {
                    if (getContext() != null) {
                        ToastUtil.show(getContext(),
                                ResourseUtils.getString(getContext(), R.string.temp_limit_tip));
                    }
                }
            }
        });

    }


    /**
     * Resets all three buttons to mNormalBg. For 1, 4 or 2 it then rebuilds the pickers with the
     * current setpoints, fills currentPresetBean from that mode's stored preset, highlights the
     * button and loads the stored setpoints into the visible pickers. Any other value leaves every
     * button plain and changes nothing else.
     */
    private void onModeChange(int modeIndex) {
        rl_auto.setBackgroundResource(mNormalBg);
        rl_heat.setBackgroundResource(mNormalBg);
        rl_cool.setBackgroundResource(mNormalBg);
        switch (modeIndex) {
            case 1: {
                // Ranges are built from the setpoints held before the switch. The stored auto
                // values reach the pickers only at the end of this case.
                setupTempView(true,currentPresetBean.getTempSetHeat(), currentPresetBean.getTempSetCool());
                currentPresetBean.setupPreset(mAutoPreset);
                v_middle.setVisibility(VISIBLE);
                rl_auto.setBackgroundResource(mAutoBg);
                // A dual zone shows both pickers with the middle divider. A single zone shows only
                // the heat picker, given index 0 and a gradient, and its edits go to the auto
                // preset's heat setpoint.
                if (currentPresetBean.isHasDualTempZone()) {
                    heatTempView.setVisibility(VISIBLE);
                    coolTempView.setVisibility(VISIBLE);
                } else {
                    heatTempView.setVisibility(VISIBLE);
                    v_middle.setVisibility(GONE);
                    coolTempView.setVisibility(GONE);
                    heatTempView.setModeIndex(0);
                    // 单区域AUTO模式 渐变
                    heatTempView.setGradientTopToBottom();
                }
                // The cool picker is loaded even when it is hidden.
                coolTempView.setupTempValue(currentPresetBean.getTempSetCool());
                heatTempView.setupTempValue(currentPresetBean.getTempSetHeat());
                break;
            }
            case 4: {
                setupTempView(false,currentPresetBean.getTempSetHeat(), currentPresetBean.getTempSetCool());
                currentPresetBean.setupPreset(mHeatPreset);

                v_middle.setVisibility(GONE);
                // Heat shows only its own picker. The picker's index is set back to 1 because the
                // single-zone auto case may have set it to 0.
                mHeatBgShape.show(rl_heat);
                heatTempView.setVisibility(VISIBLE);
                heatTempView.setModeIndex(1);
                coolTempView.setVisibility(GONE);
                heatTempView.setupTempValue(currentPresetBean.getTempSetHeat());
                break;
            }
            case 2: {
                setupTempView(false,currentPresetBean.getTempSetHeat(), currentPresetBean.getTempSetCool());
                currentPresetBean.setupPreset(mCoolPreset);
                v_middle.setVisibility(GONE);
                // Cool shows only its own picker, with the blue outline on its button.
                mCoolBgShape.show(rl_cool);
                heatTempView.setVisibility(GONE);
                coolTempView.setVisibility(VISIBLE);
                coolTempView.setupTempValue(currentPresetBean.getTempSetCool());
                break;
            }
        }
    }

    /**
     * Returns the working preset, which holds the latest picker edits and the mode selected last.
     */
    public PresetBean getPresetBean() {
        return this.currentPresetBean;
    }
}
