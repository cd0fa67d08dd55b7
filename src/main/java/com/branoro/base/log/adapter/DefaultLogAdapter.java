package com.branoro.base.log.adapter;

import com.branoro.base.log.strategy.DefaultLogFormat;
import com.branoro.base.log.strategy.ILogFormat;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the adapters: holds the format strategy (the pass-through format until one is set) and
 * formats every payload into text for the String overload, which each adapter writes its own way.
 */
public abstract class DefaultLogAdapter implements ILogAdapter {

    protected ILogFormat mLogStrategy = new DefaultLogFormat();

    public void setLogStrategy(ILogFormat logStrategy) {
        if (logStrategy != null) {
            mLogStrategy = logStrategy;
        }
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
