package com.branoro.log.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.branoro.basic.log.MLoggerHelper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import stubs.cloud.CloudServer;
import stubs.cloud.LogEndpoints;

/**
 * Shared by the logging tests: the log SDK started as App starts it, and the log server stand-in
 * on 127.0.0.1 that the host setting points the SDK at. Both live once per test JVM, as the SDK's
 * own state (InnerLogger, RetrofitClient) does.
 */
public final class LogTestSupport {

    private static CloudServer server;

    private LogTestSupport() {
    }

    /**
     * The log SDK as App.initSlk starts it (release build, logging on). Its frame-rate sampling
     * asks the Choreographer for every frame; frames are held, so idling the main looper ends.
     */
    public static void initLogger() {
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        MLoggerHelper.init(app, true, false);
    }

    /**
     * The log server of the cloud stand-in, started on first use (the log SDK reads the host
     * setting once).
     */
    public static synchronized LogEndpoints cloud() throws IOException {
        if (server == null) {
            server = new CloudServer().start(0);
            System.setProperty("branoro.cloud", server.url());
        }
        return server.part("LogEndpoints");
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the log file holds the text (the file adapter writes on its own thread). */
    public static void waitForLogFile(String text) throws InterruptedException {
        File logDir = new File(MLogger.getLogDir());
        idleUntil(() -> {
            try {
                return readAll(logDir).contains(text);
            } catch (IOException e) {
                return false;
            }
        }, 5000);
    }

    /** The text of all files in the folder. */
    public static String readAll(File dir) throws IOException {
        StringBuilder text = new StringBuilder();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    text.append(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
                }
            }
        }
        return text.toString();
    }
}
