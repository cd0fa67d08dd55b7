/*
 * Samples this app's frame rate, CPU usage and memory use, and reports each reading through a
 * single PerformanceCallback. Frame rate is measured on the main thread: a Choreographer callback
 * counts frames while a Handler runnable reports and resets the count once per period. CPU and
 * memory are sampled on a lazily created HandlerThread, where each message handler takes one
 * reading and then re-posts itself after its period. init should run before sampling so that the
 * frame-rate cap and the ActivityManager are set. stopAll ends every sampling chain, and later
 * start calls build new handlers.
 */
package com.branoro.log.sdk.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.Choreographer
import android.view.WindowManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile

class PerformanceMonitor {
    private var lastFrameRate = 60
    /**
     * Upper bound for reported FPS; init replaces it with the display refresh rate.
     */
    private var maxFrameRate = 60

    /**
     * Serves as both the counting window and the report interval; nothing here changes it, so each
     * report is frames per 1000 ms.
     */
    private var fpsSamplePeriod: Long = 1000
    private var cpuSamplePeriod: Long = 1000
    private var memSamplePeriod: Long = 1000

    private var mainHandler: Handler? = null
    private var subHandler: Handler? = null

    private var frameRunnable: FrameRateRunnable? = null
    private var activityManager: ActivityManager? = null

    /**
     * Opened on the first pre-O CPU sample and then reused by seeking back to the start; stopAll
     * leaves them open.
     */
    private var procStatFile: RandomAccessFile? = null
    private var appStatFile: RandomAccessFile? = null

    /**
     * Cumulative totals from the previous sample; they start at zero, so the first rate covers
     * everything counted before it.
     */
    private var lastCpuTime: Long = 0
    private var lastAppCpuTime: Long = 0

    private var lastCpuRate = 0.0f

    fun init(context: Context) {
        activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // For example, a refresh rate of 90.0 Hz becomes 90; if the window manager or display is
        // missing, the cap stays at 60.
        maxFrameRate = windowManager?.defaultDisplay?.refreshRate?.toInt() ?: 60
    }

    fun startCpuSample(period: Long) {
        initSubHandlerIfNeeded()
        cpuSamplePeriod = period
        // Sending with no delay makes the first sample run at once; the handler schedules every
        // later one.
        subHandler?.sendEmptyMessage(SAMPLE_CPU)
    }

    fun stopCpuSample() {
        subHandler?.removeMessages(SAMPLE_CPU)
    }

    fun startMemorySample(period: Long) {
        initSubHandlerIfNeeded()
        memSamplePeriod = period
        subHandler?.sendEmptyMessage(SAMPLE_MEMORY)
    }

    fun stopMemorySample() {
        subHandler?.removeMessages(SAMPLE_MEMORY)
    }

    fun startFpsSample() {
        initMainHandlerIfNeeded()
        if (frameRunnable == null) {
            frameRunnable = FrameRateRunnable()
        }
        // The report runs one period from now, while frame counting starts with the next frame.
        mainHandler?.postDelayed(frameRunnable!!, fpsSamplePeriod)
        Choreographer.getInstance().postFrameCallback(frameRunnable)
    }

    fun stopFpsSample() {
        frameRunnable?.let {
            Choreographer.getInstance().removeFrameCallback(it)
            mainHandler?.removeCallbacks(it)
        }
    }

    fun stopAll() {
        stopFpsSample()
        // Clears both queues before the looper quits, which ends the sampling thread.
        mainHandler?.removeCallbacksAndMessages(null)
        subHandler?.removeCallbacksAndMessages(null)
        subHandler?.looper?.quit()

        // Nulled so that the next start call creates a fresh main handler and a fresh thread.
        mainHandler = null
        subHandler = null
    }

    private var callback: PerformanceCallback? = null

    fun setCallback(callback: PerformanceCallback) {
        this.callback = callback
    }

    private fun initSubHandlerIfNeeded() {
        if (subHandler == null) {
            val mThread = HandlerThread("performance_sample_thread")
            mThread.start()
            // Runs on the sampling thread, so onCpuCallback and onMemCallback are called there and
            // not on the main thread.
            subHandler = object : Handler(mThread.looper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    when (msg.what) {
                        SAMPLE_CPU -> {
                            executeCpuData()
                            callback?.onCpuCallback(lastCpuRate)
                            // The period is read on every reschedule, so calling startCpuSample
                            // again changes the interval of the running chain.
                            subHandler?.sendEmptyMessageDelayed(SAMPLE_CPU, cpuSamplePeriod)
                        }
                        SAMPLE_MEMORY -> {
                            val memData = getMemoryData()
                            callback?.onMemCallback(memData)
                            subHandler?.sendEmptyMessageDelayed(SAMPLE_MEMORY, memSamplePeriod)
                        }
                    }
                }
            }
        }
    }

    private fun initMainHandlerIfNeeded() {
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
    }

    private fun executeCpuData() {
        // Both branches return a percentage; O and later read it from top, while earlier versions
        // compute it from /proc counters.
        lastCpuRate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getCpuDataForO()
        } else {
            getCPUData()
        }
    }

    // Reads this process's value from the CPU column of a single `top` run, divided by the core count
    private fun getCpuDataForO(): Float {
        var process: Process? = null
        try {
            process = Runtime.getRuntime().exec("top -n 1")

            val bufferedReader =
                BufferedReader(InputStreamReader(process.inputStream))
            var line: String?
            var cpuIndex = -1
            // The header row that sets cpuIndex must come before this process's row; rows read
            // before the header are skipped.
            while (bufferedReader.readLine().also { line = it } != null) {
                line = line?.trim()
                if(line?.isEmpty() == true){
                    continue
                }
                val tempIndex = getCPUIndex(line)
                if (tempIndex != -1) {
                    cpuIndex = tempIndex
                    continue
                }
                // This process's row is the one that begins with its pid.
                if (line?.startsWith(android.os.Process.myPid().toString()) == true && cpuIndex != -1) {
                    val param = line?.split(Regex("\\s+"))
                    if (param?.size!! <= cpuIndex) {
                        continue
                    }
                    var cpu = param[cpuIndex]
                    if (cpu.endsWith("%")) {
                        // Strips a trailing percent sign; for example, "12.5%" on 8 cores returns
                        // 1.5625.
                        cpu = cpu.substring(0, cpu.lastIndexOf("%"))
                    }
                    return cpu.toFloat() / Runtime.getRuntime().availableProcessors()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            process?.destroy()
        }
        // Reached when no header is found, no row matches, or an IOException occurs.
        return 0f
    }

    /**
     * Returns the index of the first whitespace-separated token containing "CPU"; for "PID USER PR
     * NI VIRT RES SHR S %CPU %MEM" that is 8. Returns -1 for null or a line without it.
     */
    private fun getCPUIndex(line: String?): Int {
        if (line?.contains("CPU") == true) {
            val titles = line.split(Regex("\\s+"))
            for (i in 0..titles.size - 1) {
                if (titles[i].contains("CPU")) {
                    return i
                }
            }
        }
        return -1
    }

    // Share of total CPU time used by this process since the previous sample, from /proc/stat and /proc/<pid>/stat
    private fun getCPUData(): Float {
        try {
            if (procStatFile == null || appStatFile == null) {
                procStatFile = RandomAccessFile("/proc/stat", "r")
                appStatFile = RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r")
            } else {
                procStatFile!!.seek(0L)
                appStatFile!!.seek(0L)
            }

            val procStatString = procStatFile!!.readLine()
            val appStatString = appStatFile!!.readLine()

            // A single-space split leaves index 1 empty after the "cpu" label, so indices 2 to 8
            // hold the user, nice, system, idle, iowait, irq and softirq jiffies.
            val procStats = procStatString.split(Regex(" "))
            val appStats = appStatString.split(Regex(" "))

            val cpuTime = (procStats[2].toLong() + procStats[3].toLong() + procStats[4].toLong()
                    + procStats[5].toLong() + procStats[6].toLong() + procStats[7].toLong()
                    + procStats[8].toLong())
            // Fields 13 and 14 are this process's utime and stime.
            val appTime = appStats[13].toLong() + appStats[14].toLong()

            // For example, 50 more app ticks against 1000 more total ticks gives 5.0, a share of
            // all cores combined.
            val cpuRate =
                100 * (appTime - lastAppCpuTime) / (cpuTime - lastCpuTime).toFloat()
            lastCpuTime = cpuTime
            lastAppCpuTime = appTime

            return cpuRate
        } catch (e: Exception) {
            // Any read or parse failure yields 0.
            e.printStackTrace()
        }
        return 0.0f
    }

    private fun getMemoryData(): Float {
        try {
            var memUsage = 0
            // Up to API 28 the reading comes from ActivityManager for this pid; later versions use
            // Debug.getMemoryInfo. If init was not called, the first branch throws, the exception
            // is caught, and the method returns 0.
            val memInfo = if (Build.VERSION.SDK_INT <= 28) {
                val memInfoArray = activityManager!!.getProcessMemoryInfo(
                    intArrayOf(
                        android.os.Process.myPid()
                    )
                )
                if (memInfoArray.isNotEmpty()) memInfoArray[0] else null
            } else {
                val memoryInfo = Debug.MemoryInfo()
                Debug.getMemoryInfo(memoryInfo)
                memoryInfo
            }
            if (memInfo != null) {
                memUsage = memInfo.totalPss
            }
            if (memUsage >= 0) {
                // totalPss is in kilobytes; for example, 51200 becomes 50.0 MB.
                return memUsage / 1024.0f
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0.0f
    }

    /**
     * onFpsCallback is called on the main thread; the other two methods are called on the sampling
     * thread.
     */
    interface PerformanceCallback {
        fun onFpsCallback(fps: Int)
        fun onCpuCallback(cpuUsage: Float)
        fun onMemCallback(memUsage: Float)
    }

    /**
     * Frame counting and reporting both run on the main looper, so they share totalFramesPerSecond
     * without locking.
     */
    private inner class FrameRateRunnable : Runnable, Choreographer.FrameCallback {
        private var totalFramesPerSecond = 0

        override fun run() {
            lastFrameRate = totalFramesPerSecond
            if (lastFrameRate > maxFrameRate) {
                lastFrameRate = maxFrameRate
            }
            callback?.onFpsCallback(lastFrameRate)
            totalFramesPerSecond = 0
            // Keeps reposting itself until stopFpsSample removes it.
            mainHandler?.postDelayed(this, fpsSamplePeriod)
        }

        override fun doFrame(frameTimeNanos: Long) {
            // A frame callback fires only once, so each frame registers the next one.
            totalFramesPerSecond++
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    /**
     * The JVM creates the instance once, on the first call to getInstance.
     */
    private object InstanceHolder {
        val instance = PerformanceMonitor()
    }

    companion object {
        private const val SAMPLE_CPU = 0
        private const val SAMPLE_MEMORY = 1

        fun getInstance(): PerformanceMonitor {
            return InstanceHolder.instance
        }
    }
}
