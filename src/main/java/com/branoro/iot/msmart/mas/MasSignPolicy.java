/*
 * Signs MAS requests when the config holds a non-empty sign secret, adding sign and random params.
 * For JSON requests the signed text is the secret, then the body JSON, then parameter text taken
 * from the URL, then a millisecond timestamp. For param-map requests it is the secret, then
 * getParamString(), then the timestamp. Either text goes through AppKeyCipher.sign, or, when the
 * context holds a request header data key, it is encrypted with CipherUtil under that key and
 * encoded, and secretVersion "1" is added.
 */
package com.branoro.iot.msmart.mas;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.c.request.ApiRequest;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.security.AppKeyCipher;
import com.branoro.iot.msmart.security.CipherUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MasSignPolicy implements BleModule.SignPolicy {

    private static String getSecret(final Request request) {

        return request.getParams()
                .getString("secret", null);
    }

    /**
     * Millisecond epoch time as a decimal string, used as the random value in both sign methods.
     */
    private static String currentTimestamp() {

        return "" + System.currentTimeMillis();
    }

    @Override
    public final void sign(final HttpRequest request) {

        // The secret comes from the request config, not from a 'secret' param as in MucSignPolicy;
        // with no secret the request is left unsigned and unchanged.
        final String secret = request.getConfig().getSignSecret();
        if (null != secret && secret.length() > 0) {
            String random = currentTimestamp();
            final JsonWrapper jsonWrapper = request.getBody();
            // A request without a body contributes the empty string, so only the secret, URL
            // params and random are signed.
            String body = "";
            if (null != jsonWrapper) {
                body = jsonWrapper.toString();
            }
            String url = request.getUrl();
            // Only the text after the first '&' is used, so the first segment, including any '?'
            // part, is never signed: for "list?id=1&b=2&a=1" the pieces are "b=2" and "a=1".
            if (url != null && !url.isEmpty() && url.contains("&")) {
                String urlParams = url.substring(url.indexOf("&") + 1);
                String[] params = urlParams.split("&");
                List<byte[]> arrList = new ArrayList<byte[]>();
                List<String> arrString = new ArrayList<String>();
                for (int i = 0; i < params.length; i++) {
                    String paramName;
                    // A piece with no '=' counts as a name on its own; for "k=v=w" the name is
                    // "k".
                    if (params[i].contains("=")) {
                        String[] splitParams = params[i].split("=");
                        paramName = splitParams[0];
                    } else {
                        paramName = params[i];
                    }
                    // arrList, arrString and params stay index-aligned, and every swap below moves
                    // all three together.
                    arrList.add(paramName.getBytes());
                    arrString.add(paramName);
                }
                // Sort the query parameters by name byte by byte; a name that is a prefix of another comes first
                for (int i = 0; i < params.length; i++) {
                    // Selection-style pass: temp and tempStr hold the smallest name found so far
                    // for slot i, and any later j that compares lower is swapped in, so after the
                    // pass slot i holds the minimum of i to the end.
                    byte[] temp = arrList.get(i);
                    String tempStr = arrString.get(i);
                    for (int j = i + 1; j < params.length; j++) {
                        // An empty name at i ends its pass as the smallest; an empty name at j is
                        // skipped and so is never moved ahead.
                        if (temp.length <= 0)
                            break;
                        byte[] temp1 = arrList.get(j);
                        String tempStr1 = arrString.get(j);
                        if (temp1.length <= 0)
                            continue;
                        // A shorter name that is a prefix of the current one goes first: "ab"
                        // before "abc".
                        if (temp1.length < temp.length && tempStr.startsWith(tempStr1)) {
                            String tempString = params[j];
                            params[j] = params[i];
                            params[i] = tempString;

                            arrList.remove(i);
                            arrList.add(i, temp1);

                            arrList.remove(j);
                            arrList.add(j, temp);

                            arrString.remove(i);
                            arrString.add(i, tempStr1);

                            arrString.remove(j);
                            arrString.add(j, tempStr);

                            temp = temp1;
                            tempStr = tempStr1;
                            continue;
                        }
                        // Bytes are compared as signed Java values, so the negative bytes of
                        // non-ASCII characters sort before ASCII ones; getBytes uses the platform
                        // default charset.
                        for (int k = 0; k < temp.length; k++) {
                            // Stopping at the shorter length leaves pairs where the name at i is
                            // the shorter prefix in place, which is already the right order.
                            if (k >= temp1.length)
                                break;

                            if (temp1[k] == temp[k]) {
                                continue;
                            } else if (temp1[k] < temp[k]) {
                                String tempString = params[j];
                                params[j] = params[i];
                                params[i] = tempString;

                                arrList.remove(i);
                                arrList.add(i, temp1);

                                arrList.remove(j);
                                arrList.add(j, temp);

                                arrString.remove(i);
                                arrString.add(i, tempStr1);

                                arrString.remove(j);
                                arrString.add(j, tempStr);

                                temp = temp1;
                                tempStr = tempStr1;
                                break;
                            } else {
                                break;
                            }
                        }


                    }

                    arrString.get(i);
                }

                StringBuilder builder = new StringBuilder();
                for (String pa : params) {
                    // Every '=' is removed, including any inside a value, and the pieces are
                    // joined without separators: sorted ["a=1","b=2"] gives "a1b2", which is
                    // appended after the body JSON.
                    builder.append(pa.replace("=", ""));
                }
                body += builder.toString();
            }
            String data;
            if (TextUtils.isEmpty(MSContext.getInstance().getRequestHeaderDataKey())) {
                data = AppKeyCipher.sign(secret + body + random);
            } else {
                String encryKey = CipherUtil.encrypt(MSContext.getInstance().getRequestHeaderDataKey(),
                        secret + body + random);
                data = CipherUtil.encode(encryKey);
                request.getParams().putString("secretVersion", "1");
            }
            request.getParams().putString("sign", data);
            // random carries the same timestamp string that was appended to the signed text.
            request.getParams().putString("random", random);
            request.getParams().putString(secret, null);
        }

    }

    @Override
    public final void sign(final ApiRequest request) {

        final String secret = request.getHandler().getSignSecret();
        // A request with an empty param map is left unsigned even when a secret is set.
        if (null != secret && secret.length() > 0
                && request.getParamMap().size() > 0) {
            String random = currentTimestamp();

            Object[] paramObjects = request.getParamMap().keySet().toArray();
            Arrays.sort(paramObjects);
            for (Object object : paramObjects) {
                final String key = object.toString();
                final String value = String.valueOf(request.getParamMap()
                        .get(key));
            }
            // The param text here is whatever getParamString() renders and does not go through the
            // byte-wise name sort used for JSON requests.
            String queryStr = secret + request.getParamString() + random;

            String data;
            if (TextUtils.isEmpty(MSContext.getInstance().getRequestHeaderDataKey())) {
                data = AppKeyCipher.sign(queryStr);
            } else {
                String encryKey = CipherUtil.encrypt(MSContext.getInstance().getRequestHeaderDataKey(),
                        queryStr);
                data = CipherUtil.encode(encryKey);
                request.getParams().putString("secretVersion", "1");
            }
            request.getParams().putString("random", random);
            request.getParams().putString("sign", data);
        }
    }

    /**
     * Nothing to set up; all signing work happens in the two sign methods.
     */
    @Override
    public final void prepare() {

    }
}
