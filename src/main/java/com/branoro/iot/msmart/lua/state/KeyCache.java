package com.branoro.iot.msmart.lua.state;

import com.branoro.iot.msmart.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the devices' control scripts: keeps one loaded LuaState per script file and calls the
 * script's conversion function (JSON status and control to the device's bytes, as hex text). The
 * states are dropped when the app key changes or on clear. Without the native Lua library a
 * conversion gives null, which the callers report as a failed conversion.
 */
public final class KeyCache {

    private static final String TAG = "KeyCache";
    private static final String FUNCTION_JSON_TO_DATA = "jsonToData";
    private static final String FUNCTION_DATA_TO_JSON = "dataToJson";

    private final Map<String, LuaState> states = new HashMap<>();
    private String appKey;

    /** Whole content of a file, or null when it cannot be read. */
    public static byte[] readFileBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < data.length) {
                int n = in.read(data, offset, data.length - offset);
                if (n < 0) {
                    break;
                }
                offset += n;
            }
            return data;
        } catch (IOException e) {
            Logger.error(TAG, "read " + path + " failed: " + e.getMessage());
            return null;
        }
    }

    public synchronized void setAppKey(String appKey) {
        if (appKey == null ? this.appKey != null : !appKey.equals(this.appKey)) {
            states.clear();
        }
        this.appKey = appKey;
    }

    public synchronized void clear() {
        states.clear();
    }

    /**
     * Calls the script's jsonToData with the input JSON; returns its result, or null when the
     * script cannot be loaded or run.
     */
    public String jsonToBytes(String luaPath, String inputJson, String deviceType, String deviceSubType, String deviceSn) {
        return call(FUNCTION_JSON_TO_DATA, luaPath, inputJson, deviceType, deviceSubType, deviceSn);
    }

    /** Calls the script's dataToJson with the input (the device bytes as hex in JSON). */
    public String bytesToJson(String luaPath, String input, String deviceType, String deviceSubType, String deviceSn) {
        return call(FUNCTION_DATA_TO_JSON, luaPath, input, deviceType, deviceSubType, deviceSn);
    }

    private synchronized String call(String function, String luaPath, String inputJson, String deviceType, String deviceSubType, String deviceSn) {
        try {
            LuaState state = states.get(luaPath);
            if (state == null) {
                byte[] script = readFileBytes(luaPath);
                if (script == null) {
                    return null;
                }
                state = new LuaState();
                if (!state.doScript(new String(script, "UTF-8"))) {
                    Logger.error(TAG, "load script failed: " + luaPath + " (" + deviceType + "/" + deviceSubType + ")");
                    return null;
                }
                states.put(luaPath, state);
            }
            state.getGlobal(function);
            state.pushString(inputJson);
            if (!state.callProtected(1, 1)) {
                Logger.error(TAG, function + " failed for " + deviceSn);
                state.setTop(0);
                return null;
            }
            String result = state.getString(-1);
            state.setTop(0);
            return result;
        } catch (UnsatisfiedLinkError | ExceptionInInitializerError | NoClassDefFoundError e) {
            Logger.error(TAG, "Lua runtime unavailable: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
            return null;
        }
    }
}
