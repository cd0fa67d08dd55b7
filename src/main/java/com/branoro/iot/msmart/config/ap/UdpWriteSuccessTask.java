package com.branoro.iot.msmart.config.ap;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.local.response.UdpWriteResult;

/**
 * Runs on configHandler and passes the UDP write result to the owning write step handler.
 */
final class UdpWriteSuccessTask implements Runnable {
    private static final String TAG = "DeviceApConfigTask";

    @Override
    public final void run() {
        Logger.info(TAG, "Write wifi config by udp success " + data.toString());
        parent.task.onWriteWifiResult(data);
    }

    UdpWriteSuccessTask(UdpWriteCallback parent, UdpWriteResult data) {
        this.parent = parent;
        this.data = data;
    }

    private UdpWriteCallback parent;
    private UdpWriteResult data;

}
