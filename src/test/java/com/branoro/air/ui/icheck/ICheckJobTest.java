package com.branoro.air.ui.icheck;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.ZoneAccount;
import com.branoro.air.ui.zone.northamerica.NATCMainActivity;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** iCheck from the thermostat's menu: a check runs and shows its result; the last one opens again from history. */
@RunWith(RobolectricTestRunner.class)
public class ICheckJobTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void checkRunsAndOpensAgainFromHistory() throws Exception {
        Device device = ZoneAccount.signedInZoneDevice("ivy@example.com", "TH01", NATCModel.class);
        Intent main = new Intent(RuntimeEnvironment.getApplication(), NATCMainActivity.class);
        main.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        Robolectric.buildActivity(NATCMainActivity.class, main).setup();

        // the menu's iCheck entry (not 24 V: no extra)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ICheckActivity.class);
        ICheckActivity check = Robolectric.buildActivity(ICheckActivity.class, intent).setup().get();
        check.findViewById(R.id.tv_next_btn).performClick();
        SdkWithCloud.waitFor(() -> check.findViewById(R.id.rl_layout3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, check.findViewById(R.id.rl_layout2).getVisibility());
        check.finish();

        ICheckActivity again = Robolectric.buildActivity(ICheckActivity.class, intent).setup().get();
        SdkWithCloud.waitFor(() -> again.findViewById(R.id.tv_review).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.tv_review).performClick();
        SdkWithCloud.waitFor(() -> again.findViewById(R.id.rl_layout3).getVisibility() == View.VISIBLE);
    }
}
