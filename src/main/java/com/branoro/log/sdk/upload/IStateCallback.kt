package com.branoro.log.sdk.upload

/**
 * The steps of an upload, in order: command fetch (only for the check-and-upload path), zip,
 * upload, report. A failed step ends the run. Called on the main thread.
 */
interface IStateCallback {
    fun onCommandFetchStart()
    fun onCommandFetchFail(throwable: Throwable)
    fun onCommandFetchSuccess(json: String)
    fun onZipStart()
    fun onZipFail(throwable: Throwable)
    fun onZipSuccess(zipFilePath: String)
    fun onUploadStart()
    fun onUploadProgress(current: Long, total: Long)
    fun onUploadFail(throwable: Throwable)
    fun onUploadSuccess(fileUrl: String)
    fun onReportStart()
    fun onReportFail(throwable: Throwable)
    fun onReportSuccess()
}
