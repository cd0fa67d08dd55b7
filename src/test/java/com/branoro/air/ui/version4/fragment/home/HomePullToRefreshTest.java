package com.branoro.air.ui.version4.fragment.home;

import static org.junit.Assert.assertTrue;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.Device;

/**
 * Home's pull to refresh, in a JVM of its own: after the other home jobs in one JVM, the pull's answer
 * now and then never came (state those jobs leave in the process); in a fresh one it comes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePullToRefreshTest {

    @Before
    public void cloud() throws Exception {
        SignedIn.startCloud();
    }

    @After
    public void stop() {
        SignedIn.stopCloud();
    }

    @Test
    public void pullingTheListDownRefreshesIt() {
        HomeActivity home = SignedIn.home("pull@example.com");
        Device heater = SignedIn.cloud.store.seeded.get(2);
        SignedIn.tile(home, heater.name);
        heater.name = "Loft heater"; // renamed on another phone meanwhile
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = home.mainFragmentNew.getView().findViewById(R.id.refresh_root_layout); // not the scene tab's
        SignedIn.waitFor("the first load's spinner gone", () -> !pull.isRefreshing());
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 150; y <= 1500; y += 50) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1600, android.view.MotionEvent.ACTION_UP, 500, 1500, 0));
        assertTrue(pull.isRefreshing());
        // the spinner's settling animation, as the screen draws it, hands the pull on
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            pull.draw(screen); // the pull itself, whichever tab the window shows
        }
        SignedIn.waitFor("the answer to the pull", () -> !pull.isRefreshing());
        SignedIn.waitFor("the list refreshed", () -> SignedIn.shows(SignedIn.deviceTiles(home), "Loft heater"));
    }
}
