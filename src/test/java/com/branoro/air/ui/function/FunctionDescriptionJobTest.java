/*
 * Asks the signed-in air conditioner for its capability report (B5) and waits until the parsed
 * report says the unit can self clean. It then opens the description page from the function menu
 * and collects each row's name from the page's adapter. The names are compared with string
 * resources that the page itself resolves, so both sides use the same locale.
 */
package com.branoro.air.ui.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.version4.activity.air.AcAccount;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.bean.command.CmdB5;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 8: the function description page from the function menu lists the functions the device's
 * capabilities (B5) report, besides the ones every unit has.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionDescriptionJobTest {

    /**
     * The rule supplies the cloud that answers the B5 query.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Test
    public void thePageListsTheFunctionsTheDeviceReports() throws Exception {
        Device device = AcAccount.signedInAirConditioner("fred@example.com");
        // The query answers asynchronously; the wait below casts the stored result to CmdB5 to
        // read its self-clean flag.
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null && ((CmdB5) device.getB5()).hasSelfClean);

        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        menu.findViewById(R.id.rl_function_des).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        FunctionDescriptionActivity page = Robolectric.buildActivity(FunctionDescriptionActivity.class, next).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The adapter and its items arrive after the page loads, so the test waits until at least
        // one row exists.
        SdkWithCloud.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        FunctionDesAdapter adapter = (FunctionDesAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).getName());
        }
        // The first entry is the favorite function, ahead of any capability the device reports.
        assertEquals(page.getString(R.string.favorite), names.get(0));
        assertTrue(names.contains(page.getString(R.string.self_clean)));         // the device reports it
        assertFalse(names.contains(page.getString(R.string.frost_protection)));  // it does not
    }
}
