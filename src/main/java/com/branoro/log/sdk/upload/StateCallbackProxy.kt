/*
 * Logs each upload step under the "LogUpload" tag and then forwards it unchanged to the app's
 * IStateCallback, if one was given, so a null callback still leaves a trace in the log. Start and
 * success steps log their name and argument at info level; fail steps log the throwable at error
 * level.
 */
package com.branoro.log.sdk.upload

import com.branoro.log.sdk.InnerLogger

/**
 * Forwards each step to the app's callback when there is one, and writes the step to the log.
 */
class StateCallbackProxy(private val callback: IStateCallback?) : IStateCallback {

    private val tag = "LogUpload"

    override fun onCommandFetchStart() {
        InnerLogger.i(tag, "onCommandFetchStart")
        callback?.onCommandFetchStart()
    }

    override fun onCommandFetchFail(throwable: Throwable) {
        // Only the throwable is logged, so the line does not say which step failed; the tag is the
        // same for all steps.
        InnerLogger.e(tag, throwable)
        callback?.onCommandFetchFail(throwable)
    }

    override fun onCommandFetchSuccess(json: String) {
        // The whole command JSON is logged as received.
        InnerLogger.i(tag, "onCommandFetchSuccess $json")
        callback?.onCommandFetchSuccess(json)
    }

    override fun onZipStart() {
        InnerLogger.i(tag, "onZipStart")
        callback?.onZipStart()
    }

    override fun onZipFail(throwable: Throwable) {
        InnerLogger.e(tag, throwable)
        callback?.onZipFail(throwable)
    }

    override fun onZipSuccess(zipFilePath: String) {
        InnerLogger.i(tag, "onZipSuccess $zipFilePath")
        callback?.onZipSuccess(zipFilePath)
    }

    override fun onUploadStart() {
        InnerLogger.i(tag, "onUploadStart")
        callback?.onUploadStart()
    }

    /**
     * Progress is forwarded but never logged, so frequent reports do not flood the log.
     */
    override fun onUploadProgress(current: Long, total: Long) {
        callback?.onUploadProgress(current, total)
    }

    override fun onUploadFail(throwable: Throwable) {
        InnerLogger.e(tag, throwable)
        callback?.onUploadFail(throwable)
    }

    override fun onUploadSuccess(fileUrl: String) {
        InnerLogger.i(tag, "onUploadSuccess $fileUrl")
        callback?.onUploadSuccess(fileUrl)
    }

    override fun onReportStart() {
        InnerLogger.i(tag, "onReportStart")
        callback?.onReportStart()
    }

    override fun onReportFail(throwable: Throwable) {
        InnerLogger.e(tag, throwable)
        callback?.onReportFail(throwable)
    }

    override fun onReportSuccess() {
        InnerLogger.i(tag, "onReportSuccess")
        callback?.onReportSuccess()
    }
}
