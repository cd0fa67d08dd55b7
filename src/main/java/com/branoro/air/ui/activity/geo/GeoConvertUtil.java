/*
 * Converts air-conditioner mode and fan-speed values between the app's integer codes, the server's
 * values and localized display text. It also holds small geo helpers: splitting a "lat,lng"
 * string, reverse-geocoding a coordinate to a locality, and detecting emergency-heat settings. The
 * converters keep no state and fall back to cool mode or low speed for unrecognized input, so
 * callers always get a usable value.
 */
package com.branoro.air.ui.activity.geo;

import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.utils.NATCLocaleUtil;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class GeoConvertUtil {

    // app -> server value , need convert
    public static String modeToServerValue(int mode) {
        // App codes 1 to 5 map to auto, cool, dry, heat and fan, and modeToUIValue reverses this,
        // so 4 becomes "heat" and back to 4. Any other code, including 0, is sent as "cool".
        switch (mode) {
            case 1:
                return "auto";
            case 2:
                return "cool";
            case 3:
                return "dry";
            case 4:
                return "heat";
            case 5:
                return "fan";
            default:
                return "cool";
        }
    }

    // server -> app , need convert
    public static int modeToUIValue(String mode) {

        // Each comparison starts from the literal, so a null mode falls through to the cool
        // default of 2 instead of throwing.
        if ("auto".equals(mode)) {
            return 1;
        } else if ("cool".equals(mode)) {
            return 2;
        } else if ("dry".equals(mode)) {
            return 3;
        } else if ("heat".equals(mode)) {
            return 4;
        } else if ("fan".equals(mode)) {
            return 5;
        } else {
            return 2;
        }
    }

    // server -> app , need convert
    public static String modeToUIText(String mode) {
        if ("auto".equals(mode)) {
            return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.auto_);
        } else if ("cool".equals(mode)) {
            return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.cool_);
        } else if ("dry".equals(mode)) {
            return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.dry_);
        } else if ("heat".equals(mode)) {
            return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.heat_);
        } else if ("fan".equals(mode)) {
            return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.fan_);
        } else {
            return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.cool_);
        }
    }

    public static int windSpeedToServerValue(int mFanSpeed) {
        // UI speeds map to server values 1 to 40, 2 to 60 and 3 to 80, while 4 (Auto) maps to 102
        // and 5 (Turbo) to 100, so the server values do not follow the order of the UI codes.
        switch (mFanSpeed) {
            case 1:
                return 40;  // Low
            case 2:
                return 60;  // Med
            case 3:
                return 80;  // High
            case 4:
                return 102; // Auto
            case 5:
                return 100; // Turbo
            default:
                return 40;
        }
    }

    // server -> app , need convert
    public static int windSpeedToUIValue(int fanSpeed) {
        // Inverse of windSpeedToServerValue: for example, 102 returns 4 and 100 returns 5. Any
        // other server value, such as 50, is treated as low (1).
        switch (fanSpeed) {
            case 40:
                return 1;  // Low
            case 60:
                return 2;  // Med
            case 80:
                return 3; // High
            case 102:
                return 4; // Auto
            case 100:
                return 5; // Turbo
            default:
                return 1;
        }
    }

    // server -> app text , need convert
    public static String windSpeedToUIText(int fanSpeed) {
        switch (fanSpeed) {
            case 40:
                return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.Low);  // Low
            case 60:
                return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.Med);  // Med
            case 80:
                return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.High); // High
            case 102:
                return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.Auto); // Auto
            case 100:
                return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.Turbo); // Turbo
            default:
                return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.Low);
        }
    }

    public static String[] parseLatLng(String latLng) {
        // Returns null for null or empty input. Otherwise it splits on commas without trimming or
        // counting the parts, so "12.5,-3.1" yields two strings and callers must check the length.
        String[] latlngs = null;
        try {
            if (!TextUtils.isEmpty(latLng)) latlngs = latLng.split(",");
        } catch (Exception e) {
            e.printStackTrace();
            L.e("GeoConvertUtil", e.getMessage());
        }
        return latlngs;
    }

    public static String getLocationAddressByNATC(double latitude, double longitude) {
        String addressLine = "";
        // The current top activity serves as the Geocoder context, with the locale NATCLocaleUtil
        // picks, and up to ten results are requested although only the first is read.
        Geocoder geocoder = new Geocoder(ActivityStackHelper.getTopActivity(), NATCLocaleUtil.getAvailableLocale());
        try {
            List<Address> results = geocoder.getFromLocation(latitude, longitude, 10);
            if (results != null && results.size() > 0) {
                Address first = results.get(0);
                // No results leave the empty string, and an I/O failure also returns empty.
                addressLine = first.getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return addressLine;
    }

    public static boolean parseIfEmergencyHeatMode(GeoLocation.Settings settings) {
        // Matches only when mode is the string "4", PTC is "off" and the separate PTC switch is
        // "1". Any exception, such as one from a null settings object, leaves the result false.
        boolean parsed = false;
        try {
            // mode == heat && ptc == off && separate_ptc_mode_switch == 1
            if (Objects.equals(settings.getMode(), "4")
                    && Objects.equals(settings.getPtc(),"off")
                    && Objects.equals(settings.getSeparate_ptc_mode_switch(),"1")) {
                parsed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parsed;
    }

}
