package com.branoro.air.ui.activity.sleepcurve;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.branoro.air.ui.activity.FunctionActivity;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.DeviceStatus;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.sdk.SdkWithCloud;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper of the air conditioner's menu jobs: signs a new account up and in, loads home's
 * device list, picks the device as home does (current device, capabilities, status), and opens
 * the function menu with the intent the air conditioner's screen builds; then follows the menu's
 * entries to the screens they start.
 */
public final class AcMenu {

    private AcMenu() {
    }

    /** Signs a new account up and in and makes its device of this type the current one. */
    public static Device signedIn(String email, String type) throws Exception {
        final Device device = SignedIn.device(email, type);
        UserInfoHelper.setUserInfo(Content.userInfo);
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null && device.getB5().getCode() == 0);
        if (device.getB5() instanceof CmdB5) {
            Content.funcs = (CmdB5) device.getB5();
        }
        device.queryStatusData();
        SdkWithCloud.waitFor(() -> device.getStatus() != null);
        if (device.getStatus() instanceof DeviceStatus) {
            Content.currstatus = (DeviceStatus) device.getStatus();
        }
        return device;
    }

    /** The function menu, opened as the air conditioner's screen opens it. */
    public static FunctionActivity openMenu() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class);
        FunctionActivity menu = Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
        idle(() -> true);
        return menu;
    }

    /** Taps the menu entry and opens the screen it starts. */
    public static <T extends Activity> T follow(Activity from, int entryId, Class<T> expected) throws InterruptedException {
        from.findViewById(entryId).performClick();
        idle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("opened " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the main looper (delayed messages too) until the condition holds (at most 15 s). */
    public static void idle(BooleanSupplier condition) throws InterruptedException {
        // counted in real sleeps: Robolectric's clock moves with the looper
        for (int n = 0; !condition.getAsBoolean() && n < 6000; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 60 s");
        }
    }
}
