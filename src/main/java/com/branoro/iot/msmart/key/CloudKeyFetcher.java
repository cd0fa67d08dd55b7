/*
 * Obtains the AP and BLE private keys from the server for the current work mode, and skips the
 * request when MSContext already holds both. The response goes to KeyResponseCallback, which
 * decrypts the keys into apKey and bleKey and stores them back in MSContext.
 */
package com.branoro.iot.msmart.key;

import android.text.TextUtils;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.common.utils.WorkModeUtils;
import com.branoro.iot.msmart.network.BaseRequest2;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.network.RequestManager;
import com.branoro.iot.msmart.c.request.HttpRequest;

import java.util.concurrent.TimeUnit;

/**
 * 从服务端获取密钥的处理器
 */
public final class CloudKeyFetcher extends BaseKeyFetcher {

    /**
     * Written by KeyResponseCallback while it parses a response; they hold decrypted keys only
     * after a successful parse.
     */
    String apKey;
    String bleKey;

    public CloudKeyFetcher() {
    }

    @Override
    public final void obtainKeys(final MSCallback callback) {

        // Both keys must be non-empty to skip the network. refreshKeys goes through this method
        // too, so it also completes at once when both keys are already cached.
        if (!TextUtils.isEmpty(MSContext.getInstance().getAPPrivateKey()) && !TextUtils.isEmpty(MSContext.getInstance().getBlePrivateKey())) {
            callback.onComplete();
            return;
        }

        BaseRequest2 baseRequest = RequestManager.getInstance().getRequestForMode(MSContext.getInstance().getWorkMode(), MSContext.getInstance().getConfig().serverHost);
        HttpRequest httpRequest = baseRequest.createRequest(WorkModeUtils.getPrivateKeyUrl(MSContext.getInstance().getWorkMode()));
        JsonWrapper jsonWrapper = baseRequest.createBody();
        jsonWrapper.putString("bizGroup", "msmart");

        httpRequest.setConnectTimeout(10, TimeUnit.SECONDS);
        httpRequest.setBody(jsonWrapper);
        httpRequest.postWithCallback(null, new KeyResponseCallback(this, callback));
    }

    @Override
    public final void refreshKeys(MSCallback callback) {

        obtainKeys(new RefreshKeyCallback(this, callback));
    }
}
