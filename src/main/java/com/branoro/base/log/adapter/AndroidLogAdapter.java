/*
 * Prints log records through Android's Log. Every overload turns its payload into a string with
 * mLogStrategy, inherited from DefaultLogAdapter, and hands that string to the String overload,
 * which formats it once more with the method and message before printing.
 */
package com.branoro.base.log.adapter;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AndroidLogAdapter extends DefaultLogAdapter {

    @Override
    public void log(int priority, String method, String message, String content) {
        // The message argument serves as the Log tag; when formatting yields null or an empty
        // string, nothing is printed.
        content = mLogStrategy.format(method, message, content);
        if (!TextUtils.isEmpty(content))
            Log.println(priority, message, content);
    }

    @Override
    public void log(int priority, String method, String message, Throwable throwable) {
        log(priority, method, message, mLogStrategy.format(throwable));
    }

    @Override
    public void log(int priority, String method, String message, JSONObject jsonObject) {
        log(priority, method, message, mLogStrategy.format(jsonObject));
    }

    @Override
    public void log(int priority, String method, String message, JSONArray jsonArray) {
        log(priority, method, message, mLogStrategy.format(jsonArray));
    }

    @Override
    public void log(int priority, String method, String message, Map map) {
        log(priority, method, message, mLogStrategy.format(map));
    }

    @Override
    public void log(int priority, String method, String message, List list) {
        log(priority, method, message, mLogStrategy.format(list));
    }

}
