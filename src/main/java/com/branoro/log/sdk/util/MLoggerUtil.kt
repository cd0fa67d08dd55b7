package com.branoro.log.sdk.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Process
import com.branoro.log.sdk.InnerLogger
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Folders, times, zipping and device facts for the log SDK. The folders hang off the app's external
 * files folder when external storage is mounted, else its internal files folder:
 * {root}/mlogger/log (log files), {root}/crash (crash files, see CrashUtil); the cache copies and
 * the zips go under the cache folder, outside every folder that is zipped.
 */
object MLoggerUtil {

    private val gson = Gson()

    fun getRootDir(): String {
        val context = InnerLogger.appContext
        val external = if (isSDCardEnableByEnvironment()) context.getExternalFilesDir(null) else null
        return (external ?: context.filesDir).absolutePath
    }

    fun getLogFolder(): String = getRootDir() + File.separator + "mlogger" + File.separator + "log"

    fun getCacheLogFolder(): String =
        InnerLogger.appContext.cacheDir.absolutePath + File.separator + "mlogger" + File.separator + "log"

    fun getZipRootDir(): String =
        InnerLogger.appContext.cacheDir.absolutePath + File.separator + "mlogger" + File.separator + "zip"

    fun isSDCardEnableByEnvironment(): Boolean =
        Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    fun getAppVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getCurrentProcessName(): String? {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName()
        }
        val activityManager =
            InnerLogger.appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return activityManager?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }

    fun getScreenWidth(): Int = InnerLogger.appContext.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = InnerLogger.appContext.resources.displayMetrics.heightPixels

    fun millis2String(millis: Long, pattern: String = "yyyy-MM-dd HH:mm:ss.SSS"): String =
        SimpleDateFormat(pattern, Locale.US).format(Date(millis))

    /**
     * Server times are "yyyy-MM-dd HH:mm:ss" in the device's zone; text that does not parse gives -1.
     */
    fun string2Millis(time: String, pattern: String = "yyyy-MM-dd HH:mm:ss"): Long {
        return try {
            SimpleDateFormat(pattern, Locale.US).parse(time)?.time ?: -1L
        } catch (e: ParseException) {
            -1L
        }
    }

    fun toJson(any: Any?): String = gson.toJson(any)

    /**
     * Zips the files (a folder with everything under it) into zipFile. Each entry is named
     * {parent folder}/{file name}, so files of the same name from different folders stay apart; an
     * entry name already taken gets " (n)" before its extension.
     */
    @Throws(IOException::class)
    fun zipFiles(files: List<File>, zipFile: File) {
        val names = HashSet<String>()
        ZipOutputStream(FileOutputStream(zipFile)).use { zip ->
            for (file in files) {
                val parent = file.parentFile?.name
                zipFile(file, if (parent.isNullOrEmpty()) file.name else parent + "/" + file.name, zip, names)
            }
        }
    }

    private fun zipFile(file: File, entryName: String, zip: ZipOutputStream, names: MutableSet<String>) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { zipFile(it, entryName + "/" + it.name, zip, names) }
            return
        }
        if (!file.isFile) {
            return
        }
        var name = entryName
        var index = 1
        while (!names.add(name)) {
            val dot = entryName.lastIndexOf('.')
            name = if (dot > entryName.lastIndexOf('/')) {
                entryName.substring(0, dot) + " ($index)" + entryName.substring(dot)
            } else {
                "$entryName ($index)"
            }
            index++
        }
        zip.putNextEntry(ZipEntry(name).apply { time = file.lastModified() })
        FileInputStream(file).use { it.copyTo(zip) }
        zip.closeEntry()
    }
}
