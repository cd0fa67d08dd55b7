package com.branoro.log.sdk.util

import okhttp3.RequestBody
import okio.Buffer
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs a log server request: Log-Sign = lower-case hex of HMAC-SHA256, keyed with the app key,
 * over the Log-Random value followed by the request body (UTF-8).
 */
object SignUtils {

    fun sign(requestBody: RequestBody, appKey: String, random: String): String {
        val buffer = Buffer()
        requestBody.writeTo(buffer)
        return sign(buffer.readUtf8(), appKey, random)
    }

    fun sign(body: String, appKey: String, random: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(appKey.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        val digest = mac.doFinal((random + body).toByteArray(Charsets.UTF_8))
        return EncryptUtil.bytes2HexString(digest)
    }
}
