/*
 * Collects the appliance ids of online devices whose type is 0xAC or 0x44 and passes them to
 * GeoHelper to query their location configuration, with isRepeat set to true. The work runs on the
 * IntentService worker thread, once for each intent.
 */
package com.branoro.air.ui.activity.geo;

import android.app.IntentService;
import android.content.Intent;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

public class GeoNetAvailableIntentService extends IntentService {

    private static final String TAG = GeoNetAvailableIntentService.class.getSimpleName() + "_Geofence";


    public GeoNetAvailableIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        queryAllDeviceLbsConfig();
    }

    private void queryAllDeviceLbsConfig() {
        try {
            final List<Device> deviceList = App.getInstance().getDeviceList();
            List<String> applianceIds = new ArrayList<>();

            // Only online devices of type 0xAC or 0x44
            for (Device device : deviceList) {
                // Both sides are upper-cased, so the type match ignores case. A device with a null
                // type throws, and like any other failure this jumps to the catch, so no query is
                // sent.
                if (("0xAC".toUpperCase().equals(device.getType().toUpperCase())
                        || "0x44".toUpperCase().equals(device.getType().toUpperCase())) && device.isOnline()) {
                    applianceIds.add(device.getApplianceInfo().getApplianceId());
                }
            }
            // This call runs even when no device matched, passing an empty list.
            queryDeviceLbsConfig(applianceIds, true);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e);
        }
    }

    private void queryDeviceLbsConfig(List<String> applianceIds, boolean isRepeat) {
        GeoHelper.queryDeviceLbsConfig(TAG, applianceIds, isRepeat);
    }
}
