/*
 * Abstract base for one device network-configuration run. Subclasses supply start, stop, params
 * and change handling. The base holds the config type, the progress callback and a session state,
 * and turns reports into tasks posted to a main-thread Handler. reportStep, reportDevice and
 * reportError read the callback when called and pass it into the posted task. reportLastError
 * passes only the task itself, so the callback is read when the task runs. The callback and
 * session are volatile, so a write from one thread is seen by the others.
 */
package com.branoro.iot.msmart.config;

import android.os.Handler;
import android.os.Looper;

import com.branoro.iot.msmart.MSContext;
import com.branoro.iot.msmart.MSDataCallback;
import com.branoro.iot.msmart.config.auth.AuthCodeGenerator;
import com.branoro.iot.msmart.config.auth.AuthTypeHolder;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorInfo;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.wifi.NetworkHelper2;

import java.util.Map;

public abstract class ConfigTask {
    private MSDeviceConfigType type;

    private volatile MSProgressCallback<MSDevice, MSDeviceConfigStep> callback;

    public volatile ConfigState session;

    private MSDeviceConfigParams params = null;

    public Handler handler;

    public ConfigTask() {
        // Initialises NetworkHelper2 with the context from MSContext, then binds the handler to
        // the main looper so every report runs on the UI thread.
        NetworkHelper2.getInstance().init(MSContext.getInstance().getContext());
        handler = new Handler(Looper.getMainLooper());
    }

    public abstract void startConfig();

    public abstract void startConfigWithCallback(MSDeviceConfigParams params, MSProgressCallback<MSDevice, MSDeviceConfigStep> callback);

    public void reportStep(final MSDeviceConfigStep step) {
        final MSProgressCallback<MSDevice, MSDeviceConfigStep> callback = getCallback();
        // The callback is captured now, so a clearCallback before the task runs does not stop this
        // report.
        handler.post(new StepReportTask(this, callback, step));
    }


    public void setParams(final MSDeviceConfigParams params) {
        // do nothing
    }

    public final void setType(MSDeviceConfigType type) {
        this.type = type;
    }

    public void setCallback(final MSProgressCallback<MSDevice, MSDeviceConfigStep> callback) {
        this.callback = callback;
    }

    public abstract void onParamsChanged(final MSDeviceConfigParams params);

    public synchronized void onDataReceived(AuthCodeGenerator codeGenerator, MSDataCallback<AuthTypeHolder> modelCallback, MSDataCallback<AuthTypeHolder> configCallback) {

    }

    public void reportDevice(final MSDevice device) {
        final MSProgressCallback<MSDevice, MSDeviceConfigStep> callback = getCallback();
        handler.post(new DeviceReportTask(this, callback, device));
    }

    public final void reportError(final MSErrorMessage errorMessage, final MSDevice msDevice) {
        final MSProgressCallback<MSDevice, MSDeviceConfigStep> callback = getCallback();
        handler.post(new ErrorReportTask(this, callback, msDevice, errorMessage));
    }

    public final void reportLastError(String deviceSN, String path, MSErrorInfo msErrorInfo, Map<String,Object> map) {
        // Unlike the other reports, no callback is captured here. The task calls getCallback when
        // it runs, so after clearCallback it reports nothing.
        handler.post(new LastErrorReportTask(this, deviceSN, path, msErrorInfo, map));
    }

    public abstract void stopConfig();

    public abstract MSDeviceConfigParams getParams();

    public ConfigState getSession() {
        return session;
    }

    public MSProgressCallback<MSDevice, MSDeviceConfigStep> getCallback() {
        return callback;
    }

    protected void clearCallback() {
        this.callback = null;
    }

    public final MSDeviceConfigType getType() {
        return type;
    }

}
