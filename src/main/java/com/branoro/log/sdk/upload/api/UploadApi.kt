package com.branoro.log.sdk.upload.api

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The log server's API (base url: RetrofitClient). Every request body is JSON and carries the
 * Log-Random / Log-Sign headers (SignUtils) and osType.
 */
interface UploadApi {

    /**
     * Asks whether the server wants this user's logs, and for which time range.
     */
    @POST
    suspend fun fetchCommand(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body reqBody: RequestBody
    ): Response<FetchCommandResp>

    /**
     * Tells the server that a log file was uploaded, and for which range and batch.
     */
    @POST
    suspend fun reportUpload(
        @Url url: String,
        @HeaderMap headers: Map<String, String>,
        @Body reqBody: RequestBody
    ): Response<ReportResp>

    /**
     * code "0" is success.
     */
    data class FetchCommandResp(
        var code: String? = null,
        var msg: String? = null,
        var data: Command? = null
    )

    /**
     * status 1: upload the logs between startTime and endTime ("yyyy-MM-dd HH:mm:ss") under batchNo.
     */
    data class Command(
        var status: Int = 0,
        var startTime: String? = null,
        var endTime: String? = null,
        var batchNo: Long = 0
    )

    data class ReportResp(
        var code: String? = null,
        var msg: String? = null
    )
}
