package com.branoro.iot.msmart.config;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branoro.iot.msmart.MSConfig;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.cloud.CloudServer;

/**
 * Test helper of the set-up flow tests: the msmart layer started against the cloud stand-in for a
 * signed-in user, and one set-up run to its end (the steps it reported, its device or its error),
 * the main looper's clock going with the wall clock (at most 60 s).
 */
final class ConfigRun implements MSProgressCallback<MSDevice, MSDeviceConfigStep> {

    final List<String> steps = new ArrayList<>();
    MSDevice result;
    MSErrorMessage error;

    static void initSdk(CloudServer cloud) {
        MSConfig config = new MSConfig();
        config.serverHost = cloud.url();
        config.clientId = "client";
        config.clientSecret = "client-secret";
        MSInterface.getInstance().initSDK(RuntimeEnvironment.getApplication(), MSInterface.WorkMode.OVERSEAS_OEM, config);
        MSInterface.getInstance().setAccessToken("Bearer user-token-1");
        MSInterface.getInstance().setMSmartPrivateInfo("", "");
    }

    static ConfigRun configure(MSDeviceConfigParams params, MSDeviceConfigType type) {
        ConfigRun run = new ConfigRun();
        MSDeviceConfigManager.getInstance().startConfigureDevice(params, type, run);
        long end = System.currentTimeMillis() + 60000;
        long last = System.currentTimeMillis();
        while (run.result == null && run.error == null && System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return run;
    }

    @Override
    public void onComplete(MSDevice device) {
        result = device;
    }

    @Override
    public void onError(MSErrorMessage errorMessage) {
        error = errorMessage;
    }

    @Override
    public void onProgressUpdate(MSDeviceConfigStep step) {
        steps.add(step.getStepName().name());
    }
}
