package com.branoro.log.sdk.upload

/**
 * Hands the uploader the zipped log file.
 */
interface IFileProvider {
    /**
     * Absolute path of the zip file to upload.
     */
    fun getLogFile(): String
}
