/*
 * Its setters are called first, and run then blocks the worker thread it is given. Each round
 * checks the time budget, reports progress, asks the cloud once through ask, and then waits on the
 * stop latch for the poll period. stop() ends that wait at once and also keeps an answer that
 * arrives late from being delivered. A found device goes to resultCallback and then
 * successCallback; a timeout without a stop goes to onError of both; a stop or an interrupt ends
 * the search with no callback at all.
 */
package com.branoro.iot.msmart.config.task;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.iot.msmart.ActiveListener;
import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.c.request.HttpRequest;
import com.branoro.iot.msmart.c.response.ApiResponse;
import com.branoro.iot.msmart.common.request.HttpResult2;
import com.branoro.iot.msmart.common.utils.Logger;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.common.utils.WorkModeUtils;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.network.BaseRequest2;
import com.branoro.iot.msmart.network.JsonWrapper;
import com.branoro.iot.msmart.network.RequestManager;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Finds a configured device in the cloud: asks every few seconds whether the device of the SN (and
 * random code, when checked) is online (WorkModeUtils.getDeviceOnlinePath). The reply's data
 * {online, applianceCode, sn, type, subType, verificationCode, activeTime} fills the MSDevice the
 * result callback gets; the status listener hears 1321 when the SN is online; the active-time
 * listener hears the device's activation time. A timeout ends in an error.
 */
public class DeviceDiscoveryTask implements Runnable {

    /**
     * Sent to the status listener each time ask gets an online reply that the filter accepts,
     * before the device is built from it.
     */
    public static final int STATUS_SN_ONLINE = 1321;
    private static final String TAG = "DeviceDiscoveryTask";
    /**
     * Pause between two questions: the real gap between rounds is this wait plus the time the
     * question itself took.
     */
    private static final int POLL_MS = 3000;

    /** Hears the codes the cloud gives while the device is not ready yet. */
    public interface StatusListener {
        void onStatus(int errorCode, String errorMsg);
    }

    /** Hears each round of the search: time spent and the whole budget. */
    public interface ProgressCallback {
        void onProgress(int elapsedMs, int timeoutMs);
    }

    /** Says whether an online device of the given SN is the one searched for. */
    public interface SnFilter {
        boolean accept(String deviceSN);
    }

    /** Hears the device found online. */
    public interface SuccessCallback {
        void onSuccess(MSDevice device);
    }

    /** Hears the end of a search that found nothing in its time. */
    public interface ErrorCallback {
        void onError(MSErrorMessage errorMessage);
    }

    private Context context;
    private String deviceSn;
    private String randomCode;
    private boolean checkRandomCode;
    /**
     * Whole budget in ms, counted from the start of run: with the 3 s pause and instant replies
     * the default gives at most 30 rounds (elapsed 0, 3000, …, 87000).
     */
    private int timeout = 90000;
    private ProgressCallback progressCallback;
    private StatusListener statusListener;
    private ActiveListener<Object> activeTimeCallback;
    private MSDataCallback resultCallback;
    /**
     * Read once per round by the thread in run, so a change made from another thread takes effect
     * at the next round.
     */
    private volatile boolean enabled = true;
    private SnFilter deviceFilter;
    private SuccessCallback successCallback;
    private ErrorCallback errorCallback;
    /**
     * One-shot stop signal: a count of 1 means running, and stop() drops it to 0 for good, so a
     * second run of the same object returns at once with no callback.
     */
    private final CountDownLatch stopped = new CountDownLatch(1);

    public DeviceDiscoveryTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public DeviceDiscoveryTask setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
        return this;
    }

    public DeviceDiscoveryTask setRandomCode(String randomCode) {
        this.randomCode = randomCode;
        return this;
    }

    public DeviceDiscoveryTask setCheckRandomCode(boolean checkRandomCode) {
        this.checkRandomCode = checkRandomCode;
        return this;
    }

    public DeviceDiscoveryTask setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public DeviceDiscoveryTask setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        return this;
    }

    public DeviceDiscoveryTask setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public DeviceDiscoveryTask setActiveTimeCallback(ActiveListener<Object> activeTimeCallback) {
        this.activeTimeCallback = activeTimeCallback;
        return this;
    }

    public DeviceDiscoveryTask setResultCallback(MSDataCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    /** While disabled the search asks the cloud nothing (its time still runs). */
    public DeviceDiscoveryTask setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public DeviceDiscoveryTask setDeviceFilter(SnFilter deviceFilter) {
        this.deviceFilter = deviceFilter;
        return this;
    }

    public DeviceDiscoveryTask setSuccessCallback(SuccessCallback successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    public DeviceDiscoveryTask setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    /**
     * Can be called any number of times; only the first call changes the latch, and it wakes run
     * from its pause.
     */
    public void stop() {
        stopped.countDown();
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        while (stopped.getCount() > 0) {
            // Example: timeout 90000; a round at elapsed 88000 still asks, its pause ends near
            // 91000, and the next check breaks to the timeout branch.
            int elapsed = (int) (System.currentTimeMillis() - start);
            if (elapsed >= timeout) {
                break;
            }
            // Reported before the question, so the first report comes at an elapsed time near 0.
            if (progressCallback != null) {
                progressCallback.onProgress(elapsed, timeout);
            }
            // While disabled a round counts as a miss: no question is sent, but progress and the
            // clock go on.
            MSDevice device = enabled ? ask() : null;
            // The second latch check drops a device found while stop() was being called during the
            // question, so a stopped search never reports success.
            if (device != null && stopped.getCount() > 0) {
                if (resultCallback != null) {
                    resultCallback.onComplete(device);
                }
                if (successCallback != null) {
                    successCallback.onSuccess(device);
                }
                // Returns before the timeout branch; both callbacks run on this worker thread.
                return;
            }
            try {
                // Returns early when stop() counts the latch down, and the loop condition then
                // ends the search.
                stopped.await(POLL_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is set again for the caller, and the search ends with no
                // error callback.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // The loop is left either by the time break or by a stop; only the first case, with the
        // latch still up, reports the timeout.
        if (stopped.getCount() > 0) {
            MSErrorMessage timedOut = new MSErrorMessage(MSErrorCode.ApConfigErroCode.CODE_FIND_DEVICE_IN_STAMODE_TIMEOUT, "Find device in cloud timeout");
            if (resultCallback != null) {
                resultCallback.onError(timedOut);
            }
            if (errorCallback != null) {
                errorCallback.onError(timedOut);
            }
        }
    }

    /** One question to the cloud; the device when it is online, else null. */
    private MSDevice ask() {
        MSContext ms = MSContext.getInstance();
        // With no server host configured the round is a miss, and the search keeps going until its
        // time runs out.
        if (ms.getConfig() == null || TextUtils.isEmpty(ms.getConfig().serverHost)) {
            return null;
        }
        try {
            BaseRequest2 factory = RequestManager.getInstance().getRequestForMode(ms.getWorkMode(), ms.getConfig().serverHost);
            HttpRequest request = factory.createRequest(WorkModeUtils.getDeviceOnlinePath(ms.getWorkMode()));
            JsonWrapper body = factory.createBody();
            body.putString("sn", deviceSn);
            // The random code is sent only when checking is on and the code is non-empty.
            if (checkRandomCode && !TextUtils.isEmpty(randomCode)) {
                body.putString("randomCode", randomCode);
            }
            request.setBody(body);
            request.setConnectTimeout(10, TimeUnit.SECONDS);
            HttpResult2 result = request.postWithCallback(null, null).getResult();
            // A failed transport, an HTTP code other than 200 or a body that is not an ApiResponse
            // is a silent miss, with no status report.
            if (result == null || result.getCode() != 200 || !(result.getBody() instanceof ApiResponse)) {
                return null;
            }
            ApiResponse response = (ApiResponse) result.getBody();
            // A non-zero cloud code goes to the status listener on every round it is seen, and the
            // round counts as a miss.
            if (response.getCode() != 0) {
                if (statusListener != null) {
                    statusListener.onStatus(response.getCode(), response.getMessage());
                }
                return null;
            }
            JSONObject data = response.getJson();
            // A missing "online" key reads as false.
            if (data == null || !data.optBoolean("online")) {
                return null;
            }
            // The filter gets the SN from the reply, or the SN that was asked for when the reply
            // has none.
            if (deviceFilter != null && !deviceFilter.accept(data.optString("sn", deviceSn))) {
                return null;
            }
            if (statusListener != null) {
                statusListener.onStatus(STATUS_SN_ONLINE, "sn online");
            }
            // The value is passed as the raw JSON value, and only when the key is present.
            if (activeTimeCallback != null && data.has("activeTime")) {
                activeTimeCallback.onActive(data.opt("activeTime"));
            }
            MSDevice device = new MSDevice();
            // Keys missing from the reply leave the matching device fields null; the SN falls back
            // to the one asked for.
            device.setDeviceID(data.optString("applianceCode", null));
            device.setDeviceSN(data.optString("sn", deviceSn));
            device.setDeviceType(data.optString("type", null));
            device.setDeviceSubtype(data.optString("subType", null));
            device.setVerificationCode(data.optString("verificationCode", null));
            device.setWanOnline(true);
            return device;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "online check failed: " + e.getMessage());
            return null;
        }
    }
}
