package com.branoro.air.ui.version4.activity.dehu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.version4.fragment.home.SignedIn;
import com.branoro.cons.B5CacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.Device;

/**
 * Home's tile of a DM dehumidifier: the first time, the basic-information sheet comes first and
 * its OK opens the DM screen; once chosen, the tile opens the DM screen straight away.
 */
@RunWith(RobolectricTestRunner.class)
public class DMFromHomeTest {

    @Before
    public void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @After
    public void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void theBasicInformationIsAskedOnceThenTheTileOpensTheDmScreen() {
        Device standIn = SignedIn.cloud.store.seeded.stream().filter(d -> "0xA1".equals(d.type)).findFirst().get();
        standIn.state.put("waterFullAdjust", 1);
        // the app process keeps capabilities it read; a new one (as on a phone) has none of an earlier test's
        B5CacheHelper.removeRecord(B5CacheHelper.TYPE_DEHUMI, standIn.id);
        HomeActivity home = SignedIn.home("dmhome@example.com");
        SignedIn.waitFor("the DM unit's capabilities and status", () -> {
            com.branoro.air.ui.version4.beans.Device device = App.getInstance().getDeviceById(standIn.id);
            return device != null && device.isDM() && device.getStatus() != null;
        });

        SignedIn.tile(home, standIn.name).performClick();
        SignedIn.dialogWith(R.id.btn_ok, View.class).findViewById(R.id.btn_ok).performClick();
        assertEquals(DMActivity.class.getName(), opened(home));
        SignedIn.waitFor("the basic information kept", () -> "1".equals(standIn.state.get("dmModel")));

        int sheets = ShadowDialog.getShownDialogs().size();
        SignedIn.tile(home, standIn.name).performClick();
        assertEquals(DMActivity.class.getName(), opened(home));
        assertEquals(sheets, ShadowDialog.getShownDialogs().size());
    }

    private static String opened(HomeActivity home) {
        Intent[] next = new Intent[1];
        SignedIn.waitFor("the next screen", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }
}
