/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), which the registry does not serve.
 * Only the members the app calls; a plain chat page that keeps the visitor's messages in memory.
 * See README "Stand-ins".
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qiyukf.unicorn.ui.ServiceMessageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Entry point of the customer-service SDK: set-up, the signed-in visitor, the chat page.
 */
public class Unicorn {
    private static Context appContext;
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;
    private static Locale locale;
    private static final List<UnreadCountChangeListener> unreadListeners = new ArrayList<>();
    /** The conversation of each visitor (user id, or "" for an anonymous one), oldest first. */
    private static final Map<String, List<String>> conversations = new HashMap<>();

    public static synchronized boolean init(Context context, String key, YSFOptions ysfOptions, UnicornImageLoader loader) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }
        appContext = context.getApplicationContext();
        appKey = key;
        options = ysfOptions == null ? new YSFOptions() : ysfOptions;
        imageLoader = loader;
        return true;
    }

    public static synchronized boolean isInit() {
        return appContext != null;
    }

    public static synchronized YSFOptions getOptions() {
        return options;
    }

    public static synchronized UnicornImageLoader getImageLoader() {
        return imageLoader;
    }

    /** Sets the visitor; null signs the visitor out. */
    public static synchronized boolean setUserInfo(YSFUserInfo info) {
        checkInit();
        userInfo = info;
        return true;
    }

    public static synchronized YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static synchronized void setLocalLanguage(String language, String country) {
        locale = TextUtils.isEmpty(country) ? new Locale(language) : new Locale(language, country);
    }

    public static synchronized Locale getLocalLanguage() {
        return locale;
    }

    public static synchronized void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            if (!unreadListeners.contains(listener)) {
                unreadListeners.add(listener);
            }
        } else {
            unreadListeners.remove(listener);
        }
    }

    /** Opens the chat page titled {@code title} for the current visitor. */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        checkInit();
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceMessageActivity.EXTRA_SOURCE_URI, source == null ? null : source.uri);
        intent.putExtra(ServiceMessageActivity.EXTRA_SOURCE_CUSTOM, source == null ? null : source.custom);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The current visitor's messages, oldest first (a copy). */
    public static synchronized List<String> getConversation() {
        List<String> messages = conversations.get(visitorKey());
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /** Adds a message the visitor sent to the current conversation. */
    public static synchronized void sendMessage(String text) {
        checkInit();
        String key = visitorKey();
        List<String> messages = conversations.get(key);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(key, messages);
        }
        messages.add(text);
    }

    private static String visitorKey() {
        return userInfo == null || userInfo.userId == null ? "" : userInfo.userId;
    }

    private static void checkInit() {
        if (appContext == null) {
            throw new IllegalStateException("Unicorn has not been initialized");
        }
    }
}
