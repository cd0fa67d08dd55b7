/*
 * Builds the weather web-page URL, requests weather data, and reads and writes the user's
 * temperature-unit preference. Global state in Content (access token, language, location, user,
 * temperature unit) is shared with callers. The unit is also saved to shared preferences under
 * "WEATHER_UNIT". getWeatherInfo goes through Retrofit and reports to an OnWeatherInfoResult
 * listener. The unit getter and setter go through RequestUtils callbacks. getFinalLocation
 * supplies the location for both the URL and the data request, with a stored manual choice taking
 * priority.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.event.EventBusMessageList;
import com.branoro.air.ui.event.MessageEvent;
import com.branoro.air.ui.tools.LanguageUtils;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.tools.Utils;
import com.branoro.air.ui.tools.retrofit.HttpChannel;
import com.branoro.air.ui.tools.retrofit.WeatherServiceApi;
import com.branoro.air.ui.version4.beans.HttpResult;
import com.branoro.air.ui.version4.beans.PreferencesModel;
import com.branoro.air.ui.version4.beans.TemperatureUnitModel;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherNetworkHelper {
    /**
     * Tag for the L.d location logs.
     */
    public static final String TAG = "WeatherNetworkHelper";

    public static final String UAT_BASE_URL = "https://weather.vendor.example/static/app/weather-uat/index.html#/";

    public static final String SIT_BASE_URL = "https://weather.vendor.example/static/app/weather-sit/index.html#/";

    public static final String CARRIER_BASE_URL = "https://static.vendor.example/static/brand-b/weather/index.html";

    public static final String Ariston_BASE_URL = "https://static.vendor.example/weather/brand-a/index.html#/";

    public static final String MOOVAIR_BASE_URL = "https://static.vendor.example/weather/brand-c/index.html#/";

    /**
     * Pipe-separated language codes. getLanguageParam tests them with contains, so a code passes
     * if it appears anywhere in this string.
     */
    public static final String SUPPORT_LANGUAGE = "tr|el|ru|hu|it|ar|es|ja|fr|pt|ko|de|pl|sv|nl|ro|hr|sq|mk|sr|sl|sk|";

    /**
     * Listener for setTemperatureUnit: onStart fires before the request, then either onSuccess or
     * onFail.
     */
    public interface OnSetWeatherTemperatureUnit {
        void onStart();

        void onSuccess();

        void onFail();
    }

    /**
     * Carrier builds get the carrier page; every other build gets the UAT page.
     */
    private static String getBaseUrl() {
        String baseUrl;
        if (Utils.isCarrier()) {
            baseUrl = CARRIER_BASE_URL;
        } else {
            baseUrl = UAT_BASE_URL;
        }
        return baseUrl;
    }

    /**
     * 获取H5支持的语言参数
     *
     * @return the supported language
     */
    private static String getLanguageParam() {
        // Steps run in this order: unsupported codes fall back to "en", then "ja" becomes "ja-jp",
        // then a local language containing "zh" overrides everything with "zh-hant". Only the
        // containment test lowercases, and the returned value keeps its case, so "JA" passes the
        // test but stays "JA" rather than becoming "ja-jp".
        String lang = Content.language;
        if (!SUPPORT_LANGUAGE.contains(lang.toLowerCase())) {
            lang = "en";
        }

        if ("ja".equals(lang)) {
            lang = "ja-jp";
        }

        if (LanguageUtils.getLocalLanguage().contains("zh")) {
            lang = "zh-hant";
        }

        return lang;
    }

    /**
     * 获取天气预报h5地址
     *
     * @return url string
     */
    public static String getWeatherDetailsUrl(WeatherDataBean weatherDataBean) {
        // A missing bean or location gives an empty URL.
        if (weatherDataBean == null || weatherDataBean.location == null) {
            return "";
        }

        // Uses the same location string that getWeatherInfo sends, so the page and the data
        // request share a location.
        String finalLocation = getFinalLocation();

        // Place names are URL encoded; other values are appended as they are.
        return getBaseUrl() +
                "?accessToken=" + Content.AccessToken +
                "&location=" + finalLocation +
                "&country=" + Uri.encode(weatherDataBean.location.countryEn) +
                "&province=" + Uri.encode(weatherDataBean.location.provinceEn) +
                "&city=" + Uri.encode(weatherDataBean.location.cityEn) +
                "&lang=" + getLanguageParam() +
                "&temperatureUnit=" + Content.temperatureUnitEnum;

    }

    /**
     * Reads the manual choice from shared preferences under "WEATHER_LOCATION_MANUAL". An empty or
     * null value means there is no manual choice, and the coordinates in
     * Content.longitudeAndLatitude are kept.
     */
    public static String getFinalLocation() {
        // a manually chosen location overrides the current one
        String finalLocation = Content.longitudeAndLatitude;
        String manualLocation = (String) SharedPreferencesTool.getObj(
                ContextUtil.getApplicationContext(), "WEATHER_LOCATION_MANUAL", "");

        L.d(TAG, "current location: " + finalLocation);
        if (!TextUtils.isEmpty(manualLocation)) {
            finalLocation = manualLocation;
            L.d(TAG, "manual location: " + finalLocation);
        }
        return finalLocation;
    }

    /**
     * For each enqueued request exactly one method is called: getTokenAgain on HTTP 401,
     * getWeatherInfoResult for any other response, or getWeatherInfoError on a network or setup
     * failure.
     */
    public interface OnWeatherInfoResult {
        void getWeatherInfoResult(HttpResult<WeatherDataBean> weatherResult);

        void getWeatherInfoError(Throwable throwable);

        void getTokenAgain();
    }

    /**
     * 天气接口
     */
    public static void getWeatherInfo(final OnWeatherInfoResult onWeatherInfoResult) {
        // With no listener to report to, no request is sent. Failures thrown before enqueue, e.g.
        // a null Content.userInfo, are printed and passed to getWeatherInfoError.
        if (onWeatherInfoResult == null) return;
        try {
            Map<String, String> headerMap = new HashMap<>();
            // The access token goes out as a Bearer Authorization header.
            headerMap.put("Authorization", "Bearer " + Content.AccessToken);

            String finalLocation = getFinalLocation();

            HttpChannel.getInstance()
                    .getRetrofit()
                    .create(WeatherServiceApi.class)
                    .getWeather(headerMap, Content.userInfo.getId(), finalLocation, getLanguageParam(), "all")
                    .enqueue(new Callback<HttpResult<WeatherDataBean>>() {
                        @Override
                        public void onResponse(Call<HttpResult<WeatherDataBean>> call, Response<HttpResult<WeatherDataBean>> response) {
                            if (onWeatherInfoResult == null) return;
                            // Only 401 is singled out. Every other status, including other errors,
                            // is passed on with response.body(), which Retrofit leaves null for
                            // unsuccessful responses, so the listener must handle a null result.
                            if (response.code() == 401) {
                                onWeatherInfoResult.getTokenAgain();
                            } else {
                                onWeatherInfoResult.getWeatherInfoResult(response.body());
                            }
                        }

                        @Override
                        public void onFailure(Call<HttpResult<WeatherDataBean>> call, Throwable t) {
                            if (onWeatherInfoResult == null) return;
                            onWeatherInfoResult.getWeatherInfoError(t);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            onWeatherInfoResult.getWeatherInfoError(e);
        }
    }

    /**
     * 获取后台返回温度单位
     */
    public static void getTemperatureUnit() {
        // Sends {"userId": ...} as JSON. The reply is unwrapped in three JSON layers: the bundle's
        // "data" into ResultModel, its result into TemperatureUnitModel, and its preferences into
        // PreferencesModel. If any layer is missing, the method returns with no unit change, no
        // save and no event.
        try {
            Map<String, String> mParameters = new HashMap<>();
            mParameters.put("userId", Content.currUser.getUserId());
            RequestUtils.request("/settings/userPreferences/get",
                    JSON.toJSONString(mParameters), new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle bundle) {
                            try {
                                if (bundle.containsKey("data")) {
                                    String data = bundle.getString("data");
                                    ResultModel resultModel = JSON.parseObject(data, ResultModel.class);

                                    if (resultModel == null || resultModel.getResult() == null) {
                                        return;
                                    }
                                    TemperatureUnitModel temperatureUnitModel = JSON.parseObject(resultModel.getResult(), TemperatureUnitModel.class);
                                    if (temperatureUnitModel == null || temperatureUnitModel.getPreferences() == null) {
                                        return;
                                    }
                                    PreferencesModel preferencesModel = JSON.parseObject(temperatureUnitModel.getPreferences(), PreferencesModel.class);
                                    if (preferencesModel == null || preferencesModel.getTemperatureUnit() == null) {
                                        return;
                                    }
                                    // The server value is upper-cased and compared with
                                    // FAHRENHEIT's string form. For example, "fahrenheit" selects
                                    // FAHRENHEIT, while any other string, such as "kelvin",
                                    // selects CELSIUS.
                                    if (preferencesModel.getTemperatureUnit().toUpperCase().equals(TemperatureUnitEnum.FAHRENHEIT.toString())) {
                                        Content.temperatureUnitEnum = TemperatureUnitEnum.FAHRENHEIT;
                                    } else {
                                        Content.temperatureUnitEnum = TemperatureUnitEnum.CELSIUS;
                                    }
                                    // The unit is saved and ON_TEMPERATURE_UNIT_CHANGE is posted
                                    // only after a value was parsed. Subscribers such as
                                    // WeatherWebActivity then refresh the page.
                                    SharedPreferencesTool.put(App.getInstance(), "WEATHER_UNIT", Content.temperatureUnitEnum.toString());
                                    EventBus.getDefault().post(new MessageEvent(EventBusMessageList.ON_TEMPERATURE_UNIT_CHANGE));
                                }
                            } catch (Exception e) {
                                Log.e("WeatherLog", "getTemperatureUnit error:" + e.toString());
                            }
                            Log.e("WeatherLog", "getTemperatureUnit success");
                        }

                        @Override
                        public void onError(MSmartErrorMessage mSmartErrorMessage) {
                            Log.e("WeatherLog", "getTemperatureUnit error:" + mSmartErrorMessage.errorMessage);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("getTemperatureUnit catch:", e.getMessage());
        }
    }

    /**
     * 设置温度单位
     */
    public static void setTemperatureUnit(String TemperatureUnit, final OnSetWeatherTemperatureUnit onSetWeatherTemperatureUnit) {
        // Without a listener, no request is sent at all.
        if (onSetWeatherTemperatureUnit == null) {
            return;
        }
        try {
            // onStart runs first, so an exception thrown while building the request, such as a
            // null Content.currUser, still reaches the matching onFail in the catch block.
            onSetWeatherTemperatureUnit.onStart();

            Map<String, String> mParameters = new HashMap<>();
            mParameters.put("userId", Content.currUser.getUserId());
            mParameters.put("temperatureUnit", TemperatureUnit);

            RequestUtils.request("/settings/userPreferences/set", JSON.toJSONString(mParameters), new MSmartDataCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    if (onSetWeatherTemperatureUnit == null) return;
                    onSetWeatherTemperatureUnit.onSuccess();
                    // Saves Content.temperatureUnitEnum, not the TemperatureUnit argument, so
                    // callers must update Content before calling, as WeatherUnitLayout does.
                    SharedPreferencesTool.put(App.getInstance(), "WEATHER_UNIT", Content.temperatureUnitEnum.toString());
                    Log.e("WeatherLog", "setTemperatureUnit success");
                }

                @Override
                public void onError(MSmartErrorMessage mSmartErrorMessage) {
                    if (onSetWeatherTemperatureUnit == null) return;
                    onSetWeatherTemperatureUnit.onFail();
                    Log.e("WeatherLog", "setTemperatureUnit error:" + mSmartErrorMessage.errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("getTemperatureUnit catch:", e.getMessage());
            onSetWeatherTemperatureUnit.onFail();
        }
    }
}
