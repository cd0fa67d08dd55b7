/*
 * Checks the bodies of the property frames behind the control screen's blowing and avoiding-people
 * buttons, built by FactoryDataBody.createNewDataBodyDev: a 0xB1 query of both properties and a
 * 0xB0 set of one. Each expected body is written out, closed with withCrc and compared with the
 * frame minus its header and checksum.
 */
package com.branoro.api.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The property frames of the control screen's "wind blowing / avoiding people" buttons: the query
 * of both properties, and the set of one with the prompt-sound value.
 */
@RunWith(RobolectricTestRunner.class)
public class BlowingAvoidFrameRulesTest {

    private static byte[] body(byte[] frame) {
        // 10 header bytes in front, the frame checksum behind
        return Arrays.copyOfRange(frame, 10, frame.length - 1);
    }

    private static byte[] withCrc(byte... data) {
        byte[] body = Arrays.copyOf(data, data.length + 1);
        body[data.length] = (byte) FactoryDataBody.getCRC(data, data.length);
        return body;
    }

    @Test
    public void theQueryAsksForBothPropertiesAndASetCarriesValueAndSound() {
        // With 0xB1 as first argument the body lists ids 0x32 and 0x33, each as two bytes, and the
        // other two arguments do not appear in it.
        byte[] query = FactoryDataBody.createNewDataBodyDev(0xB1, (byte) 0x20, (byte) 0x01).toBytes();
        assertEquals(0x03, query[9]);
        assertArrayEquals(withCrc((byte) 0xB1, (byte) 0x02, (byte) 0x32, (byte) 0x00, (byte) 0x33, (byte) 0x00), body(query));

        byte[] blowingOn = FactoryDataBody.createNewDataBodyDev(0x32, (byte) 0x01, (byte) 0x01).toBytes();
        assertEquals(0x02, blowingOn[9]);
        // Two entries follow the count: the chosen id 0x32 00, then 01 and the second argument,
        // then 0x1A 00, 01 and the third argument, the sound value.
        assertArrayEquals(withCrc((byte) 0xB0, (byte) 0x02, (byte) 0x32, (byte) 0x00, (byte) 0x01, (byte) 0x01,
                (byte) 0x1A, (byte) 0x00, (byte) 0x01, (byte) 0x01), body(blowingOn));

        byte[] avoidOff = FactoryDataBody.createNewDataBodyDev(0x33, (byte) 0x00, (byte) 0x00).toBytes();
        // Same layout for property 0x33, with 0 as both its value and the sound value.
        assertArrayEquals(withCrc((byte) 0xB0, (byte) 0x02, (byte) 0x33, (byte) 0x00, (byte) 0x01, (byte) 0x00,
                (byte) 0x1A, (byte) 0x00, (byte) 0x01, (byte) 0x00), body(avoidOff));
    }
}
