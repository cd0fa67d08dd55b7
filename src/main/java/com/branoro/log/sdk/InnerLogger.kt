/*
 * Provides a process-wide logging facade. init sets up the shared LogHelper with output adapters
 * chosen from MLoggerConfiguration. After that, the level methods v through a, the
 * logJson/logMap/logList helpers and pluginLog each pass every call to a LoggerPlugin hook before
 * writing it through LogHelper. init must run first, because it sets the lateinit appContext and
 * configuration and registers the adapters. It can also start performance sampling, whose
 * callbacks fill the shared performanceData and log it once six keys are present, and register an
 * activity lifecycle listener that logs page and foreground/background changes; the upload methods
 * hand their arguments to new controllers.
 */
package com.branoro.log.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.branoro.base.log.LogHelper
import com.branoro.base.log.adapter.AndroidLogAdapter
import com.branoro.base.log.adapter.DiskLogAdapter
import com.branoro.base.log.adapter.XlogAdapter
import com.branoro.base.log.strategy.DefaultLogFormat
import com.branoro.base.log.strategy.ILogFormat
import com.branoro.base.log.utils.SystemInfoUtil
import com.branoro.log.sdk.format.LogFormatDelegate
import com.branoro.log.sdk.format.PluginLogFormat
import com.branoro.log.sdk.format.SimpleLogFormat
import com.branoro.log.sdk.upload.ILogUploader
import com.branoro.log.sdk.upload.IStateCallback
import com.branoro.log.sdk.upload.LogCheckAndUploadController
import com.branoro.log.sdk.upload.LogUploadController
import com.branoro.log.sdk.util.CrashUtil
import com.branoro.log.sdk.util.MLoggerUtil
import com.branoro.log.sdk.util.PerformanceMonitor
import com.branoro.log.sdk.view.LogFloatView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Silences the lint warning for keeping a Context in this singleton; init stores
 * context.applicationContext there, not the Application object passed in.
 */
@SuppressLint("StaticFieldLeak")
object InnerLogger {
    /**
     * Set once by init, as is configuration below; reading either before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    /**
     * Refers to the same object the caller passed to init, so the default directories init writes
     * into it are visible to the caller afterward.
     */
    lateinit var configuration: MLoggerConfiguration

    /**
     * Created on the first pluginLog call and reused for every later one.
     */
    val pluginLogFormat: PluginLogFormat by lazy { PluginLogFormat() }

    /**
     * Shared between initPerformanceMonitor, which writes three fixed device keys, and the
     * sampling callbacks, which add cpuInfo, memInfo and fpsInfo;
     * logPerformanceWhenSampleCompletely reads and trims it.
     */
    internal var performanceData = JSONObject()
    /**
     * Makes init run its setup at most once per process.
     */
    private var isInit: Boolean = false

    /**
     * Locks on this object, like logPerformanceWhenSampleCompletely, so two threads calling init
     * together cannot both pass the isInit check.
     */
    @Synchronized
    @Throws(JSONException::class)
    fun init(context: Application, configuration: MLoggerConfiguration) {
        if (isInit) return
        // The flag is set before any setup, so if a later step throws, later init calls still
        // return at once and do not retry.
        isInit = true

        appContext = context.applicationContext
        this.configuration = configuration
        // Defaults replace empty directories before any adapter is built; logDir goes to every
        // file adapter below, cacheLogDir only to the XlogAdapter.
        if (this.configuration.logDir.isEmpty()) this.configuration.logDir =
            MLoggerUtil.getLogFolder()
        if (this.configuration.cacheLogDir.isEmpty()) this.configuration.cacheLogDir =
            MLoggerUtil.getCacheLogFolder()

        val fileNamePrefix: String = configuration.fileNamePrefix
        // An empty prefix stays empty for both names; otherwise a prefix of app yields xlog_app
        // for the XlogAdapter and log_app for the DiskLogAdapter.
        val ylogFileName =
            if (fileNamePrefix.isEmpty()) fileNamePrefix else "xlog_$fileNamePrefix"
        val diskLogFileNamePrefix =
            if (fileNamePrefix.isEmpty()) fileNamePrefix else "log_$fileNamePrefix"

        // Clears the shared LogHelper before the adapters for this configuration are added.
        LogHelper.getInstance().clear()
        // The chosen format applies to whichever file adapter is built below; the
        // AndroidLogAdapter added with debug set always uses DefaultLogFormat instead.
        val formatStrategy: ILogFormat =
            if (configuration.simpleFormat) SimpleLogFormat() else LogFormatDelegate()
        // With debug set, output goes to both the AndroidLogAdapter and a DiskLogAdapter;
        // otherwise exactly one file adapter is added.
        if (configuration.debug) {
            val prettyFormatAdapter = AndroidLogAdapter()
            prettyFormatAdapter.setLogStrategy(DefaultLogFormat())
            val diskAdapter =
                DiskLogAdapter(configuration.logDir, diskLogFileNamePrefix)
            diskAdapter.setLogStrategy(formatStrategy)
            LogHelper.getInstance().add(prettyFormatAdapter)
            LogHelper.getInstance().add(diskAdapter)
        } else {
            // Devices that SystemInfoUtil reports as armeabi-only get the DiskLogAdapter. All
            // others get the XlogAdapter, the only adapter here that receives the cache directory,
            // alive time and file size settings.
            if (SystemInfoUtil.isOnlySupportArmeabi()) {
                val diskAdapter =
                    DiskLogAdapter(configuration.logDir, diskLogFileNamePrefix)
                diskAdapter.setLogStrategy(formatStrategy)
                LogHelper.getInstance().add(diskAdapter)
            } else {
                val ylogAdapter = XlogAdapter(
                    configuration.logDir,
                    configuration.cacheLogDir,
                    configuration.logAliveTime,
                    configuration.logFileSize,
                    ylogFileName
                )
                ylogAdapter.setLogStrategy(formatStrategy)
                LogHelper.getInstance().add(ylogAdapter)
            }
        }
        CrashUtil.init()
        // Level and enable flag are applied to LogHelper after the adapters are registered and
        // before the start-up entry below is written.
        LogHelper.getInstance().setLogLevel(configuration.logLevel)
        LogHelper.getInstance().enable(configuration.enable)
        // Sampling starts only when configured; it needs appContext, which is already set at this
        // point.
        if (configuration.performanceEnable) {
            initPerformanceMonitor()
        }

        // The listener is registered only with pageRecord on. The start-up entry uses the
        // three-String i overload with model common and tag userTrack, as every lifecycle entry
        // below does.
        if (configuration.pageRecord) {
            context.registerActivityLifecycleCallbacks(activityLifecycle)
            i("common", "userTrack", "APP启动")
        }
    }

    /**
     * Declares JSONException because JSONObject.put can throw it, for example for a non-finite
     * double.
     */
    @Throws(JSONException::class)
    private fun initPerformanceMonitor() {
        // These three keys stay in performanceData for the life of the process, so they count
        // toward the six keys that trigger a log.
        performanceData.put("device", "android")
        performanceData.put("systemVersion", Build.VERSION.SDK_INT)
        performanceData.put("APP version", MLoggerUtil.getAppVersionName(appContext))

        val performanceMonitor = PerformanceMonitor.getInstance()
        performanceMonitor.init(appContext)
        // Collects the sampled values and logs them once every sample has arrived
        performanceMonitor.setCallback(object : PerformanceMonitor.PerformanceCallback {
            // Each callback replaces its own key with a fresh one-field object, so a repeated CPU
            // sample arriving before the others just overwrites the earlier value; the Float is
            // widened to Double for JSONObject.
            override fun onCpuCallback(cpuUsage: Float) {
                performanceData.put("cpuInfo", JSONObject().put("cpuUsage", cpuUsage.toDouble()))
                logPerformanceWhenSampleCompletely()
            }

            override fun onMemCallback(memUsage: Float) {
                performanceData.put("memInfo", JSONObject().put("memUsage", memUsage.toDouble()))
                logPerformanceWhenSampleCompletely()
            }

            override fun onFpsCallback(fps: Int) {
                // Unlike cpuInfo and memInfo, fpsInfo is not removed after logging, so the last
                // fps value is reused in every later entry until a new one arrives.
                performanceData.put("fpsInfo", JSONObject().put("fps", fps))
                logPerformanceWhenSampleCompletely()
            }
        })

        // The argument evaluates to 1,800,000 as a Long: 1000.toLong() binds first, then 30 * 60
        // is multiplied into it. CPU and memory sampling get the same value, while FPS sampling
        // takes none.
        performanceMonitor.startCpuSample(30 * 60 * 1000.toLong())
        performanceMonitor.startMemorySample(30 * 60 * 1000.toLong())
        performanceMonitor.startFpsSample()
    }

    /**
     * Runs after every sample callback and logs only when all six keys are present: device,
     * systemVersion, APP version, cpuInfo, memInfo and fpsInfo. Example: after CPU and FPS samples
     * there are five keys and nothing is logged. The memory sample makes six, so the whole object
     * is logged as one systemInfo string. Then cpuInfo and memInfo are removed, leaving four keys
     * until fresh CPU and memory samples arrive.
     */
    @Synchronized
    internal fun logPerformanceWhenSampleCompletely() {
        if (performanceData.length() == 6) {
            val performance = performanceData.toString()
            i("common", "systemInfo", performance)
            performanceData.remove("cpuInfo")
            performanceData.remove("memInfo")
        }
    }

    /**
     * Uses the default tag MLogger and an empty model name. Like every level method here, it calls
     * LoggerPlugin.hookLogging first and LogHelper second; hook level 2 is the number pluginLog
     * sends to v.
     */
    fun v(msg: String) {
        // The hook takes level, model name and tag, then one slot each for message, throwable,
        // JSONObject, JSONArray, map and list; each call here fills exactly one of those six
        // slots.
        LoggerPlugin.hookLogging(
            2,
            "",
            "MLogger",
            msg,
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().v("MLogger", msg)
    }

    /**
     * Takes a caller tag; the hook gets an empty model name, while LogHelper gets its two-argument
     * overload.
     */
    fun v(tag: String, msg: String) {
        LoggerPlugin.hookLogging(2, "", tag, msg, null, null, null, null, null)
        LogHelper.getInstance().v(tag, msg)
    }

    /**
     * The model name goes both to the hook and to the three-argument LogHelper.v.
     */
    fun v(modelName: String, tag: String, msg: String) {
        LoggerPlugin.hookLogging(
            2,
            modelName,
            tag,
            msg,
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().v(modelName, tag, msg)
    }

    /**
     * The throwable goes into the hook's throwable slot, with the message slot left null.
     */
    fun v(tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            2,
            "",
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().v(tag, throwable)
    }

    fun v(modelName: String, tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            2,
            modelName,
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().v(modelName, tag, throwable)
    }

    /**
     * Joins the objects with getMsgs, so v("net", "code", 404) logs "code 404 " with a trailing
     * space, and no objects gives an empty message. A call with three Strings resolves to
     * v(modelName, tag, msg) instead, because Kotlin prefers the non-vararg match.
     */
    fun v(tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            2,
            "",
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().v(tag, stringBuilder.toString())
    }

    /**
     * Lets a model name be combined with a varargs message, which the three-String overload above
     * would otherwise capture; the text is built the same way.
     */
    fun vByModelName(modelName: String, tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            2,
            modelName,
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().v(modelName, tag, stringBuilder.toString())
    }

    /**
     * Debug level: the hook receives 3, the value pluginLog sends to d. The overloads below mirror
     * the v set one for one.
     */
    fun d(msg: String) {
        LoggerPlugin.hookLogging(
            3,
            "",
            "MLogger",
            msg,
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().d("MLogger", msg)
    }

    fun d(tag: String, msg: String) {
        LoggerPlugin.hookLogging(3, "", tag, msg, null, null, null, null, null)
        LogHelper.getInstance().d(tag, msg)
    }

    fun d(modelName: String, tag: String, msg: String) {
        LoggerPlugin.hookLogging(3, modelName, tag, msg, null, null, null, null, null)
        LogHelper.getInstance().d(modelName, tag, msg)
    }

    fun d(tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            3,
            "",
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().d(tag, throwable)
    }

    fun d(modelName: String, tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            3,
            modelName,
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().d(modelName, tag, throwable)
    }

    /**
     * Builds the message with the same getMsgs joining as the v vararg form.
     */
    fun d(tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            3,
            "",
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().d(tag, stringBuilder.toString())
    }

    fun dByModelName(modelName: String, tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            3,
            modelName,
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().d(modelName, tag, stringBuilder.toString())
    }

    /**
     * Info level, hook level 4; the lifecycle listener and the performance entry both use the
     * three-String overload of this level.
     */
    fun i(msg: String) {
        LoggerPlugin.hookLogging(
            4,
            "",
            "MLogger",
            msg,
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().i("MLogger", msg)
    }

    fun i(tag: String, msg: String) {
        LoggerPlugin.hookLogging(4, "", tag, msg, null, null, null, null, null)
        LogHelper.getInstance().i(tag, msg)
    }

    fun i(modelName: String, tag: String, msg: String) {
        LoggerPlugin.hookLogging(4, modelName, tag, msg, null, null, null, null, null)
        LogHelper.getInstance().i(modelName, tag, msg)
    }

    fun i(tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            4,
            "",
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().i(tag, throwable)
    }

    fun i(modelName: String, tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            4,
            modelName,
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().i(modelName, tag, throwable)
    }

    fun i(tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            4,
            "",
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().i(tag, stringBuilder.toString())
    }

    fun iByModelName(modelName: String, tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            4,
            modelName,
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().i(modelName, tag, stringBuilder.toString())
    }

    /**
     * Warning level, hook level 5, with the same overloads and argument mapping as v.
     */
    fun w(msg: String) {
        LoggerPlugin.hookLogging(
            5,
            "",
            "MLogger",
            msg,
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().w("MLogger", msg)
    }

    fun w(tag: String, msg: String) {
        LoggerPlugin.hookLogging(5, "", tag, msg, null, null, null, null, null)
        LogHelper.getInstance().w(tag, msg)
    }

    fun w(modelName: String, tag: String, msg: String) {
        LoggerPlugin.hookLogging(5, modelName, tag, msg, null, null, null, null, null)
        LogHelper.getInstance().w(modelName, tag, msg)
    }

    fun w(tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            5,
            "",
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().w(tag, throwable)
    }

    fun w(modelName: String, tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            5,
            modelName,
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().w(modelName, tag, throwable)
    }

    fun w(tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            5,
            "",
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().w(tag, stringBuilder.toString())
    }

    fun wByModelName(modelName: String, tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            5,
            modelName,
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().w(modelName, tag, stringBuilder.toString())
    }

    /**
     * Error level, hook level 6.
     */
    fun e(msg: String) {
        LoggerPlugin.hookLogging(
            6,
            "",
            "MLogger",
            msg,
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().e("MLogger", msg)
    }

    fun e(tag: String, msg: String) {
        LoggerPlugin.hookLogging(6, "", tag, msg, null, null, null, null, null)
        LogHelper.getInstance().e(tag, msg)
    }

    fun e(modelName: String, tag: String, msg: String) {
        LoggerPlugin.hookLogging(6, modelName, tag, msg, null, null, null, null, null)
        LogHelper.getInstance().e(modelName, tag, msg)
    }

    fun e(tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            6,
            "",
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().e(tag, throwable)
    }

    /**
     * The only throwable overload without a tag; like the single-message forms, it falls back to
     * tag MLogger and an empty model name.
     */
    fun e(throwable: Throwable) {
        LoggerPlugin.hookLogging(
            6,
            "",
            "MLogger",
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().e("MLogger", throwable)
    }


    fun e(modelName: String, tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            6,
            modelName,
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().e(modelName, tag, throwable)
    }

    fun e(tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            6,
            "",
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().e(tag, stringBuilder.toString())
    }

    fun eByModelName(modelName: String, tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            6,
            modelName,
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().e(modelName, tag, stringBuilder.toString())
    }

    /**
     * Level 7 in the hook, matching the a branch in pluginLog.
     */
    fun a(msg: String) {
        LoggerPlugin.hookLogging(
            7,
            "",
            "MLogger",
            msg,
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().a("MLogger", msg)
    }

    fun a(tag: String, msg: String) {
        LoggerPlugin.hookLogging(7, "", tag, msg, null, null, null, null, null)
        LogHelper.getInstance().a(tag, msg)
    }

    fun a(modelName: String, tag: String, msg: String) {
        LoggerPlugin.hookLogging(
            7,
            modelName,
            tag,
            msg,
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().a(modelName, tag, msg)
    }

    fun a(tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            7,
            "",
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().a(tag, throwable)
    }

    fun a(modelName: String, tag: String, throwable: Throwable) {
        LoggerPlugin.hookLogging(
            7,
            modelName,
            tag,
            null,
            throwable,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().a(modelName, tag, throwable)
    }

    fun a(tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            7,
            "",
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().a(tag, stringBuilder.toString())
    }

    fun aByModelName(modelName: String, tag: String, vararg objects: Any) {
        val stringBuilder = getMsgs(*objects)
        LoggerPlugin.hookLogging(
            7,
            modelName,
            tag,
            stringBuilder.toString(),
            null,
            null,
            null,
            null,
            null
        )
        LogHelper.getInstance().a(modelName, tag, stringBuilder.toString())
    }

    /**
     * The JSON, map and list helpers all report to the hook at level 3, the level d uses, each in
     * its own slot: JSONObject sixth, JSONArray seventh, map eighth, list ninth.
     */
    fun logJson(tag: String, jsonObject: JSONObject) {
        LoggerPlugin.hookLogging(3, "", tag, null, null, jsonObject, null, null, null)
        LogHelper.getInstance().logJson(tag, jsonObject)
    }

    fun logJson(modelName: String, tag: String, jsonObject: JSONObject) {
        LoggerPlugin.hookLogging(
            3,
            modelName,
            tag,
            null,
            null,
            jsonObject,
            null,
            null,
            null
        )
        LogHelper.getInstance().logJson(modelName, tag, jsonObject)
    }

    fun logJson(tag: String, jsonArray: JSONArray) {
        LoggerPlugin.hookLogging(3, "", tag, null, null, null, jsonArray, null, null)
        LogHelper.getInstance().logJson(tag, jsonArray)
    }

    fun logJson(modelName: String, tag: String, jsonArray: JSONArray) {
        LoggerPlugin.hookLogging(
            3,
            modelName,
            tag,
            null,
            null,
            null,
            jsonArray,
            null,
            null
        )
        LogHelper.getInstance().logJson(modelName, tag, jsonArray)
    }

    /**
     * Accepts a map of any key and value types and hands it to the hook and to LogHelper as given.
     */
    fun logMap(tag: String, map: Map<*, *>) {
        LoggerPlugin.hookLogging(3, "", tag, null, null, null, null, map, null)
        LogHelper.getInstance().logMap(tag, map)
    }

    fun logMap(modelName: String, tag: String, map: Map<*, *>) {
        LoggerPlugin.hookLogging(3, modelName, tag, null, null, null, null, map, null)
        LogHelper.getInstance().logMap(modelName, tag, map)
    }

    fun logList(tag: String, list: List<*>) {
        LoggerPlugin.hookLogging(3, "", tag, null, null, null, null, null, list)
        LogHelper.getInstance().logList(tag, list)
    }

    fun logList(modelName: String, tag: String, list: List<*>) {
        LoggerPlugin.hookLogging(3, modelName, tag, null, null, null, null, null, list)
        LogHelper.getInstance().logList(modelName, tag, list)
    }

    /**
     * Handles plugin entries in three steps. The raw fields go to hookPluginLogging, then
     * pluginLogFormat turns them into one string. That string goes to hookFormattedPluginLogging
     * and then to LogHelper with model plugin and tag plugin_log. Every field except level may be
     * null and reaches the formatter as given.
     */
    @Suppress("SameParameterValue")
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
        LoggerPlugin.hookPluginLogging(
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
        val formatMsg = pluginLogFormat.format(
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
        LoggerPlugin.hookFormattedPluginLogging(level, formatMsg)
        // Levels 2 to 7 map to v, d, i, w, e and a. Any other value, say 8, has no branch, so the
        // message is formatted and seen by both hooks but never written through LogHelper.
        when (level) {
            2 -> LogHelper.getInstance().v("plugin", "plugin_log", formatMsg)
            3 -> LogHelper.getInstance().d("plugin", "plugin_log", formatMsg)
            4 -> LogHelper.getInstance().i("plugin", "plugin_log", formatMsg)
            5 -> LogHelper.getInstance().w("plugin", "plugin_log", formatMsg)
            6 -> LogHelper.getInstance().e("plugin", "plugin_log", formatMsg)
            7 -> LogHelper.getInstance().a("plugin", "plugin_log", formatMsg)
        }
    }

    /**
     * Checks LogFloatView's shared shown state, so repeated calls while the view is up create no
     * second view; otherwise a new view is shown for the given activity.
     */
    fun showLogView(curActivity: Activity) {
        if (LogFloatView.isShow()) {
            return
        }
        LogFloatView().show(curActivity)
    }

    /**
     * Logs page transitions and app foreground/background switches, and is registered only by init
     * when pageRecord is set. The counters change in onActivityStarted and onActivityStopped, and
     * the background flag is cleared in onActivityResumed.
     */
    private val activityLifecycle: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {

        /**
         * 进入前台的Activity个数。正常情况下，只要有页面进入前台，此字段+1，退到后台-1。某页面重建时，因切后台变化引起，会先-1，
         * 进入前台 +1，屏幕旋转或者语言切换造成重建 -1 +1净值无变化的特点，控制不会触发前后台异常切换。
         */
        private var mForegroundCount = 0

        /**
         * 配置变化次数。当系统配置发生改变时比如屏幕方向发生变化，语言发生改变字体发生变化等 导致Activity重启
         * 则会在此变量 -1  因此页面恢复和暂停时只需要到的是否为此种情况 不作为前后台切换的日志
         * 当为负数时说明有配置发生变化的Activity的恢复或者被销毁事件未被处理
         */
        private var mConfigCount = 0

        /**
         * 标记App是否处于后台
         */
        private var mIsBackground = false

        // The platform calls onActivityPreCreated only from API 29 on, so older devices never log
        // this entry; the super call runs the interface's empty default.
        override fun onActivityPreCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            super.onActivityPreCreated(activity, savedInstanceState)
            i(
                "common",
                "userTrack",
                "${activity.javaClass.simpleName}页面即将进入"
            )
        }

        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
        }

        // A start that follows a configuration-change stop (mConfigCount below zero) only settles
        // that count; any other start adds a foreground activity. Rotation example: the stop sets
        // mConfigCount to -1, the recreated activity's start returns it to 0, and mForegroundCount
        // never changes.
        override fun onActivityStarted(activity: Activity) {
            i(
                "common",
                "userTrack",
                "${activity.javaClass.simpleName}页面已经进入"
            )
            if (mConfigCount < 0) {
                ++mConfigCount
            } else {
                ++mForegroundCount
            }
        }

        // Logs the foreground entry only on the first resume after onActivityStopped set the flag.
        // Example: pressing home takes the count from 1 to 0; on return, start makes it 1 again
        // and resume logs the entry and clears the flag.
        override fun onActivityResumed(activity: Activity) {
            if (mIsBackground) {
                //说明App从后台点击回到前台
                mIsBackground = false
                i(
                    "common",
                    "userTrack",
                    "进入前台"
                )
            }
        }

        override fun onActivityPaused(activity: Activity) {
            i(
                "common",
                "userTrack",
                "${activity.javaClass.simpleName}即将离开页面"
            )
        }

        // isChangingConfigurations is checked here so a rotation or language change does not count
        // as leaving. Because the next activity normally starts before the previous one stops,
        // moving between pages keeps the count above zero; only leaving the last visible activity
        // reaches zero.
        override fun onActivityStopped(activity: Activity) {
            i(
                "common",
                "userTrack",
                "${activity.javaClass.simpleName}已经离开页面"
            )
            if (activity.isChangingConfigurations) {
                --mConfigCount
            } else {
                --mForegroundCount
                // Treats a negative count as background too, not only an exact zero.
                if (mForegroundCount <= 0) {
                    mIsBackground = true
                    i(
                        "common",
                        "userTrack",
                        "切换后台"
                    )
                }
            }
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
        }

        // Destruction is logged but leaves the counters alone; they move only on start and stop.
        override fun onActivityDestroyed(activity: Activity) {
            i(
                "common",
                "userTrack",
                "${activity.javaClass.simpleName}页面销毁"
            )
        }
    }

    /**
     * Appends each object's toString followed by one space, so the text ends in a space whenever
     * at least one object is given and is empty for none.
     */
    private fun getMsgs(vararg objects: Any): StringBuilder {
        val stringBuilder = StringBuilder()
        for (`object` in objects) {
            stringBuilder.append(`object`.toString())
            stringBuilder.append(" ")
        }
        return stringBuilder
    }

    /**
     * Creates a new LogCheckAndUploadController for each call and passes the arguments through
     * unchanged; InnerLogger keeps no upload state, and callback may be null.
     */
    fun startCheckAndUpload(
        appId: String,
        appKey: String,
        unionId: String,
        account: String,
        logUploader: ILogUploader,
        callback: IStateCallback?
    ) {
        LogCheckAndUploadController().startCheckAndUpload(
            appId,
            appKey,
            unionId,
            account,
            logUploader,
            callback
        )
    }

    /**
     * Follows the same pattern with a new LogUploadController per call, adding the time range,
     * batch number and upload type, all forwarded as given.
     */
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
        callback: IStateCallback?
    ) {
        LogUploadController().startUpload(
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
