/*
 * Runs one Wi-Fi scan and reports the outcome to a listener at most once. search() registers a
 * receiver for scan results and posts a timeout on the main thread. Whichever of the receiver, the
 * timeout or the immediate fallback reaches finish first wins. finish then removes the timeout and
 * unregisters the receiver, so later events do nothing. Create a new instance for each scan,
 * because mFinished is never reset.
 */
package com.branoro.air.ui.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 扫描附近的 Wi-Fi：扫描完成回调结果；没有结果或超时回调失败。每个对象只回调一次。
 */
public class WifiSearcher {

    /** 扫描超时（毫秒） */
    public static final long SEARCH_TIMEOUT = 15000;

    public enum ErrorType {
        /** 扫描完成但没有任何 Wi-Fi */
        NO_WIFI_FOUND,
        /** 超时没有结果 */
        SEARCH_WIFI_TIMEOUT
    }

    public interface SearchWifiListener {
        void onSearchWifiFailed(ErrorType errorType);

        void onSearchWifiSuccess(List<ScanResult> scanResults);
    }

    private final Context mContext;
    private final SearchWifiListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read and set only inside the synchronized finish; once true, every later result or timeout
     * is ignored.
     */
    private boolean mFinished;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Results are read from the system rather than from the intent, and an empty list
            // counts as failure.
            WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> results = wm == null ? null : wm.getScanResults();
            if (results == null || results.isEmpty()) {
                finish(null, ErrorType.NO_WIFI_FOUND);
            } else {
                finish(results, null);
            }
        }
    };

    private final Runnable mTimeout = () -> finish(null, ErrorType.SEARCH_WIFI_TIMEOUT);

    public WifiSearcher(Context context, SearchWifiListener listener) {
        // Registration and unregistration both use this one context, which they must share.
        this.mContext = context.getApplicationContext();
        this.mListener = listener;
    }

    /**
     * 开始扫描（打开 Wi-Fi 后发起）
     */
    @SuppressWarnings("deprecation")
    public void search() {
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            // A missing Wi-Fi service is reported as a timeout, since ErrorType has no other
            // failure kind.
            finish(null, ErrorType.SEARCH_WIFI_TIMEOUT);
            return;
        }
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The timeout is posted before startScan, so a scan that never delivers still ends in
        // SEARCH_WIFI_TIMEOUT after 15 seconds.
        mHandler.postDelayed(mTimeout, SEARCH_TIMEOUT);
        if (!wm.startScan()) {
            // 系统限制了扫描频率时，直接用最近一次的结果
            List<ScanResult> results = wm.getScanResults();
            // If the cached list is empty, nothing is reported now and the receiver or the timeout
            // decides.
            if (results != null && !results.isEmpty()) {
                finish(results, null);
            }
        }
    }

    private synchronized void finish(List<ScanResult> results, ErrorType error) {
        if (mFinished) {
            return;
        }
        mFinished = true;
        // Removing the pending timeout and the receiver releases them at once instead of leaving
        // the 15-second post queued.
        mHandler.removeCallbacks(mTimeout);
        try {
            // finish can run before any registration, when the service is missing, so
            // unregisterReceiver may throw IllegalArgumentException.
            mContext.unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException ignored) {
            // 未注册
        }
        if (mListener == null) {
            return;
        }
        if (error != null) {
            mListener.onSearchWifiFailed(error);
        } else {
            mListener.onSearchWifiSuccess(results);
        }
    }
}
