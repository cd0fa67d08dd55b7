package com.branoro.iot.msmart;

/**
 * Delegate the app registers to get a fresh access token when the cloud reports an invalid one.
 * Returns true when a new token has been set, so the request can be sent again.
 */
public interface MSTokenRefresh {

    boolean refreshToken();
}
