/*
 * Asks the log server whether this device should upload logs, and if so starts an upload for the
 * time window the server returns. startCheckAndUpload launches a coroutine on the inherited
 * mainScope and reports progress through a StateCallbackProxy. When the command status is 1, it
 * passes the window, the batch number and the caller's uploader to startUpload. fetchCommand sends
 * a JSON request carrying a fresh request id and the encrypted account, signed with the app key
 * and a millisecond timestamp.
 */
package com.branoro.log.sdk.upload

import com.branoro.log.sdk.upload.api.UploadApi
import com.branoro.log.sdk.util.EncryptUtil
import com.branoro.log.sdk.util.MLoggerUtil
import com.branoro.log.sdk.util.RetrofitClient
import com.branoro.log.sdk.util.SignUtils
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.util.UUID

/**
 * 负责日志检查和上传。
 */
class LogCheckAndUploadController : LogUploadController() {

    fun startCheckAndUpload(
        appId: String,
        appKey: String,
        unionId: String,
        account: String,
        logUploader: ILogUploader,
        callback: IStateCallback?
    ) {
        // The launched job is added to jobList once launch returns.
        val job = mainScope.launch {
            val stateCallback = StateCallbackProxy(callback)
            try {
                stateCallback.onCommandFetchStart()
                val fetchCommandResp = fetchCommand(appId, appKey, unionId, account)
                stateCallback.onCommandFetchSuccess(MLoggerUtil.toJson(fetchCommandResp))

                // Any other status, and missing data, ends the work without an upload.
                if (fetchCommandResp.data?.status == 1) {
                    // Missing times are parsed as empty strings, and a missing batchNo becomes 0.
                    val startTime =
                        MLoggerUtil.string2Millis(fetchCommandResp.data?.startTime ?: "")
                    val endTime = MLoggerUtil.string2Millis(fetchCommandResp.data?.endTime ?: "")

                    startUpload(
                        startTime,
                        endTime,
                        fetchCommandResp.data?.batchNo ?: 0,
                        2,
                        appId,
                        appKey,
                        unionId,
                        account,
                        logUploader,
                        callback
                    )
                } else {
                    cancelJob()
                }
            } catch (e: Throwable) {
                stateCallback.onCommandFetchFail(e)
                cancelJob()
            }
        }
        jobList.add(job)
    }

    private suspend fun fetchCommand(
        appId: String,
        appKey: String,
        unionId: String,
        account: String
    ): UploadApi.FetchCommandResp {
        // Removing the 4 hyphens from a 36-character UUID leaves a 32-character id.
        val reqId = UUID.randomUUID().toString().replace("-", "")
        // The account is sent as AES/CBC/PKCS5 ciphertext encoded as hex.
        val encryptedAccount =
            EncryptUtil.encryptAES2HexString(
                content = account.toByteArray(),
                key = "YOUR_AES_KEY_PLACEHOLDER_32BYTES".toByteArray(),
                algorithmParam = "AES/CBC/PKCS5Padding",
                ivArray = "7205920799850119".toByteArray()
            )

        val getCommandReqJsonObj = JSONObject()
        getCommandReqJsonObj.put("appId", appId)
        getCommandReqJsonObj.put("guid", unionId)
        getCommandReqJsonObj.put("reqId", reqId)
        getCommandReqJsonObj.put("account", encryptedAccount)

        val getCommandReqBody =
            RequestBody.create(MediaType.parse("application/json"), getCommandReqJsonObj.toString())

        // The same timestamp is sent as Log-Random and fed into the signature, so the two headers
        // always agree.
        val random = System.currentTimeMillis().toString()
        // The signature covers the serialized body, so the body must not change after this line.
        val sign = SignUtils.sign(getCommandReqBody, appKey, random)

        val headers = mutableMapOf<String, String>()
        headers["Log-Random"] = random
        headers["Log-Sign"] = sign
        headers["osType"] = "2"

        val uploadApi = RetrofitClient.retrofit.create(UploadApi::class.java)
        val resp = uploadApi.fetchCommand(
            url = "appCarshLog/req/search",
            headers = headers,
            reqBody = getCommandReqBody
        )
        // The response passes three checks in order: HTTP success, a non-null body, and business
        // code "0". Any failure throws.
        if (!resp.isSuccessful) {
            throw Exception("Command fetch failed, cause by http exception, httpCode=${resp.code()}")
        }
        val body = resp.body() ?: throw Exception("Command fetch failed, body is null")
        if (body.code != "0") {
            throw Exception("Command fetch failed, cause by biz exception, bizCode=${body.code}")
        }
        return body
    }

}
