/*
 * Location helpers: one opens the system location-settings screen, one writes the secure location
 * mode, and one reads that mode to report whether location is on.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class GPSUtils {

    public static void jumpToOpenPage(Context context){
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers should pass an Activity context.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Writing LOCATION_MODE requires WRITE_SECURE_SETTINGS, otherwise putInt throws
     * SecurityException. Passing true selects high-accuracy mode, which turns GPS on.
     */
    public static void openGPS(Context context, boolean open) {
        if (!open) {
            android.provider.Settings.Secure.putInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
        } else {
            android.provider.Settings.Secure.putInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        }
    }

    public static boolean isOpen(Context context){
        // Defaults to LOCATION_MODE_OFF when unset, so any other mode (sensors only, battery
        // saving or high accuracy) counts as open.
        int locationMode = android.provider.Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        return locationMode !=  Settings.Secure.LOCATION_MODE_OFF;
    }

}
