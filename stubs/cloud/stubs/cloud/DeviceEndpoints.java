package stubs.cloud;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;

/**
 * STAND-IN for the appliances themselves (not real devices): each seeded device keeps a plain
 * state in {@link Device#state} and answers the frames the app sends it, read and written with
 * the frame layouts the app's own code uses (header 0xAA, length, type, length ^ type, 0, 0,
 * message id, 0, protocol, message type, body, checksum; bodies end with a CRC8 where the app's
 * do).
 * <ul>
 * <li>air conditioner (0xAC): 0x41 status query and 0x40 control -> C0 status; 0x41 group query
 * (41 21 01 group) -> C1; 0xB5 capability pages; 0xB1 property query -> B1; 0xB0 property set ->
 * B0; message type 0xA0 -> A0 device information.</li>
 * <li>heat pump (0xC3): 0x41 / 0x40 in the heat-pump layout -> C0; 0xB5 one page.</li>
 * <li>dehumidifier (0xA1): 0x41 query and 0x48 control -> C8 status; 0xB5 one page.</li>
 * <li>water heater (0xCD): 01 01 status inquiry and basic control -> status; B1 / B0 -> properties;
 * 06 01 disinfection (now, weekly) -> kept and reported in the status; the empty energy query -> energy body; 02 01 timers, 03 01 weekly schedule (ask / set),
 * 07 01 / 08 01 time of use (ask / set) -> the kept setting; another type's 0x41 status query -> status.</li>
 * </ul>
 * A control changes the state the next query reports. A frame that breaks the frame rules
 * (header, length, checksum, body CRC) gets no answer.
 */
public class DeviceEndpoints implements CloudServer.Endpoints {

    private static final int HEAD = 10;

    @Override
    public void register(CloudServer server) {
        server.answerFrames("0xAC", this::answerAirConditioner);
        server.answerFrames("0xC3", this::answerHeatPump);
        server.answerFrames("0xA1", this::answerDehumidifier);
        server.answerFrames("0xCD", this::answerWaterHeater);
    }

    // ------------------------------------------------------------------ frame rules

    /** The frame's body when header, length, sync byte and checksum hold; else null. */
    static byte[] body(byte[] frame) {
        if (frame == null || frame.length < HEAD + 1 || frame[0] != (byte) 0xAA) {
            return null;
        }
        if ((frame[1] & 0xFF) != frame.length - 1 || frame[3] != (byte) (frame[1] ^ frame[2])) {
            return null;
        }
        if (checksum(frame) != frame[frame.length - 1]) {
            return null;
        }
        byte[] body = new byte[frame.length - HEAD - 1];
        System.arraycopy(frame, HEAD, body, 0, body.length);
        return body;
    }

    /** Two's complement of the sum of the bytes between 0xAA and the checksum. */
    static byte checksum(byte[] frame) {
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        return (byte) (-sum);
    }

    /** CRC-8 (x^8 + x^5 + x^4 + 1, reflected, initial 0) of data[0 .. len-1]. */
    static int crc8(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }

    static boolean crcHolds(byte[] body) {
        return body.length >= 2 && (byte) crc8(body, body.length - 1) == body[body.length - 1];
    }

    /** Reply frame to request: same type, message id, protocol and message type. */
    static byte[] reply(byte[] request, byte[] body) {
        byte[] frame = new byte[HEAD + body.length + 1];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (frame.length - 1);
        frame[2] = request[2];
        frame[3] = (byte) (frame[1] ^ frame[2]);
        frame[6] = request[6];
        frame[8] = request[8];
        frame[9] = request[9];
        System.arraycopy(body, 0, frame, HEAD, body.length);
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    /** Appends the CRC8 of the body. */
    static byte[] withCrc(byte[] data) {
        byte[] body = new byte[data.length + 1];
        System.arraycopy(data, 0, body, 0, data.length);
        body[data.length] = (byte) crc8(data, data.length);
        return body;
    }

    private static int get(Map<String, Object> state, String key, int initial) {
        Object v = state.get(key);
        if (v == null) {
            state.put(key, initial);
            return initial;
        }
        return ((Number) v).intValue();
    }

    private static int raw(double celsius) {
        return (int) Math.round(celsius * 2 + 50);
    }

    // ------------------------------------------------------------------ air conditioner

    byte[] answerAirConditioner(Device device, byte[] frame) {
        byte[] body = body(frame);
        if (body == null || body.length == 0 || !crcHolds(body)) {
            return null;
        }
        Map<String, Object> s = device.state;
        initAirConditioner(s);
        if (frame[9] == (byte) 0xA0) {
            byte[] a0 = new byte[20];
            a0[0] = (byte) 0xA0;
            a0[3] = (byte) get(s, "model", 0);
            return acReply(s, frame, withCrc(a0));
        }
        switch (body[0]) {
            case 0x41:
                if (body.length > 3 && body[1] == 0x21 && body[2] == 0x01) {
                    return acReply(s, frame, groupBody(s, body[3]));
                }
                return acReply(s, frame, acStatusBody(s));
            case 0x40:
                applyAcControl(s, body);
                return acReply(s, frame, acStatusBody(s));
            case (byte) 0xB5:
                // an older unit (state "capabilities" 0) does not answer the capability query
                return get(s, "capabilities", 1) == 0 ? null : acReply(s, frame, acCapabilityPage(s, body));
            case (byte) 0xB1:
                return acReply(s, frame, propertyReply((byte) 0xB1, s, body, false));
            case (byte) 0xB0:
                return acReply(s, frame, propertyReply((byte) 0xB0, s, body, true));
            default:
                return null;
        }
    }

    /**
     * Reply of the air conditioner: header byte 8 carries the device's own protocol version
     * (2: up-down swing, no eight-degree heat), as the control screen reads it.
     */
    private static byte[] acReply(Map<String, Object> s, byte[] request, byte[] body) {
        byte[] frame = reply(request, body);
        frame[8] = (byte) get(s, "protocol", 2);
        frame[frame.length - 1] = checksum(frame);
        return frame;
    }

    private static void initAirConditioner(Map<String, Object> s) {
        get(s, "power", 0);
        get(s, "mode", 2);
        get(s, "temperature", 24);
        get(s, "temperatureHalf", 0);
        get(s, "fan", 102);
        get(s, "updown", 0);
        get(s, "leftright", 0);
        get(s, "eco", 0);
        get(s, "turbo", 0);
        get(s, "sleep", 0);
        get(s, "unit", 0);
        get(s, "humidity", 0);
        get(s, "indoor", 26);
        get(s, "outdoor", 31);
        get(s, "kwh", 0x1234);
    }

    /** C0 status body as DataResponseOld reads it. */
    private static byte[] acStatusBody(Map<String, Object> s) {
        byte[] b = new byte[24];
        int temperature = get(s, "temperature", 24);
        b[0] = (byte) 0xC0;
        b[1] = (byte) (get(s, "power", 0) & 0x01);
        b[2] = (byte) ((get(s, "mode", 2) << 5) & 0xE0 | (get(s, "temperatureHalf", 0) << 4) & 0x10
                | (temperature - 16) & 0x0F);
        b[3] = (byte) (get(s, "fan", 102) & 0x7F);
        b[4] = 0x7F;
        b[5] = 0x7F;
        b[7] = (byte) ((get(s, "updown", 0) != 0 ? 0x0C : 0) | (get(s, "leftright", 0) != 0 ? 0x03 : 0));
        b[8] = (byte) ((get(s, "turbo", 0) << 5) & 0x20);
        b[9] = (byte) ((get(s, "eco", 0) << 4) & 0x10);
        b[10] = (byte) (get(s, "sleep", 0) & 0x01 | (get(s, "unit", 0) << 2) & 0x04);
        b[11] = (byte) raw(get(s, "indoor", 26));
        b[12] = (byte) raw(get(s, "outdoor", 31));
        b[13] = (byte) ((temperature >= 13 ? temperature - 12 : temperature + 19) & 0x1F);
        b[19] = (byte) (get(s, "humidity", 0) & 0x7F);
        return withCrc(b);
    }

    /** A 0x40 control body as DataBodyDevOld writes it. */
    private static void applyAcControl(Map<String, Object> s, byte[] b) {
        if (b.length < 20) {
            return;
        }
        s.put("power", b[1] & 0x01);
        s.put("mode", (b[2] & 0xE0) >> 5);
        s.put("temperatureHalf", (b[2] & 0x10) >> 4);
        int t = b[18] & 0x1F;
        s.put("temperature", t == 0 ? (b[2] & 0x0F) + 16 : t <= 0x1A ? 12 + t : t - 0x13);
        s.put("fan", b[3] & 0x7F);
        s.put("updown", (b[7] & 0x0C) != 0 ? 1 : 0);
        s.put("leftright", (b[7] & 0x03) != 0 ? 1 : 0);
        s.put("turbo", (b[8] & 0x20) >> 5);
        s.put("eco", (b[9] & 0x80) >> 7);
        s.put("sleep", b[10] & 0x01);
        s.put("unit", (b[10] & 0x04) >> 2);
        s.put("humidity", b[19] & 0x7F);
    }

    /** C1 body of a group query: the electricity reading (BCD) for the power group. */
    private static byte[] groupBody(Map<String, Object> s, byte group) {
        byte[] b = new byte[24];
        b[0] = (byte) 0xC1;
        b[1] = 0x21;
        b[2] = 0x01;
        b[3] = group;
        int kwh = get(s, "kwh", 0x1234);
        b[16] = (byte) ((kwh >> 16) & 0xFF);
        b[17] = (byte) ((kwh >> 8) & 0xFF);
        b[18] = (byte) (kwh & 0xFF);
        return withCrc(b);
    }

    /**
     * Capabilities in two pages: records id_lo id_hi length value, then the page tail (next page
     * number, 0, CRC); a next page of 0 ends the paging. A unit that sleeps soundly (state
     * "sleepSoundly", 1 by default) reports that record with its setting as property 0x11 holds it
     * (on flag and hours, off until set).
     */
    private static byte[] acCapabilityPage(Map<String, Object> s, byte[] request) {
        boolean first = request.length > 2 && request[2] == 0x11;
        int page = first ? 0 : request[3];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xB5);
        if (page == 0) {
            out.write(6);
            record(out, 0x14, 0x02, 1);   // cool, heat, dry and auto modes
            record(out, 0x10, 0x02, 1);   // fan speeds
            record(out, 0x12, 0x02, 1);   // eco
            record(out, 0x15, 0x02, 1);   // up-down and left-right swing
            record(out, 0x16, 0x02, 3);   // power metering (BCD, as the C1 reading) with a settable limit
            record(out, 0x9C, 0x00, 1);   // capacity
            out.write(1);                  // next page
        } else {
            boolean sleepSoundly = get(s, "sleepSoundly", 1) != 0;
            out.write(sleepSoundly ? 4 : 3);
            record(out, 0x32, 0x00, 1);   // wind follows people
            record(out, 0x39, 0x00, 1);   // self clean
            record(out, 0x51, 0x00, 1);   // temperature range control
            if (sleepSoundly) {
                Object kept = s.get("property_0_17");
                byte[] value = kept instanceof byte[] && ((byte[]) kept).length > 0 ? (byte[]) kept : new byte[] {0, 8};
                out.write(0x11);
                out.write(0x00);
                out.write(value.length);
                out.write(value, 0, value.length);
            }
            out.write(0);                  // last page
        }
        out.write(0);
        return withCrc(out.toByteArray());
    }

    private static void record(ByteArrayOutputStream out, int idLow, int idHigh, int value) {
        out.write(idLow);
        out.write(idHigh);
        out.write(1);
        out.write(value);
    }

    /**
     * B1 query: one entry per asked property (id_lo id_hi result length value...). B0 set: the
     * entries (id_lo id_hi length value...) are stored first, each with its whole value, and
     * reported back the same way; a property never set reports one byte 0.
     */
    private static byte[] propertyReply(byte bodyId, Map<String, Object> s, byte[] body, boolean set) {
        int count = body[1] & 0xFF;
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        int i = 2;
        int answered = 0;
        for (int n = 0; n < count && i + 1 < body.length - 1; n++) {
            int idLow = body[i] & 0xFF;
            int idHigh = body[i + 1] & 0xFF;
            String key = "property_" + idHigh + "_" + idLow;
            if (set) {
                int len = body[i + 2] & 0xFF;
                int end = body.length - 1;
                s.put(key, Arrays.copyOfRange(body, Math.min(i + 3, end), Math.min(i + 3 + len, end)));
                i += 3 + len;
            } else {
                i += 2;
            }
            Object kept = s.get(key);
            byte[] value = kept instanceof byte[] ? (byte[]) kept : new byte[] {(byte) get(s, key, 0)};
            entries.write(idLow);
            entries.write(idHigh);
            entries.write(0);
            entries.write(value.length);
            entries.write(value, 0, value.length);
            answered++;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bodyId);
        out.write(answered);
        byte[] e = entries.toByteArray();
        out.write(e, 0, e.length);
        return withCrc(out.toByteArray());
    }

    // ------------------------------------------------------------------ heat pump

    byte[] answerHeatPump(Device device, byte[] frame) {
        byte[] body = body(frame);
        if (body == null || body.length == 0 || !crcHolds(body)) {
            return null;
        }
        Map<String, Object> s = device.state;
        get(s, "power", 0);
        get(s, "mode", 3);
        get(s, "temperature", 45);
        get(s, "dhwTemperature", 50);
        get(s, "indoor", 35);
        get(s, "dhwIndoor", 48);
        switch (body[0]) {
            case 0x40:
                if (body.length >= 20) {
                    s.put("power", body[1] & 0x01);
                    s.put("mode", (body[2] & 0xE0) >> 5);
                    s.put("dhwTemperature", 29 + (body[2] & 0x1F));
                    s.put("temperature", 9 + ((body[18] & 0x7E) >> 1));
                }
                return reply(frame, heatPumpStatusBody(s));
            case 0x41:
                return reply(frame, heatPumpStatusBody(s));
            case (byte) 0xB5:
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0xB5);
                out.write(1);
                record(out, 0x14, 0x02, 1);
                out.write(0);
                out.write(0);
                return reply(frame, withCrc(out.toByteArray()));
            default:
                return null;
        }
    }

    /** C0 status body as DataResponseForC3 reads it. */
    private static byte[] heatPumpStatusBody(Map<String, Object> s) {
        byte[] b = new byte[24];
        b[0] = (byte) 0xC0;
        b[1] = (byte) (get(s, "power", 0) & 0x01);
        b[2] = (byte) ((get(s, "mode", 3) << 5) & 0xE0 | (get(s, "dhwTemperature", 50) - 29) & 0x1F);
        b[4] = 0x7F;
        b[5] = 0x7F;
        b[11] = (byte) raw(get(s, "indoor", 35));
        b[12] = (byte) raw(get(s, "dhwIndoor", 48));
        b[18] = (byte) (((get(s, "temperature", 45) - 9) << 1) & 0x7E);
        return withCrc(b);
    }

    // ------------------------------------------------------------------ dehumidifier

    byte[] answerDehumidifier(Device device, byte[] frame) {
        byte[] body = body(frame);
        if (body == null || body.length == 0 || !crcHolds(body)) {
            return null;
        }
        Map<String, Object> s = device.state;
        get(s, "power", 0);
        get(s, "mode", 1);
        get(s, "fan", 40);
        get(s, "humiditySet", 50);
        get(s, "humidity", 62);
        switch (body[0]) {
            case 0x48:
                if (body.length > 7) {
                    s.put("power", body[1] & 0x01);
                    s.put("mode", body[2] & 0x0F);
                    s.put("fan", body[3] & 0x7F);
                    s.put("humiditySet", body[7] & 0x7F);
                }
                if (body.length > 11) {
                    s.put("anionOn", (body[9] & 0x40) != 0 ? 1 : 0);
                    if ((body[10] & 0x10) != 0) {
                        s.put("pumpOn", (body[10] & 0x08) != 0 ? 1 : 0);
                    }
                    if ((body[11] & 0x0F) != 0) {
                        s.put("tankWarningLevel", body[11] & 0x0F);
                    }
                }
                return reply(frame, dehumidifierStatusBody(s));
            case 0x41:
                return reply(frame, dehumidifierStatusBody(s));
            case (byte) 0xB5:
                // capabilities from the state: motor type, pump, anion, auto dehumidify, dry
                // clothes, water-full adjust (a DM unit when not 0)
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(0xB5);
                out.write(6);
                record(out, 0x10, 0x02, get(s, "motorType", 5));
                record(out, 0x1D, 0x02, get(s, "pump", 1));
                record(out, 0x1E, 0x02, get(s, "anion", 1));
                record(out, 0x1F, 0x02, get(s, "autoDehumi", 1));
                record(out, 0x20, 0x02, get(s, "dryClothes", 1));
                record(out, 0x2D, 0x02, get(s, "waterFullAdjust", 0));
                return reply(frame, withCrc(out.toByteArray()));
            default:
                return null;
        }
    }

    /**
     * C8 status body: power, mode, fan, target humidity, anion, pump (running: on and its flag), the tank's warning level,
     * measured humidity, error code (0x26 bucket full, 0x25 bucket removed).
     */
    private static byte[] dehumidifierStatusBody(Map<String, Object> s) {
        byte[] b = new byte[24];
        b[0] = (byte) 0xC8;
        b[1] = (byte) (get(s, "power", 0) & 0x01);
        b[2] = (byte) (get(s, "mode", 1) & 0x0F);
        b[3] = (byte) (get(s, "fan", 40) & 0x7F);
        b[7] = (byte) (get(s, "humiditySet", 50) & 0x7F);
        b[9] = (byte) (get(s, "anionOn", 0) == 1 ? 0x40 : 0);
        b[10] = (byte) (get(s, "pumpOn", 0) == 1 ? 0x18 : 0);
        b[11] = (byte) (get(s, "tankWarningLevel", 4) & 0x0F);
        b[16] = (byte) (get(s, "humidity", 62) & 0x7F);
        b[21] = (byte) get(s, "errCode", 0);
        return withCrc(b);
    }

    // ------------------------------------------------------------------ water heater

    byte[] answerWaterHeater(Device device, byte[] frame) {
        byte[] body = body(frame);
        if (body == null) {
            return null;
        }
        Map<String, Object> s = device.state;
        get(s, "power", 0);
        get(s, "mode", 2);
        get(s, "tempSet", 50);
        get(s, "tankTemp", 42);
        if (body.length == 0) {
            // energy query: byte 2 says whether one meter serves several terminals
            return reply(frame, new byte[]{0x04, 0x01, (byte) get(s, "oneWithMult", 0)});
        }
        if (body[0] == (byte) 0xB1 || body[0] == (byte) 0xB0) {
            // properties (B1 asks, B0 sets), kept with their whole value
            if (!crcHolds(body)) {
                return null;
            }
            return reply(frame, propertyReply(body[0], s, body, body[0] == (byte) 0xB0));
        }
        if (body[0] == 0x01 && body.length >= 2) {
            if (frame[9] == 0x02 && body.length >= 5) {
                // basic control: 01 01 power mode temperature ... [8] bit 4 holiday, bit 7 Fahrenheit,
                // [22] schedule mode, [23] highest target temperature, [25] automatic disinfection
                s.put("power", body[2] & 0x01);
                s.put("mode", body[3] & 0xFF);
                s.put("tempSet", body[4] & 0xFF);
                if (body.length >= 22) {
                    s.put("vacation", (body[8] >> 4) & 0x01);
                    s.put("unit", (body[8] >> 7) & 0x01);
                }
                if (body.length >= 23) {
                    s.put("scheduleMode", body[22] & 0xFF);
                }
                if (body.length >= 24) {
                    s.put("maxTempSet", body[23] & 0xFF);
                }
                if (body.length >= 26) {
                    s.put("disinfectAuto", body[25] & 0x01);
                }
            }
            return reply(frame, waterHeaterStatusBody(s));
        }
        if (body[0] == 0x06 && body.length >= 6) {
            // disinfection: 06 01 [0x80 now] weekday hour minute [temperature]; the status reports it
            if (frame[9] == 0x02) {
                s.put(body.length >= 7 ? "disinfectForce" : "disinfect", (body[2] & 0x80) != 0 ? 1 : 0);
                s.put("disinfectWeek", body[3] & 0xFF);
                s.put("disinfectHour", body[4] & 0xFF);
                s.put("disinfectMin", body[5] & 0xFF);
                if (body.length >= 7) {
                    s.put("disinfectTemp", body[6] & 0xFF);
                }
            }
            return reply(frame, Arrays.copyOf(body, body.length));
        }
        if (body[0] == 0x02 && body.length >= 2) {
            // timers: 02 01 alone asks, 02 01 count enable-bits and six 6-byte timers sets
            if (!s.containsKey("whTimers")) {
                s.put("whTimers", withFunction(new byte[WH_TIMERS_LENGTH], 0x02));
            }
            if (frame[9] == 0x02 && body.length >= WH_TIMERS_LENGTH) {
                s.put("whTimers", Arrays.copyOf(body, WH_TIMERS_LENGTH));
            }
            return reply(frame, (byte[]) s.get("whTimers"));
        }
        if (body[0] == 0x03 && body.length >= 2) {
            // weekly schedule: 03 01 alone asks, 03 01 + seven days (enable bits, six 4-byte entries) sets
            if (!s.containsKey("whSchedule")) {
                s.put("whSchedule", withFunction(new byte[WH_SCHEDULE_LENGTH], 0x03));
            }
            if (frame[9] == 0x02 && body.length >= WH_SCHEDULE_LENGTH) {
                s.put("whSchedule", Arrays.copyOf(body, WH_SCHEDULE_LENGTH));
            }
            return reply(frame, (byte[]) s.get("whSchedule"));
        }
        if ((body[0] == 0x07 || body[0] == 0x08) && body.length >= 2) {
            // time of use: 07 01 asks, 08 01 enable, 12 season bytes, eight 3-byte periods sets
            if (!s.containsKey("whTou")) {
                s.put("whTou", new byte[WH_TOU_LENGTH]);
            }
            if (body[0] == 0x08 && body.length >= WH_TOU_LENGTH) {
                s.put("whTou", Arrays.copyOf(body, WH_TOU_LENGTH));
            }
            return reply(frame, withFunction((byte[]) s.get("whTou"), body[0]));
        }
        if (body[0] == 0x41 && frame[9] == 0x03) {
            // the air conditioner's and dehumidifier's status query (their screens ask the device home
            // made current): answered with the heater's own status, which those screens leave unread
            return reply(frame, waterHeaterStatusBody(s));
        }
        return null;
    }

    /** Body length of the water heater's timers: 02 01, count, enable bits, 6 timers of 6 bytes. */
    private static final int WH_TIMERS_LENGTH = 40;
    /** Body length of the water heater's weekly schedule: 03 01, then 7 days of 1 + 6 * 4 bytes. */
    private static final int WH_SCHEDULE_LENGTH = 2 + 7 * 25;
    /** Body length of the water heater's time-of-use setting. */
    private static final int WH_TOU_LENGTH = 39;

    /** A copy of body with the function byte and 0x01 in front. */
    private static byte[] withFunction(byte[] body, int function) {
        byte[] b = Arrays.copyOf(body, body.length);
        b[0] = (byte) function;
        b[1] = 0x01;
        return b;
    }

    /**
     * Status body as WHStatusModel reads it: 01 01, then the status bytes (the fault code in 20); with the state's
     * "features" byte (boost, silent, remaining water, electric, automatic disinfection, forced
     * electric heating, time of use) the longer form that carries it.
     */
    private static byte[] waterHeaterStatusBody(Map<String, Object> s) {
        byte[] b = new byte[s.containsKey("features") ? 69 : 63];
        int mode = get(s, "mode", 2);
        b[0] = 0x01;
        b[1] = 0x01;
        b[2] = (byte) (get(s, "power", 0) & 0x01
                | (mode == 1 ? 0x02 : 0) | (mode == 2 ? 0x04 : 0) | (mode == 3 ? 0x08 : 0));
        b[3] = (byte) get(s, "tempSet", 50);
        b[4] = (byte) get(s, "tankTemp", 42);
        b[5] = (byte) get(s, "tankTemp", 42);
        b[6] = (byte) get(s, "tankTemp", 42);
        b[10] = (byte) get(s, "maxTempSet", 75);
        b[11] = 35;
        b[20] = (byte) get(s, "errorCode", 0);
        b[28] = (byte) (get(s, "disinfect", 0) == 1 ? 0x80 : 0);
        b[29] = (byte) get(s, "modelInfo", 0);
        b[34] = 80;
        b[35] = (byte) ((get(s, "vacation", 0) & 0x01) | (get(s, "unit", 0) == 1 ? 0x80 : 0));
        b[45] = (byte) get(s, "disinfectWeek", 0);
        b[46] = (byte) get(s, "disinfectHour", 2);
        b[47] = (byte) get(s, "disinfectMin", 0);
        b[56] = (byte) get(s, "scheduleMode", 0);
        b[57] = 80;
        b[58] = 60;
        b[59] = 75;
        b[60] = 60;
        b[61] = (byte) get(s, "disinfectTemp", 65);
        b[62] = (byte) (get(s, "disinfectForce", 0) | get(s, "disinfectAuto", 0) << 1);
        if (b.length >= 69) {
            b[66] = (byte) get(s, "features", 0);
        }
        return b;
    }
}
