/*
 * Runs the msmart AP set-up flow end to end against a ModuleStandIn and a CloudServer. The phone's
 * radio is simulated through the PhoneRadio shadows. setUp starts the cloud and the module, points
 * BroadcastScanner at the module, and puts the hotspot and the router in range with the phone
 * joined to the router. Each test then runs ConfigRun.configure and checks the reported steps, the
 * result or error code, what the module stored and what the cloud registered.
 */
package com.branoro.iot.msmart.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branoro.iot.msmart.common.utils.MSErrorCode;
import com.branoro.iot.msmart.config.ap.MSDeviceApConfigParams;
import com.branoro.iot.msmart.local.broadcast.BroadcastScanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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

    // Used as the module's serial and as the key for looking the device up in the cloud store.
    private static final String SN = "000000P0000000Q1AC00000000001A2B";
    // The same SSID is given to the module and to the set-up params, and it is the name PhoneRadio
    // must report as in range.
    private static final String HOTSPOT = "net_ac_1A2B";

    private CloudServer cloud;
    private ModuleStandIn module;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer().start(0);
        // The module is given the router credentials it accepts; the wrong-password test relies on
        // this.
        module = new ModuleStandIn(cloud, SN, "0xAC", HOTSPOT, 1, (short) 0x1234).router("Home", "secret12").start();
        // BroadcastScanner reads this property to find the module, so it must be set before the
        // flow starts.
        System.setProperty(BroadcastScanner.DEVICE_PROPERTY, module.address());
        // IN_RANGE is static, so entries from an earlier test would otherwise remain.
        PhoneRadio.reset();
        // A null password marks the hotspot as open: PhoneRadio accepts any password and scans
        // show it without WPA2.
        PhoneRadio.IN_RANGE.put(HOTSPOT, null);
        PhoneRadio.IN_RANGE.put("Home", "secret12");
        // The phone starts on the router with network id 1, as it would before set-up.
        PhoneRadio.connectTo("Home", 1);

        // Runs after the cloud has started, because initSdk reads the cloud's URL.
        ConfigRun.initSdk(cloud);
    }

    @After
    public void tearDown() {
        // The config manager and the scanner are singletons, so they are stopped here and the next
        // test does not inherit a running flow.
        MSDeviceConfigManager.getInstance().stopConfigureDevice();
        BroadcastScanner.getInstance().stop();
        System.clearProperty(BroadcastScanner.DEVICE_PROPERTY);
        module.stop();
        cloud.stop();
    }

    private static ConfigRun configure(String routerPassword) {
        // The capabilities string matches what PhoneRadio's scan reports for a network with a
        // password.
        MSDeviceApConfigParams params = new MSDeviceApConfigParams(RuntimeEnvironment.getApplication(), HOTSPOT,
                "Home", "[WPA2-PSK-CCMP][ESS]", routerPassword);
        return ConfigRun.configure(params, MSDeviceConfigType.MSDeviceConfigAP);
    }

    @Test
    public void deviceJoinsTheRouterAndTurnsUpInTheCloud() {
        ConfigRun run = configure("secret12");

        // Passing the error as the message shows its details if one occurred.
        assertNull(String.valueOf(run.error), run.error);
        assertNotNull("no result; steps " + run.steps, run.result);
        assertEquals(SN, run.result.getDeviceSN());
        // The device id reported to the app must be the one the module wrote, and the cloud must
        // hold the same id.
        assertEquals(module.writtenId, run.result.getDeviceID());
        assertEquals("Home", module.routerSsid);
        assertEquals("secret12", module.routerPassword);
        // Confirms that the credential write step was actually reached.
        assertTrue(run.steps.toString(), run.steps.contains("WRITE_WIFI_CONFIGURATION"));
        Device inCloud = cloud.store.deviceBySn(SN);
        assertTrue(inCloud != null && inCloud.online);
        assertEquals(module.writtenId, inCloud.id);
    }

    @Test
    public void moduleRefusingTheRouterPasswordEndsWithTheWriteError() {
        ConfigRun run = configure("wrong-password");

        assertNull(run.result);
        assertNotNull("no error; steps " + run.steps, run.error);
        // The expected code combines business area, source and AP error, as the SDK builds it.
        assertEquals(MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK,
                MSErrorCode.ApConfigErroCode.CODE_WRITE_WIFI_INFO_FAILED), run.error.getErrorCode());
        // The refused write must leave nothing registered in the cloud.
        assertNull(cloud.store.deviceBySn(SN));
    }

    @Test
    public void hotspotOutOfReachStopsAtTheDeviceHotspotStep() {
        // With the hotspot gone, PhoneRadio refuses every attempt to join it.
        PhoneRadio.IN_RANGE.remove(HOTSPOT);

        ConfigRun run = configure("secret12");

        assertNull(run.result);
        assertNotNull("no error; steps " + run.steps, run.error);
        assertEquals(MSErrorCode.getErrCode(MSErrorCode.BusinessCode.CONFIG_NET, MSErrorCode.SrcCode.SRC_SDK,
                MSErrorCode.ApConfigErroCode.CODE_CONNECT_AP_FAILED), run.error.getErrorCode());
        // The failure happens at the hotspot step, so that is the last step reported.
        assertEquals("CONNECT_DEVICE_AP", run.steps.get(run.steps.size() - 1));
        // The module never hears from the phone, because no link to its hotspot was made.
        assertTrue(module.received.isEmpty());
    }
}
