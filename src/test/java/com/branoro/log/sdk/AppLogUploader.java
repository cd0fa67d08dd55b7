/*
 * Bridges the SDK's ILogUploader to MLoggerUploadHelper: the provider's log file path becomes a
 * File to upload, and each listener callback is passed on to the poster unchanged.
 */
package com.branoro.log.sdk;

import com.branoro.cons.MLoggerUploadHelper;
import com.branoro.log.sdk.upload.IFileProvider;
import com.branoro.log.sdk.upload.ILogUploader;
import com.branoro.log.sdk.upload.IUploadPoster;

import java.io.File;

/** The uploader the app's upload screens hand the SDK (UploadLogActivity, FeedBackActivity). */
class AppLogUploader implements ILogUploader {
    @Override
    public void upload(IFileProvider fileProvider, IUploadPoster poster) {
        MLoggerUploadHelper.uploadFile(new File(fileProvider.getLogFile()), new MLoggerUploadHelper.UploadListener() {
            @Override
            public void onSuccess(String filePath) {
                poster.onUploadSuccess(filePath);
            }

            @Override
            public void onError(String msg) {
                // The poster takes a Throwable, so the helper's plain error message is wrapped in
                // one.
                poster.onUploadFail(new Throwable(msg));
            }

            @Override
            public void onProgress(long hasUpload, long total) {
                poster.onUploadProgress(hasUpload, total);
            }
        });
    }
}
