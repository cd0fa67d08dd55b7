/*
 * run blocks its thread. A listener copies each scan reply into a queue, and the loop takes them
 * out in slices of at most 500 ms, so a stop() is seen within that time. The scanner is shared: it
 * is started only when it is not already running and stopped only in that case, so a scan someone
 * else started keeps going. The listener is removed in the finally block whatever the outcome, and
 * callbacks run on the thread of run.
 */
package com.branoro.iot.msmart.config.task;

import android.content.Context;

import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.broadcast.BroadcastScanner;
import com.branoro.iot.msmart.local.broadcast.MSDeviceScanResult;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Looks for a device on the LAN through BroadcastScanner until the filter accepts a reply or the
 * timeout passes: the callback gets the scan result (onComplete) or a timeout error. Starts the
 * scanner when it is not running and stops it again afterwards.
 */
public class LanDiscoveryTask implements Runnable {

    private static final String TAG = "LanDiscoveryTask";

    /** Which replies count. */
    public interface Filter {
        boolean accept(MSDeviceScanResult scanResult);
    }

    private Context context;
    private int timeout = 30000;
    private Filter filter;
    /**
     * When false, every accepted reply goes to onComplete until the time runs out or stop() is
     * called, and no timeout error follows because a match was seen.
     */
    private boolean stopOnFound = true;
    private MSDataCallback callback;
    /**
     * Set by stop() from another thread and read by the loop at each slice.
     */
    private volatile boolean stopped;

    public LanDiscoveryTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public LanDiscoveryTask setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public LanDiscoveryTask setFilter(Filter filter) {
        this.filter = filter;
        return this;
    }

    public LanDiscoveryTask setStopOnFound(boolean stopOnFound) {
        this.stopOnFound = stopOnFound;
        return this;
    }

    public LanDiscoveryTask setCallback(MSDataCallback callback) {
        this.callback = callback;
        return this;
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        BroadcastScanner scanner = BroadcastScanner.getInstance();
        LinkedBlockingQueue<MSDeviceScanResult> results = new LinkedBlockingQueue<>();
        // The queue has no bound, so offer never blocks the scanner's delivery.
        BroadcastScanner.Listener listener = results::offer;
        scanner.addListener(listener);
        // The listener is added before a start here, so replies from the very first moment of the
        // scan are caught.
        boolean startedHere = !scanner.isRunning();
        if (startedHere) {
            scanner.start(context);
        }
        boolean found = false;
        try {
            // A negative timeout counts as 0: the loop ends at once and the timeout error follows
            // unless stop() was called.
            long end = System.currentTimeMillis() + Math.max(0, timeout);
            while (!stopped) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                // Example: with 1200 ms left the waits are 500, 500 and then 200 ms.
                MSDeviceScanResult result = results.poll(Math.min(left, 500), TimeUnit.MILLISECONDS);
                // With no filter every reply is accepted.
                if (result == null || (filter != null && !filter.accept(result))) {
                    continue;
                }
                Logger.debug(TAG, "found " + result.getDeviceSN() + " at " + result.getDeviceIP() + ":" + result.getDevicePort());
                found = true;
                if (callback != null) {
                    callback.onComplete(result);
                }
                if (stopOnFound) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            scanner.removeListener(listener);
            if (startedHere) {
                scanner.stop();
            }
        }
        // No error follows a stop or any match; an interrupt with no match and no stop still
        // reports the timeout error.
        if (!found && !stopped && callback != null) {
            callback.onError(new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_FIND_DEVICE_IN_AP_TIMEOUT, "Find device in LAN timeout"));
        }
    }
}
