/*
 * Wraps the MLogger SDK. init builds a configuration and starts the logger for the app.
 * startUpload and startCheckAndUpload pass the SDK either a time window or a check request,
 * together with identifiers built from the caller's ids.
 */
package com.branoro.basic.log;

import android.app.Application;

import com.branoro.log.sdk.MLogger;
import com.branoro.log.sdk.MLoggerConfiguration;
import com.branoro.log.sdk.upload.ILogUploader;
import com.branoro.log.sdk.upload.IStateCallback;

import java.io.File;

/**
 * 日志采集 初始化辅助类
 */
public class MLoggerHelper {

    public static final String TAG = "MLoggerHelper";

    public static void init(Application application, boolean isEnable, boolean isDebug) {
        try {
            //日志采集初始化
            MLoggerConfiguration mLoggerConfiguration;
            // Both branches use log level 2 and the same max alive time, and both collect an extra
            // "SLK" directory under the app's external files directory; the debug branch adds a
            // "java" directory too.
            if (isDebug) {
                mLoggerConfiguration = new MLoggerConfiguration.Builder().setEnable(isEnable).setDebug(isDebug)
                        .setLogLevel(2)
                        .setMaxAliveTime(604800L)
                        .addExtraLogDir(application.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "java")
                        .addExtraLogDir(application.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "SLK")
                        .build();
            } else {
                mLoggerConfiguration = new MLoggerConfiguration.Builder().setEnable(isEnable).setDebug(isDebug)
                        .setLogLevel(2)
                        .setMaxAliveTime(604800L)
                        .addExtraLogDir(application.getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "SLK")
                        .build();
            }
            MLogger.init(application, mLoggerConfiguration);
        } catch (Exception e) {
            // Any failure while building is printed here, including a null from
            // getExternalFilesDir(null) when storage is unavailable; MLogger.init is then skipped
            // and the caller is not told.
            e.printStackTrace();
        }
    }

    public static void startUpload(String terminalId, String projectId, String terminalType, String categoryType,
                                   ILogUploader logUploader, IStateCallback stateCallback) {
        long endTime = System.currentTimeMillis();
        // 604800000 ms is seven days, so the upload covers the week that ends now.
        long startTime = endTime - 604800000L;
        // The ids are concatenated without a separator; for example, terminal "T1" with type "pad"
        // becomes "T1pad".
        MLogger.startUpload(startTime, endTime, 0L, 1, "1108", projectId, terminalId + terminalType, terminalId + categoryType, logUploader, stateCallback);
    }

    /**
     * Asks the log server whether it wants this user's logs and uploads them when it does; the ids
     * are joined as in startUpload.
     */
    public static void startCheckAndUpload(String terminalId, String projectId, String terminalType, String categoryType,
                                           ILogUploader logUploader, IStateCallback stateCallback) {
        MLogger.startCheckAndUpload("1108", projectId, terminalId + terminalType, terminalId + categoryType, logUploader, stateCallback);
    }
}
