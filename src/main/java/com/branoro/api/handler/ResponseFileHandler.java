package com.branoro.api.handler;

/**
 * Progress and result of a multipart upload.
 */
public interface ResponseFileHandler {

    void onProgress(long bytesWritten, long totalSize, int currentSpeedKB);

    void onSuccess(String data);

    void onError(String data);
}
