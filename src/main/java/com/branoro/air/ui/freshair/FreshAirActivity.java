/*
 * Fresh-air device screen that keeps all control state in one FreshAirBean and repaints views from
 * it. initView binds views, wires the seekbar and click handlers, and paints through
 * initViewByData. It then fills a rotating tips ViewFlipper, or hides the flipper when there are
 * no tips. Each click changes bean fields and then repaints either the whole screen or only the
 * fan-speed or mode views. The power flag decides whether the control sections are masked, whether
 * the running animation shows, and which seekbar drawables are used.
 */
package com.branoro.air.ui.freshair;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.branoro.air.ui.R;
import com.branoro.air.ui.freshair.bean.FreshAirBean;
import com.branoro.air.ui.freshair.dialog.FreshAirSelectModeDialog;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.component.OptionSelectedChangeListener;
import com.branoro.basic.uikit.MaskFrameLayout;
import com.branoro.basic.utils.StatusBarHelper;

/**
 * @功能： 新风机界面
 */

public class FreshAirActivity extends JBaseActivity {
    private ImageView iv_air_quality, iv_mode, iv_bypass, iv_aux_heat, iv_ion, iv_switch_btn, iv_gif;
    private TextView tv_co2, tv_pm25, tv_fan_speed_values, tv_mode, tv_switch_btn;
    private MaskFrameLayout mf_fan_speed, mf_mode, mf_function;

    private SeekBar fan_seekbar;
    private ViewFlipper view_flipper;
    private AnimationDrawable freshAirOpenAD;

    /**
     * Single source of state for every control: handlers write its fields directly, then repaint
     * from it.
     */
    private FreshAirBean freshAirBean = new FreshAirBean(null, "", 0, 0, 0, 0, 0, false, false, false, false);

    @Override
    public int setLayout() {
        return R.layout.activity_fresh_air;
    }

    @Override
    public void initBar() {
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        initTitle("新风机");
    }

    @Override
    public void initView() {
        tv_fan_speed_values = findViewById(R.id.tv_fan_speed_values);
        iv_air_quality = findViewById(R.id.iv_air_quality);
        tv_co2 = findViewById(R.id.tv_co2);
        tv_pm25 = findViewById(R.id.tv_pm25);
        fan_seekbar = findViewById(R.id.fan_seekbar);
        iv_mode = findViewById(R.id.iv_mode);
        tv_mode = findViewById(R.id.tv_mode);
        iv_bypass = findViewById(R.id.iv_bypass);
        iv_aux_heat = findViewById(R.id.iv_aux_heat);
        iv_ion = findViewById(R.id.iv_ion);
        iv_switch_btn = findViewById(R.id.iv_switch_btn);
        tv_switch_btn = findViewById(R.id.tv_switch_btn);
        mf_fan_speed = findViewById(R.id.mf_fan_speed);
        // These masks dim the fan, mode and function sections; initViewByData shows or hides all
        // three together according to the power flag.
        mf_fan_speed.setMaskColorRes(R.color.transparent_color_4C000000);
        mf_mode = findViewById(R.id.mf_mode);
        mf_mode.setMaskColorRes(R.color.transparent_color_4C000000);
        mf_function = findViewById(R.id.mf_function);
        mf_function.setMaskColorRes(R.color.transparent_color_4C000000);

        iv_gif = findViewById(R.id.iv_gif);
        view_flipper = findViewById(R.id.view_flipper);

        // One AnimationDrawable is kept in a field, so the start and stop calls in initViewByData
        // act on the same instance that is set as iv_gif's background.
        freshAirOpenAD = (AnimationDrawable) getResources().getDrawable(R.drawable.fresh_air_device_open_anim);    // 获取AnimationDrawable 对象
        iv_gif.setBackground(freshAirOpenAD);

        fan_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Dragging updates only the bean and the number text, with no full repaint.
                // setProgress calls from the +/- buttons also land here, and they write back the
                // same value.
                freshAirBean.fan_speed = progress;
                tv_fan_speed_values.setText("" + progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        //事件处理
        findViewById(R.id.layout_top_left).setOnClickListener(this);
        // The more icon only shows a toast.
        findViewById(R.id.layout_top_right_icon).setOnClickListener((view) -> {
            ToastUtil.show(mContext, "click more");
        });
        findViewById(R.id.iv_minus).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.ll_bypass).setOnClickListener(this);
        findViewById(R.id.ll_aux_heat).setOnClickListener(this);
        findViewById(R.id.ll_ion).setOnClickListener(this);
        findViewById(R.id.ll_mode).setOnClickListener(this);
        findViewById(R.id.ll_switch_btn).setOnClickListener(this);

        initViewByData();

        // A null or empty tips list hides the flipper entirely.
        if (freshAirBean.tipsList != null && freshAirBean.tipsList.size() > 0){
            initTopTips();
        }else {
            view_flipper.setVisibility(View.GONE);
        }
    }

    private void initViewByData(){
        //空气质量
        if (freshAirBean.air_quality_level == 2){
            iv_air_quality.setBackgroundResource(R.drawable.fresh_air_air_quality_normal_icon);
        }else if (freshAirBean.air_quality_level == 3){
            iv_air_quality.setBackgroundResource(R.drawable.fresh_air_air_quality_bad_icon);
        }else {
            iv_air_quality.setBackgroundResource(R.drawable.fresh_air_air_quality_good_icon);
        }

        // String concatenation turns the int into text; passing the int straight to setText would
        // make it be read as a resource id.
        tv_co2.setText("" + freshAirBean.co2);
        tv_pm25.setText("" + freshAirBean.pm25);

        //风速
        tv_fan_speed_values.setText("" + freshAirBean.fan_speed);
        fan_seekbar.setProgress(freshAirBean.fan_speed);

        //模式
        initModeLayout();

        //旁通阀
        if (freshAirBean.isBypassOn){
            iv_bypass.setBackgroundResource(R.drawable.fresh_air_device_control_bypass_sel);
        }else {
            iv_bypass.setBackgroundResource(R.drawable.fresh_air_device_control_bypass_nor);
        }

        //辅热
        if (freshAirBean.isAuxHeatOn){
            iv_aux_heat.setBackgroundResource(R.drawable.fresh_air_device_control_auxheat_sel);
        }else {
            iv_aux_heat.setBackgroundResource(R.drawable.fresh_air_device_control_auxheat_nor);
        }

        //负离子
        if (freshAirBean.isIONOn){
            iv_ion.setBackgroundResource(R.drawable.fresh_air_device_control_ion_sel);
        }else {
            iv_ion.setBackgroundResource(R.drawable.fresh_air_device_control_ion_nor);
        }

        //电源
        if (freshAirBean.isOn){
            iv_switch_btn.setBackgroundResource(R.drawable.fresh_air_device_control_btn_on);
            tv_switch_btn.setText(getResources().getString(R.string.open));

            mf_fan_speed.hideMask();
            mf_mode.hideMask();
            mf_function.hideMask();

            iv_gif.setVisibility(View.VISIBLE);
            freshAirOpenAD.start();

            fan_seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.fresh_air_seekbar_progress_open_drawable));
            fan_seekbar.setThumb(getResources().getDrawable(R.drawable.fresh_air_seekbar_open_thumb));
        }else {
            iv_switch_btn.setBackgroundResource(R.drawable.fresh_air_device_control_btn_off);
            tv_switch_btn.setText(getResources().getString(R.string.close));

            mf_fan_speed.showMask();
            mf_mode.showMask();
            mf_function.showMask();

            iv_gif.setVisibility(View.GONE);
            freshAirOpenAD.stop();

            fan_seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.fresh_air_seekbar_progress_close_drawable));
            fan_seekbar.setThumb(getResources().getDrawable(R.drawable.fresh_air_seekbar_close_thumb));
        }
    }

    /**
     * The mode code maps as 2 to Pressure +, 3 to Pressure -, 4 to the auto string, and anything
     * else, such as 0 or 1, to Normal. For example, mode 4 shows the auto icon and the localized
     * auto label.
     */
    private void initModeLayout(){
        //模式  2-Pressure +  3-Pressure -  4-auto  其余-normal
        if (freshAirBean.mode == 2){
            iv_mode.setBackgroundResource(R.drawable.fresh_air_device_control_mode_pressure_add_nor);
            tv_mode.setText("Pressure +");
        }else if (freshAirBean.mode == 3){
            iv_mode.setBackgroundResource(R.drawable.fresh_air_device_control_mode_pressure_min_nor);
            tv_mode.setText("Pressure -");
        }else if (freshAirBean.mode == 4){
            iv_mode.setBackgroundResource(R.drawable.fresh_air_device_control_mode_auto_nor);
            tv_mode.setText(getResources().getString(R.string.auto_));
        }else {
            iv_mode.setBackgroundResource(R.drawable.fresh_air_device_control_mode_normal_nor);
            tv_mode.setText("Normal");
        }
    }

    private void initTopTips(){
        // Clearing first keeps repeated calls from stacking duplicate tip views.
        view_flipper.removeAllViews();
        for (int i = 0; i < freshAirBean.tipsList.size(); i++) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fresh_air_top_tips_anim_item_layout, null);
            TextView tv_content = view.findViewById(R.id.tv_content);
            tv_content.setText(freshAirBean.tipsList.get(i));
            // Closing any single tip hides the whole flipper, not just that tip.
            view.findViewById(R.id.rl_close).setOnClickListener((v) -> {
                view_flipper.setVisibility(View.GONE); //不再显示
            });
            view_flipper.addView(view);
        }

        view_flipper.startFlipping();
        view_flipper.setInAnimation(mContext, R.anim.fresh_air_top_tips_in_anim);
        view_flipper.setOutAnimation(mContext, R.anim.fresh_air_top_tips_out_anim);
        view_flipper.setAutoStart(true);
        // Tips rotate every 3000 ms.
        view_flipper.setFlipInterval(3000);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.layout_top_left) {
            finish();
        } else if (id == R.id.iv_minus) {
            // The minus button stops at 1 and plus stops at 100, so at speed 1 a minus tap changes
            // nothing. Only the fan number and seekbar are refreshed, not the rest of the screen.
            if (freshAirBean.fan_speed > 1) {
                freshAirBean.fan_speed--;
                tv_fan_speed_values.setText("" + freshAirBean.fan_speed);
                fan_seekbar.setProgress(freshAirBean.fan_speed);
            }
        } else if (id == R.id.iv_add) {
            if (freshAirBean.fan_speed < 100) {
                freshAirBean.fan_speed++;
                tv_fan_speed_values.setText("" + freshAirBean.fan_speed);
                fan_seekbar.setProgress(freshAirBean.fan_speed);
            }
        } else if (id == R.id.ll_bypass) {
            // Each toggle repaints the full screen, which also re-runs the power branch and its
            // animation start or stop.
            freshAirBean.isBypassOn = !freshAirBean.isBypassOn;
            initViewByData();
        } else if (id == R.id.ll_aux_heat) {
            freshAirBean.isAuxHeatOn = !freshAirBean.isAuxHeatOn;
            initViewByData();
        } else if (id == R.id.ll_ion) {
            freshAirBean.isIONOn = !freshAirBean.isIONOn;
            initViewByData();
        } else if (id == R.id.ll_mode) {
            // The dialog is created once on first use and reused; its listener is replaced on
            // every open.
            if (freshAirSelectModeDialog == null) {
                freshAirSelectModeDialog = new FreshAirSelectModeDialog.Builder(mContext).create();
            }
            // The mode code is passed as the selected index, so the dialog's indices and the
            // bean's mode codes share one numbering.
            freshAirSelectModeDialog.setSelectedIndex(freshAirBean.mode);
            freshAirSelectModeDialog.setOptionSelectedChangeListener(new OptionSelectedChangeListener() {
                @Override
                public void onSelectedChange(int mode) {
                    // Only the mode icon and label are repainted after a selection.
                    freshAirBean.mode = mode;
                    initModeLayout();
                }
            });
            // The guard avoids calling show on a dialog already on screen.
            if (!freshAirSelectModeDialog.isShowing()) {
                freshAirSelectModeDialog.show();
            }
        } else if (id == R.id.ll_switch_btn) {
            // Toggling power repaints everything, since the masks, animation and seekbar look all
            // depend on it.
            freshAirBean.isOn = !freshAirBean.isOn;
            initViewByData();
        }
    }

    /**
     * Stays null until the first tap on the mode row.
     */
    private FreshAirSelectModeDialog freshAirSelectModeDialog;

    /**
     * Nothing is loaded here, so the screen shows only what the bean holds.
     */
    @Override
    public void loadData() { }

}
