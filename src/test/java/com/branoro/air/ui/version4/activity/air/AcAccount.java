package com.branoro.air.ui.version4.activity.air;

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

/** Test helper for the air conditioner's jobs: an account signed up and in, as the login screen leaves it. */
public final class AcAccount {

    private AcAccount() {
    }

    /**
     * Signs a new account up and in, sets the user as the login screen does (Content.currUser and
     * Content.userInfo), loads home's device list and makes its air conditioner the current device.
     */
    public static Device signedInAirConditioner(String email) throws Exception {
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
