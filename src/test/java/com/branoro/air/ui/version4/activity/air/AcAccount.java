package com.branoro.air.ui.version4.activity.air;

import android.content.Intent;

import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper for the air conditioner's jobs: an account signed up and in, as the login screen leaves it. */
public final class AcAccount {

    private AcAccount() {
    }

    /**
     * Signs a new account up and in, sets the user as the login screen does (Content.currUser and
     * Content.userInfo), loads home's device list and makes its air conditioner the current device.
     */
    public static Device signedInAirConditioner(String email) throws Exception {
        return SignedIn.device(email, "0xAC");
    }

    /**
     * Opens the control screen as home does on a click on an air conditioner whose capabilities
     * (B5) came back with code 0: current device, its B5 record, the DEVICE_INDEX_KEY extra.
     */
    public static AirConditionActivity openControlScreen(Device device) throws Exception {
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null && device.getB5().getCode() == 0);
        Content.currFuncs = (CmdB5) device.getB5();
        Content.funcs = (CmdB5) device.getB5();
        App.getInstance().setCurrentDevice(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirConditionActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        AirConditionActivity screen = Robolectric.buildActivity(AirConditionActivity.class, intent).setup().get();
        SdkWithCloud.waitFor(() -> Content.currstatus != null);
        return screen;
    }
}
