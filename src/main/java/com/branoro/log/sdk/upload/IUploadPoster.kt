package com.branoro.log.sdk.upload

/**
 * The uploader reports through this: progress any number of times, then success with the file's
 * url (or name) on the server, or failure.
 */
interface IUploadPoster {
    fun onUploadProgress(current: Long, total: Long)
    fun onUploadSuccess(fileUrl: String)
    fun onUploadFail(throwable: Throwable)
}
