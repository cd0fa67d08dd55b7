/*
 * Formats each entry on the caller's thread, then queues the finished text for one daemon writer
 * thread that opens the day's file in append mode, writes the text as UTF-8 and closes the file
 * again. The file's date comes from the time of the log call, not of the write, so an entry made
 * just before midnight still goes to that day's file even if it is written after midnight.
 * Subclasses can change the folder and the file through getLogDir and getLogFile.
 */
package com.branoro.base.log.adapter;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends every formatted entry to a daily file {logDir}/{prefix}_{yyyyMMdd}.log (without a prefix:
 * {yyyyMMdd}.log). Writing runs on one background thread per adapter, in the order of the calls.
 */
public class DiskLogAdapter extends DefaultLogAdapter {

    private static final String TAG = "DiskLogAdapter";

    protected final String mLogDir;
    protected final String mFileNamePrefix;
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "MLogger-disk");
        // As a daemon the thread does not keep the process alive, and entries still queued when
        // the process ends are lost.
        thread.setDaemon(true);
        return thread;
    });

    public DiskLogAdapter(String logDir, String fileNamePrefix) {
        mLogDir = logDir;
        // null becomes "", which getFileBaseName treats as no prefix.
        mFileNamePrefix = fileNamePrefix == null ? "" : fileNamePrefix;
    }

    @Override
    public void log(int priority, String method, String message, String content) {
        content = mLogStrategy.format(method, message, content);
        // A format that returns empty or null text drops the entry.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // A newline is added only when missing, so each entry ends its own line.
        final String text = content.endsWith("\n") ? content : content + "\n";
        final long time = System.currentTimeMillis();
        mWriter.execute(() -> write(text, time));
    }

    private void write(String text, long time) {
        File dir = new File(getLogDir());
        // Checked on every write, so a folder deleted while running is created again; if it cannot
        // be made, the entry is dropped with a warning.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return;
        }
        File file = getLogFile(dir, getFileBaseName(time));
        // true opens the file in append mode, and the try closes it after each entry.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(TAG, "write " + file + " failed", e);
        }
    }

    /**
     * The folder the files go to.
     */
    protected String getLogDir() {
        return mLogDir;
    }

    /**
     * The file that takes the next entry, for the day's base name.
     */
    protected File getLogFile(File dir, String baseName) {
        return new File(dir, baseName + ".log");
    }

    private String getFileBaseName(long time) {
        // A new SimpleDateFormat for each call, since that class is not thread-safe; Locale.US
        // keeps the digits ASCII, and a prefix "app" gives "app_" followed by the eight date
        // digits.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
        return mFileNamePrefix.isEmpty() ? date : mFileNamePrefix + "_" + date;
    }
}
