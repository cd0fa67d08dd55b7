/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which the registry does not serve.
 * Only the members the app calls; see README "Stand-ins".
 */
package com.twitter.sdk.android.core;

/**
 * Receives the outcome of a Twitter Kit call.
 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
