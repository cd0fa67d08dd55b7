/*
 * Each startUpload call launches one coroutine in mainScope: it zips on an IO thread, suspends in
 * upload until the app's ILogUploader answers, deletes the zip, then posts a signed JSON report
 * carrying the returned file URL. The Job stays in jobList until that run ends, so cancelJob
 * reaches only runs still going. A run cancelled while suspended in a step ends through that
 * step's catch block and fail callback.
 */
package com.branoro.log.sdk.upload

import com.branoro.log.sdk.file.LogFileZipper
import com.branoro.log.sdk.upload.api.UploadApi
import com.branoro.log.sdk.util.RetrofitClient
import com.branoro.log.sdk.util.SignUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Uploads the logs of a time range: zips the log files (LogFileZipper), lets the app's uploader
 * send the zip, then reports the upload to the log server. The steps run on the main thread (the
 * zipping on an IO thread) and each is told to the state callback; a failed step ends the run.
 */
open class LogUploadController {

    protected val mainScope = MainScope()

    /**
     * Jobs of runs not yet ended; each run removes its own Job at every exit, so finished runs do
     * not pile up here.
     */
    protected val jobList = mutableListOf<Job>()

    fun startUpload(
        startTime: Long,
        endTime: Long,
        batchNo: Long,
        uploadType: Int,
        appId: String,
        appKey: String,
        unionId: String,
        account: String,
        logUploader: ILogUploader,
        callback: IStateCallback?
    ) {
        val job = mainScope.launch {
            val stateCallback = StateCallbackProxy(callback)

            stateCallback.onZipStart()
            val zipFile = try {
                // A null result from zipLog becomes an exception so it takes the same onZipFail
                // path as a thrown error; nothing is uploaded or reported then.
                withContext(Dispatchers.IO) { LogFileZipper().zipLog(startTime, endTime) }
                    ?: throw Exception("Zip failed, no log file between $startTime and $endTime")
            } catch (e: Throwable) {
                stateCallback.onZipFail(e)
                coroutineContext[Job]?.let { jobList.remove(it) }
                return@launch
            }
            stateCallback.onZipSuccess(zipFile.absolutePath)

            stateCallback.onUploadStart()
            // Catching Throwable also takes the CancellationException from cancelJob, so a run
            // cancelled mid-upload reports onUploadFail and still deletes its zip.
            val fileUrl = try {
                upload(zipFile, logUploader, stateCallback)
            } catch (e: Throwable) {
                stateCallback.onUploadFail(e)
                // The zip is removed on failure as on success; a failed upload keeps no file for a
                // retry and skips the report.
                zipFile.delete()
                coroutineContext[Job]?.let { jobList.remove(it) }
                return@launch
            }
            zipFile.delete()
            stateCallback.onUploadSuccess(fileUrl)

            stateCallback.onReportStart()
            try {
                report(startTime, endTime, batchNo, uploadType, appId, appKey, unionId, fileUrl)
                stateCallback.onReportSuccess()
            } catch (e: Throwable) {
                stateCallback.onReportFail(e)
            }
            coroutineContext[Job]?.let { jobList.remove(it) }
        }
        jobList.add(job)
    }

    /**
     * Hands the zip to the app's uploader and waits for its outcome; progress goes to the state
     * callback on the main thread. Only the first outcome counts.
     */
    private suspend fun upload(
        zipFile: File,
        logUploader: ILogUploader,
        stateCallback: IStateCallback
    ): String = suspendCancellableCoroutine { continuation ->
        logUploader.upload(object : IFileProvider {
            override fun getLogFile(): String = zipFile.absolutePath
        }, object : IUploadPoster {
            override fun onUploadProgress(current: Long, total: Long) {
                // Each progress report is its own launch in mainScope, not a child of the run, so
                // cancelJob does not stop reports already queued.
                mainScope.launch { stateCallback.onUploadProgress(current, total) }
            }

            override fun onUploadSuccess(fileUrl: String) {
                // isActive turns false after the first outcome or a cancel, so a later answer is
                // dropped instead of raising a double-resume IllegalStateException.
                if (continuation.isActive) continuation.resume(fileUrl)
            }

            override fun onUploadFail(throwable: Throwable) {
                if (continuation.isActive) continuation.resumeWithException(throwable)
            }
        })
    }

    private suspend fun report(
        startTime: Long,
        endTime: Long,
        batchNo: Long,
        uploadType: Int,
        appId: String,
        appKey: String,
        unionId: String,
        fileUrl: String
    ) {
        val reportReqJsonObj = JSONObject()
        reportReqJsonObj.put("appId", appId)
        reportReqJsonObj.put("guid", unionId)
        reportReqJsonObj.put("reqId", UUID.randomUUID().toString().replace("-", ""))
        reportReqJsonObj.put("batchNo", batchNo)
        reportReqJsonObj.put("uploadType", uploadType)
        reportReqJsonObj.put("startTime", startTime)
        reportReqJsonObj.put("endTime", endTime)
        reportReqJsonObj.put("fileUrl", fileUrl)

        // The same body object is signed and sent, so the signature covers exactly the bytes
        // posted.
        val reportReqBody =
            RequestBody.create(MediaType.parse("application/json"), reportReqJsonObj.toString())

        // Log-Random is the current epoch milliseconds as text, a 13-digit number, put before the
        // body when signing.
        val random = System.currentTimeMillis().toString()
        val headers = mutableMapOf<String, String>()
        headers["Log-Random"] = random
        headers["Log-Sign"] = SignUtils.sign(reportReqBody, appKey, random)
        headers["osType"] = "2"

        val uploadApi = RetrofitClient.retrofit.create(UploadApi::class.java)
        val resp = uploadApi.reportUpload(
            url = "appCarshLog/upload/report",
            headers = headers,
            reqBody = reportReqBody
        )
        if (!resp.isSuccessful) {
            throw Exception("Report failed, cause by http exception, httpCode=${resp.code()}")
        }
        val body = resp.body() ?: throw Exception("Report failed, body is null")
        // The business code is compared as text, so a missing (null) code also fails.
        if (body.code != "0") {
            throw Exception("Report failed, cause by biz exception, bizCode=${body.code}")
        }
    }

    /**
     * Cancels this controller's runs.
     */
    fun cancelJob() {
        // Cancelled runs still call their fail callback as they unwind; nothing here tells the
        // app's uploader to stop, and its late answer is dropped by the isActive checks.
        jobList.forEach { it.cancel() }
        jobList.clear()
    }
}
