/*
 * Drives device commands through BusinessApi, TransportManager and the SDK's device data call
 * against the devices in the SdkWithCloud rule's cloud store, and checks the parsed replies.
 * Before each test a new account is registered, logged in and synced, so the SDK knows every
 * device in the store. Most tests query a device, send a control built from its reply and query
 * again, checking the answers and the frames the device recorded; others follow B5 capability
 * pages, send raw dehumidifier frames or break a checksum to reach the error path. Replies come on
 * callbacks, so each call fills a holder and the test blocks in SdkWithCloud.waitFor until it is
 * set.
 */
package com.branoro.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.waterheater.IWHCallback;
import com.branoro.api.command.waterheater.IWHStatusInquiry;
import com.branoro.api.command.waterheater.WHBasicControlModel;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.shareperference.MideaSharePreference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.iot.sdk.SdkWithCloud;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.MSmartUserDeviceManager;
import com.branoro.iot.sdk.openapi.MSmartUserManager;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.cloud.Device;

/**
 * Device commands from BusinessApi through TransportManager and the SDK's device data call to
 * the seeded devices' stand-ins, and back parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandsTest {

    /**
     * Appliance ids of the devices in the cloud store; the frames each device received are looked
     * up by the same id.
     */
    private static final String AC = "17592186044417";
    private static final String WATER_HEATER = "17592186044419";
    private static final String HEAT_PUMP = "17592186044420";
    private static final String DEHUMIDIFIER = "17592186044418";

    /**
     * JUnit builds a new instance of this class, and with it a new SdkWithCloud rule, for each
     * test method.
     */
    @Rule
    public SdkWithCloud env = new SdkWithCloud();

    @Before
    public void signInAndLoadTheDeviceList() throws Exception {
        MSmartUserManager users = (MSmartUserManager) MSmartSDK.getInstance().getSDKManager("userManager");
        SdkWithCloud.Outcome<Void> signUp = new SdkWithCloud.Outcome<>();
        users.registerWithEmail("dee@example.com", "Secret123", "dee@example.com", "84000000", signUp);
        // Java evaluates the message argument first, so await() has finished before signUp.error
        // is read, and the message shows that error when there is one.
        assertNull(String.valueOf(signUp.await().error), signUp.error);
        // event 4096 comes twice with a login: the session keys are set, and the SDK's own login
        // sync (event 4097, after the login's answer: device stores cleared, then refilled) ended
        final List<MSmartEvent> keysAndSync = new ArrayList<>();
        // The listener is registered before the login starts so neither 4096 event can be missed,
        // and only that event code is collected.
        MSmartEventListener listener = event -> {
            if (event.eventCode == 4096) {
                keysAndSync.add(event);
            }
        };
        MSmartSDK.getInstance().registerSDKEventListener(listener);
        try {
            SdkWithCloud.Outcome<Void> login = new SdkWithCloud.Outcome<>();
            users.loginWithAccount("dee@example.com", "Secret123", new Bundle(), login);
            assertNull(String.valueOf(login.await().error), login.error);
            SdkWithCloud.waitFor(() -> keysAndSync.size() == 2);
        } finally {
            // Removing the listener in finally stops it collecting events after setup, even when
            // the login fails.
            MSmartSDK.getInstance().removeSDKEventListener(listener);
        }
        // The second 4096 event, the end of the login sync, must report success.
        assertEquals("Success", keysAndSync.get(1).getEventMessage());
        SdkWithCloud.Outcome<Void> sync = new SdkWithCloud.Outcome<>();
        // A further sync and a device list read follow; the list must hold as many devices as the
        // cloud store, so every id above is known to the SDK.
        devices().syncCloudData(sync);
        assertNull(String.valueOf(sync.await().error), sync.error);
        SdkWithCloud.Outcome<List<Bundle>> list = new SdkWithCloud.Outcome<>();
        devices().getAllDeviceList(list);
        assertNull(String.valueOf(list.await().error), list.error);
        assertEquals(env.cloud.store.devices.size(), list.data.size());
    }

    private static MSmartUserDeviceManager devices() {
        return (MSmartUserDeviceManager) MSmartSDK.getInstance().getSDKManager("deviceManager");
    }

    /**
     * Only the appliance id and the type string, such as "0xAC", are set on the ApplianceInfo
     * passed to BusinessApi here.
     */
    private static ApplianceInfo appliance(String id, String type) {
        ApplianceInfo info = new ApplianceInfo();
        info.setApplianceId(id);
        info.setApplianceType(type);
        return info;
    }

    /** One C0 answer (or error) of a device command. */
    private static final class C0 implements CommandC0Response {
        /**
         * done is volatile and written last in both callbacks, so once await sees it true the test
         * thread also sees bean and error as the callback left them.
         */
        volatile boolean done;
        DeviceBean bean;
        BaseMessage error;

        @Override
        public void notifyData(DeviceBean deviceBean) {
            bean = deviceBean;
            done = true;
        }

        @Override
        public void notifyErrorData(BaseMessage baseMessage, DeviceBean deviceBean) {
            error = baseMessage;
            bean = deviceBean;
            done = true;
        }

        /**
         * Blocks until either callback has run, then returns this so the caller can read bean or
         * error at once.
         */
        C0 await() throws InterruptedException {
            SdkWithCloud.waitFor(() -> done);
            return this;
        }
    }

    /**
     * Sends the transportCmd41 query with the given type byte, fails the test on any error, and
     * returns the parsed DeviceStatus.
     */
    private static DeviceStatus query(ApplianceInfo ac) throws InterruptedException {
        C0 reply = new C0();
        BusinessApi.getInstance().transportCmd41(ac, reply, (byte) 0xAC);
        assertNull(reply.await().error);
        return (DeviceStatus) reply.bean;
    }

    @Test
    public void airConditionerQueryAndControlReachItsStandInAndComeBackParsed() throws Exception {
        ApplianceInfo ac = appliance(AC, "0xAC");
        // The air conditioner starts off at 24 degrees.
        DeviceStatus before = query(ac);
        assertEquals(0, before.powerStatus);
        assertEquals(24f, before.setTemperature, 0f);

        // The control status is built from the queried one with four fields changed.
        DeviceStatus wanted = new DeviceStatus(before);
        wanted.powerStatus = 1;
        wanted.mode = 2;
        wanted.setTemperature = 21;
        wanted.updownFan = 1;
        FactoryDataBody body = FactoryDataBody.cmdRequest((byte) 0xAC, null);
        // Protocol version 3 goes out in header byte 8, as FrameRulesTest checks.
        body.updateProtocol((byte) 3);
        body.setDataBodyStatus(wanted);
        C0 control = new C0();
        BusinessApi.getInstance().transportCmd40(body.toBytes(), ac, control, (byte) 0xAC);
        // The control is answered with the status after the change, so the answer already shows
        // power on and 21 degrees.
        DeviceStatus echoed = (DeviceStatus) control.await().bean;
        assertNull(control.error);
        assertEquals(1, echoed.powerStatus);
        assertEquals(21f, echoed.setTemperature, 0f);

        // A second query shows the device kept the change and did not only answer it.
        DeviceStatus after = query(ac);
        assertEquals(1, after.powerStatus);
        assertEquals(2, after.mode);
        assertEquals(21f, after.setTemperature, 0f);
        assertEquals(1, after.updownFan);
        Device device = env.cloud.store.device(AC);
        // The device records each frame it receives; byte 10 is the first body byte, so frame 1
        // starts with 0x40, the control command.
        assertEquals("query, control, query", 3, device.frames.size());
        assertEquals(0x40, device.frames.get(1)[10]);
    }

    @Test
    public void capabilityPagesAreFollowedToTheLastMergedAndCached() throws Exception {
        ApplianceInfo ac = appliance(AC, "0xAC");
        // result[0] gets the code or the error and result[1] the merged capability bean; waiting
        // for result[0] to be set covers both outcomes.
        final Object[] result = new Object[2];
        BusinessApi.getInstance().queryAcB5(ac, MideaSharePreference.getInstance(RuntimeEnvironment.getApplication()),
                new QueryDeviceInfoResponse() {
                    @Override
                    public void notifyData(int code, DeviceBean status, DeviceBean functions) {
                        result[0] = code;
                        result[1] = functions;
                    }

                    @Override
                    public void notifyErrorData(BaseMessage baseMessage, DeviceBean status, DeviceBean functions) {
                        result[0] = baseMessage;
                    }
                });
        SdkWithCloud.waitFor(() -> result[0] != null);
        assertEquals(0, result[0]);
        CmdB5 last = (CmdB5) result[1];
        // zNum 0 marks the last page, so the paging ran to the end.
        assertEquals(0, last.zNum);
        assertTrue(last.hasSelfClean);
        assertTrue("the first page's eco and swing are kept", last.eco && last.leftrightFan);
        // Two frames: one B5 query for each page the device sent.
        assertEquals(2, env.cloud.store.device(AC).frames.size());
        // The merged capabilities are stored in MideaSharePreference under the appliance id.
        assertTrue(MideaSharePreference.getInstance(RuntimeEnvironment.getApplication()).getObject(AC) instanceof CmdB5);
    }

    @Test
    public void waterHeaterStatusAndControlReachItsStandIn() throws Exception {
        ApplianceInfo heater = appliance(WATER_HEATER, "0xCD");
        // The water heater starts off with its temperature set to 50.
        WHStatusModel before = queryWaterHeater(heater);
        assertFalse(before.getPower());
        assertEquals(50, before.getTempSet());

        before.setPower(true);
        final Object[] reply = new Object[1];
        // The control frame is built from the queried model with only power changed, so the set
        // temperature stays 50, as the second query confirms.
        BusinessApi.getInstance().executeWHDeviceControl(heater, new WHBasicControlModel().toBytes(before), new IWHCallback() {
            @Override
            public void notifyData(Object model) {
                reply[0] = model;
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                reply[0] = baseMessage;
            }
        });
        SdkWithCloud.waitFor(() -> reply[0] != null);
        // A successful control is answered with a WHStatusModel; a BaseMessage here would be an
        // error.
        assertTrue(reply[0] instanceof WHStatusModel);

        WHStatusModel after = queryWaterHeater(heater);
        assertTrue(after.getPower());
        assertEquals(50, after.getTempSet());
    }

    private static WHStatusModel queryWaterHeater(ApplianceInfo heater) throws InterruptedException {
        final Object[] reply = new Object[1];
        BusinessApi.getInstance().queryWHDeviceStatus(heater, new IWHStatusInquiry() {
            @Override
            public void notifyData(DeviceBean deviceBean) {
                reply[0] = deviceBean;
            }

            @Override
            public void notifyErrorData(BaseMessage baseMessage) {
                reply[0] = baseMessage;
            }
        });
        SdkWithCloud.waitFor(() -> reply[0] != null);
        // The reply itself is the assert message, so a BaseMessage error shows in the failure.
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof WHStatusModel);
        return (WHStatusModel) reply[0];
    }

    @Test
    public void aFrameTheDeviceRejectsEndsInTheErrorPathWithTheFallbackStatus() throws Exception {
        ApplianceInfo ac = appliance(AC, "0xAC");
        byte[] frame = FactoryDataBody.queryKWRequest().toBytes();
        // The frame's bytes from 1 to the end sum to 0 mod 256; adding 1 to the last one leaves
        // that sum at 1.
        frame[frame.length - 1]++;   // wrong checksum: the device does not answer
        C0 reply = new C0();
        // transportCmd41ForGroup sends the given raw frame instead of building a query.
        BusinessApi.getInstance().transportCmd41ForGroup(ac, frame, reply);
        reply.await();
        assertNotNull("the failure reaches notifyErrorData", reply.error);
        assertTrue(reply.error.getCode() != 0);
        DeviceStatus fallback = (DeviceStatus) reply.bean;
        // 26 is not the 24 the air conditioner reports in the first test, so this status was not
        // read from the device.
        assertEquals("the stored default status comes with the error", 26f, fallback.setTemperature, 0f);
        // The device recorded this one frame and sent no reply.
        assertEquals(1, env.cloud.store.device(AC).frames.size());
    }

    @Test
    public void aHeatPumpControlIsAnsweredWithItsNewStatus() throws Exception {
        ApplianceInfo pump = appliance(HEAT_PUMP, "0xC3");
        C0 query = new C0();
        // The same query path as for the air conditioner, with the heat pump's type byte 0xC3.
        BusinessApi.getInstance().transportCmd41(pump, query, (byte) 0xC3);
        DeviceStatus before = (DeviceStatus) query.await().bean;
        assertNull(query.error);
        assertEquals(0, before.powerStatus);

        before.powerStatus = 1;
        before.setTemperature = 40;
        FactoryDataBody body = FactoryDataBody.createFactoryDataBody(0x40);
        body.updateProtocol((byte) 3);
        body.setDataBodyStatus(before);
        C0 control = new C0();
        // The heat pump's control body comes from createFactoryDataBody(0x40) and goes out through
        // toAtwBytes rather than toBytes.
        BusinessApi.getInstance().transportCmd40(body.toAtwBytes(), pump, control, (byte) 0xC3);
        DeviceStatus after = (DeviceStatus) control.await().bean;
        assertNull(control.error);
        assertEquals(1, after.powerStatus);
        assertEquals(40f, after.setTemperature, 0f);
    }

    /** Sends body raw (as Manager does for the dehumidifier) and parses a C8 reply. */
    private static DeHumidification dehumidifier(FactoryDataBody body) throws InterruptedException {
        final Object[] reply = new Object[1];
        // Goes through RequestUtils.send rather than BusinessApi and gets back the raw reply
        // bytes.
        RequestUtils.send(DEHUMIDIFIER, body, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] bytes) {
                reply[0] = bytes;
            }

            @Override
            public void onError(MSmartErrorMessage errMsg) {
                reply[0] = errMsg;
            }
        });
        SdkWithCloud.waitFor(() -> reply[0] != null);
        // An MSmartErrorMessage reply fails this cast, so an error ends the test here.
        byte[] bytes = (byte[]) reply[0];
        // Byte 10, the first body byte, must be 0xC8 for query and control replies alike.
        assertEquals((byte) 0xC8, bytes[10]);
        return (DeHumidification) FactoryDataBody.cmdResponse((byte) 0xA1, 0).toObject(bytes);
    }

    @Test
    public void dehumidifierQueryAndControlGoRawToItsStandIn() throws Exception {
        DeHumidification before = dehumidifier(FactoryDataBody.queryRequest((byte) 0xA1));
        assertEquals(50, before.humidity_set);

        before.humidity_set = 65;
        // Flips powerMode between 0 and 1; any value other than 1 becomes 1, so the later query
        // shows whether the flip was kept.
        before.powerMode = before.powerMode == 1 ? 0 : 1;
        // the pump switched on (its flag marks the setting as meant) and the tank's warning level
        before.pumbMode = 1;
        before.pumb_flag = 1;
        before.tankWaringLevel = 2;
        // The one-argument cmdRequest for type 0xA1 gives a DataBodyDeHumiRequest, which takes the
        // whole DeHumidification status.
        DataBodyDeHumiRequest control = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest((byte) 0xA1);
        control.setDataBodyStatus(before);
        DeHumidification echoed = dehumidifier(control);
        // The control reply is parsed like a query reply, so it already carries the new humidity
        // setting.
        assertEquals(65, echoed.humidity_set);

        DeHumidification after = dehumidifier(FactoryDataBody.queryRequest((byte) 0xA1));
        assertEquals(65, after.humidity_set);
        assertEquals(before.powerMode, after.powerMode);
        assertEquals(1, after.pumbMode);
        assertEquals(2, after.tankWaringLevel);
    }
}
