package com.branoro.base.log.adapter;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One output of LogHelper (logcat, a file, ...). method is the model name, message the tag.
 */
public interface ILogAdapter {

    void log(int priority, String method, String message, String content);

    void log(int priority, String method, String message, Throwable throwable);

    void log(int priority, String method, String message, JSONObject jsonObject);

    void log(int priority, String method, String message, JSONArray jsonArray);

    void log(int priority, String method, String message, Map map);

    void log(int priority, String method, String message, List list);
}
