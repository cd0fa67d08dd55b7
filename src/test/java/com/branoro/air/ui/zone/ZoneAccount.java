package com.branoro.air.ui.zone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.cons.DeviceTypeCacheHelper;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

import java.util.List;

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
        MSmartUserManager users = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
        SdkWithCloud.Outcome<Void> signUp = new SdkWithCloud.Outcome<>();
        users.registerWithEmail(email, "Pass-word1", email, "84000000", signUp);
        assertNull(signUp.await().error);
        SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
        users.loginWithAccount(email, "Pass-word1", null, login);
        assertNull(login.await().error);
        SdkWithCloud.Outcome<Bundle> info = new SdkWithCloud.Outcome<>();
        users.getUserInfo(info);
        assertNull(info.await().error);
        UserInfo userInfo = new UserInfo();
        userInfo.setId(info.data.getString("userID"));
        userInfo.setEmail(info.data.getString("userEmail"));
        Content.userInfo = userInfo;
        User user = new User();
        user.setUserId(users.getUserID());
        Content.currUser = user;

        SdkWithCloud.Outcome<List<Bundle>> list = new SdkWithCloud.Outcome<>();
        App.getInstance().updateSDKDeviceList(list);
        assertNull(list.await().error);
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
