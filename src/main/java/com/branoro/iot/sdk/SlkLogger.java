/*
 * Prints log messages to logcat and, once enable has run, queues each as a LogRecord for a
 * background HandlerThread. That thread writes the records to a file in an SLK folder under the
 * app's external files directory. Each log method names its caller from the stack and splits
 * messages over 2000 chars into chunks with start/end marker lines. writeLog then prints each
 * piece and enqueues it. enqueue posts message 1, and the handler writes 20 records once 20 or
 * more are queued, or drains the rest only while flushing is true. Before enable, started is false
 * and nothing is printed or stored.
 */
package com.branoro.iot.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Log 打印控制助手
 */
public class SlkLogger {

    /**
     * The time is taken when writeLog builds the record, so file lines keep the moment of logging
     * even when flushed later.
     */
    public static class LogRecord {
        public int level;
        public String tag;
        public String message;
        public long time = System.currentTimeMillis();
    }

    /**
     * Runs on the HandlerThread's looper, so file writes happen off the threads that log.
     */
    public static class LogHandler extends Handler {

        public LogHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message message)
        {
            if (message.what == 1) {
                // At 20 or more queued records exactly 20 are written per message. With 25 queued,
                // 20 go out and 5 wait for the next message, which the next enqueue posts.
                if (SlkLogger.getLogQueue().size() >= 20) {
                    SlkLogger.flushLogs(20);
                    return;
                }
                // Below 20 records the queue is drained only when flushing is true; this class
                // never sets it, so small batches wait until the count reaches 20.
                if ((SlkLogger.isFlushing()) && (!SlkLogger.getLogQueue().isEmpty()))
                    SlkLogger.flushLogs(SlkLogger.getLogQueue().size());
            }
        }
    }

    //日志标签
    public static String logTag = "Default";

    //是否激活log
    public static boolean started = false;

    /**
     * Chosen on the first flush that gets past storage checks and reused afterwards, so one
     * process appends to a single file.
     */
    public static File logFile;
    /**
     * Read only by getDeviceInfo; this class never assigns it.
     */
    public static WeakReference<Context> contextRef;
    //日志队列
    public static BlockingQueue<LogRecord> logQueue = new LinkedBlockingQueue<LogRecord>();

    public static boolean flushing = false;
    public static final StringBuffer messageBuffer = new StringBuffer();
    /**
     * Single mutable Timestamp that getTimestamp resets on each call.
     */
    public static final Timestamp timestamp = new Timestamp(System.currentTimeMillis());
    public static Looper looper = null;
    public static LogHandler handler = null;

    public static void setEnabled(boolean enable) {
    }

    /**
     * 激活 Log 打印
     */
    public static void enable() {
        started = true;
        startLogThread();
    }

    /**
     * 启动 Log 线程
     */
    public static void startLogThread() {
        // The HandlerThread is created once. Later calls reuse its looper but install a new
        // handler, and they post message 1 so records already queued get a flush check.
        if(looper == null) {
            HandlerThread ht = new HandlerThread("LogExThread-" + logTag);
            ht.start();
            looper = ht.getLooper();
        }
        handler = new LogHandler(looper);
        handler.sendEmptyMessage(1);
    }

    public static void flushLogs(int count) {
        flushToFile(count);
    }

    /**
     * Each public log method calls getCallerInfo directly, which its fixed stack index relies on.
     */
    public static void logVerbose(String tag, String msg) {
        logChunked(Log.VERBOSE, getCallerInfo(tag), msg);
    }

    public static void logDebug(String tag, String msg) {
        logChunked(Log.DEBUG, getCallerInfo(tag), msg);
    }

    public static void logInfo(String tag, String msg) {
        logChunked(Log.INFO, getCallerInfo(tag), msg);
    }

    public static void logWarn(String tag, String msg) {
        logChunked(Log.WARN, getCallerInfo(tag), msg);
    }

    public static void logError(String tag, String msg) {
        logChunked(Log.ERROR, getCallerInfo(tag), msg);
    }

    public static void logVerbose(String msg) {
        logChunked(Log.VERBOSE, getCallerInfo(""), msg);
    }

    public static void logDebug(String msg) {
        logChunked(Log.DEBUG, getCallerInfo(""), msg);
    }

    public static void logInfo(String msg) {
        logChunked(Log.INFO, getCallerInfo(""), msg);
    }

    public static void logWarn(final String msg) {
        logChunked(Log.WARN, getCallerInfo(""), msg);
    }

    //打印为字符串
    public static void logBytes(String tag, byte[] data) {
        // The bytes are turned into text with ByteUtils2 and logged at INFO.
        logChunked(Log.INFO, getCallerInfo(tag), ByteUtils2.bytesToString(data));
    }

    //打印为字符串
    public static void logObject(String tag, String info, Object obj) {
        // A null object prints as " null " after info, any other object by its toString; both are
        // logged at ERROR.
        String ojStr = info + (obj != null ? obj.toString() : " null ");
        logChunked(Log.ERROR, getCallerInfo(tag), ojStr);
    }

    public static void logError(final String msg) {
        logChunked(Log.ERROR, getCallerInfo(""), msg);
    }

    public static BlockingQueue getLogQueue() {
        return logQueue;
    }

    public static void flushToFile(int count) {
        // Nothing is written and the records stay queued while external storage is not mounted.
        if (!isStorageMounted()) {
            return;
        }

        BufferedWriter bufferedWriter = null;

        try {
            if (logFile == null) {
                File directory = AppContextProvider.getContext().getExternalFilesDir(null);
                File logDirectory = new File(directory.getAbsolutePath() + File.separator + "SLK");
                if (!logDirectory.exists()) {
                    logDirectory.mkdir();
                }
                // With the default tag the name is "Default-null-", then the local time to the
                // minute, then ".log". The middle part comes from getDeviceInfo, which returns
                // null on every path.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
                // If logTag is null, the name falls back to the millisecond clock value with no
                // extension.
                String dateStr = String.valueOf(System.currentTimeMillis());
                if (logTag != null) {
                    dateStr = logTag + "-" + getDeviceInfo() + "-" + simpleDateFormat.format(new Date()) + ".log";
                }
                logFile = new File(logDirectory.getAbsolutePath() + File.separator + dateStr);
            }

            if (!logFile.exists()) {
                logFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            // Opens in append mode, so each flush adds to the end of the same file.
            bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
            int j = 0;

            // Capping count at the queue size keeps take from blocking on absent records; a
            // request for 20 with 7 queued writes 7.
            if (count > logQueue.size()) {
                count = logQueue.size();
            }
            while (count > j++) {
                SlkLogger.LogRecord localLogRecord = logQueue.take();
                // Each line is the level letter, a tab, the record's Timestamp, the tag in
                // parentheses, a tab and the message.
                bufferedWriter.append(levelToString(localLogRecord.level)
                        + '\t' + new Timestamp(localLogRecord.time).toString() + " ("
                        + localLogRecord.tag + ")\t"
                        + localLogRecord.message);
                bufferedWriter.newLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                bufferedWriter.close();
            } catch (Exception e2) {
            }
        }
    }

    public static String getTimestamp() {
        timestamp.setTime(System.currentTimeMillis());
        return timestamp.toString();
    }

    public static boolean isFlushing() {
        return flushing;
    }

    public static boolean isStorageMounted() {
        // Compares with the "mounted" storage-state string.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static String getCallerInfo(String tag) {
        int i_stackTraceIndex = 4;
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[i_stackTraceIndex];
        String callerClassName = stackTraceElement.getClassName();
        callerClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);
        String lineNumber = String.format("[%s.%s(Line:%d)]", callerClassName,
                stackTraceElement.getMethodName(), Integer.valueOf(stackTraceElement.getLineNumber()));

        String suffix = (TextUtils.isEmpty(tag) ? "" : tag) + ":" + lineNumber;

        return "SLK: " + suffix;
    }

    public static String getDeviceInfo() {
        if (contextRef == null) {
            return null;
        }
        Context context = (Context) contextRef.get();
        if (context != null) {
            String str_manufacturer = "(MANUFACTURER:" + Build.MANUFACTURER + ")";
            String str_model = "\t(MODEL:" + Build.MODEL + ")";
            String str_version_sdk = "\t(VERSION.SDK_INT:" + Build.VERSION.SDK_INT + ")";
        }
        return null;
    }

    /**
     * put does not wait for space on this unbounded queue. The message 1 it posts triggers
     * LogHandler's size check; before startLogThread there is no handler, so records only
     * accumulate.
     */
    public static void enqueue(SlkLogger.LogRecord paramLogRecord) {
        try {
            logQueue.put(paramLogRecord);
            if (handler != null)
                handler.sendEmptyMessage(1);
        } catch (InterruptedException localInterruptedException) {
            localInterruptedException.printStackTrace();
        }
    }

    /**
     * Messages longer than 2000 chars are split: 4500 chars give slices 0-2000, 2000-4000 and
     * 4000-4500, each preceded by a "start: ... end: ..." line. At exactly 4000 chars, the loop
     * reaches a third slice with start equal to end, which the start < end check skips.
     */
    public static void logChunked(int level, String tag, String message) {
        int i_limit = 2000;
        if (message != null && message.length() > i_limit) {
            for (int i = 0; i <= message.length() / i_limit; i++) {
                int start = i * i_limit;
                int end = (i + 1) * i_limit;
                end = end > message.length() ? message.length() : end;
                String prefix = "start: " + start + "   end: " + end;

                if (start < end) {
                    writeLog(level, tag, prefix, null);
                    writeLog(level, tag, message.substring(start, end), null);
                }
            }
        } else {
            writeLog(level, tag, message, null);
        }
    }

    /**
     * 打印 Log
     *
     * @param level     日志级别
     * @param tag       日志标签
     * @param msg       日志信息
     * @param throwable 异常信息
     */
    public static void writeLog(
            final int level,
            final String tag,
            final String msg,
            final Throwable throwable) {
        // A Throwable from printing or buffering is caught below, so such a failure does not reach
        // the caller.
        try {
            // Until enable sets started, nothing is printed to logcat or stored.
            if (started) {
                switch (level) {
                    case Log.ERROR:
                        Log.e(tag, msg, throwable);
                        break;
                    case Log.WARN:
                        Log.w(tag, msg, throwable);
                        break;
                    case Log.INFO:
                        Log.i(tag, msg, throwable);
                        break;
                    case Log.DEBUG:
                        Log.d(tag, msg, throwable);
                        break;
                    case Log.VERBOSE:
                        Log.v(tag, msg, throwable);
                        break;
                    default:
                        Log.v(tag, msg, throwable);
                        break;
                }

                // A fresh buffer is used for each call so the text of another message is not
                // carried into this record.
                StringBuffer messageBuffer = new StringBuffer();
                try {
                    if (msg != null) {
                        messageBuffer.append(msg);
                    }
                    // A throwable's stack trace is appended after a tab. logChunked always passes
                    // null here, so only direct callers of writeLog add one.
                    if (throwable != null) {
                        messageBuffer.append("\t").append(Log.getStackTraceString(throwable));
                    }
                } catch (Exception ex) {
                    messageBuffer.append(ex.getMessage());
                }
                // 存储日志
                if (started) {
                    LogRecord record = new LogRecord();
                    record.level = level;
                    record.tag = tag;
                    record.message = messageBuffer.toString();
                    enqueue(record);
                }
            }
        } catch (Throwable ex) {
            // If printing or buffering fails, the record stores that failure's stack trace in
            // place of the message.
            if (started) {
                LogRecord record = new LogRecord();
                record.level = level;
                record.tag = tag;
                record.message = Log.getStackTraceString(ex);
                enqueue(record);
            }
        }
    }

    /**
     * Maps a level to the one-letter code written in the file; unknown levels become V, matching
     * writeLog's fallback to Log.v.
     */
    public static String levelToString(int level) {
        switch (level) {
            case Log.ERROR:
                return "E";
            case Log.WARN:
                return "W";
            case Log.INFO:
                return "I";
            case Log.DEBUG:
                return "D";
            case Log.VERBOSE:
                return "V";
            default:
                return "V";
        }
    }
}
