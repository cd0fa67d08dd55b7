/*
 * Picks region-dependent labels for dehumidifier features. It uses the North America wording when
 * RegionHelper reports that region, and the default wording otherwise.
 */
package com.branoro.air.ui.version4.activity.dehu.util;

import android.content.Context;

import com.branoro.air.ui.R;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.util.ContextUtil;

public class DehumidifierHelper {

    /**
     * Returns a resource id instead of text, for callers that resolve the string themselves.
     */
    public static int getSmartModeLabelInt() {
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            return R.string.Comfort;
        }
        return R.string.schedule_dh_smart;
    }

    public static String getSmartModeLabel() {
        // Uses the top activity when one exists, else the application context, so callers need not
        // pass a context.
        Context mContext = ActivityStackHelper.getTopActivity();
        if (mContext == null) {
            mContext = ContextUtil.getApplicationContext();
        }
        String result = mContext.getResources().getString(R.string.schedule_dh_smart);
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            result = mContext.getResources().getString(R.string.Comfort);
        }
        return result;
    }

    public static String getFreshFuncLabel() {
        Context mContext = ActivityStackHelper.getTopActivity();
        if (mContext == null) {
            mContext = ContextUtil.getApplicationContext();
        }
        // Negative-ions label by default; North America users get the ion label instead.
        String result = mContext.getResources().getString(R.string.dm_negative_ions);
        if (RegionHelper.ifUserIsNorthAmericaRegion()) {
            result = mContext.getResources().getString(R.string.ion);
        }
        return result;
    }

}
