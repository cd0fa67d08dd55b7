package com.branoro.base.log.strategy;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one log entry into the text an adapter writes. header is the model name, tag the log tag.
 */
public interface ILogFormat {

    String format(String header, String tag, String msg);

    String format(String msg);

    String format(Throwable throwable);

    String format(JSONObject jsonObject);

    String format(JSONArray jsonArray);

    String format(Map map);

    String format(List list);
}
