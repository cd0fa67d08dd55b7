/*
 * Turns a cloud reply into a ResultModel with fastjson, then parses its result text into a bean or
 * a list. The String and Bundle overloads only route into the ResultModel ones, so every path ends
 * in the same rule: empty input, a missing result or any parse exception gives null.
 */
package com.branoro.air.ui.tools;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.ResultModel;

import java.util.List;

/**
 * 云端应答的解析：应答体是 ResultModel（errCode / errMsg / result），
 * SDK 回调的 Bundle 中放在 "data" 下；业务数据在 result 中。
 */
public class HttpResponseConvertUtil {

    /** SDK 回调 Bundle 中应答体的键 */
    public static final String KEY_DATA = "data";

    public static ResultModel convert(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, ResultModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static ResultModel convert(Bundle bundle) {
        // A null bundle, or one without the data key, gives null.
        return bundle == null ? null : convert(bundle.getString(KEY_DATA));
    }

    /**
     * result 解析为 clazz；没有 result 或解析失败时返回 null
     */
    public static <T> T convertObject(Class<T> clazz, ResultModel resultModel) {
        if (resultModel == null || TextUtils.isEmpty(resultModel.getResult())) {
            return null;
        }
        try {
            // result holds the payload as a JSON string, which is parsed a second time into clazz.
            return JSON.parseObject(resultModel.getResult(), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T convertObject(Class<T> clazz, String json) {
        return convertObject(clazz, convert(json));
    }

    public static <T> T convertObject(Class<T> clazz, Bundle bundle) {
        return convertObject(clazz, convert(bundle));
    }

    /**
     * result 为数组时解析为 clazz 的列表；没有 result 或解析失败时返回 null
     */
    public static <T> List<T> convertArray(Class<T> clazz, ResultModel resultModel) {
        if (resultModel == null || TextUtils.isEmpty(resultModel.getResult())) {
            return null;
        }
        try {
            // Same empty and failure rules as convertObject, with JSON.parseArray building the
            // list.
            return JSON.parseArray(resultModel.getResult(), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> convertArray(Class<T> clazz, String json) {
        return convertArray(clazz, convert(json));
    }

    public static <T> List<T> convertArray(Class<T> clazz, Bundle bundle) {
        return convertArray(clazz, convert(bundle));
    }
}
