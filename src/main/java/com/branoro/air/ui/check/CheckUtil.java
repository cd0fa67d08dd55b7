/*
 * Merges two JSON object strings, where a null or empty string counts as an empty object and keys
 * from the second replace equal keys from the first; {"a":"1","b":"1"} and {"b":"0"} give
 * {"a":"1","b":"0"}.
 */
package com.branoro.air.ui.check;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Set;

public class CheckUtil {

    /**
     * 合并json对象字符串
     */
    public static String mergeJsonString(String jsonStr1, String jsonStr2) {

        // A non-empty string that is not a JSON object makes getAsJsonObject throw, so callers
        // must pass object text.
        JsonObject json1 = TextUtils.isEmpty(jsonStr1) ? new JsonObject() :
                JsonParser.parseString(jsonStr1).getAsJsonObject();
        JsonObject json2 = TextUtils.isEmpty(jsonStr2) ? new JsonObject() :
                JsonParser.parseString(jsonStr2).getAsJsonObject();

        JsonObject mergedJson = new JsonObject();

        Set<Map.Entry<String, JsonElement>> entries1 = json1.entrySet();
        Set<Map.Entry<String, JsonElement>> entries2 = json2.entrySet();

        // 将第一个JSON对象的数据添加到合并后的JSON对象中
        for (Map.Entry<String, JsonElement> entry : entries1) {
            mergedJson.add(entry.getKey(), entry.getValue());
        }

        // 将第二个JSON对象的数据添加到合并后的JSON对象中
        for (Map.Entry<String, JsonElement> entry : entries2) {
            // Second pass overwrites duplicate keys, which is how a later group's item status
            // wins.
            mergedJson.add(entry.getKey(), entry.getValue());
        }

        // 转化为字符串
        return mergedJson.toString();
    }

}
