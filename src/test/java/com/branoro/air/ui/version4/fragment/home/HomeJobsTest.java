package com.branoro.air.ui.version4.fragment.home;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.Device;

/** The home tab's jobs, from sign-in on LoginActivity against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void homeListsTheAccountsDevices() {
        HomeActivity home = SignedIn.home("ann@example.com");
        RecyclerView list = home.findViewById(R.id.layout_container);
        SignedIn.waitFor("the device list", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() >= SignedIn.cloud.store.seeded.size());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        for (Device d : SignedIn.cloud.store.seeded) {
            assertTrue(d.name, SignedIn.shows(list, d.name));
        }
    }
}
