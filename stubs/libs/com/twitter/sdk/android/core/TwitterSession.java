/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which the registry does not serve.
 * Only the members the app calls; see README "Stand-ins".
 */
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter user: the access token, the user id and the screen name.
 */
public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
