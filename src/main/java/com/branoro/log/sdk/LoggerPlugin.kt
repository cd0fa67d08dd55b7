/*
 * Turns log calls into one formatted string and hands it to a single registered listener on the
 * main thread. hookLogging formats one payload, wraps it with module name and tag, then passes it
 * to postResult, which hookFormattedPluginLogging also uses for text that is already formatted.
 * setListener sets the listener and the main-thread Handler together, and clearListener drops them
 * together.
 */
package com.branoro.log.sdk

import android.os.Handler
import android.os.Looper
import com.branoro.base.log.strategy.ILogFormat
import com.branoro.log.sdk.format.FormatFactory
import org.json.JSONArray
import org.json.JSONObject

/**
 * Logger插件
 */
internal object LoggerPlugin {

    private val logFormatter: ILogFormat = FormatFactory().getFormatter()
    private var loggingListener: LoggingListener? = null
    private var mainHandler: Handler? = null

    interface LoggingListener {
        fun onFormattedLogging(logType: Int, msg: String)
    }

    fun setListener(listener: LoggingListener) {
        this.loggingListener = listener
        // Deliveries still queued for the old listener are removed first, because each runnable
        // reads the listener only when it runs and would otherwise reach the new one.
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = Handler(Looper.getMainLooper())
    }

    fun clearListener() {
        loggingListener = null
        mainHandler?.removeCallbacksAndMessages(null)
        mainHandler = null
    }

    fun hookLogging(
        logType: Int,
        modelName: String?,
        tag: String?,
        msg: String?,
        throwable: Throwable?,
        jsonObject: JSONObject?,
        jsonArray: JSONArray?,
        map: Map<*, *>?,
        list: List<*>?
    ) {
        // Only the first non-null payload is formatted, checked in this order: throwable, JSON
        // object, JSON array, map, list, then msg; a call with both a throwable and a msg logs
        // only the throwable.
        val content =
            when {
                throwable != null -> {
                    logFormatter.format(throwable)
                }

                jsonObject != null -> {
                    logFormatter.format(jsonObject)
                }

                jsonArray != null -> {
                    logFormatter.format(jsonArray)
                }

                map != null -> {
                    logFormatter.format(map)
                }

                list != null -> {
                    logFormatter.format(list)
                }

                else -> {
                    msg
                }
            }
        val result = logFormatter.format(modelName, tag, content)
        postResult(logType, result)
    }

    fun hookFormattedPluginLogging(
        logType: Int,
        msg: String
    ) {
        postResult(logType, msg)
    }

    private fun postResult(
        logType: Int,
        msg: String
    ) {
        // The runnable reads the listener when it runs, not when it is built, so a listener
        // cleared in between receives nothing.
        val runnable = Runnable {
            loggingListener?.onFormattedLogging(
                logType,
                msg
            )
        }
        // On the main thread the result is delivered at once; from any other thread it is posted,
        // and it is dropped if no handler is set.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler?.post(runnable)
        }
    }

    @Suppress("unused")
    fun hookPluginLogging(
        logType: Int,
        pluginName: String?,
        version: String?,
        path: String?,
        deviceId: String?,
        deviceType: String?,
        methodName: String?,
        lineNum: Int?,
        msg: String?
    ) {
    }
}
