/*
 * Builds a discovery reply body by hand, wraps it with ProtocolMessage.create, and checks that
 * ProtocolMessage.parse and MSDeviceScanResult.parseDataBytes give every field back. The offsets
 * in these tests rely on the body's fixed layout: 4 IP bytes, 4 port bytes, 32 SN bytes, a
 * length-prefixed SSID, then flag bytes and the device identity. Other cases show that a body cut
 * right after the SSID leaves the later fields at their unset values. They also show that a
 * damaged envelope, a cut envelope or a failed create gives null.
 */
package com.branoro.iot.msmart.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branoro.iot.msmart.common.ProtocolMessage;
import com.branoro.iot.msmart.local.broadcast.MSDeviceScanResult;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The discovery reply a device module sends: the envelope (ProtocolMessage) and the body layout
 * MSDeviceScanResult reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanReplyTest {

    /**
     * Exactly 32 ASCII characters, filling the 32-byte SN slot written at 121.
     */
    static final String SN = "000000P0000000Q1B88C29C963BB0000";

    /** A reply body of device type 0xAC on 127.0.0.1:6444 with hotspot "net_ac_0001". */
    static byte[] replyBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Read in reverse, the bytes 1, 0, 0, 127 give 127.0.0.1.
        out.write(new byte[]{1, 0, 0, 127}, 0, 4);             // IP, reversed
        // 0x2c + 0x19 * 256 = 44 + 6400 = 6444.
        out.write(new byte[]{(byte) 0x2c, 0x19, 0, 0}, 0, 4);  // port 6444, little-endian
        out.write(SN.getBytes(StandardCharsets.US_ASCII), 0, 32);
        byte[] ssid = "net_ac_0001".getBytes(StandardCharsets.US_ASCII);
        out.write(ssid.length);
        out.write(ssid, 0, ssid.length);
        out.write(0x1a);                                        // identification: type 1, timeout 10
        out.write(0);                                           // reserve
        // These three bits make the three flags asserted true. isSupportReEnterConfig is asserted
        // false, so its bit is none of these.
        out.write(0x80 | 0x10 | 0x02);                          // extra: enabled, query error code, channel
        out.write(0x01 | 0x10);                                 // extra high: function set, combination
        out.write(new byte[]{3, 0, 0, 0}, 0, 4);                // udp version 3
        out.write(0);                                           // protocol code
        out.write(new byte[3], 0, 3);                           // reserve
        out.write(new byte[]{0, 0}, 0, 2);                      // manufacturer
        out.write(0xac);                                        // device type
        out.write(0);
        // The subtype is little-endian: 0x34 followed by 0x12 gives 0x1234.
        out.write(new byte[]{0x34, 0x12, 0, 0, 0, 0}, 0, 6);    // subtype 0x1234, 4 unread bytes
        out.write(new byte[]{1, 2, 3, 4, 5, 6}, 0, 6);          // MAC
        // The six bytes joined with dots give "1.2.3.0.0.0".
        out.write(new byte[]{1, 2, 3, 0, 0, 0}, 0, 6);          // protocol version
        return out.toByteArray();
    }

    @Test
    public void replyInItsEnvelopeGivesTheDevice() {
        // Wraps the body with message type 0x8063 and turns it into wire bytes, so the parsing
        // below goes through the full envelope rather than the body alone.
        byte[] wire = ProtocolMessage.create(replyBody(), (short) 0x8063, 7, "0", false, false).getBytes();

        ProtocolMessage message = ProtocolMessage.parse(wire);
        // The scan parser gets the body that getBody recovers from the parsed envelope, not the
        // body built above.
        MSDeviceScanResult result = MSDeviceScanResult.parseDataBytes(message.getBody());

        assertEquals((short) 0x8063, message.getMessageType());
        assertEquals("127.0.0.1", result.getDeviceIP());
        assertEquals(6444, result.getDevicePort());
        assertEquals(SN, result.getDeviceSN());
        assertEquals("net_ac_0001", result.getDeviceSSID());
        assertEquals(1, result.getIdentificationType());
        assertEquals(10, result.getIdentificationTimeOut());
        assertTrue(result.isEnableExtra());
        assertTrue(result.isSupportExtraChannel());
        assertTrue(result.isSupportQueryErrorCode());
        assertFalse(result.isSupportReEnterConfig());
        assertTrue(result.isCombinationEnable());
        assertEquals(3, result.getUdpVersion());
        assertEquals((byte) 0xac, result.getDeviceType());
        assertEquals((short) 0x1234, result.getDeviceSubType());
        assertEquals("1.2.3.0.0.0", result.getProtocolVersion());
    }

    @Test
    public void shortReplyKeepsTheLaterFieldsUnset() {
        byte[] body = replyBody();
        // 4 + 4 + 32 + 1 = 41 bytes reach the SSID length, and the 11 SSID bytes follow, so the
        // copy ends exactly after the SSID.
        byte[] cut = new byte[41 + 11];
        System.arraycopy(body, 0, cut, 0, cut.length);

        MSDeviceScanResult result = MSDeviceScanResult.parseDataBytes(cut);

        assertEquals(SN, result.getDeviceSN());
        assertEquals("net_ac_0001", result.getDeviceSSID());
        // Fields past the cut keep their unset values: -1 for the identification type, 0 for the
        // device type and null for the protocol version.
        assertEquals(-1, result.getIdentificationType());
        assertEquals(0, result.getDeviceType());
        assertNull(result.getProtocolVersion());
        // A null body gives null rather than an empty result.
        assertNull(MSDeviceScanResult.parseDataBytes((byte[]) null));
    }

    @Test
    public void damagedOrCutEnvelopeIsRefused() {
        byte[] wire = ProtocolMessage.create(replyBody(), (short) 0x8063, 7, "0", false, false).getBytes();
        byte[] damaged = wire.clone();
        // Flipping a single bit at byte 30 of the wire bytes is enough for parse to refuse the
        // message.
        damaged[30] ^= 0x01;
        // A copy missing only the last byte is refused as well.
        byte[] cut = new byte[wire.length - 1];
        System.arraycopy(wire, 0, cut, 0, cut.length);

        assertNull(ProtocolMessage.parse(damaged));
        assertNull(ProtocolMessage.parse(cut));
        // create itself returns null when its string argument is not numeric, whereas the "0" used
        // above is accepted.
        assertNull(ProtocolMessage.create(replyBody(), (short) 0x63, 1, "not-a-number", false, false));
    }
}
