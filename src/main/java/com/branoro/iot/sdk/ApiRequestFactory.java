/*
 * Builds HTTP requests for a remote API from values held in the SdkConfig singleton, and signs
 * them. buildRequest makes the base request on the API host with a prefixed path and the format,
 * stamp and language parameters. buildAppRequest and buildSessionRequest add identity parameters
 * on top of that base. The static signRequest has to run last, because the sign it adds is
 * computed over every parameter already on the request.
 */
package com.branoro.iot.sdk;

import android.content.res.Configuration;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class ApiRequestFactory {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so currentTimestamp locks on
     * this shared instance; the pattern gives a 14-digit stamp from year down to second in the
     * default time zone.
     */
    public static final SimpleDateFormat TIMESTAMP_FORMAT =
            new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    public final SdkConfig sdkContext;
    public final String src;
    public final String appId;
    public final String appSecret;
    public final String serverHost;

    /**
     * These four values are copied once here, while the session id, API host and path prefix are
     * read from SdkConfig on each call.
     */
    public ApiRequestFactory() {
        sdkContext = SdkConfig.getInstance();
        appId = sdkContext.getAppId();
        appSecret = sdkContext.getAppSecret();
        src = sdkContext.getSrc();
        serverHost = sdkContext.getServerHost();
    }

    /**
     * If accessToken holds JSON, its non-null values become the body params and the whole map is
     * joined onto the path as a query string. The sorted parameters are then appended to the sign
     * base as key=value pairs, and the secret follows with no separator. The hash of that string,
     * lowercased, is added as the sign parameter. Example: params b=2 and a=1 give the part
     * a=1&b=2, followed directly by the secret.
     */
    public static HttpRequest signRequest(
            HttpRequest request,
            String appSecret,
            String accessToken
    ) {
        final StringBuilder paramsBuilder = new StringBuilder(request.getSignBase());
        Map<String, String> bodyMap = new HashMap<>();
        if (!TextUtils.isEmpty(accessToken)) {
            try {
                final Map<String, Object> jsonMap = ByteUtils2.jsonToMap(accessToken);
                if (jsonMap != null && jsonMap.size() > 0) {
                    for (String key : jsonMap.keySet()) {
                        Object object = jsonMap.get(key);
                        if (object != null) {
                            bodyMap.put(key, object.toString());
                        }
                    }
                    request.setBodyParams(bodyMap);
                    String postDataString = ByteUtils2.joinMap(jsonMap, "&");
                    String path = request.getPath();
                    request.setPath(path + "?" + postDataString);
                }
            } catch (JSONException e) {
                // A malformed token is only logged; signing still proceeds over the parameters
                // already present.
                SlkLogger.logError("GenerateSign failed : " + e.getMessage());
            }
        }
        Set<String> keySet = request.getParams().keySet();
        Object[] keyArr = keySet.toArray();
        // Sorting the keys in case-sensitive String order makes the signed string independent of
        // map iteration order; a null value is rendered as the text null.
        Arrays.sort(keyArr);
        for (Object key : keyArr) {
            String value = String.valueOf(request.getParams().get(key.toString()));
            paramsBuilder.append(key).append("=").append(value).append("&");
        }
        // Drops the trailing & left after the last pair.
        final String joinedParams = paramsBuilder.toString()
                .substring(0, paramsBuilder.length() - 1);
        String preSign = joinedParams + appSecret;
        SlkLogger.logInfo(joinedParams);
        String sign = CryptoUtils.hash(preSign).toLowerCase();
        // The sign is added after hashing, so it never takes part in its own input.
        request.addParam("sign", sign);
        return request;
    }

    public HttpRequest buildSessionRequest(String path) {
        HttpRequest request = buildRequest(path);
        request.addParam("src", src);
        request.addParam("sessionId", sdkContext.getSessionId());
        return request;
    }

    public String currentTimestamp() {
        synchronized (TIMESTAMP_FORMAT) {
            return TIMESTAMP_FORMAT.format(new Date());
        }
    }

    public HttpRequest buildAppRequest(String path) {
        HttpRequest request = buildRequest(path);
        request.addParam("appId", appId);
        request.addParam("src", src);
        return request;
    }

    /**
     * With prefix api and path user/login this gives /api/user/login.
     */
    public String buildPath(String path) {
        return String.format("/%s/%s", sdkContext.getPathPrefix(), path);
    }

    public HttpRequest buildRequest(String path) {
        String host = sdkContext.getApiHost();
        HttpRequest request = new HttpRequest(host, buildPath(path));
        request.addParam("format", "2");
        request.addParam("stamp", currentTimestamp());
        request.addParam("language", currentLanguage());
        return request;
    }

    /**
     * Returns language_country from the system locale, with Chinese mapped to two variants: zh_TW
     * becomes zh_HK, and zh without a country becomes zh_CN when the locale's script is Hans and
     * zh_HK otherwise. Other locales pass through, e.g. en_US stays en_US and a bare en stays en.
     */
    public String currentLanguage() {
        Configuration configuration = SdkConfig.getInstance().
                getContext().getResources().getConfiguration();
        Locale systemLocale = configuration.locale;
        String language = systemLocale.toString();
        String languageCode = systemLocale.getLanguage();
        String countryCode = systemLocale.getCountry();
        if ("zh".equals(languageCode)) {
            if (TextUtils.isEmpty(countryCode)) {
                // Locale.toString appends the script after a # mark, e.g. zh__#Hans, so the last
                // piece after splitting is the script.
                String[] languageStrs = language.split("#");
                if (languageStrs.length > 1 && "Hans".equalsIgnoreCase(languageStrs[languageStrs.length - 1])) {
                    countryCode = "CN";
                } else {
                    countryCode = "HK";
                }
            } else if ("TW".equals(countryCode)) {
                countryCode = "HK";
            }
        }

        if (!TextUtils.isEmpty(countryCode)) {
            language = languageCode + "_" + countryCode;
        } else {
            language = languageCode;
        }
        return language;
    }

}
