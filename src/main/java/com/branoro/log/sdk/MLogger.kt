/*
 * Static facade that passes logging, log viewer and upload calls on to InnerLogger. Each method
 * forwards its arguments unchanged to the InnerLogger method of the same name, except getLogDir,
 * which reads InnerLogger's configuration directly. Every level has overloads for a message, a tag
 * and message, a module name with tag and message, a tag and throwable, a module name with tag and
 * throwable, and a tag with varargs, plus a ByModelName vararg form. The error level also accepts
 * a bare throwable.
 */
package com.branoro.log.sdk

import android.app.Activity
import android.app.Application
import com.branoro.log.sdk.upload.ILogUploader
import com.branoro.log.sdk.upload.IStateCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("unused")
object MLogger {

    /**
     * These level codes have the same values as the android.util.Log priorities, from VERBOSE 2 up
     * to ASSERT 7.
     */
    const val VERBOSE = 2
    const val DEBUG = 3
    const val INFO = 4
    const val WARN = 5
    const val ERROR = 6
    const val ASSERT = 7

    @Throws(JSONException::class)
    @JvmStatic
    fun init(context: Application, configuration: MLoggerConfiguration) {
        InnerLogger.init(context, configuration)
    }

    @JvmStatic
    fun v(msg: String) {
        InnerLogger.v(msg)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        InnerLogger.v(tag, msg)
    }

    @JvmStatic
    fun v(modelName: String, tag: String, msg: String) {
        InnerLogger.v(modelName, tag, msg)
    }

    @JvmStatic
    fun v(tag: String, throwable: Throwable) {
        InnerLogger.v(tag, throwable)
    }

    @JvmStatic
    fun v(modelName: String, tag: String, throwable: Throwable) {
        InnerLogger.v(modelName, tag, throwable)
    }

    /**
     * Java callers may pass either separate values or an Object[] for objects, and the method
     * forwards the resulting array.
     */
    @JvmStatic
    fun v(tag: String, vararg objects: Any) {
        InnerLogger.v(tag, objects)
    }

    /**
     * An overload v(modelName, tag, vararg objects) would make v("a", "b", "c") ambiguous with
     * v(tag, vararg objects), because both accept (String, String, ...). The separate ByModelName
     * name keeps such calls unambiguous.
     */
    @JvmStatic
    fun vByModelName(modelName: String, tag: String, vararg objects: Any) {
        InnerLogger.vByModelName(modelName, tag, objects)
    }

    @JvmStatic
    fun d(msg: String) {
        InnerLogger.d(msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        InnerLogger.d(tag, msg)
    }

    @JvmStatic
    fun d(modelName: String, tag: String, msg: String) {
        InnerLogger.d(modelName, tag, msg)
    }

    @JvmStatic
    fun d(tag: String, throwable: Throwable) {
        InnerLogger.d(tag, throwable)
    }

    @JvmStatic
    fun d(modelName: String, tag: String, throwable: Throwable) {
        InnerLogger.d(modelName, tag, throwable)
    }

    @JvmStatic
    fun d(tag: String, vararg objects: Any) {
        InnerLogger.d(tag, objects)
    }

    @JvmStatic
    fun dByModelName(modelName: String, tag: String, vararg objects: Any) {
        InnerLogger.dByModelName(modelName, tag, objects)
    }

    @JvmStatic
    fun i(msg: String) {
        InnerLogger.i(msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        InnerLogger.i(tag, msg)
    }

    @JvmStatic
    fun i(modelName: String, tag: String, msg: String) {
        InnerLogger.i(modelName, tag, msg)
    }

    @JvmStatic
    fun i(tag: String, throwable: Throwable) {
        InnerLogger.i(tag, throwable)
    }

    @JvmStatic
    fun i(modelName: String, tag: String, throwable: Throwable) {
        InnerLogger.i(modelName, tag, throwable)
    }

    @JvmStatic
    fun i(tag: String, vararg objects: Any) {
        InnerLogger.i(tag, objects)
    }

    @JvmStatic
    fun iByModelName(modelName: String, tag: String, vararg objects: Any) {
        InnerLogger.iByModelName(modelName, tag, objects)
    }

    @JvmStatic
    fun w(msg: String) {
        InnerLogger.w(msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        InnerLogger.w(tag, msg)
    }

    @JvmStatic
    fun w(modelName: String, tag: String, msg: String) {
        InnerLogger.w(modelName, tag, msg)
    }

    @JvmStatic
    fun w(tag: String, throwable: Throwable) {
        InnerLogger.w(tag, throwable)
    }

    @JvmStatic
    fun w(modelName: String, tag: String, throwable: Throwable) {
        InnerLogger.w(modelName, tag, throwable)
    }

    @JvmStatic
    fun w(tag: String, vararg objects: Any) {
        InnerLogger.w(tag, objects)
    }

    @JvmStatic
    fun wByModelName(modelName: String, tag: String, vararg objects: Any) {
        InnerLogger.wByModelName(modelName, tag, objects)
    }

    @JvmStatic
    fun e(msg: String) {
        InnerLogger.e(msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        InnerLogger.e(tag, msg)
    }

    @JvmStatic
    fun e(modelName: String, tag: String, msg: String) {
        InnerLogger.e(modelName, tag, msg)
    }

    @JvmStatic
    fun e(tag: String, throwable: Throwable) {
        InnerLogger.e(tag, throwable)
    }

    /**
     * Only the error level has a throwable-only overload, and it forwards no tag or module name.
     */
    @JvmStatic
    fun e(throwable: Throwable) {
        InnerLogger.e(throwable)
    }

    @JvmStatic
    fun e(modelName: String, tag: String, throwable: Throwable) {
        InnerLogger.e(modelName, tag, throwable)
    }

    @JvmStatic
    fun e(tag: String, vararg objects: Any) {
        InnerLogger.e(tag, objects)
    }

    @JvmStatic
    fun eByModelName(modelName: String, tag: String, vararg objects: Any) {
        InnerLogger.eByModelName(modelName, tag, objects)
    }

    @JvmStatic
    fun a(msg: String) {
        InnerLogger.a(msg)
    }

    @JvmStatic
    fun a(tag: String, msg: String) {
        InnerLogger.a(tag, msg)
    }

    @JvmStatic
    fun a(modelName: String, tag: String, msg: String) {
        InnerLogger.a(modelName, tag, msg)
    }

    @JvmStatic
    fun a(tag: String, throwable: Throwable) {
        InnerLogger.a(tag, throwable)
    }

    @JvmStatic
    fun a(modelName: String, tag: String, throwable: Throwable) {
        InnerLogger.a(modelName, tag, throwable)
    }

    @JvmStatic
    fun a(tag: String, vararg objects: Any) {
        InnerLogger.a(tag, objects)
    }

    @JvmStatic
    fun aByModelName(modelName: String, tag: String, vararg objects: Any) {
        InnerLogger.aByModelName(modelName, tag, objects)
    }

    /**
     * logJson, logMap and logList forward structured values instead of strings, each with one
     * overload that takes a module name and one that does not.
     */
    @JvmStatic
    fun logJson(tag: String, jsonObject: JSONObject) {
        InnerLogger.logJson(tag, jsonObject)
    }

    @JvmStatic
    fun logJson(modelName: String, tag: String, jsonObject: JSONObject) {
        InnerLogger.logJson(modelName, tag, jsonObject)
    }

    @JvmStatic
    fun logJson(tag: String, jsonArray: JSONArray) {
        InnerLogger.logJson(tag, jsonArray)
    }

    @JvmStatic
    fun logJson(modelName: String, tag: String, jsonArray: JSONArray) {
        InnerLogger.logJson(modelName, tag, jsonArray)
    }

    @JvmStatic
    fun logMap(tag: String, map: Map<*, *>) {
        InnerLogger.logMap(tag, map)
    }

    @JvmStatic
    fun logMap(modelName: String, tag: String, map: Map<*, *>) {
        InnerLogger.logMap(modelName, tag, map)
    }

    @JvmStatic
    fun logList(tag: String, list: List<*>) {
        InnerLogger.logList(tag, list)
    }

    @JvmStatic
    fun logList(modelName: String, tag: String, list: List<*>) {
        InnerLogger.logList(modelName, tag, list)
    }

    /**
     * Every descriptive field may be null and is forwarded unchanged. lineNum is a boxed Int? so
     * Java callers can pass null for it.
     */
    @JvmStatic
    fun pluginLog(
        level: Int,
        pluginName: String?,
        version: String?,
        path: String?,
        deviceId: String?,
        deviceType: String?,
        methodName: String?,
        lineNum: Int?,
        msg: String?
    ) {
        InnerLogger.pluginLog(
            level,
            pluginName,
            version,
            path,
            deviceId,
            deviceType,
            methodName,
            lineNum,
            msg
        )
    }

    @JvmStatic
    fun setLogLevel(level: Int) {
    }

    /**
     * The viewer is opened from the Activity the caller passes in.
     */
    @JvmStatic
    fun showLogView(curActivity: Activity) {
        InnerLogger.showLogView(curActivity)
    }

    /**
     * Returns the logDir held in InnerLogger's configuration, which may be null.
     */
    @JvmStatic
    fun getLogDir(): String? {
        return InnerLogger.configuration.logDir
    }

    @JvmStatic
    fun startCheckAndUpload(
        appId: String,
        appKey: String,
        unionId: String,
        account: String,
        logUploader: ILogUploader,
        callback: IStateCallback? = null
    ) {
        InnerLogger.startCheckAndUpload(
            appId,
            appKey,
            unionId,
            account,
            logUploader,
            callback
        )
    }

    /**
     * Besides the credentials and uploader, this overload takes an explicit start and end time, a
     * batch number and an upload type. The same rule for the default callback applies.
     */
    @JvmStatic
    fun startUpload(
        startTime: Long,
        endTime: Long,
        batchNo: Long,
        uploadType: Int,
        appId: String,
        appKey: String,
        unionId: String,
        account: String,
        logUploader: ILogUploader,
        callback: IStateCallback? = null
    ) {
        InnerLogger.startUpload(
            startTime,
            endTime,
            batchNo,
            uploadType,
            appId,
            appKey,
            unionId,
            account,
            logUploader,
            callback
        )
    }
}
