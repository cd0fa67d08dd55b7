package com.branoro.air.ui.version4.activity.dehu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.fragment.dehu.DehuMenuFragment;
import com.branoro.air.ui.view.dehumidifiercircularseekbar.CircularSeekBar;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.cons.B5CacheHelper;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The dehumidifier's control screen as home opens it for a dehumidifier that is not a DM unit
 * (DeHumiFunctions_KEY and DEVICE_INDEX_KEY): the screen shows the device stand-in's status;
 * power, mode, fan speed and the functions from the button grid and the target humidity from the
 * dial reach the device; a tank warning the device reports shows; a fan motor that takes its speed
 * from a list gets it from the list's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DehumidifierControlTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    private stubs.cloud.Device standIn;

    /** The screen as home opens it for the dehumidifier, whose fan motor is of this type (B5), switched on. */
    private DehumidifierActivity open(String email, int motorType) throws Exception {
        DehumidifierActivity screen = shown(email, motorType);
        TextView running = screen.findViewById(R.id.tv_running);
        assertEquals("50%", ((TextView) screen.findViewById(R.id.tv_seekbar_result)).getText().toString());

        tap(screen, R.id.iv_power);
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("power")));
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Running).equals(running.getText().toString()));
        return screen;
    }

    /** The screen as home opens it, once it shows the device's first status (switched off). */
    private DehumidifierActivity shown(String email, int motorType) throws Exception {
        standIn = env.cloud.store.seeded.stream().filter(d -> "0xA1".equals(d.type)).findFirst().get();
        standIn.state.put("motorType", motorType);
        // the app process keeps capabilities it read; a new one (as on a phone) has none of an earlier test's
        B5CacheHelper.removeRecord(B5CacheHelper.TYPE_DEHUMI, standIn.id);
        Device device = SignedIn.device(email, "0xA1");
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() instanceof DeHumiFunctions);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DehumidifierActivity.class);
        intent.putExtra("DeHumiFunctions_KEY", (DeHumiFunctions) device.getB5());
        intent.putExtra("DEVICE_INDEX_KEY", device.getDeviceId());
        DehumidifierActivity screen = Robolectric.buildActivity(DehumidifierActivity.class, intent).setup().get();

        TextView running = screen.findViewById(R.id.tv_running);
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Shut_down).equals(running.getText().toString()));
        return screen;
    }

    @Test
    public void powerReachesTheDeviceAndTheScreenShowsItsStatus() throws Exception {
        DehumidifierActivity screen = open("dee@example.com", 5);
        TextView running = screen.findViewById(R.id.tv_running);
        // the measured humidity the device reports
        assertEquals("62%", ((TextView) screen.findViewById(R.id.tv_Indoor_value)).getText().toString());

        // the dial: a touch at three o'clock, released, sets 75 %
        CircularSeekBar dial = screen.findViewById(R.id.circularSeekBar1);
        dial.measure(0, 0);
        DeHumidification before = screen.getDeviceStatus();
        touch(dial, dial.getMeasuredWidth() - 30, dial.getMeasuredHeight() / 2f);
        SdkWithCloud.waitFor(() -> Integer.valueOf(75).equals(standIn.state.get("humiditySet")));
        SdkWithCloud.waitFor(() -> screen.getDeviceStatus() != before); // the device's answer came
        assertEquals("75%", ((TextView) screen.findViewById(R.id.tv_seekbar_result)).getText().toString());

        // 55 % set at the unit itself: the next poll moves the dial there, and a tap in the dial's
        // middle, which takes no value, leaves it so
        standIn.state.put("humiditySet", 55);
        DeHumidification beforePoll = screen.getDeviceStatus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        SdkWithCloud.waitFor(() -> screen.getDeviceStatus() != beforePoll);
        assertEquals("55%", ((TextView) screen.findViewById(R.id.tv_seekbar_result)).getText().toString());
        touch(dial, dial.getMeasuredWidth() / 2f, dial.getMeasuredHeight() / 2f);

        // smart mode, then the fan one step up (40 -> 60 on this motor type)
        tap(screen, R.id.iv_comfort);
        SdkWithCloud.waitFor(() -> Integer.valueOf(3).equals(standIn.state.get("mode")));
        assertEquals(Integer.valueOf(55), standIn.state.get("humiditySet"));
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Smart_Mode).equals(running.getText().toString()));
        tap(screen, R.id.iv_wind);
        SdkWithCloud.waitFor(() -> Integer.valueOf(60).equals(standIn.state.get("fan")));
        TextView fan = screen.findViewById(R.id.tv_Wind_speed_value);
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Middle).equals(fan.getText().toString()));

        // a function the B5 offers: negative ions
        DeHumidification beforeIons = screen.getDeviceStatus();
        tap(screen, R.id.iv_negative_ions);
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("anionOn")));
        SdkWithCloud.waitFor(() -> screen.getDeviceStatus() != beforeIons);

        // the tank taken out: the next status shows the warning instead of the dial's value
        standIn.state.put("errCode", 0x25);
        tap(screen, R.id.iv_wind);
        TextView warning = screen.findViewById(R.id.tv_water_reminder);
        SdkWithCloud.waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.bucket_removed), warning.getText().toString());
        screen.finish();
    }

    @Test
    public void continuousAndDryClothesModesThePumpAndAFullTankShowAndBackGoesHome() throws Exception {
        DehumidifierActivity screen = open("dev@example.com", 5);
        TextView running = screen.findViewById(R.id.tv_running);

        tap(screen, R.id.iv_continued);
        SdkWithCloud.waitFor(() -> Integer.valueOf(2).equals(standIn.state.get("mode")));
        SdkWithCloud.waitFor(() -> screen.getString(R.string.Continuous_Mode).equals(running.getText().toString()));
        tap(screen, R.id.iv_dry_clothes);
        SdkWithCloud.waitFor(() -> Integer.valueOf(4).equals(standIn.state.get("mode")));
        SdkWithCloud.waitFor(() -> screen.getString(R.string.dry_clothes_Mode).equals(running.getText().toString()));
        // drying clothes keeps the fan where it is
        tap(screen, R.id.iv_wind);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(screen.getString(R.string.windspeed_is_not_adjustable_under_dryer_mode), toast.getText().toString());

        // the pump (this unit's B5 has one), then the tank full: a unit with a pump keeps running and says so
        tap(screen, R.id.iv_display);
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("pumpOn")));
        SdkWithCloud.waitFor(() -> screen.getDeviceStatus().pumbMode == 1);
        standIn.state.put("errCode", 0x26);
        tap(screen, R.id.iv_continued);
        SdkWithCloud.waitFor(() -> screen.getString(R.string.bucket_full).equals(running.getText().toString()));

        screen.findViewById(R.id.layout_top_left).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstStatusShowsTheMeasuredHumidity() throws Exception {
        env.cloud.store.seeded.stream().filter(d -> "0xA1".equals(d.type)).findFirst().get().state.put("humidity", 58);
        DehumidifierActivity screen = shown("dia@example.com", 5);
        assertEquals("58%", ((TextView) screen.findViewById(R.id.tv_Indoor_value)).getText().toString());
        screen.finish();
    }

    @Test
    public void atAMeasured75ATouchJustPastTheIndoorMarkDrawsAClockwiseArc() throws Exception {
        env.cloud.store.seeded.stream().filter(d -> "0xA1".equals(d.type)).findFirst().get().state.put("humidity", 75);
        DehumidifierActivity screen = open("dic@example.com", 5);
        // 75 % puts the indoor mark at three o'clock; the touch is a little below it
        CircularSeekBar dial = screen.findViewById(R.id.circularSeekBar1);
        dial.measure(0, 0);
        touch(dial, dial.getMeasuredWidth() - 30, dial.getMeasuredHeight() / 2f + 20);
        Canvas canvas = new Canvas(Bitmap.createBitmap(dial.getMeasuredWidth(), dial.getMeasuredHeight(), Bitmap.Config.ARGB_8888));
        dial.draw(canvas);
        assertEquals("the swept span in the clockwise arc's translucent white", 0x85FFFFFF, shadowOf(canvas).getDrawnArc(0).paint.getColor());
        screen.finish();
    }

    @Test
    public void aFanSpeedPickedFromTheListReachesTheDevice() throws Exception {
        // a fan motor of type 7 takes its speed from a list
        DehumidifierActivity screen = open("dex@example.com", 7);
        tap(screen, R.id.iv_wind);
        AlertDialog picker = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        shadowOf(picker).clickOnItem(0);
        SdkWithCloud.waitFor(() -> Integer.valueOf(80).equals(standIn.state.get("fan")));
        TextView fan = screen.findViewById(R.id.tv_Wind_speed_value);
        SdkWithCloud.waitFor(() -> screen.getString(R.string.High).equals(fan.getText().toString()));
        screen.finish();
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on the menu grid's button with this id, on whichever page it is. */
    private static void tap(DehumidifierActivity screen, int id) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof DehuMenuFragment)) {
                continue;
            }
            DehuMenuFragment menu = (DehuMenuFragment) page;
            for (int i = 0; i < menu.getBeanList().size(); i++) {
                if (menu.getBeanList().get(i).getvId() == id) {
                    // the cell as the grid's adapter makes it (cells below the screen's fold are not laid out here)
                    menu.myGridView.getAdapter().getView(i, null, menu.myGridView).findViewById(R.id.ll_parent).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no such button");
    }
}
