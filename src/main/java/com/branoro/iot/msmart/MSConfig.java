/*
 * Public init settings. getAppId, getAppKey and getSecretKey return clientId, clientSecret and
 * httpSignSecret under other names. clone copies every field and gives the copy its own
 * logEncryptionParams map, so changing one map leaves the other unchanged. toString prints only
 * the host, the log flag and the client id, leaving out the secrets and sign keys.
 */
package com.branoro.iot.msmart;

import com.branoro.iot.msmart.common.utils.LogEncryptionType;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings handed to MSInterface.initSDK. MSContext keeps a copy.
 */
public class MSConfig implements Cloneable {

    /**
     * Cloud host (scheme://host[:port]) the requests go to.
     */
    public String serverHost;
    public boolean enableLog;
    public String clientId;
    public String clientSecret;
    public String httpSignKey;
    public String httpSignSecret;
    /**
     * Extra code the cloud answers with for an invalid token; 0 means none.
     */
    public int tokenInvalidErrorCode;
    public LogEncryptionType logEncryptionType;
    public Map<String, Object> logEncryptionParams;

    public String getAppId() {
        return clientId;
    }

    public String getAppKey() {
        return clientSecret;
    }

    public String getSecretKey() {
        return httpSignSecret;
    }

    @Override
    public MSConfig clone() {
        try {
            MSConfig copy = (MSConfig) super.clone();
            if (logEncryptionParams != null) {
                copy.logEncryptionParams = new HashMap<>(logEncryptionParams);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot happen while the class implements Cloneable, so it is thrown as an
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MSConfig{serverHost=" + serverHost + ", enableLog=" + enableLog + ", clientId=" + clientId + "}";
    }
}
