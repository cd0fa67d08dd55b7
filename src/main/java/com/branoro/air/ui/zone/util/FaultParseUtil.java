/*
 * Finds which fault flag is raised in a device status and turns its name into a display message.
 * Both getEnableFaultKey overloads return the name of the first flag equal to 1 and skip a key
 * named version. getFaultMsg then looks that name up as a string resource of the application
 * package, so flag names and resource names must match.
 */
package com.branoro.air.ui.zone.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.branoro.air.ui.lua.zone.ZoneFaultEntity;
import com.branoro.air.ui.lua.zone.ZoneFaultStatus;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.lua.NATCFaultStatus;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

public class FaultParseUtil {
    public static final String TAG = FaultParseUtil.class.getSimpleName();

    /**
     * Reads each declared field of the status entity by reflection. getDeclaredFields gives no
     * guaranteed order, so when several flags are 1, which one is returned is not fixed. Any
     * failure, such as a null entity or a field that is not an Integer, is logged and yields null.
     */
    public static String getEnableFaultKey(ZoneFaultStatus status) {
        if (status == null) {
            return null;
        }
        try {
            ZoneFaultEntity faultEntity = status.getStatus();
            Class clazz = faultEntity.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                int value = (Integer) field.get(faultEntity);
                if (value == 1) {
                    L.d(TAG, "getEnableFaultKey: " + field.getName());
                    String fieldName = field.getName();
                    // A version field equal to 1 is not treated as a fault, so the loop goes on to
                    // the next field.
                    if (!"version".equals(fieldName)) {
                        return fieldName;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            return null;
        }
    }

    public static String getFaultMsg(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        L.d(TAG, "key: " + key);
        Context context = ContextUtil.getApplicationContext();
        // getIdentifier returns 0 when no string of that name exists; what ResourseUtils.getString
        // gives for 0 depends on that helper.
        int uiId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        String result = ResourseUtils.getString(context, uiId);
        L.d(TAG, "result: " + result);
        return result;
    }

    /**
     * Parses the status text as a JSON object and returns the first key, in the object's entry
     * order, whose value reads as 1. A null status, bad JSON, or a value that cannot be read as an
     * int makes the whole call return null through the catch.
     */
    public static String getEnableFaultKey(NATCFaultStatus status) {
        try {
            JsonObject jsonObject = JsonParser.parseString(status.getStatus()).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String,JsonElement> entry : entrySet) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                if ("version".equals(key)) {
                    continue;
                }
                if (value.getAsInt() == 1) {
                    L.d(TAG, "NATCFaultStatus getEnableFaultKey: " + key);
                    return key;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            return null;
        }
    }
}
