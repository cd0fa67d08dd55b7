/*
 * Holds a single device auth type, which starts null and is written only through the public
 * setter.
 */
package com.branoro.iot.msmart.config.auth;

import com.branoro.iot.msmart.entity.MSDeviceAuthType;

public final class AuthTypeHolder {

    private MSDeviceAuthType authType;

    private MSDeviceAuthType getAuthType() {
        return authType;
    }

    public final void setAuthType(MSDeviceAuthType type) {
        this.authType = type;
    }
}
