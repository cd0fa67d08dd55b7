package com.branoro.util;

/**
 * Result of a plain HTTP request: the reply text, or the error text.
 */
public interface ResponseCallback {

    void receiveMessage(String responseBody);

    void onError(String message);
}
