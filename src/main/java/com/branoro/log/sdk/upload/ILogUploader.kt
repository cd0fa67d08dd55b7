package com.branoro.log.sdk.upload

/**
 * Uploads the zipped log file. The app does the transfer: it reads the file from the provider and
 * reports the outcome (and progress) to the poster.
 */
interface ILogUploader {
    fun upload(fileProvider: IFileProvider, uploadPoster: IUploadPoster)
}
