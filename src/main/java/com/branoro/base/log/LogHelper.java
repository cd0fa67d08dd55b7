/*
 * Keeps one shared LogHelper with a list of adapters, a minimum level and an on/off switch. Every
 * public call checks the switch and the level first and only then passes the entry, unchanged, to
 * each adapter in the order they were added. Calls without a model name send "" in its place. Text
 * and Throwable entries take the level of the method called (v=2, d=3, i=4, w=5, e=6, a=7).
 * Nothing is written anywhere until at least one adapter has been added.
 */
package com.branoro.base.log;

import com.branoro.base.log.adapter.ILogAdapter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands every log entry to the registered adapters. Levels are the android.util.Log priorities
 * (2 VERBOSE .. 7 ASSERT); an entry below the set level, or any entry while disabled, is dropped.
 * JSON, map and list entries are logged at DEBUG.
 */
public class LogHelper {

    /**
     * The level used for JSON, map and list entries, which have no level of their own.
     */
    private static final int DEBUG = 3;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final LogHelper INSTANCE = new LogHelper();

    /**
     * Copy-on-write, so a loop over it sees a snapshot and an add or clear on another thread
     * cannot throw ConcurrentModificationException mid-loop; each add copies the whole list, which
     * suits a list that rarely changes.
     */
    private final List<ILogAdapter> mAdapters = new CopyOnWriteArrayList<>();
    /**
     * 2 lets every level through; volatile makes a level or switch set on one thread visible to
     * loggers on other threads.
     */
    private volatile int mLogLevel = 2;
    private volatile boolean mEnable = true;

    private LogHelper() {
    }

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * null is skipped; the same adapter added twice is kept twice and receives every entry twice.
     */
    public void add(ILogAdapter adapter) {
        if (adapter != null) {
            mAdapters.add(adapter);
        }
    }

    public void clear() {
        mAdapters.clear();
    }

    /**
     * No range check: a level above 7 drops every entry, and 2 or lower keeps them all. For
     * example, setLogLevel(5) drops d and i but passes w, e and a.
     */
    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    /**
     * false drops every entry whatever the level, and true brings back level filtering.
     */
    public void enable(boolean enable) {
        mEnable = enable;
    }

    private boolean isLoggable(int priority) {
        return mEnable && priority >= mLogLevel;
    }

    /**
     * The check runs once before the loop, so a dropped entry costs no adapter call; an exception
     * from one adapter ends the loop and the later adapters miss that entry.
     */
    private void log(int priority, String modelName, String tag, String msg) {
        if (!isLoggable(priority)) {
            return;
        }
        for (ILogAdapter adapter : mAdapters) {
            adapter.log(priority, modelName, tag, msg);
        }
    }

    private void log(int priority, String modelName, String tag, Throwable throwable) {
        if (!isLoggable(priority)) {
            return;
        }
        for (ILogAdapter adapter : mAdapters) {
            adapter.log(priority, modelName, tag, throwable);
        }
    }

    public void v(String tag, String msg) {
        log(2, "", tag, msg);
    }

    public void v(String modelName, String tag, String msg) {
        log(2, modelName, tag, msg);
    }

    public void v(String tag, Throwable throwable) {
        log(2, "", tag, throwable);
    }

    public void v(String modelName, String tag, Throwable throwable) {
        log(2, modelName, tag, throwable);
    }

    public void d(String tag, String msg) {
        log(3, "", tag, msg);
    }

    public void d(String modelName, String tag, String msg) {
        log(3, modelName, tag, msg);
    }

    public void d(String tag, Throwable throwable) {
        log(3, "", tag, throwable);
    }

    public void d(String modelName, String tag, Throwable throwable) {
        log(3, modelName, tag, throwable);
    }

    public void i(String tag, String msg) {
        log(4, "", tag, msg);
    }

    public void i(String modelName, String tag, String msg) {
        log(4, modelName, tag, msg);
    }

    public void i(String tag, Throwable throwable) {
        log(4, "", tag, throwable);
    }

    public void i(String modelName, String tag, Throwable throwable) {
        log(4, modelName, tag, throwable);
    }

    public void w(String tag, String msg) {
        log(5, "", tag, msg);
    }

    public void w(String modelName, String tag, String msg) {
        log(5, modelName, tag, msg);
    }

    public void w(String tag, Throwable throwable) {
        log(5, "", tag, throwable);
    }

    public void w(String modelName, String tag, Throwable throwable) {
        log(5, modelName, tag, throwable);
    }

    public void e(String tag, String msg) {
        log(6, "", tag, msg);
    }

    public void e(String modelName, String tag, String msg) {
        log(6, modelName, tag, msg);
    }

    public void e(String tag, Throwable throwable) {
        log(6, "", tag, throwable);
    }

    public void e(String modelName, String tag, Throwable throwable) {
        log(6, modelName, tag, throwable);
    }

    public void a(String tag, String msg) {
        log(7, "", tag, msg);
    }

    public void a(String modelName, String tag, String msg) {
        log(7, modelName, tag, msg);
    }

    public void a(String tag, Throwable throwable) {
        log(7, "", tag, throwable);
    }

    public void a(String modelName, String tag, Throwable throwable) {
        log(7, modelName, tag, throwable);
    }

    public void logJson(String tag, JSONObject jsonObject) {
        logJson("", tag, jsonObject);
    }

    /**
     * The object is handed over as is, and each adapter turns it into text itself.
     */
    public void logJson(String modelName, String tag, JSONObject jsonObject) {
        if (!isLoggable(DEBUG)) {
            return;
        }
        for (ILogAdapter adapter : mAdapters) {
            adapter.log(DEBUG, modelName, tag, jsonObject);
        }
    }

    public void logJson(String tag, JSONArray jsonArray) {
        logJson("", tag, jsonArray);
    }

    public void logJson(String modelName, String tag, JSONArray jsonArray) {
        if (!isLoggable(DEBUG)) {
            return;
        }
        for (ILogAdapter adapter : mAdapters) {
            adapter.log(DEBUG, modelName, tag, jsonArray);
        }
    }

    public void logMap(String tag, Map map) {
        logMap("", tag, map);
    }

    public void logMap(String modelName, String tag, Map map) {
        if (!isLoggable(DEBUG)) {
            return;
        }
        for (ILogAdapter adapter : mAdapters) {
            adapter.log(DEBUG, modelName, tag, map);
        }
    }

    public void logList(String tag, List list) {
        logList("", tag, list);
    }

    public void logList(String modelName, String tag, List list) {
        if (!isLoggable(DEBUG)) {
            return;
        }
        for (ILogAdapter adapter : mAdapters) {
            adapter.log(DEBUG, modelName, tag, list);
        }
    }
}
