/*
 * Builds one full log line by appending bracketed fields in a fixed order, then the message and a
 * newline. The head and tail bracket strings and the process-name lookup come from AbsLogFormat.
 * getCaller walks the current thread's stack to find the code that logged.
 */
package com.branoro.log.sdk.format

import com.branoro.log.sdk.util.MLoggerUtil

/**
 * The full log format (SimpleLogFormat is the short one):
 * [[time]][[process]][[thread id]][[model name]][[tag]][[file:line method()]] msg
 */
class LogFormatDelegate : AbsLogFormat() {

    override fun format(header: String?, tag: String?, msg: String?): String {
        // The caller is looked up before the builder starts, once per line.
        val caller = getCaller()
        return StringBuilder().apply {
            // The timestamp is taken when the line is formatted and turned into text by
            // MLoggerUtil.millis2String.
            append(head).append(MLoggerUtil.millis2String(System.currentTimeMillis())).append(tail)
            append(head).append(getCurrentProcessName()).append(tail)
            append(head).append(Thread.currentThread().id).append(tail)
            // A null header or tag gives an empty bracket pair rather than "null", keeping later
            // fields in their positions.
            append(head).append(header ?: "").append(tail)
            append(head).append(tag ?: "").append(tail)
            // When no frame qualifies, the whole file:line group is left out, so the line has one
            // bracket group fewer.
            if (caller != null) {
                append(head).append(caller.fileName).append(":").append(caller.lineNumber)
                    .append(" ").append(caller.methodName).append("()").append(tail)
            }
            append(" ").append(msg ?: "")
            append("\n")
        }.toString()
    }

    /**
     * The first stack frame outside the logging classes, i.e. the code that logged.
     */
    private fun getCaller(): StackTraceElement? {
        // drop(2) skips the two frames at the top of the array, and the filter then passes over
        // every logger, java. and kotlin. frame, leaving the first frame of the logging code.
        return Thread.currentThread().stackTrace.drop(2).firstOrNull {
            val className = it.className
            !(className.startsWith("com.branoro.base.log")
                    || className.startsWith("com.branoro.log.sdk")
                    || className.startsWith("com.branoro.util.Loger")
                    || className == "com.branoro.util.L"
                    || className.startsWith("java.")
                    || className.startsWith("kotlin."))
        }
    }
}
