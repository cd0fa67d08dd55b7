/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which the registry does not serve.
 * Only the members the app calls. Sign-in runs against the stand-in authorize screen (OAuthActivity),
 * not against Twitter; see README "Stand-ins".
 */
package com.twitter.sdk.android.core;

/**
 * Process-wide Twitter Kit state: the config handed to initialize().
 */
public class Twitter {
    private static volatile Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static void initialize(TwitterConfig config) {
        synchronized (Twitter.class) {
            if (instance == null) {
                instance = new Twitter(config);
            }
        }
        getLogger().d("Twitter", "initialized, debug=" + config.debug);
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static DefaultLogger getLogger() {
        return instance == null || instance.config.logger == null ? DefaultLogger.SILENT : instance.config.logger;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return config.twitterAuthConfig;
    }
}
