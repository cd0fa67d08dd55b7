/*
 * Builds JSON request bodies that pair a device subtype and serial number with Lua query, control
 * or raw-data payloads, then sends them through RequestUtils.request to one of two conversion
 * endpoints, which reports a Bundle to an MSmartDataCallback. The Observable overloads wrap the
 * callback overloads of the same name, and sendDeviceData wraps RequestUtils.send for raw bytes.
 * All four Observables subscribe and deliver on the io scheduler, so a subscriber that touches
 * views must switch to the main thread itself. The remaining static helpers convert between
 * comma-separated hex text, byte arrays and on/off values.
 */
package com.branoro.air.ui.lua;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

/**
 * 解析工具包
 */
public class LuaParseHelper {
    /**
     * Tag used for every L.d log line in this class.
     */
    public static final String TAG = "LuaParseHelper";

    /** 业务数据转json数据 */
    public static final String DATA_TO_JSON_URL = "/v1/luacontrol/data2json";

    /** json数据转业务数据 */
    public static final String JSON_TO_DATA_URL = "/v1/luacontrol/json2data";


    /**
     * 查询
     *
     * @param queryParamJson        Lua查询条件
     * @param deviceSubType      设备子类型
     * @param deviceSN    设备序列号
     */
    public static Observable<Bundle> query(final String queryParamJson, final String deviceSubType,
                                           final String deviceSN) {
        // Observable.create runs subscribe once per subscriber, so each subscription sends a new
        // request; success emits one Bundle and then completes.
        return Observable.create(new ObservableOnSubscribe<Bundle>() {
            @Override
            public void subscribe(final ObservableEmitter<Bundle> emitter) throws Exception {
                // The extra callback argument selects the four-parameter overload further down, so
                // this is delegation, not recursion.
                query(queryParamJson, deviceSubType, deviceSN, new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        emitter.onNext(bundle);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        L.d(TAG, errorMessage.toString());
                        // Only the getErrorMessage text reaches the subscriber as a plain
                        // Throwable; the whole MSmartErrorMessage is only logged.
                        emitter.onError(new Throwable(errorMessage.getErrorMessage()));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * 控制
     *
     * @param controlParamJson     Lua控制条件
     * @param queryParamJson       Lua查询条件
     * @param subType              设备子类型
     * @param sn                   设备序列号
     */
    public static Observable<Bundle> control(final String controlParamJson, final String queryParamJson,
                                             final String subType, final String sn) {
        return Observable.create(new ObservableOnSubscribe<Bundle>() {
            @Override
            public void subscribe(final ObservableEmitter<Bundle> emitter) throws Exception {
                control(controlParamJson, queryParamJson, subType, sn, new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        emitter.onNext(bundle);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        L.d(TAG, errorMessage.toString());
                        emitter.onError(new Throwable(errorMessage.getErrorMessage()));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * 解析
     *
     * @param queryParamJson       Lua解析条件
     * @param deviceSubType        设备子类型
     * @param deviceSN             设备序列号
     */
    public static Observable<Bundle> parse(final String queryParamJson, final String deviceSubType,
                                           final String deviceSN) {
        return Observable.create(new ObservableOnSubscribe<Bundle>() {
            @Override
            public void subscribe(final ObservableEmitter<Bundle> emitter) throws Exception {
                parse(queryParamJson, deviceSubType, deviceSN, new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        emitter.onNext(bundle);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        L.d(TAG, errorMessage.toString());
                        emitter.onError(new Throwable(errorMessage.getErrorMessage()));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    /**
     * 发送设备指令
     * @param applianceId 设备ID
     * @param command     指令
     */
    public static Observable<byte[]> sendDeviceData(final String applianceId, final byte[] command) {
        // Unlike the other Observables, this sends the command bytes as given with no JSON body
        // and emits the reply bytes unchanged.
        return Observable.create(new ObservableOnSubscribe<byte[]>() {
            @Override
            public void subscribe(final ObservableEmitter<byte[]> emitter) throws Exception {
                RequestUtils.send(applianceId, command, new MSmartDataCallback<byte[]>() {
                    @Override
                    public void onComplete(byte[] bytes) {
                        emitter.onNext(bytes);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(MSmartErrorMessage msmartErrorMessage) {
                        L.d(TAG, msmartErrorMessage.toString());
                        emitter.onError(new Throwable(msmartErrorMessage.getErrorMessage()));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }


    /**
     * 控制
     *
     * @param controlParamJson     Lua控制条件
     * @param queryParamJson       Lua查询条件
     * @param subType              设备子类型
     * @param sn                   设备序列号
     * @param dataCallback         回调
     */
    public static void control(String controlParamJson, String queryParamJson,
                               String subType, String sn, MSmartDataCallback<Bundle> dataCallback) {
        L.d(TAG, "control call");
        // Resulting body:
        // {"control":{...},"status":{...},"deviceinfo":{"deviceSubType":subType,"deviceSN":sn}}.
        JsonObject controlJson = new JsonObject();
        JsonObject deviceJson = new JsonObject();
        deviceJson.addProperty("deviceSubType", subType);
        deviceJson.addProperty("deviceSN", sn);
        // Both parameters must be JSON object text; Gson throws on malformed input, and inside the
        // Observable wrapper that exception reaches onError because create catches what subscribe
        // throws.
        controlJson.add("control", new Gson().fromJson(controlParamJson, JsonObject.class));
        controlJson.add("status", new Gson().fromJson(queryParamJson, JsonObject.class));
        controlJson.add("deviceinfo", deviceJson);
        RequestUtils.request(JSON_TO_DATA_URL, controlJson.toString(), dataCallback);
    }

    /**
     * 查询
     *
     * @param queryParamJson      Lua查询条件
     * @param subType              设备子类型
     * @param sn                   设备序列号
     * @param dataCallback         回调
     */
    public static void query(String queryParamJson, String subType, String sn,
                             MSmartDataCallback<Bundle> dataCallback) {
        L.d(TAG, "query call");
        JsonObject queryJson = new JsonObject();
        JsonObject deviceJson = new JsonObject();
        deviceJson.addProperty("deviceSubType", subType);
        deviceJson.addProperty("deviceSN", sn);
        // Resulting body: {"query":{...},"deviceinfo":{...}}; queryParamJson must be JSON object
        // text, as in control.
        queryJson.add("query", new Gson().fromJson(queryParamJson, JsonObject.class));
        queryJson.add("deviceinfo", deviceJson);
        RequestUtils.request(JSON_TO_DATA_URL, queryJson.toString(), dataCallback);

    }

    /**
     * 解析设备数据
     *
     * @param queryParamJson         Lua解析条件
     * @param deviceSubType          设备子类型
     * @param deviceSN               设备序列号
     * @param dataCallback           回调
     */
    public static void parse(String queryParamJson, String deviceSubType, String deviceSN,
                             MSmartDataCallback<Bundle> dataCallback) {
        L.d(TAG, "parse call");
        JsonObject bodyJson = new JsonObject();
        JsonObject msgJson = new JsonObject();
        JsonObject deviceJson = new JsonObject();
        deviceJson.addProperty("deviceSubType", deviceSubType);
        deviceJson.addProperty("deviceSN", deviceSN);
        // The input is stored as a JSON string value, not parsed, so it passes through verbatim
        // (quotes escaped) inside {"msg":{"data":...},"deviceinfo":{...}}.
        msgJson.addProperty("data", queryParamJson);
        bodyJson.add("msg", msgJson);
        bodyJson.add("deviceinfo", deviceJson);
        RequestUtils.request(DATA_TO_JSON_URL, bodyJson.toString(), dataCallback);
    }


    /**
     * 逗号分隔的十六进制字符串转字节数组
     */
    public static byte[] covertHexCommand(String hex) {
        // Each token is parsed as base-16 and narrowed to a byte: "aa,1F,03" gives {-86, 31, 3},
        // and "1ff" (511) keeps its low 8 bits, giving -1. A token with spaces or other non-hex
        // characters makes parseInt throw NumberFormatException.
        String[] commands = hex.split(",");
        // String.split drops trailing empty strings, so input made only of commas such as ",,"
        // yields length 0 and returns an empty array.
        if (commands == null || commands.length == 0) {
            return new byte[]{};
        }
        byte[] data = new byte[commands.length];
        for (int i = 0; i < commands.length; i++) {
            data[i] = (byte) Integer.parseInt(commands[i], 16);
        }
        return data;
    }

    /**
     * Formatting is delegated to FactoryDataBody.printHexString; the result is logged before being
     * returned.
     */
    public static String covertHexData(byte[] bytes) {
        String data = FactoryDataBody.printHexString(bytes);
        L.d(TAG, "covertHexData : " + data);
        return data;
    }

    /**
     * Only the exact lowercase "on" yields true; "ON", "off", null and "" all yield false.
     */
    public static boolean covertOnOFFToModel(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        if ("on".equals(value)) {
            return true;
        }
        return false;
    }

    /**
     * Inverse of covertOnOFFToModel: true gives "on", false gives "off".
     */
    public static String covertOnOFFToLua(boolean isOn) {
        if (isOn) {
            return "on";
        }
        return "off";
    }

    /**
     * Integer form of the on/off flag: true gives 1, false gives 0.
     */
    public static int covertIntOnOFFToLua(boolean isOn) {
        if (isOn) {
            return 1;
        }
        return 0;
    }

    /**
     * Only 1 counts as on; 0, 2 or -1 all give false.
     */
    public static boolean covertIntOnOFFToModel(int isOn) {
        return isOn == 1;
    }


    /**
     * Identity pass-through in both directions: 26 in gives 26 out.
     */
    public static int covertIntValueToLua(int value) {
        return value;
    }

    public static int covertIntValueToModel(int value) {
        return value;
    }
}
