package com.branoro.log.sdk.util

import com.branoro.log.sdk.InnerLogger
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Writes an uncaught exception to {root}/crash/crash_{time}.log (the folder LogFileZipper takes
 * along) and to the log, then hands it on to the handler that was set before.
 */
object CrashUtil {

    private var installed = false

    fun init() {
        if (installed) {
            return
        }
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            try {
                saveCrash(thread, throwable)
            } catch (ignored: Throwable) {
            }
            previous?.uncaughtException(thread, throwable)
        }
    }

    private fun saveCrash(thread: Thread, throwable: Throwable) {
        InnerLogger.e("crash", throwable)
        val dir = File(MLoggerUtil.getRootDir(), "crash")
        if (!dir.exists() && !dir.mkdirs()) {
            return
        }
        val now = System.currentTimeMillis()
        val stack = StringWriter()
        throwable.printStackTrace(PrintWriter(stack))
        File(dir, "crash_" + MLoggerUtil.millis2String(now, "yyyy_MM_dd_HH_mm_ss") + ".log")
            .writeText(MLoggerUtil.millis2String(now) + " thread=" + thread.name + "\n" + stack)
    }
}
