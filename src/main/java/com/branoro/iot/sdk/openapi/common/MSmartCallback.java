/*
 * Reports either that an asynchronous call finished without data, or its failure.
 */
package com.branoro.iot.sdk.openapi.common;

/**
 * 无返回数据的异步回调
 */
public interface MSmartCallback {

    void onComplete();

    void onError(MSmartErrorMessage errMsg);
}
