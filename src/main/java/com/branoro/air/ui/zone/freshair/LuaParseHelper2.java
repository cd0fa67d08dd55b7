/*
 * Builds JSON bodies for the Lua conversion paths and posts each with RequestUtils.request,
 * handing the reply Bundle and the caller's time stamp straight to the given callback. query and
 * control post to the json2data path; parse posts to the data2json path. Each body carries a
 * "deviceinfo" object with deviceSubType and deviceSN, and the methods keep no state between
 * calls.
 */
package com.branoro.air.ui.zone.freshair;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.util.L;

import cz.msebera.android.httpclient.util.TextUtils;

public class LuaParseHelper2 {
    /**
     * 0x44总线——Lua解析
     */
    public static final String TAG = "LuaParseHelper2";
    /**
     * Shared by query and control.
     */
    public static final String JSON_TO_DATA_URL = "/v1/luacontrol/json2data";
    public static final String DATA_TO_JSON_URL = "/v1/luacontrol/data2json";


    /**
     * @param queryJO         query json
     * @param deviceSubType   设备子类型
     * @param deviceSN        设备序列号 => dev.getSn()
     * @param dataCallback    处理返回数据
     * @param requestTimeStamp 发出请求的唯一时间戳
     */
    public static void query(JsonObject queryJO
            , String deviceSubType, String deviceSN
            , MSmartDataCallback<Bundle> dataCallback
            , long requestTimeStamp) {
        // Body example: {"query":{...},"deviceinfo":{"deviceSubType":"x","deviceSN":"y"}}, with
        // queryJO placed as given.
        JsonObject params = new JsonObject();
        JsonObject deviceInfoJO = new JsonObject();

        deviceInfoJO.addProperty("deviceSubType", deviceSubType);
        deviceInfoJO.addProperty("deviceSN", deviceSN);
        params.add("query", queryJO);
        params.add("deviceinfo", deviceInfoJO);

        L.i("zzb LuaParseHelper", "doQuery: params=" + params);
        RequestUtils.request(JSON_TO_DATA_URL, params.toString(), dataCallback, requestTimeStamp);
    }

    public static void control(String controlJson, String statusJson
            , String deviceSubType, String deviceSN
            , MSmartDataCallback<Bundle> dataCallback
            , long requestTimeStamp) {
        JsonObject params = new JsonObject();
        JsonObject deviceInfoJO = new JsonObject();

        deviceInfoJO.addProperty("deviceSubType", deviceSubType);
        deviceInfoJO.addProperty("deviceSN", deviceSN);
        // controlJson is parsed with Gson, so malformed JSON throws before any request is made.
        params.add("control", new Gson().fromJson(controlJson, JsonObject.class));
        // The status key is left out for a null or empty statusJson, leaving only control and
        // deviceinfo in the body.
        if (!TextUtils.isEmpty(statusJson)) {
            params.add("status", new Gson().fromJson(statusJson, JsonObject.class));
        }
        params.add("deviceinfo", deviceInfoJO);

        L.i("zzb LuaParseHelper", "doControl: params=" + params);
        RequestUtils.request(JSON_TO_DATA_URL, params.toString(), dataCallback, requestTimeStamp);
    }


    /**
     * 对设备回复的数据进行lua解析，转化成json数据格式
     */
    public static void parse(String data
            , String deviceSubType, String deviceSN
            , MSmartDataCallback<Bundle> dataCallback
            , long requestTimeStamp) {
        // Body example: {"msg":{"data":"01,a0"},"deviceinfo":{...}}, where data is the
        // comma-separated hex string as received; unlike query and control, nothing is logged
        // here.
        JsonObject params = new JsonObject();
        JsonObject msgJO = new JsonObject();
        JsonObject deviceInfoJO = new JsonObject();

        deviceInfoJO.addProperty("deviceSubType", deviceSubType);
        deviceInfoJO.addProperty("deviceSN", deviceSN);
        msgJO.addProperty("data", data);
        params.add("msg", msgJO);//是创建一个对象用于存储传入的data
        params.add("deviceinfo", deviceInfoJO);

        RequestUtils.request(DATA_TO_JSON_URL, params.toString(), dataCallback, requestTimeStamp);
    }

}
