/*
 * getLogCloudSwitch hands the log SDK two callbacks. The first is an uploader that passes each log
 * file to MLoggerUploadHelper and relays the result to the SDK's poster. The second is a state
 * callback that mostly just logs failures. Only onCommandFetchSuccess changes app state: it writes
 * the preference and re-initialises logging. reportLog works without a signed-in user, while
 * getLogCloudSwitch does nothing without one.
 */
package com.branoro.air.ui.report;

import android.text.TextUtils;

import com.branoro.air.ui.R;
import com.branoro.air.ui.log.LogEnableHelper;
import com.branoro.api.model.UserInfo;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.basic.log.MLoggerHelper;
import com.branoro.cons.MLoggerUploadHelper;
import com.branoro.cons.UserInfoHelper;
import com.branoro.log.sdk.MLogger;
import com.branoro.log.sdk.upload.IFileProvider;
import com.branoro.log.sdk.upload.ILogUploader;
import com.branoro.log.sdk.upload.IStateCallback;
import com.branoro.log.sdk.upload.IUploadPoster;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import org.json.JSONObject;

import java.io.File;

/**
 * The cloud side of logging: reportLog writes an event (e.g. a failed login) into the log, and
 * getLogCloudSwitch asks the log server whether it wants this user's logs. When it does, the
 * "logCloudSwitch" preference is set (which switches logging on, see LogEnableHelper) and
 * the log SDK uploads the logs of the range the server named.
 */
public class LogReportHelper {

    public static final String TAG = "LogReportHelper";

    private static final String KEY_LOG_CLOUD_SWITCH = "logCloudSwitch";

    public static void reportLog(String msg, String pathAction) {
        // TextUtils.isEmpty also catches null. An empty or null path therefore falls back to TAG,
        // and a null message becomes "". The log call never receives null for either.
        MLogger.i("report", TextUtils.isEmpty(pathAction) ? TAG : pathAction, msg == null ? "" : msg);
    }

    public static void getLogCloudSwitch() {
        UserInfo userInfo = UserInfoHelper.getUserInfo();
        // With no signed-in user there is no id or email to send. No check runs, and the
        // preference keeps whatever value it last had.
        if (userInfo == null) {
            return;
        }
        // The app id comes from the string resources, and the logger key comes from
        // LogEnableHelper.
        String appId = ContextUtil.getApplicationContext().getString(R.string.appId);
        MLoggerHelper.startCheckAndUpload(appId, LogEnableHelper.getLoggerAppKey(), userInfo.getId(), userInfo.getEmail(),
                new ILogUploader() {
                    @Override
                    public void upload(IFileProvider fileProvider, final IUploadPoster uploadPoster) {
                        // Bridges the upload helper's listener to the SDK's poster. Success,
                        // failure and progress each pass straight through, and the error text is
                        // wrapped in a Throwable because onUploadFail takes one.
                        MLoggerUploadHelper.uploadFile(new File(fileProvider.getLogFile()), new MLoggerUploadHelper.UploadListener() {
                            @Override
                            public void onSuccess(String filePath) {
                                uploadPoster.onUploadSuccess(filePath);
                            }

                            @Override
                            public void onError(String msg) {
                                uploadPoster.onUploadFail(new Throwable(msg));
                            }

                            @Override
                            public void onProgress(long hasUpload, long total) {
                                uploadPoster.onUploadProgress(hasUpload, total);
                            }
                        });
                    }
                }, new IStateCallback() {
                    // Stages that need no action are left empty. Failures at each stage only go to
                    // the debug log and change no state.
                    @Override
                    public void onCommandFetchStart() {
                    }

                    @Override
                    public void onCommandFetchFail(Throwable throwable) {
                        L.d(TAG, "onCommandFetchFail " + throwable.getMessage());
                    }

                    @Override
                    public void onCommandFetchSuccess(String json) {
                        // If the body is not JSON, the exception leaves data null. That case is
                        // then handled the same as a status other than 1.
                        JSONObject data = null;
                        try {
                            data = new JSONObject(json).optJSONObject("data");
                        } catch (Exception e) {
                            L.d(TAG, "onCommandFetchSuccess " + e.getMessage());
                        }
                        // Only a data.status of 1 turns cloud logging on. A missing data object, a
                        // missing status (optInt gives 0) or any other number turns it off.
                        boolean wanted = data != null && data.optInt("status") == 1;
                        // The preference is written on every successful fetch, as "1" or as an
                        // empty string, so a later "no" from the server clears an earlier "yes".
                        // The write comes before initLogEnable, so re-initialising runs with the
                        // new value already stored.
                        MideaSharePreference.getInstance(ContextUtil.getApplicationContext())
                                .update(KEY_LOG_CLOUD_SWITCH, wanted ? "1" : "");
                        LogEnableHelper.initLogEnable();
                    }

                    @Override
                    public void onZipStart() {
                    }

                    @Override
                    public void onZipFail(Throwable throwable) {
                        L.d(TAG, "onZipFail " + throwable.getMessage());
                    }

                    @Override
                    public void onZipSuccess(String zipFilePath) {
                    }

                    @Override
                    public void onUploadStart() {
                    }

                    @Override
                    public void onUploadProgress(long current, long total) {
                    }

                    @Override
                    public void onUploadFail(Throwable throwable) {
                        L.d(TAG, "onUploadFail " + throwable.getMessage());
                    }

                    @Override
                    public void onUploadSuccess(String fileUrl) {
                    }

                    @Override
                    public void onReportStart() {
                    }

                    @Override
                    public void onReportFail(Throwable throwable) {
                        L.d(TAG, "onReportFail " + throwable.getMessage());
                    }

                    @Override
                    public void onReportSuccess() {
                        L.d(TAG, "onReportSuccess");
                    }
                });
    }
}
