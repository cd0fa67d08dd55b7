/*
 * Wraps an AsyncTask that produces an HttpResult2 and routes its outcome to an HttpCallback, with
 * mFinished ensuring that at most one terminal outcome is handled. Either getResult blocks for the
 * result or deliverResult hands it to the callback. Once either has run, or cancel is called,
 * later results and progress updates are ignored.
 */
package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ExecutionException;

public final class HttpHelper<T> {
    public AsyncTask<Void, Bundle, HttpResult2<T>> mTask;
    public HttpCallback<T> mCallback;
    public volatile boolean mFinished;

    public final void setTask(AsyncTask<Void, Bundle, HttpResult2<T>> task) {
        mTask = task;
    }

    public HttpResult2<T> getResult() {
        try {
            // Blocks the calling thread until the task finishes. Interruption or a task failure
            // becomes a result with code -100 and the exception message.
            HttpResult2<T> result = mTask.get();
            mFinished = true;
            return result;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            HttpResult2<T> httpResult = new HttpResult2<>(-100, e.getMessage(), null);
            mFinished = true;
            return httpResult;
        }
    }

    public final void setCallback(HttpCallback<T> callback) {
        mCallback = callback;
    }

    public final void deliverResult(HttpResult2<T> httpResult) {
        // Delivered once, only for a task that is set and not cancelled; isSuccess decides between
        // onSuccess and onFailure.
        if (!mFinished && mTask != null && !mTask.isCancelled() && httpResult != null) {
            mFinished = true;
            if (mCallback != null) {
                if (httpResult.isSuccess()) {
                    mCallback.onSuccess(httpResult);
                } else {
                    mCallback.onFailure(httpResult);
                }
            }
        }
    }

    public final void deliverProgress(Bundle bundle) {
        if (!mFinished && mCallback != null) {
            Log.i("HttpHelper", "callOnProgressUpdate");
            mCallback.onProgressUpdate(bundle);
        }
    }

    public final void cancel() {
        // Only marks the helper finished so later deliveries are skipped; the AsyncTask itself is
        // not cancelled here.
        if (!mFinished) {
            mFinished = true;
            Log.i("HttpHelper", "callOnCancelled");
        }
    }
}
