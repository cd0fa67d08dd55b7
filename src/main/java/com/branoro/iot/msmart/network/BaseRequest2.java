/*
 * Base for per-server request builders that holds the current host, a RequestConfig and header
 * maps, and turns a relative path into a full URL. buildUrl first refreshes the host from the
 * MSContext host proxy. It then either appends the path directly or, outside open mode, carries it
 * in an alias query parameter. Static helpers cache the app's x.y.z version and produce encrypted
 * nonces, while getLocale and getTimestamp give per-request values. Subclasses supply the concrete
 * request objects, and RequestManager calls setConfig and the header setters right after
 * construction.
 */
package com.branoro.iot.msmart.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.request.ResponseParser;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.c.content.ContentProvider;
import com.branoro.iot.msmart.c.request.ApiRequest;
import com.branoro.iot.msmart.c.request.AuthenticatedRequest;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.security.Cipher2;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseRequest2 {
    /**
     * Filled by the first getAppVersion call that finds a Context, then reused by every later call
     * in the process.
     */
    private static String versionName;
    /**
     * One SecureRandom shared by all instances, used only for the random part of generateNonce.
     */
    private static Random random = new SecureRandom();
    private static String cachedSignature;
    /**
     * Per-instance formatter producing 14 digits, year through second, in the device's default
     * time zone.
     */
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    /**
     * Only changed through the private setSkipAlias, so buildUrl takes the alias branch unless
     * that setter is called.
     */
    private boolean skipAlias = false;

    /**
     * Set by RequestManager from its per-type caches when a builder is created; null until then.
     */
    public HashMap<String, String> headers = null;
    public HashMap<String, String> extraHeaders = null;

    protected String host;
    protected RequestConfig config;

    public BaseRequest2(String host) {
        this.host = host;
    }

    public static String getAppVersion() {
        if (versionName == null) {
            Context context = MSContext.getInstance().getContext();

            // Without a Context the fallback is returned but not cached, so a later call can still
            // read the real version.
            if (context == null) {
                return "1.0";
            }

            String version = "";

            // A lookup failure is logged and leaves version empty, and the empty string is then
            // cached.
            try {
                String packageName = context.getPackageName();
                PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
                version = packageInfo.versionName;
            } catch (Exception exception) {
                Logger.error("", exception.getMessage());
            }

            // Keeps only the first x.y.z run: "v7.10.3 build 42" becomes "7.10.3", while "7.10"
            // has no match and is cached unchanged.
            Pattern pattern = Pattern.compile("(\\d+\\.\\d+\\.\\d+)");
            Matcher matcher = pattern.matcher(version);

            versionName = version;
            if (matcher.find()) {
                versionName = matcher.group(0);
            }
        }

        return versionName;
    }

    private void setSkipAlias(boolean skipAlias) {
        this.skipAlias = skipAlias;
    }

    public static HashMap<String, String> loadHeaders(String match) {
        MSContext.getInstance().getHostProxy();
        return null;
    }

    protected static String generateNonce() {
        // isEmpty(null) is true, so the seed always starts with the device serial and build
        // fingerprint. The current millis and a random long are appended before Cipher2 encrypts
        // the string.
        String sn = TextUtils.isEmpty(null) ? Build.SERIAL + Build.FINGERPRINT : null;
        return Cipher2.getInstance().encrypt(sn + System.currentTimeMillis() + random.nextLong());
    }

    private void updateHost(String alias) {
        ContentProvider hostProvider = MSContext.getInstance().getHostProxy();

        if (hostProvider != null) {
            String host = hostProvider.getContent();

            if (!TextUtils.isEmpty(host)) {
                if (host.startsWith("https")) {
                    this.host = host;
                } else {
                    this.host = "https://" + host;
                }
            }
        }
    }

    private String normalizePath(String path) {
        RequestManager.ServerType serverType = getServerType();
        if (serverType == RequestManager.ServerType.Type_MAS) {
            if (MSContext.getInstance().getHostProxy() != null && !path.startsWith("") && !path.startsWith("/") && !TextUtils.isEmpty("")) {
                if (path.startsWith("/")) {
                    path = "" + path;
                } else {
                    path = "/" + path;
                }
            }
        }
        return path;
    }

    /**
     * Implemented per server type; getServerType is read by buildUrl and normalizePath to choose
     * the MAS-only path handling.
     */
    public abstract HttpRequest createRequest(String path);

    public abstract ApiRequest createFileRequest(String path);

    public abstract RequestManager.ServerType getServerType();

    public abstract AuthenticatedRequest createTokenRequest(String method);

    public abstract JsonWrapper createBody();

    public abstract HttpRequest execute(String method, ResponseParser<?> parser);

    private boolean isSkipAlias() {
        return skipAlias;
    }

    public String getTimestamp() {
        return this.timestampFormat.format(new Date());
    }

    public String buildUrl(String path) {
        // When the proxy is set and non-empty, it overwrites the stored host on every call, so
        // getHost afterwards returns the proxy value.
        ContentProvider hostProxy = MSContext.getInstance().getHostProxy();
        if (null != hostProxy) {
            String newHost = hostProxy.getContent();
            if(!TextUtils.isEmpty(newHost)){
                host = newHost.startsWith("https") ? newHost : "https://"+newHost;
            }
        }

        // With no host the bare path is returned, so callers get a relative string instead of a
        // URL.
        if (TextUtils.isEmpty(host)) {
            Logger.error("host is empty");
            return path;
        }

        RequestManager.ServerType serverType = getServerType();
        if (serverType == RequestManager.ServerType.Type_MAS) {
            if (MSContext.getInstance().getHostProxy() != null && !path.startsWith("") && !path.startsWith("/") && !TextUtils.isEmpty("")) {
                if(path.startsWith("/")){
                    path = "" + path;
                }else{
                    path = "/" + path;
                }
            }
        }

        String url = null;

        // Outside open mode the path is passed through the "alias" query parameter
        if (!isSkipAlias()) {
            if (path.startsWith("/")) {
                if(!MSContext.getInstance().isOpenMode() && !host.contains("?alias=")) {
                    url = String.format("%s?alias=%s", host, path);
                }else {
                    url = String.format("%s%s", host, path);
                }
            } else if (path.startsWith(":")) {
                if(!MSContext.getInstance().isOpenMode() && !host.contains("?alias=")) {
                    url = String.format("%s?alias=%s", host, path);
                }else {
                    url = String.format("%s%s", host, path);
                }
            } else {
                if(!MSContext.getInstance().isOpenMode() && !host.contains("?alias=")) {
                    url = String.format("%s?alias=/%s", host, path);
                }else {
                    url = String.format("%s/%s", host, path);
                }
            }
        } else {
            // Skipping alias joins host and path with no separator, so the path must bring its own
            // leading slash.
            url = String.format("%s%s", host, path);
        }

        return url;
    }

    public final void setConfig(RequestConfig config) {
        this.config = config;
    }

    public final String getLocale() {
        // setConfig must have been called first, since config is dereferenced here; a config
        // without a Context yields null.
        if (this.config.getContext() != null) {
            Locale locale = this.config.getContext().getResources().getConfiguration().locale;

            String localeStr = locale.toString();
            String language = locale.getLanguage();
            String country = locale.getCountry();

            // Chinese is reduced to CN or HK: "zh_TW" becomes "zh_HK". A country-less "zh" uses
            // the script after "#" in Locale.toString, so Hans gives "zh_CN" and anything else,
            // including no script, gives "zh_HK".
            if("zh".equals(language)) {
                if (TextUtils.isEmpty(country)) {
                    String[] _locale = localeStr.split("#");
                    if (_locale.length > 1 && "Hans".equalsIgnoreCase(_locale[_locale.length - 1])) {
                        country = "CN";
                    } else {
                        country = "HK";
                    }
                } else if("TW".equals(country)){
                    country = "HK";
                }
            }

            // Other locales pass through as language plus country, e.g. "en_US", or as the bare
            // language such as "fr".
            if (!TextUtils.isEmpty(country)) {
                return language + "_" + country;
            } else {
                return language;
            }
        } else {
            return null;
        }
    }

    public final void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public final String getHost() {
        return this.host;
    }

    public final void setExtraHeaders(HashMap<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }
}
