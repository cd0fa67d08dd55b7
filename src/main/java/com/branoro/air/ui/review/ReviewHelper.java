/*
 * Decides when to show the Google Play in-app review, based on one-shot flags in
 * BoxHelper.latestVersion. initRecord loads or creates the account's record on a background thread
 * and saves it, which makes it the cached latestVersion. The other methods then change that cached
 * object and save it again. firstBound and firstSceneCreated only record milestones. The four
 * triggering methods request a review and set their flag, so each fires at most once per record,
 * and the shortcut and scene triggers need firstBound and sceneFirstCreated first.
 */
package com.branoro.air.ui.review;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ReviewHelper {
    /**
     * Created eagerly, and getInst returns this one instance.
     */
    private  static ReviewHelper inst = new ReviewHelper();

    private ReviewHelper() {
    }

    public static ReviewHelper getInst() {
        return inst;
    }

    /**
     * Until the thread's save runs, latestVersion is still the previous object, which at start is
     * the blank default record. Flag calls made in between act on that object.
     */
    public void initRecord(String account) {
        if (TextUtils.isEmpty(account)) {
            Log.e("ReviewHelper", "initRecord: account is empty");
            return;
        }
        new Thread(() -> {
            OperationRecord dbdata = BoxHelper.getDataByAccount(account);
            // A missing record becomes a new one with version -1. An existing one is saved
            // unchanged, only so that it becomes latestVersion.
            int version = dbdata == null ? -1 : dbdata.version;
            OperationRecord record = dbdata == null ? new OperationRecord(version, account) : dbdata;

            BoxHelper.saveData(record);
        }).start();
    }

    /**
     * Sets the flag and stamps the version once; later calls do nothing because the flag is
     * checked first. This flag unlocks firstTriggeredByShortcut.
     */
    public void firstBound() {
        if (!BoxHelper.latestVersion.firstBound) {
            BoxHelper.latestVersion.firstBound = true;
            BoxHelper.latestVersion.version = 20260203;
            BoxHelper.saveData(BoxHelper.latestVersion);
        }
    }

    /**
     * Same pattern as firstBound. This flag unlocks firstSceneTriggered.
     */
    public void firstSceneCreated() {
        if (!BoxHelper.latestVersion.sceneFirstCreated) {
            BoxHelper.latestVersion.sceneFirstCreated = true;
            BoxHelper.latestVersion.version = 20260203;
            BoxHelper.saveData(BoxHelper.latestVersion);
        }
    }
    /**
     * Returns true only when a review was requested here: the activity is alive, firstBound is
     * already set and this flag is still false. The flag is saved right after the request, without
     * waiting for its outcome, so a failed review is not retried.
     */
    public boolean firstTriggeredByShortcut(Activity context, onReviewListener l) {
        if (context != null && !context.isFinishing()
                && BoxHelper.latestVersion.firstBound && !BoxHelper.latestVersion.firstTriggeredByShortCut) {
            triggerReview(context, l);
            BoxHelper.latestVersion.firstTriggeredByShortCut = true;
            BoxHelper.latestVersion.version = 20260203;
            BoxHelper.saveData(BoxHelper.latestVersion);
            return true;
        }
        return false;
    }

    /**
     * Same rule as firstTriggeredByShortcut, but gated on sceneFirstCreated and marked through
     * sceneFirstTriggered.
     */
    public boolean firstSceneTriggered(Activity context, onReviewListener l) {
        if (context != null && !context.isFinishing()
                && BoxHelper.latestVersion.sceneFirstCreated && !BoxHelper.latestVersion.sceneFirstTriggered) {
            triggerReview(context, l);
            BoxHelper.latestVersion.sceneFirstTriggered = true;
            BoxHelper.latestVersion.version = 20260203;
            BoxHelper.saveData(BoxHelper.latestVersion);
            return true;
        }
        return false;
    }

    /**
     * Has no precondition beside a live activity, so it fires on the first such call for the record.
     */
    public boolean firstScheduleOrTimeZoneSetupTriggered(Activity context, onReviewListener l) {
        if (context != null && !context.isFinishing() && !BoxHelper.latestVersion.firstScheduleOrTimeZoneSetup) {
            triggerReview(context, l);
            BoxHelper.latestVersion.firstScheduleOrTimeZoneSetup = true;
            BoxHelper.latestVersion.version = 20260203;
            BoxHelper.saveData(BoxHelper.latestVersion);
            return true;
        }
        return false;
    }

    /**
     * Same pattern as firstScheduleOrTimeZoneSetupTriggered, keyed on firstSleepCurveSetup.
     */
    public boolean firstSleepCurveSetupTriggered(Activity context, onReviewListener l) {
        if (context != null && !context.isFinishing() && !BoxHelper.latestVersion.firstSleepCurveSetup) {
            triggerReview(context, l);
            BoxHelper.latestVersion.firstSleepCurveSetup = true;
            BoxHelper.latestVersion.version = 20260203;
            BoxHelper.saveData(BoxHelper.latestVersion);
            return true;
        }
        return false;
    }


    /**
     * Asynchronous: it asks Play for a ReviewInfo and returns at once. On success it launches the
     * flow on the activity and calls the listener's onResume when the flow task completes,
     * whatever its result. onError runs only when the request fails.
     */
    public void triggerReview(Activity context, onReviewListener l) {
        if (context == null || context.isFinishing()) {
            return;
        }
        Log.e("zzb", "onClick");
        // The manager is created from the application context; the activity is used only to launch
        // the flow.
        ReviewManager manager = ReviewManagerFactory.create(context.getApplicationContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(context, reviewInfo);
                flow.addOnCompleteListener(flowTask -> {
                    if (l != null)l.onResume();
                    Log.e("zzb", "continue");
                });
            } else {
                if (l != null)l.onError();
                Log.e("zzb", "info =" + task);
            }
        });
    }

    /**
     * Callers may pass null, since triggerReview checks the listener before each callback.
     */
    public interface onReviewListener {
        void onError();

        void onResume();
    }
}
