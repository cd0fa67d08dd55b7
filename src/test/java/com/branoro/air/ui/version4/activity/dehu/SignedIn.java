package com.branoro.air.ui.version4.activity.dehu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.model.User;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserManager;

import java.util.List;

/**
 * Test helper for the dehumidifier's, water heater's and heat pump's jobs: an account signed up and
 * in as the login screen leaves it, home's device list loaded, and the device of the given type
 * made current as home does before it opens the device's screen.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** Signs a new account up and in, sets the user as the login screen does and loads home's device list. */
    public static List<Device> deviceList(String email) throws Exception {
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
        return App.getInstance().getDeviceList();
    }

    public static Device device(String email, String type) throws Exception {
        deviceList(email);
        Device found = null;
        for (Device each : App.getInstance().getDeviceList()) {
            if (type.equalsIgnoreCase(each.getType())) {
                found = each;
            }
        }
        assertNotNull(found);
        App.getInstance().setCurrentDevice(found);
        Content.currDevice = found.getApplianceInfo();
        Content.mCurrentDevice = found;
        return found;
    }
}
