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
        // Shifts the history left and stores the newest tap last. It fires when the oldest stored
        // tap is within duration, e.g. 5 taps inside 1000 ms. After firing, the history is
        // replaced with one of length counts, which sets the tap count for later calls.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (mHits[0] >= (SystemClock.uptimeMillis() - duration)) {
            mHits = new long[counts];
            iListener.onClick();
        }
    }

    public interface IListener {

        /**
         * hit counts is enough!
         */
        void onClick();
    }
}
