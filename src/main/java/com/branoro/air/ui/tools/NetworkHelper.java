/*
 * Delegates the connectivity check unchanged to NetUtils.isConnected.
 */
package com.branoro.air.ui.tools;

import android.content.Context;

import com.branoro.util.NetUtils;

/**
 * 网络是否可用（网络变化广播里判断用）
 */
public class NetworkHelper {

    public static boolean isAvailable(Context context) {
        return NetUtils.isConnected(context);
    }
}
