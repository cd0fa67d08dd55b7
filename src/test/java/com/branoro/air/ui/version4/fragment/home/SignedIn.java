package com.branoro.air.ui.version4.fragment.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.activity.LoginActivity;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.log.sdk.util.PerformanceMonitor;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.cloud.CloudServer;

/**
 * Test helper: the cloud stand-in on a free port (host setting pointing at it before Android makes
 * the application), an account signed up at the stand-in, and the sign-in a user makes on
 * LoginActivity (policy ticked, e-mail and password typed, Sign in tapped) up to HomeActivity.
 */
public final class SignedIn {

    public static CloudServer cloud;

    public static void startCloud() throws java.io.IOException {
        cloud = new CloudServer().start(0);
        System.setProperty("branoro.cloud", cloud.url());
    }

    public static void stopCloud() {
        System.clearProperty("branoro.cloud");
        cloud.stop();
    }

    /** Runs the main looper until the condition holds (at most 60 s, for a loaded machine). */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up email/password at the stand-in, then signs in on LoginActivity; returns the home screen. */
    public static HomeActivity home(String email) {
        // the phone is online: its active network reaches the internet
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        SharedPreferencesTool.putObj(RuntimeEnvironment.getApplication(), "GUIDE_READ_RECORD", "GUIDE_CURRENT_VERSION_V1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ll_policy).performClick(); // ticks the policy: the app starts its SDK
        // the log SDK's frame-rate sampler asks for every next frame: the paused looper would never idle
        PerformanceMonitor.Companion.getInstance().stopFpsSample();
        signUp(email, "Secret123");
        // a sign-in click of an earlier test in this JVM (whose clock ran further) would read as a double click
        com.branoro.basic.utils.ClickUtil.isFastDoubleClick(View.NO_ID);
        ((EditText) login.findViewById(R.id.etmail1)).setText(email);
        ((EditText) login.findViewById(R.id.password_et)).setText("Secret123");
        login.findViewById(R.id.sign_in_btn).performClick();
        Intent[] next = new Intent[1];
        try {
            waitFor("the home screen", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        } catch (AssertionError e) {
            StringBuilder paths = new StringBuilder();
            for (CloudServer.Request r : cloud.received()) {
                paths.append(' ').append(r.path);
            }
            throw new AssertionError(e.getMessage() + "; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                    + "; cloud got:" + paths);
        }
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
        return home.get();
    }

    /** Signs an account up at the stand-in (as its own phone would) and activates it. */
    public static void signUp(String email, String password) {
        MSmartUserManager users = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
        boolean[] done = new boolean[1];
        String[] error = new String[1];
        users.registerWithEmail(email, password, email, "84000000", new MSmartCallback() {
            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onError(MSmartErrorMessage e) {
                error[0] = e.getErrorMessage();
                done[0] = true;
            }
        });
        waitFor("sign-up", () -> done[0]);
        if (error[0] != null) {
            throw new AssertionError("sign-up refused: " + error[0]);
        }
        cloud.store.accountByLogin(email).active = true; // the user followed the activation mail
    }

    /** Whether a visible TextView under root shows the text. */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Home's device grid, its device tiles laid out. */
    public static androidx.recyclerview.widget.RecyclerView deviceTiles(HomeActivity home) {
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.layout_container);
        waitFor("the device list", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() >= cloud.store.seeded.size());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    /** The tile (its clickable root) that shows the device name, on the grid as it is laid out now. */
    public static View tile(HomeActivity home, String name) {
        ViewGroup list = deviceTiles(home);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (shows(item, name)) {
                return item.findViewById(R.id.rl_root);
            }
        }
        throw new AssertionError("no tile shows " + name);
    }

    /** Taps the drag mode's action (edit, share, delete, move to top/end) shown by its icon. */
    public static void action(HomeActivity home, int icon) {
        androidx.recyclerview.widget.RecyclerView actions = home.findViewById(R.id.actionRecyclerView);
        actions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        actions.layout(0, 0, 1080, 300);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View item = actions.getChildAt(i);
            View container = item.findViewById(R.id.container);
            if (((com.branoro.air.ui.version4.activity.air.adapter.ModeBean) container.getTag()).getFlagRes() == icon) {
                container.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such action");
    }

    /** The latest showing dialog whose view of that id is of that type. */
    public static android.app.Dialog dialogWith(int id, Class<? extends View> type) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (d.isShowing() && type.isInstance(d.findViewById(id))) {
                return d;
            }
        }
        throw new AssertionError("no dialog with that view");
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private SignedIn() {
    }
}
