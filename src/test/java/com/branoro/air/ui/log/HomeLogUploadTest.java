package com.branoro.air.ui.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.version4.fragment.home.SignedIn;
import com.branoro.cons.Content;
import com.branoro.util.L;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.LogEndpoints;

/**
 * The log server asks for a signed-in user's logs: the next time home opens, it checks with the
 * server, switches logging on and uploads the asked-for range under the server's batch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLogUploadTest {

    @BeforeClass
    public static void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @AfterClass
    public static void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void homeUploadsTheLogsTheServerAskedFor() throws Exception {
        LogEndpoints logs = SignedIn.cloud.part("LogEndpoints");
        HomeActivity first = SignedIn.home("gus@example.com");
        SignedIn.waitFor("home's log check", () -> SignedIn.cloud.lastRequest("/appCarshLog/req/search") != null);
        Thread.sleep(300);
        int before = logs.reports().size();
        long now = System.currentTimeMillis();
        logs.requestLogs("1017" + Content.userInfo.getId(), now - 3600_000L, now, 7L);

        // the user opens the app again
        Robolectric.buildActivity(HomeActivity.class, first.getIntent()).setup();
        SignedIn.waitFor("the asked-for logs", () -> logs.reports().size() == before + 1);

        assertEquals(7L, logs.reports().get(before).get("batchNo").getAsLong());
        assertEquals(2, logs.reports().get(before).get("uploadType").getAsInt());
        assertTrue(L.logCloudSwitch);
    }
}
