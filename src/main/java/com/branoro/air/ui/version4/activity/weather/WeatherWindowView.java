/*
 * A weather card that renders a WeatherDataBean: the city name, the current temperature in the
 * unit chosen in Content, humidity, condition text, today's high and low, and a status icon. When
 * GPS is off, setData shows placeholders instead. Taps on the card, its close area and its
 * location area are forwarded to one OnWeatherWindowViewClickListener. When Utils.isCarrier() is
 * false, the first layout pass schedules dealBackground, which snapshots HomeActivity.rl_root,
 * crops it to this card's screen rectangle, rounds and blurs it, and sets the result as the card
 * background.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.tools.BitmapFillet;
import com.branoro.air.ui.tools.DensityUtil;
import com.branoro.air.ui.tools.GPSUtils;
import com.branoro.air.ui.tools.RenderScriptGaussianBlur;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.air.ui.version4.beans.weather.WeatherObserveBean;
import com.branoro.cons.Content;

public class WeatherWindowView extends RelativeLayout {
    private View view;
    private RelativeLayout rl_root;
    private RelativeLayout rl_root2;
    private ImageView iv_bg;
    /**
     * Holds the last bean accepted while GPS was on; a GPS-off call keeps the previous value.
     */
    public WeatherDataBean weatherDataBean;
    private TextView tv_city;
    private TextView tv_temp;
    private TextView tv_humidity;
    private TextView tv_high_low_temp;
    private TextView tv_weather_info;
    private TextView tv_temp_unit;
    private ImageView img_weather;
    private ImageView img_location;
    private OnWeatherWindowViewClickListener onWeatherWindowViewClickListener;
    private RelativeLayout rl_close;
    private static final String FAHRENHEIT = "°F";
    private static final String CELSIUS = "°C";


    public WeatherWindowView(Context context) {
        this(context, null);
    }

    public WeatherWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }


    private void initView(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null with ImageLoadView");
        }
        // With attachToRoot true, the returned view is this layout itself, so the listener below
        // receives taps on the whole card that no child handles.
        view = LayoutInflater.from(context).inflate(R.layout.widget_weather_tips_view_layout, this, true);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWeatherWindowViewClickListener != null) {
                    onWeatherWindowViewClickListener.onWeatherWindowViewClick();
                }
            }
        });
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        tv_humidity = (TextView) findViewById(R.id.tv_humidity);
        tv_high_low_temp = (TextView) findViewById(R.id.tv_high_low_temp);
        tv_weather_info = (TextView) findViewById(R.id.tv_weather_info);
        tv_temp_unit = (TextView) findViewById(R.id.tv_temp_unit);
        img_weather = (ImageView) findViewById(R.id.img_weather);
        img_location = (ImageView) findViewById(R.id.iv_location);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
        rl_root2 = (RelativeLayout) findViewById(R.id.rl_root2);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);


        rl_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWeatherWindowViewClickListener != null) {
                    onWeatherWindowViewClickListener.onWeatherWindowViewCloseClick();
                }
            }
        });
        findViewById(R.id.cl_location).setOnClickListener(view -> {
            if(onWeatherWindowViewClickListener != null){
                onWeatherWindowViewClickListener.onWeatherWindowViewLocationClick();
            }
        });

        // A global layout listener fires on every layout pass, so the null check limits work to
        // passes before a background exists. post() defers the capture until layout has finished
        // and widths are known. Once bitmap_bg is assigned, no further attempt is made, even if a
        // later step in dealBackground throws.
        if(!Utils.isCarrier()){
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (bitmap_bg == null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                dealBackground();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * A non-null value marks the blurred background as built.
     */
    private Bitmap bitmap_bg;

    /**
     * A null bean is ignored completely, leaving the visibility unchanged. Otherwise the card is
     * made visible before the GPS check, so placeholders are also shown.
     */
    public void setData(WeatherDataBean weatherDataBean) {
        if(weatherDataBean == null){
            return;
        }
        setVisibility(VISIBLE);
        if (!GPSUtils.isOpen(getContext())) {
            resetEmptyDataView();
            return;
        }
        this.weatherDataBean = weatherDataBean;
        // The city is set only when cityEn or city is non-null, yet cityLang still takes priority.
        // Fallback order is cityLang, cityEn, city, areaLang, areaEn, then a single space.
        // Example: cityLang "" and cityEn "Paris" gives "Paris". If this block is skipped, the
        // previous city text stays.
        if (weatherDataBean.location != null && (weatherDataBean.location.cityEn != null || weatherDataBean.location.city != null)) {
            String city = "";

            if ((weatherDataBean.location.cityLang != null && !TextUtils.isEmpty(weatherDataBean.location.cityLang))) {
                city = weatherDataBean.location.cityLang;
            } else if ((weatherDataBean.location.cityEn != null && !TextUtils.isEmpty(weatherDataBean.location.cityEn))) {
                city = weatherDataBean.location.cityEn;
            } else if ((weatherDataBean.location.city != null && !TextUtils.isEmpty(weatherDataBean.location.city))) {
                city = weatherDataBean.location.city;
            } else if ((weatherDataBean.location.areaLang != null && !TextUtils.isEmpty(weatherDataBean.location.areaLang))) {
                city = weatherDataBean.location.areaLang;
            } else if ((weatherDataBean.location.areaEn != null && !TextUtils.isEmpty(weatherDataBean.location.areaEn))) {
                city = weatherDataBean.location.areaEn;
            } else {
                city = " ";
            }
            tv_city.setText(city);
        }

        if (weatherDataBean.observe != null) {
            if (weatherDataBean.observe.temperature != null) {
                // The string must parse as a double and is treated as Celsius. Example: "21.6" in
                // Fahrenheit mode gives 70.88, which Math.round turns into 71 with "°F".
                double temp = Double.valueOf(weatherDataBean.observe.temperature);
                if (Content.temperatureUnitEnum == TemperatureUnitEnum.FAHRENHEIT) {
                    temp = celsiusToFahrenheit(temp);
                    tv_temp_unit.setText(FAHRENHEIT);
                } else {
                    tv_temp_unit.setText(CELSIUS);
                }
                long v = Math.round(temp);
                tv_temp.setText(v + "");
            }
            if (weatherDataBean.observe.wetness != null) {
                tv_humidity.setText(tv_humidity.getContext().getString(R.string.humidity) + ":" + weatherDataBean.observe.wetness + "%");
            }
            if (weatherDataBean.observe.weatherText != null) {
                tv_weather_info.setText(weatherDataBean.observe.weatherText);
            }
        }


        // Only the first day is used, its high from dayHighTemperature and its low from
        // nightLowTemperature. Example: "30" and "18" in Fahrenheit mode become 86 and 64.4, shown
        // as "86°F/64°F".
        if (weatherDataBean.days != null && weatherDataBean.days.size() > 0) {
            double tempMax = Double.valueOf(weatherDataBean.days.get(0).dayHighTemperature);
            double tempMin = Double.valueOf(weatherDataBean.days.get(0).nightLowTemperature);
            String unit = CELSIUS;
            if (Content.temperatureUnitEnum == TemperatureUnitEnum.FAHRENHEIT) {
                tempMax = celsiusToFahrenheit(tempMax);
                tempMin = celsiusToFahrenheit(tempMin);
                unit = FAHRENHEIT;
            }
            long vMax = Math.round(tempMax);
            long vMin = Math.round(tempMin);
            tv_high_low_temp.setText(vMax + unit + "/" + vMin + unit);
        }


        // An index of 0 leaves the current icon in place. Otherwise the drawable named
        // weather_icon_N is looked up by reflection through Utils.getResId. Any exception, such as
        // a non-numeric string, is logged instead of propagating.
        if (weatherDataBean.observe != null && !TextUtils.isEmpty(weatherDataBean.observe.weatherStatusIcon)) {
            try {
                int index = Integer.valueOf(weatherDataBean.observe.weatherStatusIcon);
                if (index != 0) {
                    int resID = Utils.getResId("weather_icon_" + index, R.drawable.class);
                    img_weather.setBackgroundResource(resID);
                }
            } catch (Exception e) {
                Log.e("zxh", e.toString());
            }

        }
        // Every update that reaches the end hides the close area.
        setRlCloseInvisiable();
    }

    /**
     * Writes placeholder texts and forces the unit label to Celsius. The weather icon and
     * weatherDataBean are left untouched.
     */
    private void resetEmptyDataView() {
        tv_city.setText("- -City");
        tv_temp.setText("- -");
        tv_humidity.setText("--");
        tv_weather_info.setText("- -  - -");
        tv_high_low_temp.setText("- -/- -");
        tv_temp_unit.setText(CELSIUS);
    }

    /**
     * Only hides the close area, like setRlCloseInvisiable; the displayed texts keep their values.
     */
    public void setDataError() {
        rl_close.setVisibility(INVISIBLE);
    }

    public void setRlCloseVisiable() {
        rl_close.setVisibility(VISIBLE);
    }

    public void setRlCloseInvisiable() {
        rl_close.setVisibility(INVISIBLE);
    }

    // Uses a blurred, rounded snapshot of the home screen area behind this view as its background
    private void dealBackground() {
        RenderScriptGaussianBlur renderScriptGaussianBlur = null;
        try {
            renderScriptGaussianBlur = new RenderScriptGaussianBlur(getContext());
            // The size is read before hiding, because the crop below must match the visible card.
            int w = rl_root.getWidth();
            int h = rl_root.getHeight();
            // Hiding the card keeps it from drawing into the snapshot of the home root taken
            // below.
            rl_root.setVisibility(INVISIBLE);
            if (HomeActivity.rl_root == null) {
                // bitmap_bg stays null here, so a later layout pass retries.
                rl_root.setVisibility(VISIBLE);
                return;
            }
            bitmap_bg = Bitmap.createBitmap(HomeActivity.rl_root.getWidth(), HomeActivity.rl_root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap_bg);
            HomeActivity.rl_root.draw(canvas);

            int[] location = new int[2];
            // Screen coordinates are used directly as offsets into the snapshot, which assumes
            // HomeActivity.rl_root starts at the screen origin. A rectangle outside the snapshot
            // makes createBitmap throw, and that is handled by the catch below.
            rl_root.getLocationOnScreen(location);
            int startX = location[0];
            int startY = location[1];
            bitmap_bg = Bitmap.createBitmap(bitmap_bg, startX, startY, w, h, null, false);
            // Corners are rounded with a 15dp radius, converted to pixels for this display.
            bitmap_bg = BitmapFillet.getRoundedCornerBitmap(bitmap_bg, DensityUtil.dip2px(getContext(), 15));
            bitmap_bg = renderScriptGaussianBlur.blur(24, bitmap_bg);
            iv_bg.setBackground(new BitmapDrawable(getResources(), bitmap_bg));
            rl_root.setVisibility(VISIBLE);
        } catch (Exception e) {
            Log.e("zxh", e.toString());
            rl_root.setVisibility(View.VISIBLE);
        } finally {
            if (renderScriptGaussianBlur != null) {
                renderScriptGaussianBlur.destory();
            }
        }
    }

    /**
     * Three callbacks: a tap on the card body, a tap on the location area, and a tap on the close
     * area.
     */
    public interface OnWeatherWindowViewClickListener {
        void onWeatherWindowViewClick();

        void onWeatherWindowViewLocationClick();

        void onWeatherWindowViewCloseClick();
    }

    public void setOnWeatherWindowViewClickListener(OnWeatherWindowViewClickListener onWeatherWindowViewClickListener) {
        this.onWeatherWindowViewClickListener = onWeatherWindowViewClickListener;
    }

    /**
     * Example: 0 gives 32 and 100 gives 212; the multiplication runs first, so 9 / 5 is never
     * integer-divided.
     */
    private double celsiusToFahrenheit(double temp) {
        return temp * 9 / 5 + 32;
    }


}
