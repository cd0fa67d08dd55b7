/*
 * Drives MSBLEDeviceManager's scan through Robolectric's BluetoothAdapter shadow. startScan
 * registers an LeScanCallback with the adapter; the test feeds it raw advertisements, runs the
 * main looper and reads what reached the MSBleScanCallback. The manager is a singleton shared by
 * both tests, so the first test stops its scan and the second calls release before starting. The
 * second test also shows that the scan timeout runs on the main looper even when startScan is
 * called from another thread.
 */
package com.branoro.iot.msmart.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.branoro.iot.msmart.MSBLEDeviceManager;
import com.branoro.iot.msmart.MSBLEModuleType;
import com.branoro.iot.msmart.MSBleScanCallback;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.model.MSBleScanInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A BLE scan through MSBLEDeviceManager with the phone's Bluetooth as Robolectric's adapter
 * shadow: module advertisements (name matching the module pattern) are reported with what their
 * manufacturer data says; other devices are not.
 */
@RunWith(RobolectricTestRunner.class)
public class BleScanTest {

    /**
     * Builds advertising data as BLE AD structures. Each structure is a length byte counting the
     * type byte and the data, then the type (0x09 complete local name, 0xFF manufacturer specific
     * data), then the data. "net_ac_1a2b" with 7 manufacturer bytes gives 2 + 11 + 2 + 7 = 22
     * bytes.
     */
    private static byte[] advertisement(String name, byte[] manufacturer) {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        // When manufacturer is null the second structure is left out entirely, as for the
        // headphones.
        byte[] out = new byte[2 + n.length + (manufacturer == null ? 0 : 2 + manufacturer.length)];
        out[0] = (byte) (n.length + 1);
        out[1] = 0x09;
        System.arraycopy(n, 0, out, 2, n.length);
        if (manufacturer != null) {
            int at = 2 + n.length;
            out[at] = (byte) (manufacturer.length + 1);
            out[at + 1] = (byte) 0xFF;
            System.arraycopy(manufacturer, 0, out, at + 2, manufacturer.length);
        }
        return out;
    }

    @Test
    public void modulesAreReportedWithTheirAdvertisedState() {
        // With the prefix "net", "net_ac_1a2b" counts as a module and "Headphones" does not, which
        // is why exactly one result is expected.
        MSInterface.setMSBleNamePrefix("net");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter is enabled before startScan, which is then expected to return 0.
        shadowOf(adapter).setEnabled(true);
        List<MSBleScanInfo> found = new ArrayList<>();
        List<MSErrorMessage> errors = new ArrayList<>();

        // The 10 is the scan timeout. The second test passes 2 and sees the scan end once 3 s of
        // main-looper time have passed.
        int started = MSBLEDeviceManager.getInstance().startScan(MSBLEModuleType.ALL, 10, new MSBleScanCallback() {
            @Override
            public void onComplete(MSBleScanInfo info) {
                found.add(info);
            }

            @Override
            public void onError(MSErrorMessage errorMessage) {
                errors.add(errorMessage);
            }
        });
        // The shadow hands back the single callback that startScan registered. Calling onLeScan on
        // it plays the part of the radio receiving an advertisement.
        BluetoothAdapter.LeScanCallback radio = shadowOf(adapter).getSingleLeScanCallback();
        BluetoothDevice module = adapter.getRemoteDevice("02:00:00:12:34:56");
        BluetoothDevice other = adapter.getRemoteDevice("02:00:00:65:43:21");
        // company id, link version 2, type 0xAC, subtype 0x1234, flags: function set + region id
        radio.onLeScan(module, -50, advertisement("net_ac_1a2b", new byte[]{0x00, 0x00, 2, (byte) 0xAC, 0x34, 0x12, 0x06}));
        radio.onLeScan(other, -40, advertisement("Headphones", null));
        // Runs whatever the scan posted to the main looper, so the results are in the lists before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping leaves the shared singleton without a running scan for the next test.
        MSBLEDeviceManager.getInstance().stopScan();

        assertEquals(0, started);
        assertTrue(errors.isEmpty());
        assertEquals(1, found.size());
        MSBleScanInfo info = found.get(0);
        assertEquals("02:00:00:12:34:56", info.getMac());
        assertEquals("net_ac_1a2b", info.getName());
        assertEquals("1a2b", info.getLastFourForSn());
        assertEquals(-50, info.getRssi());
        // Type byte 0xAC comes back as the hex text "AC". Subtype bytes 0x34, 0x12 come back as
        // the decimal text of 0x1234, "4660".
        assertEquals("AC", info.getDeviceType());
        assertEquals(String.valueOf(0x1234), info.getDeviceSubtype());
        assertEquals(2, info.getProVersion());
        // Flags byte 0x06 sets the two bits named in the comment above, and isConfiged stays
        // false.
        assertFalse(info.isConfiged());
        assertTrue(info.isFunctionSetEnable());
        assertTrue(info.isRegionEnable());
    }

    /** The add-device screen starts the scan on a thread of its own, as ConfigManger does. */
    @Test
    public void aScanStartedOffTheMainThreadStopsAtItsTimeout() throws Exception {
        // Clears what the singleton kept from an earlier scan, so this test starts from a fresh
        // manager.
        MSBLEDeviceManager.getInstance().release();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        AtomicInteger stops = new AtomicInteger();
        // A one-element array, so the lambda can hand startScan's result back to the test thread.
        int[] started = {-1};

        Thread starter = new Thread(() -> started[0] = MSBLEDeviceManager.getInstance().startScan(MSBLEModuleType.ALL, 2,
                new MSBleScanCallback() {
                    @Override
                    public void onComplete(MSBleScanInfo info) {
                    }

                    @Override
                    public void onError(MSErrorMessage errorMessage) {
                    }

                    @Override
                    public void onStopScan() {
                        stops.incrementAndGet();
                    }
                }));
        starter.start();
        // After the join the scan has been started, and exactly one LeScanCallback is registered
        // with the adapter.
        starter.join();
        assertEquals(0, started[0]);
        assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());

        // Advancing the main looper by 3 s passes the 2 s timeout. The stop is seen although the
        // scan started on the starter thread, which shows the timeout is scheduled on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(1, stops.get());
        // The timeout calls onStopScan once and also unregisters the LeScanCallback from the
        // adapter.
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }
}
