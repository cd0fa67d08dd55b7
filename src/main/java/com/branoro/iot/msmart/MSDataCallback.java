package com.branoro.iot.msmart;

import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Result of an operation that hands back data of type T.
 */
public interface MSDataCallback<T> {

    void onComplete(T data);

    void onError(MSErrorMessage errorMessage);
}
