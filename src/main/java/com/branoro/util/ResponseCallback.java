package com.branoro.util;

/**
 * Reply of a plain HTTP request: the reply text, or the error text when the request fails.
 */
public interface ResponseCallback {

    void receiveMessage(String responseBody);

    void onError(String message);
}
