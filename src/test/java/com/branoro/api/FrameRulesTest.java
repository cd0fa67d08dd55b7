/*
 * Checks the byte rules under the device commands without any network: the CRC8 that closes each
 * body, the 10-byte header and trailing checksum of a frame, how B5 capability pages point to the
 * next page, and how air conditioner status replies, water heater control replies and timer
 * replies are decoded and written back. Reply frames are built by frame() around bodies closed by
 * withCrc(), then decoded through TransportManager.decode or the water heater response classes.
 */
package com.branoro.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.waterheater.WHBasicControlModel;
import com.branoro.api.command.waterheater.WHBasicControlResponse;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.command.waterheater.WHTimer;
import com.branoro.api.command.waterheater.WHTimerControlModel;
import com.branoro.api.command.waterheater.WHTimerControlResponse;
import com.branoro.bean.command.CmdB5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The frame rules the device commands rest on: CRC8, the header, B5 paging, a status parse. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    /** A reply frame around body, as a device sends it. */
    private static byte[] frame(byte type, byte msgType, byte[] body) {
        // Frame length is 10 header bytes, the body and one checksum byte; a 9-byte body gives a
        // 20-byte frame with 19 in byte 1.
        byte[] f = new byte[10 + body.length + 1];
        f[0] = (byte) 0xAA;
        f[1] = (byte) (f.length - 1);
        f[2] = type;
        // Byte 3 is length XOR type; for a 20-byte air conditioner frame, 0x13 ^ 0xAC = 0xBF.
        f[3] = (byte) (f[1] ^ f[2]);
        f[9] = msgType;
        System.arraycopy(body, 0, f, 10, body.length);
        int sum = 0;
        for (int i = 1; i < f.length - 1; i++) {
            sum += f[i] & 0xFF;
        }
        // The negated sum makes bytes 1 to the end add up to 0 mod 256; bytes 4 to 8 stay 0.
        f[f.length - 1] = (byte) -sum;
        return f;
    }

    private static byte[] withCrc(byte... data) {
        byte[] body = Arrays.copyOf(data, data.length + 1);
        // The CRC covers data only and is appended as one extra body byte.
        body[data.length] = (byte) FactoryDataBody.getCRC(data, data.length);
        return body;
    }

    @Test
    public void crc8IsTheReflected0x31PolynomialOverTheGivenLength() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        assertEquals(0xA1, FactoryDataBody.getCRC(check, check.length));
        // Only the first len bytes count, so len 0 gives 0 whatever the array holds.
        assertEquals(0, FactoryDataBody.getCRC(check, 0));
        // the CRC over a body and its own CRC byte comes out 0
        byte[] body = withCrc((byte) 0x41, (byte) 0x81, (byte) 0x00);
        assertEquals(0, FactoryDataBody.getCRC(body, body.length));
    }

    @Test
    public void headersCarryLengthTypeSyncMessageTypeAndAChecksumThatSumsToZero() {
        byte[] query = FactoryDataBody.queryRequest((byte) 0xAC).toBytes();
        assertEquals((byte) 0xAA, query[0]);
        assertEquals(query.length - 1, query[1] & 0xFF);
        assertEquals((byte) 0xAC, query[2]);
        assertEquals((byte) (query[1] ^ query[2]), query[3]);
        assertEquals("a 0x41 body goes out as a query", 0x03, query[9]);
        assertEquals(0x41, query[10]);
        int sum = 0;
        // This loop includes the trailing checksum, unlike the one in frame(), so the total must
        // be 0 mod 256.
        for (int i = 1; i < query.length; i++) {
            sum += query[i] & 0xFF;
        }
        assertEquals(0, sum & 0xFF);

        FactoryDataBody control = FactoryDataBody.cmdRequest((byte) 0xAC, null);
        control.updateProtocol((byte) 3);
        control.setDataBodyStatus(new DeviceStatus());
        byte[] c = control.toBytes();
        assertEquals("a 0x40 body goes out as a control", 0x02, c[9]);
        assertEquals("the protocol version rides in byte 8", 3, c[8]);
        assertEquals(0x40, c[10]);
        // 37 bytes: a 26-byte body between the 10-byte header and the checksum.
        assertEquals(10 + 26 + 1, c.length);

        // addHead wraps a given body; the last argument is put in byte 9 as passed, and the
        // boolean form with false gives 0x02.
        byte[] waterHeater = FactoryDataBody.addHead(new byte[]{0x07, 0x01}, (byte) 0xCD, (byte) 0x03);
        assertArrayEquals(new byte[]{0x07, 0x01}, Arrays.copyOfRange(waterHeater, 10, 12));
        assertEquals(0x03, waterHeater[9]);
        assertEquals(0x02, FactoryDataBody.addHead(new byte[]{0x01, 0x01}, (byte) 0xCD, false)[9]);
    }

    @Test
    public void b5PagesNameTheNextPageAndTheNextQueryAsksForIt() {
        // The first query, for page 0, has the body B5 01 11 and its CRC.
        byte[] first = FactoryDataBody.createQueryB5Request((byte) 0xAC, (byte) 0).toBytes();
        assertArrayEquals(withCrc((byte) 0xB5, (byte) 0x01, (byte) 0x11), Arrays.copyOfRange(first, 10, 14));

        // page 1: one record (modes), then the tail: next page 2, 0, CRC
        byte[] page = withCrc((byte) 0xB5, (byte) 0x01, (byte) 0x14, (byte) 0x02, (byte) 0x01, (byte) 0x01,
                (byte) 0x02, (byte) 0x00);
        CmdB5 b5 = new CmdB5().getB5DeviceBean(frame((byte) 0xAC, (byte) 0x03, page), null);
        // zNum is read from the page tail as the next page number.
        assertEquals(2, b5.zNum);
        assertEquals(1, b5.hotcold);

        // Passing zNum as the page makes the query body B5 01 01 02, one byte longer than the
        // first.
        byte[] next = FactoryDataBody.createQueryB5Request((byte) 0xAC, b5.zNum).toBytes();
        assertArrayEquals(withCrc((byte) 0xB5, (byte) 0x01, (byte) 0x01, (byte) 0x02), Arrays.copyOfRange(next, 10, 15));

        byte[] last = withCrc((byte) 0xB5, (byte) 0x01, (byte) 0x39, (byte) 0x00, (byte) 0x01, (byte) 0x01,
                (byte) 0x00, (byte) 0x00);
        CmdB5 end = new CmdB5().getB5DeviceBean(frame((byte) 0xAC, (byte) 0x03, last), null);
        assertEquals("page 0 ends the paging", 0, end.zNum);
        assertTrue(end.hasSelfClean);
    }

    @Test
    public void aStatusReplyIsDecodedIntoTheStatusItReports() {
        byte[] body = new byte[24];
        body[0] = (byte) 0xC0;
        body[1] = 0x01;                              // power on
        // 0x04 << 5 | 0x10 | 0x06 = 0x96: mode 4 from the top three bits, the half-degree flag
        // from bit 4, and 6 in the low bits, decoded as 6 + 16 = 22.
        body[2] = (byte) (0x04 << 5 | 0x10 | 0x06);   // heat, .5, 22
        body[3] = 60;                                 // fan
        // 0x7F lacks bit 7, which marks a set timer in the timer test, so timer_on stays 0.
        body[4] = 0x7F;
        body[5] = 0x7F;
        body[7] = 0x0C;                               // up-down swing
        body[9] = 0x10;                               // eco
        // Room temperatures go as value times 2 plus 50: (92 - 50) / 2 = 21.0.
        body[11] = (byte) (21 * 2 + 50);              // indoor 21.0
        body[12] = (byte) (4 * 2 + 50);               // outdoor 4.0
        body[13] = 22 - 12;                           // whole degrees
        byte[] reply = frame((byte) 0xAC, (byte) 0x03, withCrc(body));
        byte[] request = FactoryDataBody.queryRequest((byte) 0xAC).toBytes();

        // decode gets the query that was sent and the reply; with 0xC0 as the first body byte it
        // returns a DeviceStatus.
        DeviceStatus status = (DeviceStatus) TransportManager.decode(request, reply, null);
        assertEquals(1, status.powerStatus);
        assertEquals(4, status.mode);
        assertEquals(22f, status.setTemperature, 0f);
        assertEquals(1, status.setTemperature_dot);
        assertEquals(60, status.fanSpeed);
        assertEquals(1, status.updownFan);
        assertEquals(0, status.leftRightFan);
        assertEquals(1, status.eco);
        assertEquals(21.0, status.indoor_temp, 0.0);
        assertEquals(4.0, status.outdoor_temp, 0.0);
        assertEquals(0, status.timer_on);
    }

    @Test
    public void timerMinutesAreQuarterHoursPlusTheRestAsTheControlFrameWritesThem() {
        byte[] body = new byte[24];
        body[0] = (byte) 0xC0;
        // Bit 7 marks the timer set, bits 2 to 6 hold hours and bits 0 and 1 whole quarter hours:
        // 0x80 | 8 | 2 = 0x8A for 2 hours and two quarters.
        body[4] = (byte) (0x80 | 2 << 2 | 40 / 15);   // on at 2 h 40
        body[5] = (byte) (0x80 | 1 << 2 | 25 / 15);   // off at 1 h 25
        // The leftover minutes share byte 6, on timer in the high nibble and off timer in the low:
        // 10 and 10 give 0xAA, decoded as 2 * 15 + 10 = 40 and 1 * 15 + 10 = 25.
        body[6] = (byte) (40 % 15 << 4 | 25 % 15);
        byte[] reply = frame((byte) 0xAC, (byte) 0x03, withCrc(body));
        byte[] request = FactoryDataBody.queryRequest((byte) 0xAC).toBytes();

        DeviceStatus status = (DeviceStatus) TransportManager.decode(request, reply, null);
        assertEquals(2, status.timer_on_hour);
        assertEquals(40, status.timer_on_min);
        assertEquals(1, status.timer_off_hour);
        assertEquals(25, status.timer_off_min);

        body[0] = (byte) 0xA0;                        // the same timers in a status notice
        DeviceStatus notice = (DeviceStatus) TransportManager.decode(request, frame((byte) 0xAC, (byte) 0x03, withCrc(body)), null);
        assertEquals(40, notice.timer_on_min);
        assertEquals(25, notice.timer_off_min);

        body[0] = (byte) 0xC0;                        // the same timers from a heat pump
        // A 0xC3 frame, decoded against the same air conditioner query request.
        DeviceStatus heatPump = (DeviceStatus) TransportManager.decode(request, frame((byte) 0xC3, (byte) 0x03, withCrc(body)), null);
        assertEquals(40, heatPump.timer_on_min);
        assertEquals(25, heatPump.timer_off_min);
    }

    @Test
    public void aWaterHeatersTdValueStaysOutOfTheNextControlsFlagByte() {
        // a short basic-control reply that reports td 0x1F (byte 7) and its flag (bit 6 of byte 8)
        byte[] reply = new byte[17];
        reply[0] = 0x01;
        reply[1] = 0x01;
        reply[7] = 0x1F;
        reply[8] = 0x40;
        // The parse result is dropped; the test checks what the parse leaves behind for the next
        // control built from a fresh WHStatusModel.
        new WHBasicControlResponse().toObject(frame((byte) 0xCD, (byte) 0x02, reply));

        byte[] control = new WHBasicControlModel().toBytes(new WHStatusModel());
        // Byte 7 of the control body carries the reported 0x1F although the model passed in was
        // new.
        assertEquals(0x1F, control[10 + 7]);
        // The mask drops bit 7, so only the low seven bits of byte 8 are compared.
        assertEquals("no force, mute or holiday bit; td's flag as reported", 0x40, control[10 + 8] & 0x7F);
    }

    @Test
    public void aTimerMovedUpWhenAnEarlierOneIsClearedIsEditedInItsNewSlot() {
        // a timers reply with three timers, 1-2, 5-6 and 9-10 o'clock, at 50 degrees
        byte[] reply = new byte[40];
        reply[0] = 0x02;
        reply[1] = 0x01;
        // Byte 2 holds the timer count, 3 here; each timer takes six bytes from byte 4 on.
        reply[2] = 3;
        reply[3] = 0x07;
        for (int i = 0; i < 3; i++) {
            // In each slot: start hour in byte 0, end hour in byte 2, temperature in byte 4 and 1
            // in byte 5.
            reply[4 + 6 * i] = (byte) (1 + 4 * i);
            reply[4 + 6 * i + 2] = (byte) (2 + 4 * i);
            reply[4 + 6 * i + 4] = 50;
            reply[4 + 6 * i + 5] = 1;
        }
        WHTimerControlModel timers = (WHTimerControlModel) new WHTimerControlResponse().toObject(frame((byte) 0xCD, (byte) 0x02, reply));
        // An all-zero timer with index 0 and enable false clears the first slot, so the visible
        // list becomes 5-6 and 9-10.
        timers.updateTimer(new WHTimer((byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, false, 0), false);

        // the 9-10 timer, now listed second, set to 60 degrees
        WHTimer moved = timers.getVisibleTimers().get(1);
        // The edit carries the index that getVisibleTimers reports for the moved timer.
        timers.updateTimer(new WHTimer((byte) 9, (byte) 0, (byte) 10, (byte) 0, (byte) 60, (byte) 1, true, moved.getIndex()), false);
        byte[] control = timers.toBytes();
        // 10 + 4 + 6 + 4 = 24 is the temperature byte of slot 1, where the edited timer is
        // written.
        assertEquals(60, control[10 + 4 + 6 + 4]);
        // Slot 2, frame bytes 26 to 31, must be all zero.
        assertArrayEquals("no copy of it left behind", new byte[6], Arrays.copyOfRange(control, 10 + 4 + 12, 10 + 4 + 18));
    }
}
