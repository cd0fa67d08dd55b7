package com.branoro.iot.sdk;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * A request ready to run: the HttpRequest, how to read its answer and the HTTP method. execute
 * signs it with the app key, sends it on the network pool and returns the HttpHelper that
 * blocks for the result (getResult) or hands it to the callback on the main thread.
 */
public class HttpRequest2<T> {

    private final HttpRequest request;
    private final ResponseProcessor<T> processor;
    private final String method;
    private boolean signed;

    public HttpRequest2(HttpRequest request, ResponseProcessor<T> processor, String method) {
        this.request = request;
        this.processor = processor;
        this.method = method;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public HttpHelper<T> execute(HttpCallback<T> callback) {
        final HttpHelper<T> helper = new HttpHelper<>();
        helper.setCallback(callback);
        synchronized (this) {
            if (!signed) {
                ApiRequestFactory.signRequest(request, SdkConfig.getInstance().getAppKey(), null);
                signed = true;
            }
        }
        AsyncTask<Void, Bundle, HttpResult2<T>> task = new AsyncTask<Void, Bundle, HttpResult2<T>>() {
            @Override
            protected HttpResult2<T> doInBackground(Void... params) {
                return RequestDispatcher.perform(request, method, null, processor);
            }

            @Override
            protected void onPostExecute(HttpResult2<T> result) {
                helper.deliverResult(result);
            }
        };
        helper.setTask(task);
        task.executeOnExecutor(ExecutorHolder.getNetworkExecutor());
        return helper;
    }
}
