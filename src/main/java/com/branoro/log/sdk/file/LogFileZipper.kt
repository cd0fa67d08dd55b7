/*
 * Gathers log files whose last-modified time falls in a time window and packs them into one zip
 * archive. zipLog scans three sources: the configured log directory, a "crash" folder under the
 * app's files directory, and each configured extra directory. It filters each source through
 * findLogFilesByDir, then writes the matches to a timestamped zip under MLoggerUtil's zip root.
 * InnerLogger.configuration and InnerLogger.appContext are read directly, so both must be set
 * before zipLog is called.
 */
package com.branoro.log.sdk.file

import com.branoro.log.sdk.InnerLogger
import com.branoro.log.sdk.util.MLoggerUtil
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone

/**
 * zip logfile
 */
class LogFileZipper {

    private val tag = "LogFileZipper"

    @Throws(IOException::class)
    fun zipLog(startTime: Long, endTime: Long): File? {
        val logFileDir = InnerLogger.configuration.logDir
        // If the main log directory is missing, this returns null at once, even when the crash or
        // extra directories hold matching files.
        if (!File(logFileDir).exists()) {
            return null
        }
        val crashFileDir = getRootDir() + File.separator + "crash"
        // The window's end is pushed one hour (3,600,000 ms) later: an endTime of 10:00:00 accepts
        // files modified up to 11:00:00.
        val endTimeNearHour = endTime + 1 * 60 * 60 * 1000  //晚一个小时
        val filesList = ArrayList<File>()
        filesList.addAll(findLogFilesByDir(logFileDir, startTime, endTimeNearHour))
        filesList.addAll(findLogFilesByDir(crashFileDir, startTime, endTimeNearHour))
        for (dir in InnerLogger.configuration.extraLogDir) {
            filesList.addAll(findLogFilesByDir(dir,startTime,endTimeNearHour))
        }

        // Returns null rather than an empty archive when no file matched.
        if (filesList.isEmpty()) {
            return null
        }
        //check whether dir is exist
        val rootFile = File(MLoggerUtil.getZipRootDir())
        if (!rootFile.exists())
            rootFile.mkdirs()
        // The name has one-second resolution, so two calls in the same second give the same file
        // name.
        val zipFile = File(MLoggerUtil.getZipRootDir(), getLogZipFileName())
        MLoggerUtil.zipFiles(filesList, zipFile)
        return zipFile
    }

    private fun findLogFilesByDir(fileDir: String, startTime: Long, endTime: Long): List<File> {
        val fileDirs = File(fileDir)
        val list = ArrayList<File>()
        if (fileDirs.exists()) {
            // listFiles is not recursive and yields null when the path is not a readable
            // directory; a subdirectory whose own modified time matches is added as an entry.
            fileDirs.listFiles()?.forEach {
                // lastModified 是以毫秒为单位的时间戳
                val time = it.lastModified()
                // Both ends of the range are inclusive.
                if (time in startTime..endTime) {
                    InnerLogger.d(tag, "findLogFilesByDir, file=${it.absolutePath}")
                    list.add(it)

                }
            }
        }
        return list
    }

    private fun getRootDir(): String {
        // External app storage is used only when the SD card check passes and getExternalFilesDir
        // returns non-null; otherwise internal filesDir is used.
        var rootDir = if (MLoggerUtil.isSDCardEnableByEnvironment() && InnerLogger.appContext.getExternalFilesDir(null) != null) {
            InnerLogger.appContext.getExternalFilesDir(null)!!.absolutePath
        } else {
            InnerLogger.appContext.filesDir.absolutePath
        }
        return rootDir
    }

    private fun getLogZipFileName(): String {
        val DATE_FORMAT = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
        // yyyy_MM_dd_HH_mm_ss
        DATE_FORMAT.timeZone = TimeZone.getTimeZone("GMT+08:00")
        val name = "log_" + DATE_FORMAT.format(System.currentTimeMillis())
        InnerLogger.i(tag,"zip name is =$name")
        return name + ".zip"
    }
}
