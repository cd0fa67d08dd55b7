/*
 * Runs the msmart Bluetooth set-up flow against a BleModuleStandIn that PhoneBluetooth's GATT
 * shadow reaches by MAC. The cloud is a CloudServer. setUp starts the cloud, initialises the SDK,
 * resets the BLE manager singleton and turns the adapter on. configure puts the module in range
 * and builds params from its advertisement. Each test checks that the run ends in one particular
 * wrapped error code and that the cloud stays empty.
 */
package com.branoro.iot.msmart.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.branoro.iot.msmart.MSBLEDeviceManager;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.config.ble.params.MSDeviceBleConfigParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.cloud.BleModuleStandIn;
import stubs.cloud.CloudServer;
import stubs.cloud.MsmartEndpoints;

/**
 * The BLE set-up of the msmart layer (MSDeviceConfigManager, BleConfigHandler) against a module
 * stand-in in Bluetooth range and the cloud stand-in: the ways it ends in an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneBluetooth.Gatt.class})
public class BleConfigFlowTest {

    // Serial the module reports and the key for the cloud lookup after a failed run.
    private static final String SN = "000000P0000000Q1AC00000000005E6F";
    // Key in PhoneBluetooth.IN_RANGE and the address of the remote device used in the scan info,
    // so both must match.
    private static final String MAC = "02:00:00:00:5E:6F";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer().start(0);
        ConfigRun.initSdk(cloud);
        // The prefix "net" is passed to the SDK before each run.
        MSInterface.setMSBleNamePrefix("net");
        // The BLE manager is a singleton, so it is released to drop state from a previous test.
        MSBLEDeviceManager.getInstance().release();
        // The Robolectric adapter is enabled so the flow does not stop at a disabled radio.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        MSDeviceConfigManager.getInstance().stopConfigureDevice();
        // IN_RANGE is static and would otherwise keep the previous test's module.
        PhoneBluetooth.IN_RANGE.clear();
        cloud.stop();
    }

    private static ConfigRun configure(BleModuleStandIn module, String routerPassword) {
        // Registered before the flow starts, so the GATT shadow finds the module when the app
        // connects.
        PhoneBluetooth.IN_RANGE.put(MAC, module);
        MSDeviceBleConfigParams params = new MSDeviceBleConfigParams();
        params.setContext(RuntimeEnvironment.getApplication());
        params.setRouterSSID("Home");
        params.setRouterPassword(routerPassword);
        params.setFunctionType(MSFunctionType.OVERSEAS);
        // The scan info is built from the remote device, a signal level of -50 and the module's
        // own advertisement, as if found by a scan.
        params.setMsBleScanInfo(MSBLEDeviceManager.getInstance().bleAdvDicWithPeripheral(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), -50, module.advertisement()));
        return ConfigRun.configure(params, MSDeviceConfigType.MSDeviceConfigBluetooth);
    }

    // Wraps a BLE error code in the set-up business area and SDK source, as the flow reports it.
    private static int configCode(int code) {
        return MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK, code);
    }

    @Test
    public void routerRefusingThePasswordEndsWithTheModulesReport() {
        // The module is built with the cloud's own BLE key, so the key check passes and the run
        // goes as far as the router.
        MsmartEndpoints msmart = cloud.part("MsmartEndpoints");
        BleModuleStandIn module = new BleModuleStandIn(cloud, msmart.bleKey, SN, "0xAC", 2, (short) 1).router("Home", "secret12");

        ConfigRun run = configure(module, "wrong-password");

        assertNull(run.result);
        assertNotNull("no error; steps " + run.steps, run.error);
        assertEquals(configCode(MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_CONNECT_WIFI_FAILED), run.error.getErrorCode());
        // The module did receive the typed password, so the failure comes from the router join it
        // reports back, not from the write.
        assertEquals("wrong-password", module.routerPassword);
        assertNull(cloud.store.deviceBySn(SN));
    }

    @Test
    public void moduleWithAnotherKeyFailsTheKeyCheck() {
        // This key differs from the cloud's, so the public key exchange cannot succeed.
        BleModuleStandIn module = new BleModuleStandIn(cloud, "0123456789abcdef0123456789abcdef", SN, "0xAC", 1, (short) 1)
                .router("Home", "secret12");

        ConfigRun run = configure(module, "secret12");

        assertNull(run.result);
        assertNotNull("no error; steps " + run.steps, run.error);
        assertEquals(configCode(MSErrorCode.BLEConfigErrorCode.CODE_BLE_GET_PUBLICKEY_FAILED), run.error.getErrorCode());
        // Only connection steps were reported; this also holds if no step was reported at all.
        assertTrue(run.steps.toString(), run.steps.stream().allMatch("BLE_CONNECT"::equals));
        // Nothing was written to the module, because the flow stopped before any configuration was
        // sent.
        assertTrue(module.received.isEmpty());
    }
}
