package com.branoro.iot.sdk.openapi.common;

/**
 * 带返回数据的异步回调
 *
 * @param <T> 返回数据的类型
 */
public interface MSmartDataCallback<T> {

    void onComplete(T data);

    void onError(MSmartErrorMessage errMsg);
}
