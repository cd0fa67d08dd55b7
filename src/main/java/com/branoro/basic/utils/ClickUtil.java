package com.branoro.basic.utils;

import android.os.SystemClock;

/**
 * 连续点击成功工具
 */

public class ClickUtil {

    static final int COUNTS = 5;//点击次数
    static final long DURATION = 1000;//规定有效时间
    /**
     * A single static history shared by all callers, so taps from different places count together.
     */
    static long[] mHits = new long[COUNTS];

    /**
     * 连续点击，获取回调
     */
    public static void continuousClick(int counts, long duration, IListener iListener) {
        // A history of another length is first replaced with one of length counts. Shifts the
        // history left and stores the newest tap last. It fires when the oldest stored tap is
        // within duration, e.g. 5 taps inside 1000 ms. After firing, the history is cleared.
        if (mHits.length != counts) {
            mHits = new long[counts];
        }
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - duration)) {
            mHits = new long[counts];
            iListener.onClick();
        }
    }

    static final long FAST_CLICK_INTERVAL = 800;//两次点击的最小间隔
    static int sLastClickId = 0;
    static long sLastClickTime = 0;

    /**
     * 防止快速重复点击（不区分控件）
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(0, FAST_CLICK_INTERVAL);
    }

    /**
     * 防止同一控件快速重复点击
     */
    public static boolean isFastDoubleClick(int id) {
        return isFastDoubleClick(id, FAST_CLICK_INTERVAL);
    }

    /**
     * 同一 id 在 interval 毫秒内再次点击时返回 true
     */
    public static synchronized boolean isFastDoubleClick(int id, long interval) {
        long now = SystemClock.uptimeMillis();
        if (id == sLastClickId && now - sLastClickTime < interval) {
            return true;
        }
        sLastClickId = id;
        sLastClickTime = now;
        return false;
    }

    public interface IListener {

        /**
         * hit counts is enough!
         */
        void onClick();
    }
}
