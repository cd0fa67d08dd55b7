package com.branoro.iot.msmart.cloud.request.config;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.network.RequestConfig;

/**
 * Holds the request configuration a new request starts with, and renews it (upgrade) when the SDK
 * is set up, so requests pick up the current context and trust settings.
 */
public final class CertificateUpgrader {

    private static volatile RequestConfig defaultConfig;

    private CertificateUpgrader() {
    }

    /** Builds a fresh default configuration for the current context. */
    public static synchronized void upgrade() {
        RequestConfig config = new RequestConfig();
        config.setContext(MSContext.getInstance().getContext());
        defaultConfig = config;
        Logger.debug("CertificateUpgrader", "default request config renewed");
    }

    public static RequestConfig getDefaultConfig() {
        if (defaultConfig == null) {
            upgrade();
        }
        return defaultConfig;
    }
}
