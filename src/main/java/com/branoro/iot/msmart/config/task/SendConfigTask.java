package com.branoro.iot.msmart.config.task;

import android.text.TextUtils;

import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.config.common.RouterReconnector;
import com.branoro.iot.msmart.local.broadcast.BroadcastScanner;
import com.branoro.iot.msmart.local.broadcast.MSDeviceScanResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * After the app could not rejoin the router itself: waits up to a minute for the device (by its
 * SN, and its random code when checkRandomCode) to answer on the LAN the phone is on, which shows
 * that phone and device met on the router. The callback gets true when it did.
 */
public class SendConfigTask implements Runnable {

    private static final String TAG = "SendConfigTask";
    private static final int WAIT_MS = 60000;

    private final String deviceSN;
    private final String randomCode;
    private final boolean checkRandomCode;
    private RouterReconnector.ResultCallback callback;
    private final CountDownLatch stopped = new CountDownLatch(1);

    public SendConfigTask(String deviceSN, String randomCode, boolean checkRandomCode) {
        this.deviceSN = deviceSN;
        this.randomCode = randomCode;
        this.checkRandomCode = checkRandomCode;
    }

    public void setCallback(RouterReconnector.ResultCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        stopped.countDown();
    }

    private boolean matches(MSDeviceScanResult result) {
        if (deviceSN == null || result.getDeviceSN() == null || !deviceSN.equalsIgnoreCase(result.getDeviceSN())) {
            return false;
        }
        return !checkRandomCode || TextUtils.isEmpty(randomCode) || randomCode.equalsIgnoreCase(result.getRandomCode());
    }

    @Override
    public void run() {
        final boolean[] found = {false};
        BroadcastScanner scanner = BroadcastScanner.getInstance();
        BroadcastScanner.Listener listener = result -> {
            if (matches(result)) {
                found[0] = true;
                stopped.countDown();
            }
        };
        scanner.addListener(listener);
        boolean startedHere = !scanner.isRunning();
        if (startedHere) {
            scanner.start(null);
        }
        try {
            stopped.await(WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            scanner.removeListener(listener);
            if (startedHere) {
                scanner.stop();
            }
        }
        Logger.info(TAG, "device " + deviceSN + " on the router: " + found[0]);
        if (callback != null) {
            callback.onResult(found[0]);
        }
    }
}
