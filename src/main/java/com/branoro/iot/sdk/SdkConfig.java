package com.branoro.iot.sdk;

import android.content.Context;

import java.net.URI;

/**
 * The SDK's run-time configuration and login state: app credentials, server host, session and
 * session keys. One instance, filled by MSmartSDK and the user manager.
 */
public final class SdkConfig {

    /**
     * The host setting: when the system property is set (scheme://host:port), it replaces the
     * cloud host the code picks, keeping the path.
     */
    public static final String CLOUD_PROPERTY = "branoro.cloud";

    private static final SdkConfig INSTANCE = new SdkConfig();

    private Context context;
    private String appId;
    private String appKey;
    private String src;
    private String appVersion;
    private String serverHost;
    private String serverVersion = "v1";
    private boolean testServer;
    private boolean extraFeatureEnabled;
    private boolean additionalFeatureEnabled;
    private boolean secureRequestEnabled = true;
    private boolean dataReportEnabled = true;
    private boolean needActiveEmail;
    private String ssidPrefix = "net_";
    private String bleNameRegex = "net_.{2}_.{4}";

    private volatile String session;
    private volatile String dataKey;
    private volatile String dataIv;
    private volatile String userId;
    private volatile String account;
    private volatile String accessToken;
    private volatile String regionDomain;
    private volatile boolean loggedIn;

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public void setAppInfo(Context context, String appId, String appKey, String src, String appVersion) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.src = src;
        this.appVersion = appVersion;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** The app key is the secret that signs requests. */
    public String getAppSecret() {
        return appKey;
    }

    /** The secret that, with the user id, keys the device serial numbers the cloud sends. */
    public String getSecret() {
        return appKey;
    }

    public String getSrc() {
        return src;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /** host[:port] of the app server; the host setting's host:port when that is set. */
    public String getServerHost() {
        String cloud = System.getProperty(CLOUD_PROPERTY);
        return cloud != null ? URI.create(cloud).getAuthority() : serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    /** scheme://host[:port] that requests go to; the host setting when that is set. */
    public String getApiHost() {
        String cloud = System.getProperty(CLOUD_PROPERTY);
        return cloud != null ? cloud : "https://" + serverHost;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    /** The first path segment of every API path ("/v1/user/login"). */
    public String getPathPrefix() {
        return serverVersion;
    }

    public boolean isTestServer() {
        return testServer;
    }

    public void setTestServer(boolean testServer) {
        this.testServer = testServer;
    }

    public void setExtraFeatureEnabled(boolean extraFeatureEnabled) {
        this.extraFeatureEnabled = extraFeatureEnabled;
    }

    public boolean isExtraFeatureEnabled() {
        return extraFeatureEnabled;
    }

    public void setAdditionalFeatureEnabled(boolean additionalFeatureEnabled) {
        this.additionalFeatureEnabled = additionalFeatureEnabled;
    }

    public boolean isAdditionalFeatureEnabled() {
        return additionalFeatureEnabled;
    }

    public boolean isSecureRequestEnabled() {
        return secureRequestEnabled;
    }

    public boolean isDataReportEnabled() {
        return dataReportEnabled;
    }

    public boolean isNeedActiveEmail() {
        return needActiveEmail;
    }

    public void setNeedActiveEmail(boolean needActiveEmail) {
        this.needActiveEmail = needActiveEmail;
    }

    public String getSsidPrefix() {
        return ssidPrefix;
    }

    public void setSsidPrefix(String ssidPrefix) {
        this.ssidPrefix = ssidPrefix;
    }

    public String getBleNameRegex() {
        return bleNameRegex;
    }

    public String getSession() {
        return session;
    }

    public String getSessionId() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDataIV() {
        return dataIv;
    }

    public void setDataIv(String dataIv) {
        this.dataIv = dataIv;
    }

    public String getUserId() {
        return userId;
    }

    /** The user's id as the cloud keys devices with it; the same as the user id. */
    public String getUid() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRegionDomain() {
        return regionDomain;
    }

    public void setRegionDomain(String regionDomain) {
        this.regionDomain = regionDomain;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Forgets the login (session, keys, user). */
    public void clearLogin() {
        session = null;
        dataKey = null;
        dataIv = null;
        userId = null;
        account = null;
        accessToken = null;
        regionDomain = null;
        loggedIn = false;
    }
}
