package com.branoro.iot.msmart.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.branoro.iot.msmart.MSConfig;
import com.branoro.iot.msmart.MSInterface;
import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.config.ap.MSDeviceApConfigParams;
import com.branoro.iot.msmart.entity.MSDevice;
import com.branoro.iot.msmart.entity.MSErrorMessage;
import com.branoro.iot.msmart.local.broadcast.BroadcastScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.cloud.CloudServer;
import stubs.cloud.Device;
import stubs.cloud.ModuleStandIn;

/**
 * The AP set-up of the msmart layer (MSDeviceConfigManager) against the module and cloud
 * stand-ins, with the phone's radio in range of the device hotspot and the home router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PhoneRadio.Wifi.class, PhoneRadio.Connectivity.class})
public class ApConfigFlowTest {

    private static final String SN = "000000P0000000Q1AC00000000001A2B";
    private static final String HOTSPOT = "net_ac_1A2B";

    private CloudServer cloud;
    private ModuleStandIn module;

    private final List<String> steps = new ArrayList<>();
    private MSDevice result;
    private MSErrorMessage error;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer().start(0);
        module = new ModuleStandIn(cloud, SN, "0xAC", HOTSPOT, 1, (short) 0x1234).router("Home", "secret12").start();
        System.setProperty(BroadcastScanner.DEVICE_PROPERTY, module.address());
        PhoneRadio.reset();
        PhoneRadio.IN_RANGE.put(HOTSPOT, null);
        PhoneRadio.IN_RANGE.put("Home", "secret12");
        PhoneRadio.connectTo("Home", 1);

        Application app = RuntimeEnvironment.getApplication();
        MSConfig config = new MSConfig();
        config.serverHost = cloud.url();
        config.clientId = "client";
        config.clientSecret = "client-secret";
        MSInterface.getInstance().initSDK(app, MSInterface.WorkMode.OVERSEAS_OEM, config);
        MSInterface.getInstance().setAccessToken("Bearer user-token-1");
        MSInterface.getInstance().setMSmartPrivateInfo("", "");
    }

    @After
    public void tearDown() {
        MSDeviceConfigManager.getInstance().stopConfigureDevice();
        BroadcastScanner.getInstance().stop();
        System.clearProperty(BroadcastScanner.DEVICE_PROPERTY);
        module.stop();
        cloud.stop();
    }

    private void configure(String routerPassword) {
        MSDeviceApConfigParams params = new MSDeviceApConfigParams(RuntimeEnvironment.getApplication(), HOTSPOT,
                "Home", "[WPA2-PSK-CCMP][ESS]", routerPassword);
        MSDeviceConfigManager.getInstance().startConfigureDevice(params, MSDeviceConfigType.MSDeviceConfigAP,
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
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Test
    public void deviceJoinsTheRouterAndTurnsUpInTheCloud() {
        configure("secret12");

        assertNull(String.valueOf(error), error);
        assertNotNull("no result; steps " + steps, result);
        assertEquals(SN, result.getDeviceSN());
        assertEquals(module.writtenId, result.getDeviceID());
        assertEquals("Home", module.routerSsid);
        assertEquals("secret12", module.routerPassword);
        assertTrue(steps.toString(), steps.contains("WRITE_WIFI_CONFIGURATION"));
        Device inCloud = cloud.store.deviceBySn(SN);
        assertTrue(inCloud != null && inCloud.online);
        assertEquals(module.writtenId, inCloud.id);
    }

    @Test
    public void moduleRefusingTheRouterPasswordEndsWithTheWriteError() {
        configure("wrong-password");

        assertNull(result);
        assertNotNull("no error; steps " + steps, error);
        assertEquals(MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK,
                MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_FAILED), error.getErrorCode());
        assertNull(cloud.store.deviceBySn(SN));
    }

    @Test
    public void hotspotOutOfReachStopsAtTheDeviceHotspotStep() {
        PhoneRadio.IN_RANGE.remove(HOTSPOT);

        configure("secret12");

        assertNull(result);
        assertNotNull("no error; steps " + steps, error);
        assertEquals(MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK,
                MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_FAILED), error.getErrorCode());
        assertEquals("CONNECT_DEVICE_AP", steps.get(steps.size() - 1));
        assertTrue(module.received.isEmpty());
    }
}
