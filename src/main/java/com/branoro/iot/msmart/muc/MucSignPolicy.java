/*
 * Signs MUC JSON requests with AppKeyCipher over the secret, the body JSON and a millisecond
 * timestamp. The secret is taken from the request's 'secret' param, and param-map requests are
 * left unsigned.
 */
package com.branoro.iot.msmart.muc;

import com.branoro.iot.msmart.common.BleModule;
import com.branoro.iot.msmart.common.request.Request;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.c.request.ApiRequest;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.security.AppKeyCipher;

public final class MucSignPolicy implements BleModule.SignPolicy {

    private static String getSecret(final Request request) {
        return request.getParams().getString("secret", null);
    }

    private static String currentTimestamp() {
        return "" + System.currentTimeMillis();
    }

    @Override
    public final void sign(final HttpRequest request) {
        final String secret = request.getParams().getString("secret", null);
        // With no secret param the request is left as it is.
        if (null != secret && secret.length() > 0) {
            String random = "" + System.currentTimeMillis();
            final JsonWrapper jsonWrapper = request.getBody();
            if (null != jsonWrapper) {
                final String body = jsonWrapper.toString();
                // A missing or empty body means no sign or random params are added, yet the secret
                // param is still blanked below.
                if (null != body && body.length() > 0) {
                    String data = AppKeyCipher.sign(secret + body + random);
                    request.getParams().putString("sign", data);
                    request.getParams().putString("random", random);
                }
            }
            // Blanks the secret param after use, whether or not a signature was made.
            request.getParams().putString("secret", null);
        }
    }

    @Override
    public final void sign(final ApiRequest request) {
    }

    @Override
    public final void prepare() {
    }
}
