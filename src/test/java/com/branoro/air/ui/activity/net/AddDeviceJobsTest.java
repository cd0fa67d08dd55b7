package com.branoro.air.ui.activity.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.DeviceNameListActivity;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.version4.activity.dehu.SignedIn;
import com.branoro.cons.Content;
import com.branoro.cons.UserInfoHelper;
import com.branoro.iot.msmart.config.PhoneBluetooth;
import com.branoro.iot.msmart.config.PhoneRadio;
import com.branoro.iot.msmart.local.broadcast.BroadcastScanner;
import com.branoro.iot.sdk.SdkWithCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.cloud.BleModuleStandIn;
import stubs.cloud.Device;
import stubs.cloud.MsmartEndpoints;
import stubs.cloud.ModuleStandIn;

/**
 * Adding a device from the add-device screens as home opens them, against the cloud stand-in and
 * the device's Wi-Fi module stand-in, with the phone's radio in range of the home router and the
 * device hotspot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneRadio.Wifi.class, PhoneRadio.Connectivity.class, PhoneBluetooth.Gatt.class})
public class AddDeviceJobsTest {

    private static final String SN = "000000P0000000Q1AC00000000001A2B";
    private static final String HOTSPOT = "net_ac_1A2B";

    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    private ModuleStandIn module;
    private String uid;

    @Before
    public void setUp() throws Exception {
        module = new ModuleStandIn(env.cloud, SN, "0xAC", HOTSPOT, 1, (short) 1).router("Home", "secret12").start();
        System.setProperty(BroadcastScanner.DEVICE_PROPERTY, module.address());
        PhoneRadio.reset();
        // what an earlier test left in the process: the Bluetooth manager (it keeps the adapter it
        // was made with), the set-up screens' listeners and the OEM token of another cloud
        com.branoro.iot.msmart.MSBLEDeviceManager.getInstance().release();
        com.branoro.air.ui.activity.net.ble.ConfigManger.getInstance().removeAllCallbacks();
        com.branoro.air.ui.oemserver.OemServerApiHelper.setCacheAccessToken(null);
        PhoneRadio.IN_RANGE.put(HOTSPOT, null);
        PhoneRadio.IN_RANGE.put("Home", "secret12");
        PhoneRadio.connectTo("Home", 1);
        SignedIn.deviceList("ann@example.com");
        UserInfoHelper.setUserInfo(Content.userInfo); // kept as the sign-in screen keeps it
        uid = Content.userInfo.getId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        System.clearProperty(BroadcastScanner.DEVICE_PROPERTY);
        module.stop();
        PhoneBluetooth.IN_RANGE.clear();
    }

    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** The next screen the app starts (the system's permission prompts aside), checked for its class. */
    private static Intent started(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(60, () -> {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // the system's permission prompt (the permissions are granted) is no screen of the app
            if (intent != null && intent.getComponent() != null) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        Intent intent = started[0];
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Runs the main looper, its clock going with the wall clock, until the condition holds (at most the given seconds). */
    private static void waitFor(int seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        long last = System.currentTimeMillis();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + seconds + " s; last toast: "
                        + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            long now = System.currentTimeMillis();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            Thread.sleep(10);
        }
    }

    /** Taps the category in the choose-method list, as the list shows it. */
    private static void tapCategory(ChooseMethodActivityV2 screen, String name) {
        ExpandableListView list = screen.findViewById(R.id.elv_method_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                View child = adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list);
                if (name.equals(((TextView) child.findViewById(R.id.tv_name)).getText().toString())) {
                    child.findViewById(R.id.cl_parent).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no category " + name);
    }

    /** From the add-device screen through the AP set-up's steps, with the router password typed, to its progress screen. */
    private static com.branoro.air.ui.activity.net.config.ApConfigNetConnect apSetUp(String password) throws Exception {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), ChooseMethodActivityV2.class);
        ChooseMethodActivityV2 choose = Robolectric.buildActivity(ChooseMethodActivityV2.class, add).setup().get();
        tapCategory(choose, choose.getString(R.string.air_device_split_type_ac));

        com.branoro.air.ui.activity.net.config.ApConfigNet1 wifi = next(choose, com.branoro.air.ui.activity.net.config.ApConfigNet1.class);
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.wifiName)).getText().toString());
        ((EditText) wifi.findViewById(R.id.password)).setText(password);
        wifi.findViewById(R.id.button).performClick();

        com.branoro.air.ui.activity.net.config.ApConfigNet2 hint = next(wifi, com.branoro.air.ui.activity.net.config.ApConfigNet2.class);
        ((CheckBox) hint.findViewById(R.id.ApCheck)).setChecked(true);
        hint.findViewById(R.id.button).performClick();

        com.branoro.air.ui.activity.net.config.ApConfigNet3 hotspot = next(hint, com.branoro.air.ui.activity.net.config.ApConfigNet3.class);
        // the user joins the device's hotspot in the phone's settings and comes back
        PhoneRadio.connectTo(HOTSPOT, 2);
        hotspot.findViewById(R.id.button).performClick();

        return next(hotspot, com.branoro.air.ui.activity.net.config.ApConfigNetConnect.class);
    }

    @Test
    public void addByApBindsAndNamesTheDevice() throws Exception {
        com.branoro.air.ui.activity.net.config.ApConfigNetConnect connect = apSetUp("secret12");
        // set up, bound in the cloud under the name the set-up gives; then the user names it
        DeviceNameListActivity naming = next(connect, DeviceNameListActivity.class);
        Device device = env.cloud.store.deviceBySn(SN);
        assertNotNull(device);
        assertEquals("0", device.users.get(uid));
        ((EditText) naming.findViewById(R.id.et_device_name)).setText("Bedroom");
        naming.findViewById(R.id.layout_top_right_text).performClick();

        started(naming, HomeActivity.class);
        assertEquals("Bedroom", device.name);
        // home's list (refreshed when the bind was done) holds the new device
        boolean listed = false;
        for (com.branoro.air.ui.version4.beans.Device each : App.getInstance().getDeviceList()) {
            listed |= device.id.equals(each.getDeviceId());
        }
        assertTrue(listed);
    }

    @Test
    public void apSetUpWithAWrongRouterPasswordShowsWhyItFailed() throws Exception {
        com.branoro.air.ui.activity.net.config.ApConfigNetConnect connect = apSetUp("secret13");
        // the module refuses the router settings; the failure page names the error by its code
        com.branoro.air.ui.activity.net.config.ApConfigNetFail fail = next(connect, com.branoro.air.ui.activity.net.config.ApConfigNetFail.class);
        assertEquals("14592 : Write wifi cfg:Data transmission request failed",
                ((TextView) fail.findViewById(R.id.errMsgTip)).getText().toString());
        assertNull(env.cloud.store.deviceBySn(SN));
    }

    @Test
    public void theTypedRouterPasswordStaysWhenTheWifiReportsAgain() throws Exception {
        ChooseMethodActivityV2 choose = Robolectric.buildActivity(ChooseMethodActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseMethodActivityV2.class)).setup().get();
        tapCategory(choose, choose.getString(R.string.air_device_split_type_ac));
        com.branoro.air.ui.activity.net.config.ApConfigNet1 wifi = next(choose, com.branoro.air.ui.activity.net.config.ApConfigNet1.class);
        EditText password = wifi.findViewById(R.id.password);
        password.setText("secret12");
        // the phone reports its (unchanged) home network again
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.wifiName)).getText().toString());
        assertEquals("secret12", password.getText().toString());
    }

    /** One leftward drag across the view: a down and three moves of 30 px, then the lift. */
    private static void swipeLeft(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 400, 0));
        for (int i = 1; i <= 3; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, 300 - 30 * i, 400, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_UP, 210, 400, 0));
    }

    @Test
    public void aSwipeOnTheSecondStepWaitsForTheCountdownAndOpensTheNextStepOnce() throws Exception {
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.LOCATION_MODE, android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        ConfigNet2 step = Robolectric.buildActivity(ConfigNet2.class).setup().get();
        View root = step.findViewById(R.id.rootLayout);
        // while Next still counts down, a swipe opens nothing
        swipeLeft(root);
        assertNull(shadowOf(step).getNextStartedActivity());
        // once the countdown is over, one swipe opens the next step once
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        swipeLeft(root);
        assertEquals(ConfigNet3_2.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(step).getNextStartedActivity());
    }

    /** The page of the set-up dialog's pager that holds the view. */
    private static View page(android.app.Dialog dialog, int id) {
        androidx.viewpager.widget.ViewPager pager = dialog.findViewById(R.id.vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + id);
    }

    @Test
    public void addByBleBindsAndNamesTheDevice() throws Exception {
        String sn = "000000P0000000Q1AC00000000003C4D";
        MsmartEndpoints msmart = env.cloud.part("MsmartEndpoints");
        BleModuleStandIn ble = new BleModuleStandIn(env.cloud, msmart.bleKey, sn, "0xAC", 2, (short) 1).router("Home", "secret12");
        PhoneBluetooth.IN_RANGE.put("02:00:00:00:3C:4D", ble);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        com.branoro.air.ui.config.fragment.DataBase.getInstance().getDeviceConfigBean().setRouterSSID("Home");

        ChooseMethodActivityV2 choose = Robolectric.buildActivity(ChooseMethodActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseMethodActivityV2.class)).setup().get();
        // the module advertises while the screen scans
        waitFor(10, () -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(adapter.getRemoteDevice("02:00:00:00:3C:4D"), -50, ble.advertisement());
        waitFor(10, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.branoro.air.ui.activity.net.ble.ConfigNetDialog);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();

        // the user picks the module, types the router's password and starts
        android.widget.AdapterView<?> modules = page(dialog, R.id.device_list).findViewById(R.id.device_list);
        modules.performItemClick(null, 0, 0);
        waitFor(5, () -> page(dialog, R.id.wifi_name) != null);
        View wifiPage = page(dialog, R.id.wifi_name);
        assertEquals("Home", ((TextView) wifiPage.findViewById(R.id.wifi_name)).getText().toString());
        ((EditText) wifiPage.findViewById(R.id.edit_password)).setText("secret12");
        wifiPage.findViewById(R.id.btn_next).performClick();

        // the module joined the router and the cloud; the set-up bound it; the user keeps the name
        androidx.viewpager.widget.ViewPager pages = dialog.findViewById(R.id.vp);
        waitFor(60, () -> pages.getCurrentItem() == 3);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_ok).getVisibility());
        Device device = env.cloud.store.deviceBySn(sn);
        assertNotNull(device);
        assertEquals("0", device.users.get(uid));
        assertEquals("Home", ble.routerSsid);
        dialog.findViewById(R.id.btn_ok).performClick();
        started(choose, HomeActivity.class);
        boolean listed = false;
        for (com.branoro.air.ui.version4.beans.Device each : App.getInstance().getDeviceList()) {
            listed |= device.id.equals(each.getDeviceId());
        }
        assertTrue(listed);
    }
}
