package com.branoro.air.ui.version4.activity.air;

import static org.junit.Assert.assertNotNull;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.cons.Content;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;

/** Test helper for the air conditioner's jobs: an account signed up and in, as the login screen leaves it. */
public final class AcAccount {

    private AcAccount() {
    }

    /**
     * Signs a new account up and in, sets the user as the login screen does (Content.currUser and
     * Content.userInfo), loads home's device list and makes its air conditioner the current device.
     */
    public static Device signedInAirConditioner(String email) throws Exception {
        SignedIn.deviceList(email);
        Device ac = null;
        for (Device each : App.getInstance().getDeviceList()) {
            if ("0xAC".equalsIgnoreCase(each.getType())) {
                ac = each;
            }
        }
        assertNotNull(ac);
        App.getInstance().setCurrentDevice(ac);
        Content.currDevice = ac.getApplianceInfo();
        return ac;
    }
}
