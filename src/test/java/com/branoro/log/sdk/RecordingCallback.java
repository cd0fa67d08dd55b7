/*
 * Records each IStateCallback call as a string, in call order, and raises finished on the calls
 * that end a run: any failure, or report success. Tests poll finished and then inspect steps.
 * Failure steps include the throwable's message, so a test can look for a code such as
 * "bizCode=1001".
 */
package com.branoro.log.sdk;

import com.branoro.log.sdk.upload.IStateCallback;

import java.util.ArrayList;
import java.util.List;

/** Notes the steps of an upload run, as the app's screens get them. */
class RecordingCallback implements IStateCallback {

    final List<String> steps = new ArrayList<>();
    /**
     * Volatile, so a test thread polling it sees the value set on the callback thread. Because the
     * step is added before the flag is set, steps is complete once finished reads true.
     */
    volatile boolean finished;

    private void step(String step, boolean last) {
        steps.add(step);
        if (last) {
            finished = true;
        }
    }

    @Override public void onCommandFetchStart() { step("commandFetchStart", false); }
    @Override public void onCommandFetchFail(Throwable t) { step("commandFetchFail " + t.getMessage(), true); }
    @Override public void onCommandFetchSuccess(String json) { step("commandFetchSuccess", false); }
    @Override public void onZipStart() { step("zipStart", false); }
    @Override public void onZipFail(Throwable t) { step("zipFail " + t.getMessage(), true); }
    @Override public void onZipSuccess(String path) { step("zipSuccess", false); }
    @Override public void onUploadStart() { step("uploadStart", false); }
    /**
     * Progress is not recorded, so steps holds only state changes and their order.
     */
    @Override public void onUploadProgress(long current, long total) { }
    @Override public void onUploadFail(Throwable t) { step("uploadFail " + t.getMessage(), true); }
    @Override public void onUploadSuccess(String fileUrl) { step("uploadSuccess", false); }
    @Override public void onReportStart() { step("reportStart", false); }
    @Override public void onReportFail(Throwable t) { step("reportFail " + t.getMessage(), true); }
    /**
     * The only success that ends a run; each other success leads on to a further stage.
     */
    @Override public void onReportSuccess() { step("reportSuccess", true); }
}
