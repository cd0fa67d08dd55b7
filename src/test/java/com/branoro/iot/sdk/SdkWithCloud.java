package com.branoro.iot.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudServer;
import stubs.cloud.Store;

/**
 * Test helper: runs the cloud stand-in on a free port, points the host setting at it and starts
 * MSmartSDK the way the app does (initSDKWithAppID with the app's id and key); waits for SDK
 * callbacks while running the main looper. Test classes call {@link #beforeApplication()} from a
 * BeforeClass method, so that the host setting already points at 127.0.0.1 when Android makes the
 * application; each test then gets a fresh stand-in.
 */
public class SdkWithCloud extends ExternalResource {

    private static CloudServer classCloud;
    public CloudServer cloud;

    /** A stand-in for the application's start, with the host setting pointing at it. */
    public static void beforeApplication() throws java.io.IOException {
        classCloud = new CloudServer().start(0);
        System.setProperty("branoro.cloud", classCloud.url());
    }

    public static void afterClass() {
        System.clearProperty("branoro.cloud");
        if (classCloud != null) {
            classCloud.stop();
            classCloud = null;
        }
    }

    @Override
    protected void before() throws Throwable {
        cloud = new CloudServer().start(0);
        System.setProperty("branoro.cloud", cloud.url());
        MSmartSDK sdk = MSmartSDK.getInstance();
        sdk.mInitialized = false;
        sdk.mManagerCache.clear();
        SdkConfig.getInstance().clearLogin();
        Store.App app = cloud.store.apps.values().iterator().next();
        Application context = RuntimeEnvironment.getApplication();
        sdk.initSDKWithAppID(context, app.appId, app.appKey, app.src, null);
    }

    @Override
    protected void after() {
        if (classCloud != null) {
            System.setProperty("branoro.cloud", classCloud.url());
        }
        cloud.stop();
    }

    /** The outcome of one SDK call. */
    public static final class Outcome<T> implements MSmartCallback, MSmartDataCallback<T> {
        public volatile boolean done;
        public T data;
        public MSmartErrorMessage error;

        @Override
        public void onComplete() {
            done = true;
        }

        @Override
        public void onComplete(T result) {
            data = result;
            done = true;
        }

        @Override
        public void onError(MSmartErrorMessage errMsg) {
            error = errMsg;
            done = true;
        }

        /** Runs the main looper until the callback came (at most 60 s, for a loaded machine). */
        public Outcome<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 60000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            if (!done) {
                throw new AssertionError("no answer from the SDK in 60 s");
            }
            return this;
        }
    }

    /** Runs the main looper until the condition holds (at most 60 s, for a loaded machine). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 60 s");
        }
    }
}
