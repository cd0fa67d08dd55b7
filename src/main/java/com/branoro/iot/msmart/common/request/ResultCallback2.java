/*
 * Callback that receives a Request together with the HttpResult2 it produced.
 */
package com.branoro.iot.msmart.common.request;

public interface ResultCallback2 {
    void onResult(Request request, HttpResult2 result);
}
