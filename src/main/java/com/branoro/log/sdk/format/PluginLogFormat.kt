package com.branoro.log.sdk.format

import com.branoro.log.sdk.util.MLoggerUtil

/**
 * Format of the plugins' log lines:
 * [time][pluginName version][deviceType deviceId][path methodName():lineNum] msg
 * Null fields are left empty.
 */
class PluginLogFormat {

    fun format(
        level: Int,
        pluginName: String?,
        version: String?,
        path: String?,
        deviceId: String?,
        deviceType: String?,
        methodName: String?,
        lineNum: Int?,
        msg: String?
    ): String {
        return StringBuilder().apply {
            append("[").append(MLoggerUtil.millis2String(System.currentTimeMillis())).append("]")
            // The separating space is always appended, so pluginName "p" with a null version gives
            // [p ].
            append("[").append(pluginName ?: "").append(" ").append(version ?: "").append("]")
            append("[").append(deviceType ?: "").append(" ").append(deviceId ?: "").append("]")
            // A null lineNum appends an empty string: path "a", method "m" and lineNum 42 give [a
            // m():42], while a null lineNum gives [a m():].
            append("[").append(path ?: "").append(" ").append(methodName ?: "").append("():")
                .append(lineNum ?: "").append("]")
            append(" ").append(msg ?: "")
            append("\n")
        }.toString()
    }
}
