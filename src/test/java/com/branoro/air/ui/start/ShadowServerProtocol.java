package com.branoro.air.ui.start;

import com.facebook.FacebookSdk;
import com.facebook.internal.ServerProtocol;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: points the Facebook SDK's Graph host at the cloud stand-in (system property
 * branoro.cloud, see stubs/cloud FacebookEndpoints) instead of https://graph.facebook.com. Use with
 * {@code @Config(shadows = {ShadowServerProtocol.class, ShadowGraphRequestCompanion.class},
 * instrumentedPackages = {"com.facebook", "com.facebook.internal"})}.
 */
@Implements(value = ServerProtocol.class, isInAndroidSdk = false)
public class ShadowServerProtocol {

    @Implementation
    public static String getGraphUrlBase() {
        return getGraphUrlBaseForSubdomain(FacebookSdk.getGraphDomain());
    }

    @Implementation
    public static String getFacebookGraphUrlBase() {
        return getGraphUrlBaseForSubdomain(FacebookSdk.getFacebookDomain());
    }

    @Implementation
    public static String getGraphUrlBaseForSubdomain(String subdomain) {
        String cloud = System.getProperty("branoro.cloud");
        return cloud != null ? cloud : "https://graph." + subdomain;
    }
}
