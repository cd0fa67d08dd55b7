package com.branoro.air.ui.version4.activity.atw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.ShareDeviceQRCodeDetailsActivity;
import com.branoro.air.ui.tools.JumpUtils;
import com.branoro.air.ui.version4.fragment.atw.ATWMenuFragment;
import com.branoro.air.ui.version4.fragment.atw.Air2WaterFragment;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.SdkWithCloud;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The heat pump's screen as home opens it (B5 code 0, then JumpUtils.goToC3ControlPage): it shows
 * the heating and hot-water set temperatures the device stand-in reports; power and the mode
 * chosen from the menu and the heating temperature dragged on its dial reach it and the dial shows it;
 * its settings page leads to the information page and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class ATWControlTest {

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    private stubs.cloud.Device standIn;

    /** The heat pump's screen as home opens it, once it has the device's status. */
    private ATWActivity open(String email) throws Exception {
        Device device = SignedIn.device(email, "0xC3");
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null && device.getB5().getCode() == 0);
        standIn = env.cloud.store.device(device.getDeviceId());

        Application app = RuntimeEnvironment.getApplication();
        Content.currFuncs = (CmdB5) device.getB5();
        Content.funcs = (CmdB5) device.getB5();
        JumpUtils.goToC3ControlPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ATWActivity.class.getName(), intent.getComponent().getClassName());
        ATWActivity screen = Robolectric.buildActivity(ATWActivity.class, intent).setup().get();
        // until its first query is answered the screen shows the powered-off layout and ignores taps
        SdkWithCloud.waitFor(() -> screen.getDeviceStatus() != null);
        return screen;
    }

    @Test
    public void powerReachesTheDeviceAndTheScreenShowsItsTemperatures() throws Exception {
        ATWActivity screen = open("hans@example.com");

        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.close_layout).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.close_device).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("power")));
        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.device_open).getVisibility() == View.VISIBLE);
        TextView heat = screen.findViewById(R.id.tv_ac_set_temp);
        TextView dhw = screen.findViewById(R.id.tv_dhw_set_temp);
        SdkWithCloud.waitFor(() -> heat.getText().toString().startsWith("HEAT: 45"));
        SdkWithCloud.waitFor(() -> dhw.getText().toString().startsWith("DHW: 50"));

        // mode: from hot water (3) to heating (2), from the menu's mode button and its sheet
        tapMenu(screen, R.id.home_mode);
        ShadowDialog.getLatestDialog().findViewById(R.id.mode_heat).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(2).equals(standIn.state.get("mode")));

        // heating temperature: the finger takes the dial's pointer at 45 (range 25..60 over the 240° arc
        // from 150°) and drags it clockwise to 52
        Air2WaterFragment heating = (Air2WaterFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page.getClass() == Air2WaterFragment.class).findFirst().get();
        View dial = heating.getView().findViewById(R.id.circular_seek_bar);
        ViewPager pages = screen.findViewById(R.id.center_control_viewPager);
        SdkWithCloud.waitFor(() -> pages.getCurrentItem() == 0);
        // the pager slides to the heating page over the frames the display draws
        View window = screen.getWindow().getDecorView();
        Canvas display = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60 && heating.getView().getLeft() != pages.getScrollX(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(display);
        }
        drag(screen, dial, 150 + 20 * 240 / 35.0, 310, 335.5);
        SdkWithCloud.waitFor(() -> Integer.valueOf(52).equals(standIn.state.get("temperature")));
        TextView shown = heating.getView().findViewById(R.id.tv_set_temp);
        SdkWithCloud.waitFor(() -> heat.getText().toString().startsWith("HEAT: 52"));
        assertEquals("52", shown.getText().toString());
        screen.finish();
    }

    @Test
    public void fahrenheitShowsTheSettingsInFahrenheitAndSendsThemInCelsius() throws Exception {
        ATWActivity screen = open("greta@example.com");
        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.close_layout).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.close_device).performClick();
        SdkWithCloud.waitFor(() -> Integer.valueOf(1).equals(standIn.state.get("power")));
        TextView heat = screen.findViewById(R.id.tv_ac_set_temp);
        SdkWithCloud.waitFor(() -> heat.getText().toString().startsWith("HEAT: 45"));
        int sent = standIn.frames.size();

        tapMenu(screen, R.id.home_fahrenheit);
        assertTrue(heat.getText().toString().startsWith("HEAT: 113"));

        // the control frame carries the unit bit and the unchanged Celsius settings
        SdkWithCloud.waitFor(() -> standIn.frames.size() > sent);
        byte[] control = standIn.frames.get(sent);
        assertEquals(0x40, control[10]);
        assertEquals(0x04, control[20] & 0x04);
        assertEquals(45, standIn.state.get("temperature"));
        assertEquals(50, standIn.state.get("dhwTemperature"));
        screen.finish();
    }

    @Test
    public void aFurtherCapabilityPageIsAskedOfTheHeatPumpAsAHeatPump() throws Exception {
        // this heat pump names a second capability page on its first
        env.cloud.answerFrames("0xC3", (d, frame) -> frame[10] != (byte) 0xB5 ? null
                : capabilityPage(frame, frame[12] == 0x11 ? 2 : 0));
        Device device = SignedIn.device("ida@example.com", "0xC3");
        device.queryB5Data();
        SdkWithCloud.waitFor(() -> device.getB5() != null && device.getB5().getCode() == 0);

        byte[] next = env.cloud.store.device(device.getDeviceId()).lastFrame();
        assertEquals((byte) 0xB5, next[10]);
        assertEquals(2, next[13]);
        assertEquals((byte) 0xC3, next[2]);
    }

    /** A capability reply with one record (the modes) that names the next page, 0 for none. */
    private static byte[] capabilityPage(byte[] request, int nextPage) {
        byte[] body = {(byte) 0xB5, 0x01, 0x14, 0x02, 0x01, 0x01, (byte) nextPage, 0x00, 0};
        body[8] = (byte) FactoryDataBody.getCRC(body, 8);
        byte[] reply = Arrays.copyOf(request, 10 + body.length + 1);
        reply[1] = (byte) (reply.length - 1);
        reply[3] = (byte) (reply[1] ^ reply[2]);
        System.arraycopy(body, 0, reply, 10, body.length);
        int sum = 0;
        for (int i = 1; i < reply.length - 1; i++) {
            sum += reply[i] & 0xFF;
        }
        reply[reply.length - 1] = (byte) -sum;
        return reply;
    }

    /** Taps the button of the screen's menu page that stands for the given menu item. */
    private static void tapMenu(ATWActivity screen, int item) {
        ATWMenuFragment menu = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof ATWMenuFragment) {
                menu = (ATWMenuFragment) page;
            }
        }
        int position = 0;
        while (menu.getBeanList().get(position).getvId() != item) {
            position++;
        }
        menu.myGridView.getChildAt(position).findViewById(R.id.ll_parent).performClick();
    }

    /** A finger down on the dial's pointer ring at the first angle, moved through the others, lifted. */
    private static void drag(Activity screen, View dial, double... degrees) {
        int[] at = new int[2];
        dial.getLocationInWindow(at);
        float radius = dial.getWidth() / 2f - 25 * dial.getResources().getDisplayMetrics().density;
        for (int i = 0; i <= degrees.length; i++) {
            double angle = Math.toRadians(degrees[Math.min(i, degrees.length - 1)]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == degrees.length ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(0, 10 * i, action,
                    at[0] + dial.getWidth() / 2f + (float) (Math.cos(angle) * radius),
                    at[1] + dial.getHeight() / 2f + (float) (Math.sin(angle) * radius), 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingsPageLeadsToTheInformationAndSharing() throws Exception {
        ATWActivity screen = open("hilde@example.com");
        SdkWithCloud.waitFor(() -> screen.findViewById(R.id.close_layout).getVisibility() == View.VISIBLE);

        ATWSettingActivity settings = next(screen, R.id.layout_top_right_icon, ATWSettingActivity.class);
        ATWInfoActivity info = next(settings, R.id.layout_top_right_icon, ATWInfoActivity.class);
        assertEquals("Heat pump", ((TextView) info.findViewById(R.id.atw_info_name)).getText().toString());
        assertEquals("0xC3", ((TextView) info.findViewById(R.id.atw_info_type)).getText().toString());
        assertEquals(standIn.sn, ((TextView) info.findViewById(R.id.atw_info_sn)).getText().toString());
        next(settings, R.id.rl_share_device, ShareDeviceQRCodeDetailsActivity.class);
        screen.finish();
    }

    private static <T extends Activity> T next(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
