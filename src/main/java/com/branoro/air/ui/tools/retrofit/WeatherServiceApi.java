package com.branoro.air.ui.tools.retrofit;

import com.branoro.air.ui.version4.beans.HttpResult;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

/**
 * 开放平台天气接口（与取令牌共用 HttpChannel 的 Retrofit）
 */
public interface WeatherServiceApi {

    /**
     * The weather of a place ("longitude,latitude" or a chosen place); headers carry the bearer
     * token; type "all" asks for now and the coming days.
     */
    @GET("v1/weather/query")
    Call<HttpResult<WeatherDataBean>> getWeather(@HeaderMap Map<String, String> headers,
                                                 @Query("userId") String userId,
                                                 @Query("location") String location,
                                                 @Query("lang") String lang,
                                                 @Query("type") String type);
}
