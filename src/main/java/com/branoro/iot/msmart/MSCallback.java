package com.branoro.iot.msmart;

import com.branoro.iot.msmart.entity.MSErrorMessage;

/**
 * Result of an operation that hands back no data.
 */
public interface MSCallback {

    void onComplete();

    void onError(MSErrorMessage errorMessage);
}
