/*
 * Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core), which the registry does not serve.
 * Only the members the app calls; see README "Stand-ins".
 */
package com.twitter.sdk.android.core;

/**
 * The value a successful call hands to {@link Callback#success(Result)}.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
