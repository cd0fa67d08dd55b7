package com.branoro.iot.msmart.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.branoro.iot.msmart.MSBLEDeviceManager;
import com.branoro.iot.msmart.MSConfig;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.config.ble.params.MSDeviceBleConfigParams;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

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

    private static final String SN = "000000P0000000Q1AC00000000005E6F";
    private static final String MAC = "02:00:00:00:5E:6F";

    private CloudServer cloud;
    private final List<String> steps = new ArrayList<>();
    private MSDevice result;
    private MSErrorMessage error;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer().start(0);
        MSConfig config = new MSConfig();
        config.serverHost = cloud.url();
        config.clientId = "client";
        config.clientSecret = "client-secret";
        MSInterface.getInstance().initSDK(RuntimeEnvironment.getApplication(), MSInterface.WorkMode.OVERSEAS_OEM, config);
        MSInterface.getInstance().setAccessToken("Bearer user-token-1");
        MSInterface.getInstance().setMSmartPrivateInfo("", "");
        MSInterface.setMSBleNamePrefix("net");
        MSBLEDeviceManager.getInstance().release();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        MSDeviceConfigManager.getInstance().stopConfigureDevice();
        PhoneBluetooth.IN_RANGE.clear();
        cloud.stop();
    }

    private void configure(BleModuleStandIn module, String routerPassword) {
        PhoneBluetooth.IN_RANGE.put(MAC, module);
        MSDeviceBleConfigParams params = new MSDeviceBleConfigParams();
        params.setContext(RuntimeEnvironment.getApplication());
        params.setRouterSSID("Home");
        params.setRouterPassword(routerPassword);
        params.setFunctionType(MSFunctionType.OVERSEAS);
        params.setMsBleScanInfo(MSBLEDeviceManager.getInstance().bleAdvDicWithPeripheral(
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), -50, module.advertisement()));
        MSDeviceConfigManager.getInstance().startConfigureDevice(params, MSDeviceConfigType.MSDeviceConfigBluetooth,
                new MSProgressCallback<MSDevice, MSDeviceConfigStep>() {
                    @Override
                    public void onComplete(MSDevice device) {
                        result = device;
                    }

                    @Override
                    public void onError(MSErrorMessage errorMessage) {
                        error = errorMessage;
                    }

                    @Override
                    public void onProgressUpdate(MSDeviceConfigStep step) {
                        steps.add(step.getStepName().name());
                    }
                });
        long end = System.currentTimeMillis() + 60000;
        long last = System.currentTimeMillis();
        while (result == null && error == null && System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static int configCode(int code) {
        return MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK, code);
    }

    @Test
    public void routerRefusingThePasswordEndsWithTheModulesReport() {
        MsmartEndpoints msmart = cloud.part("MsmartEndpoints");
        BleModuleStandIn module = new BleModuleStandIn(cloud, msmart.bleKey, SN, "0xAC", 2, (short) 1).router("Home", "secret12");

        configure(module, "wrong-password");

        assertNull(result);
        assertNotNull("no error; steps " + steps, error);
        assertEquals(configCode(MSErrorCode.BLEConfigErrorCode.CODE_BLE_DEVICE_CONNECT_WIFI_FAILED), error.getErrorCode());
        assertEquals("wrong-password", module.routerPassword);
        assertNull(cloud.store.deviceBySn(SN));
    }

    @Test
    public void moduleWithAnotherKeyFailsTheKeyCheck() {
        BleModuleStandIn module = new BleModuleStandIn(cloud, "0123456789abcdef0123456789abcdef", SN, "0xAC", 1, (short) 1)
                .router("Home", "secret12");

        configure(module, "secret12");

        assertNull(result);
        assertNotNull("no error; steps " + steps, error);
        assertEquals(configCode(MSErrorCode.BLEConfigErrorCode.CODE_BLE_GET_PUBLICKEY_FAILED), error.getErrorCode());
        assertTrue(steps.toString(), steps.stream().allMatch("BLE_CONNECT"::equals));
        assertTrue(module.received.isEmpty());
    }
}
