/*
 * Two-segment Fahrenheit/Celsius toggle view. It shows the unit held in
 * Content.temperatureUnitEnum. Each tap flips that global unit and restyles the segments. It then
 * sends the new unit through WeatherNetworkHelper.setTemperatureUnit, using the listener set by
 * setOnSetWeatherTemperatureUnit, and posts ON_TEMPERATURE_UNIT_CHANGE.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.event.EventBusMessageList;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.cons.Content;

import org.greenrobot.eventbus.EventBus;

public class WeatherUnitLayout extends LinearLayout {

    private TextView tv_f, tv_c;
    /**
     * Passed straight to setTemperatureUnit. While it is null, a tap changes only the local and
     * global state, and no request is sent.
     */
    private WeatherNetworkHelper.OnSetWeatherTemperatureUnit onSetWeatherTemperatureUnit;

    public void setOnSetWeatherTemperatureUnit(WeatherNetworkHelper.OnSetWeatherTemperatureUnit onSetWeatherTemperatureUnit) {
        this.onSetWeatherTemperatureUnit = onSetWeatherTemperatureUnit;
    }

    public WeatherUnitLayout(Context context) {
        this(context, null);
    }

    public WeatherUnitLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherUnitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with WeatherUnitLayout");
        }
        // Attaches the layout to this view, so the findViewById calls below find tv_f and tv_c
        // among its children.
        LayoutInflater.from(context).inflate(R.layout.weather_unit_layout, this, true);
        //初始化
        tv_f = findViewById(R.id.tv_f);
        tv_c = findViewById(R.id.tv_c);

        // 遵从后台服务返回的天气单位
        if (Content.temperatureUnitEnum == TemperatureUnitEnum.CELSIUS) {
            setSelectC();
        } else {
            setSelectF();
        }

        //点击事件
        setOnClickListener(view -> {
            // Content is updated before the request because setTemperatureUnit's success path
            // saves Content.temperatureUnitEnum.
            if (Content.temperatureUnitEnum == TemperatureUnitEnum.FAHRENHEIT) {
                Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;
                setSelectC();
                setSelectHttpTemperatureUnit(Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS);
            } else {
                Content.temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT;
                setSelectF();
                setSelectHttpTemperatureUnit(Content.temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT);
            }
            // The event is posted as soon as the request starts, without waiting for its result,
            // so subscribers switch units even if the server call later fails.
            EventBus.getDefault().post(new MessageEvent(EventBusMessageList.ON_TEMPERATURE_UNIT_CHANGE));
        });
    }

    private void setSelectHttpTemperatureUnit(TemperatureUnitEnum temperatureUnitEnum) {
        WeatherNetworkHelper.setTemperatureUnit(temperatureUnitEnum.toString(), onSetWeatherTemperatureUnit);
    }

    /**
     * The selected segment gets the _sel background with common_bar_bg text, and the other segment
     * gets the _nor background with white text; setSelectF mirrors this.
     */
    private void setSelectC() {
        tv_f.setBackgroundResource(R.drawable.weather_unit_left_text_nor);
        tv_f.setTextColor(Color.WHITE);
        tv_c.setBackgroundResource(R.drawable.weather_unit_right_text_sel);
        tv_c.setTextColor(getResources().getColor(R.color.common_bar_bg));
    }

    private void setSelectF() {
        tv_f.setBackgroundResource(R.drawable.weather_unit_left_text_sel);
        tv_f.setTextColor(getResources().getColor(R.color.common_bar_bg));
        tv_c.setBackgroundResource(R.drawable.weather_unit_right_text_nor);
        tv_c.setTextColor(Color.WHITE);
    }

}
