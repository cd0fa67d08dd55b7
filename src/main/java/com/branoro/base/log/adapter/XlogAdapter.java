package com.branoro.base.log.adapter;

import java.io.File;

/**
 * The release-build file adapter. Like {@link DiskLogAdapter} it appends to a daily file, and in
 * addition: files in the log folder older than aliveTime seconds are deleted when the adapter is
 * made; a day's file that has reached fileSize bytes continues in {name}_1.log, {name}_2.log, ...;
 * when the log folder cannot be created, the cache folder takes the files. A value of -1 (or 0)
 * for aliveTime or fileSize means no limit.
 */
public class XlogAdapter extends DiskLogAdapter {

    private final String mCacheDir;
    private final long mFileSize;

    public XlogAdapter(String logDir, String cacheDir, long aliveTime, long fileSize, String fileNamePrefix) {
        super(logDir, fileNamePrefix);
        mCacheDir = cacheDir;
        mFileSize = fileSize;
        if (aliveTime > 0) {
            deleteExpiredFiles(new File(logDir), System.currentTimeMillis() - aliveTime * 1000L);
        }
    }

    private static void deleteExpiredFiles(File dir, long before) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.lastModified() < before) {
                file.delete();
            }
        }
    }

    @Override
    protected String getLogDir() {
        File dir = new File(mLogDir);
        if ((dir.exists() || dir.mkdirs()) || mCacheDir == null || mCacheDir.isEmpty()) {
            return mLogDir;
        }
        return mCacheDir;
    }

    @Override
    protected File getLogFile(File dir, String baseName) {
        File file = super.getLogFile(dir, baseName);
        if (mFileSize <= 0) {
            return file;
        }
        for (int index = 1; file.length() >= mFileSize; index++) {
            file = new File(dir, baseName + "_" + index + ".log");
        }
        return file;
    }
}
