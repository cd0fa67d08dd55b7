/*
 * Maps localized mode and fan-speed labels back to integer codes by comparing the given text with
 * string resources resolved through the caller's context.
 */
package com.branoro.air.ui.zone.util;

import android.content.Context;

import com.branoro.air.ui.R;

public class ConstantConvertUtil {

    /**
     * Codes run 1 to 5 in the order auto, cool, dry, heat, fan. Any other text, including null,
     * falls back to 1, the same code as auto.
     */
    public static int modeStringConvertToConstant(Context mContext, String modeStr) {
        if (mContext.getString(R.string.auto_).equals(modeStr)) {
            return 1;
        } else if (mContext.getString(R.string.cool_).equals(modeStr)) {
            return 2;
        } else if (mContext.getString(R.string.dry_).equals(modeStr)) {
            return 3;
        } else if (mContext.getString(R.string.heat_).equals(modeStr)) {
            return 4;
        } else if (mContext.getString(R.string.fan_).equals(modeStr)) {
            return 5;
        } else {
            return 1;
        }
    }

    /**
     * Codes run 1 to 5 for low, med, high, quiet and turbo. Unmatched text, including null, gives
     * 6 rather than reusing a listed code.
     */
    public static int fanStringConvertToConstant(Context mContext, String fanStr) {
        if (mContext.getString(R.string.Low).equals(fanStr)) {
            return 1;
        } else if (mContext.getString(R.string.Med).equals(fanStr)) {
            return 2;
        } else if (mContext.getString(R.string.High).equals(fanStr)) {
            return 3;
        } else if (mContext.getString(R.string.Quiet).equals(fanStr)) {
            return 4;
        } else if (mContext.getString(R.string.Turbo).equals(fanStr)) {
            return 5;
        } else {
            return 6;
        }
    }
}
