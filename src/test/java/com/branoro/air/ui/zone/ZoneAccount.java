package com.branoro.air.ui.zone;

import static org.junit.Assert.assertNotNull;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.iot.sdk.SdkWithCloud;

/** Test helper for the zone-bus jobs: an account signed up and in, as the login screen leaves it. */
public final class ZoneAccount {

    private ZoneAccount() {
    }

    /**
     * Signs a new account up and in, sets the user as the login screen does, loads home's device
     * list and returns its 0x44 device whose serial number ends with the given tail ("ZC01" the zone
     * controller, "TH01" the thermostat) once home's
     * status query has given it its device-type record and a status of the given type.
     */
    public static Device signedInZoneDevice(String email, String snTail, Class<?> statusType) throws Exception {
        SignedIn.deviceList(email);
        Device found = null;
        for (Device each : App.getInstance().getDeviceList()) {
            if ("0x44".equalsIgnoreCase(each.getType()) && each.getSn() != null && each.getSn().endsWith(snTail)) {
                found = each;
            }
        }
        assertNotNull(found);
        Device device = found;
        // home's refresh: the status query (with the device-type record), then again on the path
        // the record picks, and the B5 capabilities
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> DeviceTypeCacheHelper.getRecord(device.getDeviceId()) != null);
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> statusType.isInstance(device.getStatus()));
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null);
        return device;
    }
}
