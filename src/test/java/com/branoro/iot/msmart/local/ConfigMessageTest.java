/*
 * Checks, byte for byte, the payload that ConfigMessage.toBytes produces. Each test rebuilds the
 * expected bytes by hand in a ByteArrayOutputStream and compares the arrays. Every case fixes the
 * 16 leading random bytes with random(), so the output varies only with the constructor arguments.
 * The cases cover one message with every optional block present, one with a multi-byte UTF-8
 * password, and one with empty and null fields.
 */
package com.branoro.iot.msmart.local;

import static org.junit.Assert.assertArrayEquals;

import com.branoro.iot.msmart.local.message.ConfigMessage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Wi-Fi settings message (type 0x70) the AP set-up writes to the device, built with the
 * arguments in the order ApConfigTask passes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigMessageTest {

    /**
     * Returns the values 0 to 15 in a new array on each call, so the leading 16 bytes are known
     * and the expected array can be built exactly.
     */
    private static byte[] random() {
        byte[] random = new byte[16];
        for (int i = 0; i < 16; i++) {
            random[i] = (byte) i;
        }
        return random;
    }

    @Test
    public void routerSettingsCountryAndRegionGoOutInOrder() {
        byte[] channels = {1, 11, 20, 0};
        byte[] bytes = new ConfigMessage("Home", "secret12", "aa:bb:cc:dd:ee:ff", random(), 6, true, true,
                "US", (byte) 8, 1, channels, null, -1, 5, (byte) -128, -1, null, -1).toBytes();

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(random(), 0, 16);
        // Each string goes out as a one-byte length followed by its UTF-8 bytes, so "Home" gives 4
        // and then four bytes. The SSID appears twice, before and after the MAC.
        expected.write(4);
        expected.write("Home".getBytes(StandardCharsets.UTF_8), 0, 4);
        expected.write(8);
        expected.write("secret12".getBytes(StandardCharsets.UTF_8), 0, 8);
        expected.write(6);
        // The MAC text goes out as six raw bytes after a length of 6, not as its 17 characters.
        expected.write(new byte[]{(byte) 0xaa, (byte) 0xbb, (byte) 0xcc, (byte) 0xdd, (byte) 0xee, (byte) 0xff}, 0, 6);
        expected.write(4);
        expected.write("Home".getBytes(StandardCharsets.UTF_8), 0, 4);
        expected.write(6);                 // channel, sent because the device supports the extra channel
        expected.write(new byte[]{1, 1, 1}, 0, 3); // version, sub type, check password
        // Tag 2 and length 8 cover "US", the byte argument 8, the int 1 and the four channel bytes
        // 1, 11, 20 and 0: 2 + 1 + 1 + 4 = 8.
        expected.write(new byte[]{2, 8, 'U', 'S', 8, 1, 1, 11, 20, 0}, 0, 10); // country TLV
        // Tag 3 and length 4 are followed by the int argument 5 written as 5, 0, 0, 0.
        expected.write(new byte[]{3, 4, 5, 0, 0, 0}, 0, 6); // region TLV, little-endian
        assertArrayEquals(expected.toByteArray(), bytes);
    }

    @Test
    public void routerPasswordWithAccentsGoesOutWhole() {
        // "Grüße-2024" is 10 characters but 12 UTF-8 bytes, because ü and ß take two bytes each.
        // The length prefix must be the byte count, 12.
        byte[] bytes = new ConfigMessage("Home", "Grüße-2024", null, random(), 0, false, false,
                null, (byte) -128, 0, null, null, -1, 0, (byte) -128, -1, null, -1).toBytes();

        byte[] password = "Grüße-2024".getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(random(), 0, 16);
        expected.write(4);
        expected.write("Home".getBytes(StandardCharsets.UTF_8), 0, 4);
        expected.write(password.length);
        expected.write(password, 0, password.length);
        // A null MAC still leaves a zero length byte, with no address bytes after it.
        expected.write(0);
        expected.write(4);
        expected.write("Home".getBytes(StandardCharsets.UTF_8), 0, 4);
        // With both boolean flags false and no country, no channel byte comes before the trailer,
        // the trailer ends in 0, and no TLV follows it.
        expected.write(new byte[]{1, 1, 0}, 0, 3);
        assertArrayEquals(expected.toByteArray(), bytes);
    }

    @Test
    public void absentFieldsLeaveTheirBlocksOut() {
        // The empty password gives the lone 0 length byte written at 81, and the null MAC gives
        // the 0 written at 82.
        byte[] bytes = new ConfigMessage("Home", "", null, random(), 0, false, false,
                null, (byte) -128, 0, null, null, -1, 0, (byte) -128, -1, null, -1).toBytes();

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(random(), 0, 16);
        expected.write(4);
        expected.write("Home".getBytes(StandardCharsets.UTF_8), 0, 4);
        expected.write(0);
        expected.write(0);
        expected.write(4);
        expected.write("Home".getBytes(StandardCharsets.UTF_8), 0, 4);
        expected.write(new byte[]{1, 1, 0}, 0, 3);
        assertArrayEquals(expected.toByteArray(), bytes);
    }
}
