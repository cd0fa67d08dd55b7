/*
 * Formats log messages with a call-site prefix and forwards them to MLogger at a chosen level.
 * Each public level method builds one string of the form "[ (File.kt:line) # Class.method() ] "
 * followed by head and the message. It passes that string to handleLog, which cuts it into
 * byte-bounded chunks. printSubMsg then splits each chunk into lines, puts stars before each line
 * and emits it. The object holds no state besides the default tag, so calls need no ordering.
 */
package com.branoro.util

import android.util.Log
import com.branoro.log.sdk.MLogger

object Loger {

    /**
     * Default tag for every level method whose caller passes no tag.
     */
    private var logTag = "Zzb"

    /**
     * The level is passed through unchanged. Chunking here only bounds size, and printSubMsg
     * splits lines later.
     */
    private fun handleLog(level: Int, msg: String, tag: String) {

        // The size limit counts encoded bytes, not characters. For example, 10000 ASCII bytes prints
        // as chunks of 4096, 4096 and 1808. A chunk ends early rather than split a character.
        val bytes = msg.toByteArray()
        val len = bytes.size
        // A message of exactly 4096 bytes takes the loop path and still prints as one chunk.
        if (len < THRESHOLD) {
            printSubMsg(level, tag, msg)
        } else {
            var i = 0
            while (i < len) {
                var count = minOf(len - i, THRESHOLD)
                // A byte matching 10xxxxxx continues a UTF-8 sequence, so the boundary backs off
                // until the next chunk starts on a lead byte. The count > 1 check keeps every pass
                // moving forward by at least one byte.
                while (count > 1 && count < len - i && (bytes[i + count].toInt() and 0xC0) == 0x80) count--
                printSubMsg(level, tag, String(bytes, i, count))
                i += count
            }
        }
    }

    /**
     * Any level other than the five handled ones, for example Log.ASSERT, falls to the last branch
     * and is logged through MLogger.e.
     */
    private fun printSubMsg(level: Int, tag: String, logStr: String) {

        if (level == Log.VERBOSE) {
            // Each line of the chunk becomes a separate call. A trailing separator yields an empty
            // last line, which prints as the bare prefix.
            logStr.split(System.lineSeparator()).forEach {
                MLogger.v(tag, stars + it)
            }
        } else if (level == Log.DEBUG) {
            logStr.split(System.lineSeparator()).forEach {
                MLogger.d(tag, stars + it)
            }
        } else if (level == Log.INFO) {
            logStr.split(System.lineSeparator()).forEach {
                MLogger.i(tag, stars + it)
            }
        } else if (level == Log.WARN) {
            logStr.split(System.lineSeparator()).forEach {
                MLogger.w(tag, stars + it)
            }
        } else if (level == Log.ERROR) {
            logStr.split(System.lineSeparator()).forEach {
                MLogger.e(tag, stars + it)
            }
        } else {
            logStr.split(System.lineSeparator()).forEach {
                MLogger.e(tag, stars + it)
            }
        }
    }

    /**
     * Builds the call-site prefix, appends head and the message, and logs at VERBOSE. d, i, w and
     * e repeat this build with their own level.
     */
    fun v(log: String?, tag: String = logTag) {

        // Null and empty messages both become LOG_MSG. A message of only spaces passes through
        // unchanged.
        val logWd = if ((log != null && log.isNotEmpty())) {
            log
        } else {
            LOG_MSG
        }
        // Frame 4 of the current thread's stack is read as the call site. If the stack is shorter,
        // caller is null and the bracketed prefix is left out, so only head and the message
        // remain.
        val caller = Thread.currentThread().stackTrace.elementAtOrNull(4)
        val logInfoStr = with(StringBuilder(80)) {
            caller?.run {
                append("[ ").also {
                    fileName.also {
                        if (it == null) {
                            append("(Unknown Source)")
                        } else {
                            lineNumber.also { ln -> append("(").append(it).also { if (ln >= 0) append(":").append(ln) }.append(") ") }
                                    .also { append("# ").append("${className.split(".").last()}.$methodName()") }
                        }
                    }
                }.append(" ] ")
            }
            append(head).append(logWd)
            toString()
        }
        handleLog(Log.VERBOSE, logInfoStr, tag)
    }

    /**
     * Same build as v, logged at DEBUG.
     */
    fun d(log: String?, tag: String = logTag) {

        val logWd = if ((log != null && log.isNotEmpty())) {
            log
        } else {
            LOG_MSG
        }
        val caller = Thread.currentThread().stackTrace.elementAtOrNull(4)
        val logInfoStr = with(StringBuilder(80)) {
            caller?.run {
                append("[ ").also {
                    fileName.also {
                        if (it == null) {
                            append("(Unknown Source)")
                        } else {
                            lineNumber.also { ln -> append("(").append(it).also { if (ln >= 0) append(":").append(ln) }.append(") ") }
                                    .also { append("# ").append("${className.split(".").last()}.$methodName()") }
                        }
                    }
                }.append(" ] ")
            }
            append(head).append(logWd)
            toString()
        }
        handleLog(Log.DEBUG, logInfoStr, tag)
    }


    /**
     * Same build as v, logged at INFO.
     */
    fun i(log: String?, tag: String = logTag) {

        val logWd = if ((log != null && log.isNotEmpty())) {
            log
        } else {
            LOG_MSG
        }
        val caller = Thread.currentThread().stackTrace.elementAtOrNull(4)
        val logInfoStr = with(StringBuilder(80)) {
            caller?.run {
                append("[ ").also {
                    fileName.also {
                        if (it == null) {
                            append("(Unknown Source)")
                        } else {
                            lineNumber.also { ln -> append("(").append(it).also { if (ln >= 0) append(":").append(ln) }.append(") ") }
                                    .also { append("# ").append("${className.split(".").last()}.$methodName()") }
                        }
                    }
                }.append(" ] ")
            }
            append(head).append(logWd)
            toString()
        }
        handleLog(Log.INFO, logInfoStr, tag)
    }

    /**
     * Same build as v, logged at WARN.
     */
    fun w(log: String?, tag: String = logTag) {

        val logWd = if ((log != null && log.isNotEmpty())) {
            log
        } else {
            LOG_MSG
        }
        val caller = Thread.currentThread().stackTrace.elementAtOrNull(4)
        val logInfoStr = with(StringBuilder(80)) {
            caller?.run {
                append("[ ").also {
                    fileName.also {
                        if (it == null) {
                            append("(Unknown Source)")
                        } else {
                            lineNumber.also { ln -> append("(").append(it).also { if (ln >= 0) append(":").append(ln) }.append(") ") }
                                    .also { append("# ").append("${className.split(".").last()}.$methodName()") }
                        }
                    }
                }.append(" ] ")
            }
            append(head).append(logWd)
            toString()
        }
        handleLog(Log.WARN, logInfoStr, tag)
    }

    /**
     * Same build as v, logged at ERROR, which printSubMsg routes to MLogger.e just like unknown
     * levels.
     */
    fun e(log: String?, tag: String = logTag) {

        val logWd = if ((log != null && log.isNotEmpty())) {
            log
        } else {
            LOG_MSG
        }
        val caller = Thread.currentThread().stackTrace.elementAtOrNull(4)
        val logInfoStr = with(StringBuilder(80)) {
            caller?.run {
                append("[ ").also {
                    fileName.also {
                        if (it == null) {
                            append("(Unknown Source)")
                        } else {
                            lineNumber.also { ln -> append("(").append(it).also { if (ln >= 0) append(":").append(ln) }.append(") ") }
                                    .also { append("# ").append("${className.split(".").last()}.$methodName()") }
                        }
                    }
                }.append(" ] ")
            }
            append(head).append(logWd)
            toString()
        }
        handleLog(Log.ERROR, logInfoStr, tag)
    }

    /**
     * Text that replaces a null or empty message in every level method.
     */
    private const val LOG_MSG = "log is null"
}
