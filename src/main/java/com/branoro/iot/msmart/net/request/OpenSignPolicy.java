/*
 * Computes request signatures for the open server. Only sign(HttpRequest) and the private helpers
 * do work; prepare and sign(ApiRequest) are empty. The V2 routine sets Authorization from the
 * access token. It then builds a source string of method, path with a leading '/', the URL-decoded
 * query and the body's JSON text. A key is chosen from the token (version 2.1) or the client
 * secret (version 2.0), and the source is signed with CryptoUtils.sign. ClientId, SignatureVersion
 * and a Base64 Signature are written into the request params. Because signing reads the body and
 * URL, it has to run after the request factory has set both.
 */
package com.branoro.iot.msmart.net.request;

import android.text.TextUtils;
import android.util.Base64;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.utils.HexUtils;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.security.AppKeyCipher;
import com.branoro.iot.msmart.security.Cipher2;
import com.branoro.iot.msmart.crypto.CryptoUtils;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.c.request.ApiRequest;
import com.branoro.iot.msmart.c.request.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class OpenSignPolicy implements BleModule.SignPolicy {

    @Override
    public final void prepare() {
    }

    /**
     * ApiRequest objects get no Authorization or signature params from this policy.
     */
    @Override
    public final void sign(ApiRequest request) {
    }

    /**
     * Legacy scheme: the sign value is AppKeyCipher.hash of url, then sorted body pairs, then the
     * app key. For example, url "a/b" with body {stamp:5, reqId:9} hashes "/a/b" +
     * "reqId=9&stamp=5" + appKey.
     */
    private static void signV1(HttpRequest request) {
        Logger.log("opensign", "signV1 " + request);
        String token = MSContext.getInstance().getAccessToken();
        // Authorization is set whenever the token is non-null, even if it is empty.
        if (token != null) {
            request.getParams().putString("Authorization", token);
        }

        JsonWrapper signParams = null;
        JSONObject jsonSignParams = null;
        String url = null;
        signParams = request.getBody();
        if (signParams != null) {
            jsonSignParams = signParams.getJson();
        }

        url = request.getUrl();
        if (!url.startsWith("/")) {
            url = "/" + url;
        }

        // body parameters as key=value pairs, sorted by key and joined with '&'
        String paramStr = null;
        Iterator i = jsonSignParams.keys();
        List<String> keys = new ArrayList<>();

        while(i.hasNext()) {
            keys.add((String)i.next());
        }

        // Sorting makes the string independent of the JSONObject's key iteration order.
        Collections.sort(keys);
        StringBuilder pairs = new StringBuilder();
        Iterator keyIterator = keys.iterator();

        while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            if (pairs.length() > 0) {
                pairs.append('&');
            }

            try {
                pairs.append(key);
                pairs.append('=');
                Object value = jsonSignParams.get(key);
                // Values are appended with their toString form, so nested objects appear as JSON
                // text and strings appear without quotes.
                pairs.append(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        paramStr = pairs.toString();
        String sign = MSContext.getInstance().getConfig().getAppKey();
        String src = url + paramStr + sign;
        sign = AppKeyCipher.hash(src);
        Logger.log("opensign", url + paramStr + "---->" + sign);
        // The sign field is added only after hashing, so it is not part of its own source.
        signParams.putString("sign", sign);
        Logger.log("opensign", "signBody=" + signParams);
    }

    /**
     * Same construction as sign(HttpRequest), except that it returns before logging or setting
     * params when no signature was produced.
     */
    private static void signV2Static(HttpRequest request) {
        Logger.log("opensign", "signV2.x " + request);
        String token = MSContext.getInstance().getAccessToken();
        if (token != null) {
            request.getParams().putString("Authorization", token);
        }

        String method = request.getMethodName();
        JsonWrapper postBody = null;
        JSONObject jsonBody = null;
        String params = null;
        postBody = request.getBody();
        if (postBody != null) {
            jsonBody = postBody.getJson();
        }

        // The signed body text is JSONObject.toString output, so any change to field values
        // changes the signature.
        params = jsonBody == null ? "" : jsonBody.toString();
        String path = request.getUrl();
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        String queryParams = null;
        String postParams = null;
        if (path != null && path.contains("?")) {
            // For example, "devices/list?id=a%20b" becomes path "/devices/list" and query "id=a b"
            // after decoding.
            queryParams = path.substring(path.indexOf("?") + 1);
            path = path.substring(0, path.indexOf("?"));
        }

        try {
            if (!TextUtils.isEmpty(queryParams)) {
                queryParams = URLDecoder.decode(queryParams, "utf-8");
            } else {
                queryParams = "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // StringBuilder.append(null) writes the text "null", so the source would contain that
            // word in place of the query.
            queryParams = null;
        }

        if (!TextUtils.isEmpty(params)) {
            postParams = params;
        } else {
            postParams = "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(method).append(path).append(queryParams).append(postParams);
        byte[] signKeyData = null;
        byte[] signKeyUsed = null;
        byte[] signData = null;
        String version = null;
        // version 2.1 derives the key from the access token, 2.0 uses the client secret
        if (!TextUtils.isEmpty(token) && token.length() > 7) {
            String tk = token.substring(7);
            Cipher2.init();
            signKeyData = Cipher2.hash(tk.getBytes());
            signKeyUsed = new byte[16];
            System.arraycopy(signKeyData, 0, signKeyUsed, 0, 16);
            version = "2.1";
        } else {
            // With version 2.0 the raw client secret bytes are the key, while Authorization may
            // still carry a short non-null token.
            signKeyData = MSContext.getInstance().getConfig().clientSecret.getBytes();
            signKeyUsed = signKeyData;
            version = "2.0";
        }

        try {
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            signData = CryptoUtils.sign(signKeyUsed, builder.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (signData == null) {
            return;
        }

        // Flag 2 is Base64.NO_WRAP, so the encoded signature has no line breaks.
        String signValue = Base64.encodeToString(signData, 2);
        Logger.log("opensign", "signV" + version + " src=" + builder);
        Logger.log("opensign", "signV" + version + " signHex=" + HexUtils.bytesToHex(signData));
        Logger.log("opensign", "signV" + version + " signB64=" + signValue);
        Logger.log(builder.toString() + "->" + "\"" + signValue + "\"");
        request.getParams().putString("ClientId", MSContext.getInstance().getConfig().getAppId());
        request.getParams().putString("SignatureVersion", version);
        request.getParams().putString("Signature", signValue);
    }

    /**
     * Variant keyed by the app key string through Cipher2.sign. It always reports version "2.0"
     * and writes no params if signing fails.
     */
    private static void signWithAppKey(HttpRequest request) {
        String token = MSContext.getInstance().getAccessToken();
        if (token != null) {
            request.getParams().putString("Authorization", token);
        }

        String signKey = MSContext.getInstance().getConfig().getAppKey();
        String method = request.getMethodName();
        JsonWrapper postBody = null;
        JSONObject jsonBody = null;
        String params = null;
        postBody = request.getBody();
        if (postBody != null) {
            jsonBody = postBody.getJson();
        }

        params = jsonBody == null ? "" : jsonBody.toString();
        String path = request.getUrl();
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        String queryParams = null;
        String postParams = null;
        if (path != null && path.contains("?")) {
            queryParams = path.substring(path.indexOf("?") + 1);
            path = path.substring(0, path.indexOf("?"));
        }

        try {
            if (!TextUtils.isEmpty(queryParams)) {
                queryParams = URLDecoder.decode(queryParams, "utf-8");
            } else {
                queryParams = "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            queryParams = null;
        }

        if (!TextUtils.isEmpty(params)) {
            postParams = params;
        } else {
            postParams = "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(method).append(path).append(queryParams).append(postParams);
        byte[] signData = null;

        try {
            signData = Cipher2.sign(builder.toString(), signKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (signData != null) {
            String signValue = Base64.encodeToString(signData, 2);
            request.getParams().putString("ClientId", MSContext.getInstance().getConfig().getAppId());
            request.getParams().putString("SignatureVersion", "2.0");
            request.getParams().putString("Signature", signValue);
        }
    }

    /**
     * Entry point used for every HttpRequest built by OpenRequestFactory.
     */
    @Override
    public final void sign(HttpRequest request) {
        Logger.log("opensign", "signV2.x " + request);
        String token = MSContext.getInstance().getAccessToken();
        if (token != null) {
            request.getParams().putString("Authorization", token);
        }

        String method = request.getMethodName();
        JsonWrapper postBody = null;
        JSONObject jsonBody = null;
        String params = null;
        postBody = request.getBody();
        if (postBody != null) {
            jsonBody = postBody.getJson();
        }

        params = jsonBody == null ? "" : jsonBody.toString();
        String path = request.getUrl();
        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        String queryParams = null;
        String postParams = null;
        if (path != null && path.contains("?")) {
            queryParams = path.substring(path.indexOf("?") + 1);
            path = path.substring(0, path.indexOf("?"));
        }

        try {
            if (!TextUtils.isEmpty(queryParams)) {
                queryParams = URLDecoder.decode(queryParams, "utf-8");
            } else {
                queryParams = "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            queryParams = null;
        }

        if (!TextUtils.isEmpty(params)) {
            postParams = params;
        } else {
            postParams = "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(method).append(path).append(queryParams).append(postParams);
        byte[] signKeyData = null;
        byte[] signKeyUsed = null;
        byte[] signData = null;
        String version = null;
        // version 2.1 derives the key from the access token, 2.0 uses the client secret
        if (!TextUtils.isEmpty(token) && token.length() > 7) {
            String tk = token.substring(7);
            // Cipher2.init runs before each hash, keeping the hash setup independent of earlier
            // calls.
            Cipher2.init();
            signKeyData = Cipher2.hash(tk.getBytes());
            signKeyUsed = new byte[16];
            System.arraycopy(signKeyData, 0, signKeyUsed, 0, 16);
            version = "2.1";
        } else {
            signKeyData = MSContext.getInstance().getConfig().clientSecret.getBytes();
            signKeyUsed = signKeyData;
            version = "2.0";
        }

        try {
            signData = CryptoUtils.sign(signKeyUsed, builder.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If CryptoUtils.sign throws, the request leaves with Authorization but no ClientId,
        // SignatureVersion or Signature.
        if (signData != null) {
            String signValue = Base64.encodeToString(signData, 2);
            Logger.log("opensign", "signV" + version + " src=" + builder);
            Logger.log("opensign", "signV" + version + " signHex=" + HexUtils.bytesToHex(signData));
            Logger.log("opensign", "signV" + version + " signB64=" + signValue);
            // The source string, which includes the body, is logged together with the signature.
            Logger.log(builder.toString() + "->" + "\"" + signValue + "\"");
            request.getParams().putString("ClientId", MSContext.getInstance().getConfig().getAppId());
            request.getParams().putString("SignatureVersion", version);
            request.getParams().putString("Signature", signValue);
        }

    }
}
