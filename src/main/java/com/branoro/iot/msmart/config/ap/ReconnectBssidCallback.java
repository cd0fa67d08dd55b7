/*
 * Completion callback for the reconnect check. On completion, it records the BSSID of the
 * currently connected network as the router BSSID and then proceeds. A null connection info or an
 * empty BSSID keeps the previous routerBSSID. On error, the configuration fails with the second
 * argument set to true.
 */
package com.branoro.iot.msmart.config.ap;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.branoro.iot.msmart.MSCallback;
import com.branoro.iot.msmart.entity.MSErrorMessage;

final class ReconnectBssidCallback implements MSCallback {
    @Override
    public final void onComplete() {
        WifiInfo info = owner.owner.apTask.wifiService.getConnectionInfo();
        String bssid = null;
        if (null != info) {
            bssid = info.getBSSID();
        }
        if (!TextUtils.isEmpty(bssid)) {
            owner.owner.apTask.apParams.routerBSSID = bssid;
        }
        owner.owner.apTask.currentStep.proceed();
    }

    @Override
    public final void onError(final MSErrorMessage errMsg) {
        owner.owner.apTask.handleConfigFailure(errMsg, true);
    }

    ReconnectBssidCallback(ReconnectRouterCallback owner) {
        this.owner = owner;
    }

    private ReconnectRouterCallback owner;
}
