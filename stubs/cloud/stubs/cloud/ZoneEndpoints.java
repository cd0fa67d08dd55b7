/*
 * Converts the screens' JSON commands into checksummed byte frames (json2data, via frame()) and
 * back (data2json, which drops the 22-byte reply head and the trailing checksum byte). The frames
 * reach answer(), registered with answerFrames for type "0x44". It checks the frame, parses the
 * JSON inside and hands it to the thermostat or zone-controller handlers. Those handlers change a
 * JsonObject kept in Device.state, which is seeded on first use and locked on the device. The
 * list, city and iCheck endpoints read that same state, so a control sent through a frame shows up
 * in later list fetches. A schedule save that conflicts stores nothing and sets only the result
 * byte and the day bits.
 */
package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the cloud's Lua conversion and the zone-bus (0x44) devices: the zone controller and
 * the thermostat. Not the vendor's Lua scripts or device protocol: the app holds no 0x44 byte
 * protocol, so this stand-in converts plainly between the JSON the screens send and a byte form of
 * its own, which its two devices read and answer.
 *
 * <p>Byte form (request): {@code AA 00 44 00 00 00 00 00 00 <msgType>} (0x03 query, 0x02 control),
 * then the UTF-8 JSON of the command ({"query":{...}} or {"control":{...},"status":{...}}), then one
 * checksum byte (two's complement of the sum of the bytes after AA). Reply: the same 10-byte head,
 * 12 result bytes (byte 16 = result: 0x00 done, 0x12 zone-controller schedule conflict, 0x10
 * thermostat schedule conflict; bytes 19 and 20 = the conflicting days of a thermostat schedule or copy, one bit a day, bit 0 Monday), the
 * UTF-8 JSON of the device's answer, and the checksum.
 *
 * <p>Endpoints (replies are the cloud's envelope {"errCode","errMsg","result"}):
 * <ul>
 * <li>/v1/luacontrol/json2data: {"query"|"control","status","deviceinfo"} -> result = the request
 * frame as comma-separated hex;</li>
 * <li>/v1/luacontrol/data2json: {"msg":{"data": hex},"deviceinfo"} -> result = the answer JSON;</li>
 * <li>/orac-airapp/zone/control/data/query: {"subType": zone|scene|schedule, "masterControlSn"}
 * -> {"data":[{"subType","body": JSON text of the list}]};</li>
 * <li>/orac-airapp/us-north/thermostat/data/query: {"subType": schedule|comfort_preset|vacation,
 * "sn"} -> {"schedule_list"|"preset_list"|"vacation_list": [...]};</li>
 * <li>/orac-airapp/us-north/thermostat/get|save/device/cityno: the thermostat's weather city;</li>
 * <li>/orac-check/icheck/...: iCheck. A check (check/hand) runs at once on the device's fault flags
 * (a zone-bus device's own, none for other types) and is kept as history (history/list,
 * history/detail; an air conditioner's checkSummary is in AcFunctionEndpoints).</li>
 * <li>/midea/open/v1/user/screen/auth/authByScanQrCode (GET, OEM-signed, accessToken = the app
 * session): binds the zone-bus device whose screen shows the QR code {@code sessionId}
 * ({@link #screenCode}) to the session's account -> {"code":0,"data":{"isAuth","deviceId","sn"}}.</li>
 * </ul>
 * The devices (type "0x44"; modelNumber "thermostat" is the thermostat, any other the zone
 * controller) keep their state in {@link Device#state}: every command changes it, and later
 * queries and list fetches report it. The thermostat counts dry mode's interval down (dry_remain_time).
 */
public class ZoneEndpoints implements CloudServer.Endpoints {

    public static final byte MSG_CONTROL = 0x02;
    public static final byte MSG_QUERY = 0x03;
    /** Index of the result byte in a reply frame. */
    public static final int RESULT_INDEX = 16;
    public static final byte RESULT_DONE = 0x00;
    public static final byte RESULT_ZONE_SCHEDULE_CONFLICT = 0x12;
    public static final byte RESULT_THERMOSTAT_SCHEDULE_CONFLICT = 0x10;
    private static final int HEAD = 10;
    private static final int REPLY_HEAD = 22;

    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.route("/v1/luacontrol/json2data", this::json2data);
        server.route("/v1/luacontrol/data2json", this::data2json);
        server.route("/orac-airapp/zone/control/data/query", this::zoneDataQuery);
        server.route("/orac-airapp/us-north/thermostat/data/query", this::thermostatDataQuery);
        server.route("/orac-airapp/us-north/thermostat/get/device/cityno", this::getCity);
        server.route("/orac-airapp/us-north/thermostat/save/device/cityno", this::saveCity);
        server.route("/orac-check/icheck/check/hand", this::iCheckHand);
        server.route("/orac-check/icheck/check/hand/cancel", this::iCheckCancel);
        server.route("/orac-check/icheck/history/list", this::iCheckList);
        server.route("/orac-check/icheck/history/detail", this::iCheckDetail);
        server.route("/midea/open/v1/user/screen/auth/authByScanQrCode", this::screenAuth);
        server.answerFrames("0x44", this::answer);
    }

    // ---------------------------------------------------------------- conversion

    private CloudServer.Response json2data(CloudServer.Request request) {
        JsonObject body = request.json();
        JsonObject command = new JsonObject();
        byte msgType;
        if (body.has("query")) {
            command.add("query", body.get("query"));
            msgType = MSG_QUERY;
        } else if (body.has("control")) {
            command.add("control", body.get("control"));
            if (body.has("status")) {
                command.add("status", body.get("status"));
            }
            msgType = MSG_CONTROL;
        } else {
            return fail("1", "neither query nor control");
        }
        return ok(new JsonPrimitive(toHex(frame(msgType, new byte[0], command.toString()))));
    }

    private CloudServer.Response data2json(CloudServer.Request request) {
        JsonObject body = request.json();
        if (!body.has("msg") || !body.getAsJsonObject("msg").has("data")) {
            return fail("1", "no msg.data");
        }
        byte[] reply = fromHex(body.getAsJsonObject("msg").get("data").getAsString());
        if (reply.length < REPLY_HEAD + 1 || (reply[0] & 0xFF) != 0xAA || reply[2] != 0x44) {
            return fail("1", "not a zone-bus reply");
        }
        String text = new String(reply, REPLY_HEAD, reply.length - REPLY_HEAD - 1, StandardCharsets.UTF_8);
        return ok(JsonParser.parseString(text));
    }

    /** Request frame: head, extra bytes, JSON, checksum. */
    static byte[] frame(byte msgType, byte[] extra, String json) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xAA);
        out.write(0x00);
        out.write(0x44);
        for (int i = 0; i < 6; i++) {
            out.write(0);
        }
        out.write(msgType);
        out.write(extra, 0, extra.length);
        byte[] text = json.getBytes(StandardCharsets.UTF_8);
        out.write(text, 0, text.length);
        int sum = 0;
        byte[] soFar = out.toByteArray();
        for (int i = 1; i < soFar.length; i++) {
            sum += soFar[i] & 0xFF;
        }
        out.write((-sum) & 0xFF);
        return out.toByteArray();
    }

    static String toHex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(String.format("%02x", x & 0xFF));
        }
        return b.toString();
    }

    static byte[] fromHex(String hex) {
        String[] parts = hex.split(",");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = (byte) Integer.parseInt(parts[i].trim(), 16);
        }
        return out;
    }

    private static boolean checksumOk(byte[] frame) {
        int sum = 0;
        for (int i = 1; i < frame.length; i++) {
            sum += frame[i] & 0xFF;
        }
        return (sum & 0xFF) == 0;
    }

    // ---------------------------------------------------------------- devices

    /** A device's answer to one request frame. */
    private static final class Answer {
        byte result = RESULT_DONE;
        byte detail;
        JsonObject json = new JsonObject();
    }

    private byte[] answer(Device device, byte[] frame) {
        // the air conditioner's and dehumidifier's status query (0x41: their screens ask the device home
        // made current) is answered with the status, which those screens leave unread
        boolean statusQuery = frame.length > HEAD && frame[HEAD - 1] == MSG_QUERY && frame[HEAD] == 0x41;
        if (frame.length < HEAD + 2 || (frame[0] & 0xFF) != 0xAA || frame[2] != 0x44 && !statusQuery || !checksumOk(frame)) {
            return null;
        }
        JsonObject command = statusQuery ? CloudServer.obj("query", CloudServer.obj("query_type", "query_all")) : JsonParser.parseString(
                new String(frame, HEAD, frame.length - HEAD - 1, StandardCharsets.UTF_8)).getAsJsonObject();
        Answer answer = new Answer();
        if (isThermostat(device)) {
            JsonObject state = thermostat(device);
            if (command.has("query")) {
                thermostatQuery(state, command.getAsJsonObject("query"), answer);
            } else {
                thermostatControl(state, command.getAsJsonObject("control"), answer);
            }
        } else {
            JsonObject state = zoneController(device);
            if (command.has("query")) {
                zoneQuery(state, command.getAsJsonObject("query"), answer);
            } else {
                zoneControl(state, command.getAsJsonObject("control"), answer);
            }
        }
        byte[] extra = new byte[REPLY_HEAD - HEAD];
        extra[RESULT_INDEX - HEAD] = answer.result;
        extra[19 - HEAD] = answer.detail;
        extra[20 - HEAD] = answer.detail;
        return frame(frame[HEAD - 1], extra, answer.json.toString());
    }

    static boolean isThermostat(Device device) {
        return "thermostat".equalsIgnoreCase(device.modelNumber);
    }

    private static String queryType(JsonObject query) {
        return query.has("query_type") ? query.get("query_type").getAsString() : "";
    }

    private static JsonObject statusAnswer(JsonObject status) {
        JsonObject o = new JsonObject();
        o.add("status", status.deepCopy());
        return o;
    }

    /** A value sent as a number or as text ("12"), as an int. */
    static int intOf(JsonObject o, String key, int fallback) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return (int) Math.round(Double.parseDouble(o.get(key).getAsString()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static float floatOf(JsonObject o, String key, float fallback) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return fallback;
        }
        try {
            return Float.parseFloat(o.get(key).getAsString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String stringOf(JsonObject o, String key, String fallback) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? fallback : o.get(key).getAsString();
    }

    // ---------------------------------------------------------------- zone controller

    /** The zone controller's state: status, zones, scenes, schedules, faults. */
    static JsonObject zoneController(Device device) {
        synchronized (device) {
            Object state = device.state.get("zone");
            if (state == null) {
                state = seedZoneController();
                device.state.put("zone", state);
            }
            return (JsonObject) state;
        }
    }

    private static JsonObject seedZoneController() {
        JsonObject status = CloudServer.obj(
                "power", "off", "mode", 2, "indoor_run_mode", 2,
                "temperature", 24.0, "screen_ac_setting_temperature", 24.0, "wind_speed", 80,
                "temperature_unit", 0, "screen_indoor_temperature", 245, "screen_humidity_sensor_value", 50,
                "eco", "off", "disinfect", "off", "ptc", "off", "self_clean", "off", "strong_wind", "off",
                "temperature8_heat", 0, "temperature8_heat_temperature", 8,
                "near_bright_screen_switch", 0, "partition_full_control_switch", 1,
                "screen_ac_setting_clean_time", 0, "execution_weekly_timing_id", "",
                "set_temperature_lower_limit", 17, "set_temperature_upper_limit", 30,
                "display_room_temperature_source_morning", 0, "display_room_temperature_source_midday", 0,
                "display_room_temperature_source_evening", 0, "display_room_temperature_source_night", 0,
                "room_temperature_source_num_morning", 0, "room_temperature_source_num_midday", 0,
                "room_temperature_source_num_evening", 0, "room_temperature_source_num_night", 0);
        JsonArray zones = new JsonArray();
        String[] names = {"Living room", "Kitchen", "Bedroom", "Study"};
        for (int i = 0; i < names.length; i++) {
            zones.add(CloudServer.obj("number", i + 1, "name", names[i], "hasSubController", i < 2,
                    "powerOn", true, "opening", 100, "setting", 24.0));
        }
        JsonArray scenes = new JsonArray();
        scenes.add(scene(1, "Home", 2, 24.0f, 80, true));
        scenes.add(scene(2, "Away", 2, 28.0f, 40, true));
        scenes.add(scene(3, "Sleep", 2, 26.0f, 40, true));
        JsonObject faults = new JsonObject();
        faults.addProperty("version", 1);
        faults.addProperty("indoor_T1_temperature_sensor_failure", 0);
        faults.addProperty("indoor_machine_RF_module_failure", 0);
        JsonObject abilities = CloudServer.obj("version", 1, "eco_select", 1, "temperature8_switch_flag_whether_effective", 1,
                "self_clean_select", 1, "negative_ion", 1, "point_temperature_function_select", 1,
                "electric_heat_function_selection_bit", 1, "cooling_boost", 1, "heating_boost", 1,
                "separate_electric_assisted_heating_mode", 0);
        JsonObject state = new JsonObject();
        state.add("status", status);
        state.add("zones", zones);
        state.add("scenes", scenes);
        state.add("schedules", new JsonArray());
        state.add("faults", faults);
        state.add("abilities", abilities);
        state.addProperty("nextSchedule", 1);
        return state;
    }

    private static JsonObject scene(int id, String name, int mode, float temperature, int windSpeed, boolean fixed) {
        return CloudServer.obj("id", id, "name", name, "mode", mode, "temperature", temperature,
                "windSpeed", windSpeed, "isFixed", fixed);
    }

    private static void zoneQuery(JsonObject state, JsonObject query, Answer answer) {
        String type = queryType(query);
        if (type.contains("query_all")) {
            answer.json = statusAnswer(state.getAsJsonObject("status"));
        } else if (type.contains("end_ability_information")) {
            answer.json = statusAnswer(state.getAsJsonObject("abilities"));
        } else if (type.contains("fault_status")) {
            answer.json = statusAnswer(state.getAsJsonObject("faults"));
        } else if (type.contains("communication_entity_type_query")) {
            answer.json = statusAnswer(CloudServer.obj("communication_entity_type", 0x23));
        } else if (type.contains("version")) {
            answer.json = statusAnswer(CloudServer.obj("screen_display_version_num", "1.0.3",
                    "screen_build_version_num", "103", "screen_firmware_display_version_num", "2.1.0",
                    "screen_firmware_build_version_num", "210", "version", 1,
                    "temperature_control_version", "1.0"));
        } else {
            answer.json = statusAnswer(new JsonObject());
        }
    }

    private static void zoneControl(JsonObject state, JsonObject control, Answer answer) {
        JsonObject status = state.getAsJsonObject("status");
        JsonArray zones = state.getAsJsonArray("zones");
        if (control.has("weekly_timing_id_2010")) {
            if (!saveZoneSchedule(state, control)) {
                answer.result = RESULT_ZONE_SCHEDULE_CONFLICT;
            }
        } else if (control.has("weekly_timing_id")) {
            removeById(state.getAsJsonArray("schedules"), stringOf(control, "weekly_timing_id", ""));
        } else if (control.has("cancel_execution_weekly_time")) {
            if (stringOf(control, "cancel_execution_weekly_time", "").equals(stringOf(status, "execution_weekly_timing_id", ""))) {
                status.addProperty("execution_weekly_timing_id", "");
            }
        } else if (control.has("display_scene_id_control")) {
            saveScene(state, control);
        } else if (control.has("scene_id_2018")) {
            runScene(state, intOf(control, "scene_id_2018", -1));
        } else if (control.has("scene_id_2013")) {
            removeById(state.getAsJsonArray("scenes"), stringOf(control, "scene_id_2013", ""));
        } else if (control.has("need_modified_room_num")) {
            JsonObject zone = zone(zones, intOf(control, "need_modified_room_num", -1));
            if (zone != null) {
                zone.addProperty("name", stringOf(control, "room_name", ""));
            }
        } else if (control.has("room_num")) {
            // one zone on/off, its temperature and damper; the unit's switch, mode and temperature
            JsonObject zone = zone(zones, intOf(control, "room_num", -1));
            if (zone != null) {
                zone.addProperty("powerOn", intOf(control, "subController_switch", 1) == 1);
                zone.addProperty("setting", floatOf(control, "subController_target_temperature", 24f));
                zone.addProperty("opening", intOf(control, "damper_target_opening", 100));
            }
            if (control.has("ac_switch")) {
                status.addProperty("power", intOf(control, "ac_switch", 0) == 1 ? "on" : "off");
            }
            if (control.has("ac_set_mode")) {
                setMode(status, intOf(control, "ac_set_mode", 2));
            }
            if (control.has("ac_set_temperature")) {
                setTemperature(status, floatOf(control, "ac_set_temperature", 24f));
            }
        } else {
            for (String key : control.keySet()) {
                JsonElement value = control.get(key);
                switch (key) {
                    case "mode":
                        setMode(status, value.getAsInt());
                        break;
                    case "temperature":
                        setTemperature(status, value.getAsFloat());
                        break;
                    case "partition_full_control_switch":
                        status.add(key, value);
                        for (JsonElement z : zones) {
                            z.getAsJsonObject().addProperty("powerOn", value.getAsInt() == 1);
                        }
                        break;
                    case "near_bright_screen_switch_2017":
                        status.add("near_bright_screen_switch", value);
                        break;
                    case "clear_filter_reminder":
                        status.addProperty("screen_ac_setting_clean_time", 0);
                        break;
                    default:
                        if (key.startsWith("display_temperature_source_") && key.endsWith("_control")) {
                            String period = key.substring("display_temperature_source_".length(), key.length() - "_control".length());
                            status.add("display_room_temperature_source_" + period, value);
                        } else if (key.startsWith("room_id_")) {
                            status.add("room_temperature_source_num_" + key.substring("room_id_".length()), value);
                        } else {
                            status.add(key, value);
                        }
                }
            }
        }
        answer.json = statusAnswer(status);
    }

    private static void setMode(JsonObject status, int mode) {
        status.addProperty("mode", mode);
        status.addProperty("indoor_run_mode", mode);
    }

    private static void setTemperature(JsonObject status, float temperature) {
        status.addProperty("temperature", temperature);
        status.addProperty("screen_ac_setting_temperature", temperature);
    }

    private static JsonObject zone(JsonArray zones, int number) {
        for (JsonElement z : zones) {
            if (z.getAsJsonObject().get("number").getAsInt() == number) {
                return z.getAsJsonObject();
            }
        }
        return null;
    }

    private static void removeById(JsonArray list, String id) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                list.remove(i);
            }
        }
    }

    private static int nextId(JsonArray list) {
        int max = 0;
        for (JsonElement e : list) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    private static void saveScene(JsonObject state, JsonObject control) {
        JsonArray scenes = state.getAsJsonArray("scenes");
        int id = intOf(control, "display_scene_id_control", 0);
        JsonObject scene = null;
        for (JsonElement e : scenes) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                scene = e.getAsJsonObject();
            }
        }
        if (scene == null) {
            scene = scene(id == 0 ? nextId(scenes) : id, "", 2, 24f, 80, false);
            scenes.add(scene);
        }
        if (!scene.get("isFixed").getAsBoolean()) {
            scene.addProperty("name", stringOf(control, "scene_name", ""));
        }
        scene.addProperty("mode", intOf(control, "scene_mode", 2));
        scene.addProperty("temperature", floatOf(control, "scene_set_temperature", 24f));
        scene.addProperty("windSpeed", intOf(control, "scene_set_wind_speed", 80));
    }

    private static void runScene(JsonObject state, int id) {
        JsonObject status = state.getAsJsonObject("status");
        for (JsonElement e : state.getAsJsonArray("scenes")) {
            JsonObject scene = e.getAsJsonObject();
            if (scene.get("id").getAsInt() == id) {
                status.addProperty("power", "on");
                setMode(status, scene.get("mode").getAsInt());
                setTemperature(status, scene.get("temperature").getAsFloat());
                status.addProperty("wind_speed", scene.get("windSpeed").getAsInt());
            }
        }
    }

    /**
     * Adds (id "0") or changes a weekly schedule; false, and nothing stored, when it overlaps
     * another schedule on a shared day.
     */
    private static boolean saveZoneSchedule(JsonObject state, JsonObject control) {
        JsonArray schedules = state.getAsJsonArray("schedules");
        String id = stringOf(control, "weekly_timing_id_2010", "0");
        JsonObject schedule = new JsonObject();
        schedule.addProperty("id", id);
        schedule.addProperty("name", stringOf(control, "weekly_timing_name", ""));
        schedule.addProperty("whetherOpen", intOf(control, "weekly_timing_whether_open", 1));
        schedule.addProperty("mode", intOf(control, "weekly_timing_mode", 2));
        schedule.addProperty("temperature", floatOf(control, "weekly_timing_set_temperature", 24f));
        schedule.addProperty("windSpeed", intOf(control, "weekly_timing_set_wind_speed", 80));
        schedule.addProperty("beginHour", intOf(control, "weekly_timing_begin_time_hour", 0));
        schedule.addProperty("beginMin", intOf(control, "weekly_timing_begin_time_min", 0));
        schedule.addProperty("endHour", intOf(control, "weekly_timing_end_time_hour", 255));
        schedule.addProperty("endMin", intOf(control, "weekly_timing_end_time_min", 255));
        schedule.addProperty("whetherRepeat", intOf(control, "whether_repeat", 0));
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            if (intOf(control, "repeat_execution_day" + d, 0) == 1) {
                days.add(d);
            }
        }
        schedule.add("repeatDays", days);
        JsonArray rooms = new JsonArray();
        for (int r = 0; r < 32; r++) {
            if (intOf(control, "room" + r + "_whether_select", 0) == 1) {
                rooms.add(r);
            }
        }
        schedule.add("rooms", rooms);
        for (JsonElement e : schedules) {
            JsonObject other = e.getAsJsonObject();
            if (!other.get("id").getAsString().equals(id) && overlaps(schedule, other)) {
                return false;
            }
        }
        if ("0".equals(id)) {
            schedule.addProperty("id", String.valueOf(state.get("nextSchedule").getAsInt()));
            state.addProperty("nextSchedule", state.get("nextSchedule").getAsInt() + 1);
            schedules.add(schedule);
        } else {
            removeById(schedules, id);
            schedules.add(schedule);
        }
        return true;
    }

    /** Days a schedule runs on (1 = Monday .. 7 = Sunday); a one-off counts as every day. */
    private static List<Integer> days(JsonObject schedule) {
        List<Integer> out = new ArrayList<>();
        if (schedule.get("whetherRepeat").getAsInt() == 1) {
            for (JsonElement d : schedule.getAsJsonArray("repeatDays")) {
                out.add(d.getAsInt());
            }
        } else {
            for (int d = 1; d <= 7; d++) {
                out.add(d);
            }
        }
        return out;
    }

    private static boolean overlaps(JsonObject a, JsonObject b) {
        List<Integer> shared = days(a);
        shared.retainAll(days(b));
        if (shared.isEmpty()) {
            return false;
        }
        int[] ra = range(a);
        int[] rb = range(b);
        return ra[0] <= rb[1] && rb[0] <= ra[1];
    }

    /** Minutes of the day a schedule spans; past midnight runs on past 1440. */
    private static int[] range(JsonObject schedule) {
        int start = schedule.get("beginHour").getAsInt() * 60 + schedule.get("beginMin").getAsInt();
        if (schedule.get("endHour").getAsInt() == 255) {
            return new int[]{start, start};
        }
        int end = schedule.get("endHour").getAsInt() * 60 + schedule.get("endMin").getAsInt();
        return new int[]{start, end < start ? end + 1440 : end};
    }

    private CloudServer.Response zoneDataQuery(CloudServer.Request request) {
        JsonObject body = request.json();
        Device device = server.store.deviceBySn(stringOf(body, "masterControlSn", ""));
        if (device == null || isThermostat(device)) {
            return fail("1", "no zone controller with this sn");
        }
        String subType = stringOf(body, "subType", "");
        JsonObject state = zoneController(device);
        JsonArray list = new JsonArray();
        synchronized (device) {
            if ("zone".equals(subType)) {
                int unit = state.getAsJsonObject("status").get("temperature_unit").getAsInt();
                for (JsonElement e : state.getAsJsonArray("zones")) {
                    JsonObject z = e.getAsJsonObject();
                    // the cloud reports a zone's set temperature as its raw byte: 2 * t + 50
                    list.add(CloudServer.obj("number", z.get("number").getAsInt(), "name", z.get("name").getAsString(),
                            "hasSubController", z.get("hasSubController").getAsBoolean(),
                            "powerOn", z.get("powerOn").getAsBoolean(), "temperatureUnit", unit,
                            "opening", z.get("opening").getAsInt(),
                            "settingTemperature", z.get("setting").getAsFloat() * 2 + 50));
                }
            } else if ("scene".equals(subType)) {
                for (JsonElement e : state.getAsJsonArray("scenes")) {
                    JsonObject s = e.getAsJsonObject();
                    // scene temperatures are listed in tenths of a degree
                    list.add(CloudServer.obj("id", s.get("id").getAsInt(), "name", s.get("name").getAsString(),
                            "mode", s.get("mode").getAsInt(), "temperature", Math.round(s.get("temperature").getAsFloat() * 10),
                            "fanSpeed", s.get("windSpeed").getAsInt(), "isFixed", s.get("isFixed").getAsBoolean()));
                }
            } else if ("schedule".equals(subType)) {
                list = state.getAsJsonArray("schedules").deepCopy();
            } else {
                return fail("1", "unknown subType " + subType);
            }
        }
        JsonArray data = new JsonArray();
        data.add(CloudServer.obj("subType", subType, "body", list.toString()));
        JsonObject result = new JsonObject();
        result.add("data", data);
        return ok(result);
    }

    // ---------------------------------------------------------------- thermostat

    /** The thermostat's state: status, schedule/preset/vacation lists, faults, city. */
    public static JsonObject thermostat(Device device) {
        synchronized (device) {
            Object state = device.state.get("thermostat");
            if (state == null) {
                state = seedThermostat();
                device.state.put("thermostat", state);
            }
            return (JsonObject) state;
        }
    }

    private static JsonObject seedThermostat() {
        JsonObject status = CloudServer.obj(
                "power", "on", "mode", 2, "history_setting_mode", 2, "temperature", 76,
                "control_function_set_temperature_lower_limit", 68, "control_function_set_temperature_upper_limit", 76,
                // firmware past 1.2.26 (the menu's 3.2.0) flags its set point limits, in the unit it reports (°F)
                "temp_limit_function_tag", 1, "set_temperature_lower_limit", 50, "set_temperature_upper_limit", 90,
                "min_cool_value", 60, "max_heat_value", 86, "deadband_range", 3,
                "wind_speed", 30, "wind_speed_tag", 1, "temperature_unit", 1, "hour_clock", 0,
                "screen_temperature_sensor_value", 74, "high_precision_temp_sensor_value", 7400,
                "screen_humidity_sensor_value", 45, "temperature_zone_status", 1, "temperature_zone_range_switch", 1,
                "support_mode_auto", 1, "support_mode_cool", 1, "support_mode_heat", 1, "support_mode_fan", 1,
                "support_mode_off", 1, "support_mode_ptc", 0, "support_mode_urgency_heat", 1,
                "ptc", "off", "ptc_tag", 0, "separate_ptc_mode_switch", 0, "temperature8_heat", 0,
                "cool_humidity_function", 0, "has_cool_humidity_function", 1, "dry_time_interval", 30,
                "dry_remain_time", 30, "smart_dry_switch", 0, "smart_dry_tag", 1,
                "reach_temp_stop_fan", 0, "reach_temperature_stop_wind_tag", 1,
                "quick_change_scene", 0, "current_quick_change_scene", 0, "quick_change_new_function_tag", 1,
                "current_execute_weekly_time_index", 255, "wait_execute_weekly_time_index", 255,
                "current_execute_vacation_index", 255, "refrigerant_leakage_alarm_status", 0,
                "display_ota_status", 0, "device_type", 0x25, "communication_type_tag", 0,
                "support_0.01_precision_follow_sense", 0);
        JsonArray presets = new JsonArray();
        presets.add(CloudServer.obj("index", 0, "mode", 1, "heatTemper", 68, "coolTemper", 76, "name", "Home"));
        presets.add(CloudServer.obj("index", 1, "mode", 1, "heatTemper", 62, "coolTemper", 82, "name", "Away"));
        presets.add(CloudServer.obj("index", 2, "mode", 1, "heatTemper", 66, "coolTemper", 78, "name", "Sleep"));
        JsonArray schedules = new JsonArray();
        int index = 0;
        for (int day = 0; day < 7; day++) {
            schedules.add(CloudServer.obj("index", index++, "day", day, "hour", 6, "min", 0, "mode", 1,
                    "heatTemper", 68, "coolTemper", 76, "name", "Home"));
            schedules.add(CloudServer.obj("index", index++, "day", day, "hour", 22, "min", 0, "mode", 1,
                    "heatTemper", 66, "coolTemper", 78, "name", "Sleep"));
        }
        JsonObject faults = new JsonObject();
        faults.addProperty("version", 1);
        faults.addProperty("indoor_temperature_sensor_fault", 0);
        faults.addProperty("communication_fault", 0);
        JsonObject state = new JsonObject();
        state.add("status", status);
        state.add("presets", presets);
        state.add("schedules", schedules);
        state.add("vacations", new JsonArray());
        state.add("faults", faults);
        state.add("abilities", CloudServer.obj("version", 1, "eco_select", 0, "temperature8_switch_flag_whether_effective", 1,
                "self_clean_select", 0, "negative_ion", 0, "point_temperature_function_select", 0,
                "electric_heat_function_selection_bit", 1));
        state.add("city", CloudServer.obj("cityNo", "", "city", "", "area", ""));
        return state;
    }

    private static void thermostatQuery(JsonObject state, JsonObject query, Answer answer) {
        String type = queryType(query);
        if (type.contains("query_all")) {
            answer.json = statusAnswer(thermostatStatus(state));
        } else if (type.contains("end_ability_information")) {
            answer.json = statusAnswer(state.getAsJsonObject("abilities"));
        } else if (type.contains("fault_status")) {
            answer.json = statusAnswer(state.getAsJsonObject("faults"));
        } else if (type.contains("communication_entity_type_query")) {
            answer.json = statusAnswer(CloudServer.obj("communication_entity_type", 0x25));
        } else if (type.contains("version")) {
            answer.json = statusAnswer(CloudServer.obj("screen_display_version_num", "3.0.1",
                    "screen_build_version_num", "301", "screen_firmware_display_version_num", "3.2.0",
                    "screen_firmware_build_version_num", "320", "version", 1,
                    "temperature_control_version", "2.0"));
        } else {
            answer.json = statusAnswer(new JsonObject());
        }
    }

    private static void thermostatControl(JsonObject state, JsonObject control, Answer answer) {
        JsonObject status = state.getAsJsonObject("status");
        if (control.has("temperature_control_weekly_timing_id")) {
            int conflictDays = saveThermostatSchedule(state, control);
            if (conflictDays != 0) {
                answer.result = RESULT_THERMOSTAT_SCHEDULE_CONFLICT;
                answer.detail = (byte) conflictDays;
            }
        } else if (control.has("weekly_timing_id_delete")) {
            removeByIndex(state.getAsJsonArray("schedules"), intOf(control, "weekly_timing_id_delete", -1));
        } else if (control.has("copy_week")) {
            int conflictDays = copyDay(state, control);
            if (conflictDays != 0) {
                answer.result = RESULT_THERMOSTAT_SCHEDULE_CONFLICT;
                answer.detail = (byte) conflictDays;
            }
        } else if (control.has("sense_id")) {
            savePreset(state, control);
        } else if (control.has("sense_id_delete")) {
            removeByIndex(state.getAsJsonArray("presets"), intOf(control, "sense_id_delete", -1));
        } else if (control.has("vacation_id")) {
            saveVacation(state, control);
        } else if (control.has("vacation_id_delete")) {
            removeByIndex(state.getAsJsonArray("vacations"), intOf(control, "vacation_id_delete", -1));
        } else {
            for (String key : control.keySet()) {
                JsonElement value = control.get(key);
                if ("mode".equals(key) && intOf(control, key, 0) == 3 && intOf(status, key, 0) != 3) {
                    state.addProperty("dryBegan", System.currentTimeMillis());
                }
                status.add(key, value);
                if ("mode".equals(key)) {
                    status.add("history_setting_mode", value);
                } else if ("quick_change_scene_set".equals(key)) {
                    status.add("quick_change_scene", value);
                    status.add("current_quick_change_scene", value);
                }
            }
        }
        answer.json = statusAnswer(thermostatStatus(state));
    }

    /** The status as reported: in dry mode (3) the minutes left of dry_time_interval since it began, else the whole interval. */
    private static JsonObject thermostatStatus(JsonObject state) {
        JsonObject status = state.getAsJsonObject("status");
        long elapsed = intOf(status, "mode", 0) == 3 && state.has("dryBegan")
                ? (System.currentTimeMillis() - state.get("dryBegan").getAsLong()) / 60000 : 0;
        status.addProperty("dry_remain_time", Math.max(0, intOf(status, "dry_time_interval", 0) - elapsed));
        return status;
    }

    private static void removeByIndex(JsonArray list, int index) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getAsJsonObject().get("index").getAsInt() == index) {
                list.remove(i);
            }
        }
    }

    private static int nextIndex(JsonArray list) {
        int max = -1;
        for (JsonElement e : list) {
            max = Math.max(max, e.getAsJsonObject().get("index").getAsInt());
        }
        return max + 1;
    }

    /**
     * Adds (id 255) or changes a schedule period on each day flagged day1 (Monday) .. day7; an
     * existing period of another index at the same day and time is a conflict unless is_covered.
     * Returns the conflicting days as bits (bit 0 = Monday), 0 when it was saved.
     */
    private static int saveThermostatSchedule(JsonObject state, JsonObject control) {
        JsonArray schedules = state.getAsJsonArray("schedules");
        int id = intOf(control, "temperature_control_weekly_timing_id", 255);
        int hour = intOf(control, "temperature_control_weekly_timing_begin_time_hour", 0);
        int min = intOf(control, "temperature_control_weekly_timing_begin_time_min", 0);
        boolean cover = intOf(control, "is_covered", 0) == 1;
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            if (intOf(control, "temperature_control_repeat_execution_day" + d, 0) == 1) {
                days.add(d - 1);
            }
        }
        if (days.isEmpty() && id != 255) {
            for (JsonElement e : schedules) {
                if (e.getAsJsonObject().get("index").getAsInt() == id) {
                    days.add(e.getAsJsonObject().get("day").getAsInt());
                }
            }
        }
        int conflicts = 0;
        for (int day : days) {
            for (JsonElement e : schedules) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("index").getAsInt() != id && s.get("day").getAsInt() == day
                        && s.get("hour").getAsInt() == hour && s.get("min").getAsInt() == min && !cover) {
                    conflicts |= 1 << day;
                }
            }
        }
        if (conflicts != 0) {
            return conflicts;
        }
        for (int day : days) {
            for (int i = schedules.size() - 1; i >= 0; i--) {
                JsonObject s = schedules.get(i).getAsJsonObject();
                if (s.get("day").getAsInt() == day && (s.get("index").getAsInt() == id
                        || (s.get("hour").getAsInt() == hour && s.get("min").getAsInt() == min))) {
                    schedules.remove(i);
                }
            }
            schedules.add(CloudServer.obj("index", id != 255 && days.size() == 1 ? id : nextIndex(schedules),
                    "day", day, "hour", hour, "min", min,
                    "mode", intOf(control, "temperature_control_weekly_timing_mode", 1),
                    "heatTemper", intOf(control, "weekly_timing_setting_double_zone_upper", 68),
                    "coolTemper", intOf(control, "weekly_timing_setting_double_zone_lower", 76),
                    "name", stringOf(control, "temperature_control_weekly_timing_name", "")));
        }
        return 0;
    }

    /**
     * Copies all periods of copy_week (0 = Monday) to the flagged target days; a target day that
     * holds periods is a conflict unless whether_cover. Returns the conflicting days as bits
     * (bit 0 = Monday), 0 when it was copied.
     */
    private static int copyDay(JsonObject state, JsonObject control) {
        JsonArray schedules = state.getAsJsonArray("schedules");
        int from = intOf(control, "copy_week", 0);
        boolean cover = intOf(control, "whether_cover", 0) == 1;
        List<JsonObject> source = new ArrayList<>();
        for (JsonElement e : schedules) {
            if (e.getAsJsonObject().get("day").getAsInt() == from) {
                source.add(e.getAsJsonObject());
            }
        }
        List<Integer> targets = new ArrayList<>();
        for (int d = 1; d <= 7; d++) {
            if (d - 1 != from && intOf(control, "copy_target_week" + d, 0) == 1) {
                targets.add(d - 1);
            }
        }
        int conflicts = 0;
        if (!cover) {
            for (int day : targets) {
                for (JsonElement e : schedules) {
                    if (e.getAsJsonObject().get("day").getAsInt() == day) {
                        conflicts |= 1 << day;
                    }
                }
            }
        }
        if (conflicts != 0) {
            return conflicts;
        }
        for (int day : targets) {
            for (int i = schedules.size() - 1; i >= 0; i--) {
                if (schedules.get(i).getAsJsonObject().get("day").getAsInt() == day) {
                    schedules.remove(i);
                }
            }
            for (JsonObject s : source) {
                JsonObject copy = s.deepCopy();
                copy.addProperty("day", day);
                copy.addProperty("index", nextIndex(schedules));
                schedules.add(copy);
            }
        }
        return 0;
    }

    private static void savePreset(JsonObject state, JsonObject control) {
        JsonArray presets = state.getAsJsonArray("presets");
        int id = intOf(control, "sense_id", 255);
        String name = stringOf(control, "sense_name", "");
        JsonObject preset = null;
        for (JsonElement e : presets) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("index").getAsInt() == id || (id == 255 && p.get("name").getAsString().equals(name))) {
                preset = p;
            }
        }
        if (preset == null) {
            preset = CloudServer.obj("index", nextIndex(presets));
            presets.add(preset);
        }
        preset.addProperty("mode", intOf(control, "sense_mode", 1));
        preset.addProperty("heatTemper", intOf(control, "sense_setting_double_zone_upper", 68));
        preset.addProperty("coolTemper", intOf(control, "sense_setting_double_zone_lower", 76));
        preset.addProperty("name", name);
    }

    private static void saveVacation(JsonObject state, JsonObject control) {
        JsonArray vacations = state.getAsJsonArray("vacations");
        int id = intOf(control, "vacation_id", 255);
        if (id != 255) {
            removeByIndex(vacations, id);
        }
        vacations.add(CloudServer.obj("index", id != 255 ? id : nextIndex(vacations), "name", "Vacation",
                "mode", intOf(control, "vacation_mode", 1),
                "heatTemper", intOf(control, "vacation_setting_double_zone_upper", 62),
                "coolTemper", intOf(control, "vacation_setting_double_zone_lower", 82),
                "departYear", intOf(control, "vacation_begin_time_year", 0),
                "departMon", intOf(control, "vacation_begin_time_month", 0),
                "departDay", intOf(control, "vacation_begin_time_day", 0),
                "departHour", intOf(control, "vacation_begin_time_hour", 0),
                "departMin", intOf(control, "vacation_begin_time_min", 0),
                "returnYear", intOf(control, "vacation_end_time_year", 0),
                "returnMon", intOf(control, "vacation_end_time_month", 0),
                "returnDay", intOf(control, "vacation_end_time_day", 0),
                "returnHour", intOf(control, "vacation_end_time_hour", 0),
                "returnMin", intOf(control, "vacation_end_time_min", 0)));
    }

    private Device thermostatBySn(JsonObject body) {
        Device device = server.store.deviceBySn(stringOf(body, "sn", ""));
        return device != null && isThermostat(device) ? device : null;
    }

    private CloudServer.Response thermostatDataQuery(CloudServer.Request request) {
        JsonObject body = request.json();
        Device device = thermostatBySn(body);
        if (device == null) {
            return fail("1", "no thermostat with this sn");
        }
        JsonObject state = thermostat(device);
        JsonObject result = new JsonObject();
        synchronized (device) {
            switch (stringOf(body, "subType", "")) {
                case "schedule":
                    result.add("schedule_list", state.getAsJsonArray("schedules").deepCopy());
                    break;
                case "comfort_preset":
                    result.add("preset_list", state.getAsJsonArray("presets").deepCopy());
                    break;
                case "vacation":
                    result.add("vacation_list", state.getAsJsonArray("vacations").deepCopy());
                    break;
                default:
                    return fail("1", "unknown subType");
            }
        }
        return ok(result);
    }

    // ---------------------------------------------------------------- bind by scanning the screen

    /** The code the device's screen shows in its bind QR code (a new one each time it is shown). */
    public static String screenCode(Device device) {
        String code = Long.toHexString(Double.doubleToLongBits(Math.random()));
        synchronized (device) {
            device.state.put("screenCode", code);
        }
        return code;
    }

    private CloudServer.Response screenAuth(CloudServer.Request request) throws Exception {
        Store.Session session = server.store.session(request.header("accesstoken"));
        if (session == null) {
            return CloudServer.Response.json(CloudServer.obj("code", 401, "msg", "invalid access token"));
        }
        MsmartEndpoints oem = server.part("MsmartEndpoints");
        String secret = request.header("clientid") == null ? null : oem.oemClients.get(request.header("clientid"));
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        if (secret == null || request.header("signature") == null) {
            return CloudServer.Response.json(CloudServer.obj("code", 1001, "msg", "signature error"));
        }
        mac.init(new javax.crypto.spec.SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] signed = mac.doFinal((request.method + request.path + (request.query == null ? "" : request.query))
                .getBytes(StandardCharsets.UTF_8));
        if (!Crypto.hex(signed).equalsIgnoreCase(request.header("signature"))) {
            return CloudServer.Response.json(CloudServer.obj("code", 1001, "msg", "signature error"));
        }
        String code = request.param("sessionId");
        synchronized (server.store) {
            for (Device device : server.store.devices.values()) {
                if (code != null && code.equals(device.state.get("screenCode"))) {
                    String owner = device.ownerUid();
                    if (owner != null && !owner.equals(session.uid)) {
                        return CloudServer.Response.json(CloudServer.obj("code", 1303, "msg", "the appliance has an owner"));
                    }
                    device.users.put(session.uid, "0");
                    device.state.remove("screenCode");
                    JsonObject body = CloudServer.obj("code", 0, "msg", "ok");
                    body.add("data", CloudServer.obj("isAuth", true, "deviceId", device.id, "sn", device.sn));
                    return CloudServer.Response.json(body);
                }
            }
        }
        return CloudServer.Response.json(CloudServer.obj("code", 1304, "msg", "no screen shows this code"));
    }

    private CloudServer.Response getCity(CloudServer.Request request) {
        Device device = server.store.device(stringOf(request.json(), "applianceId", ""));
        if (device == null || !isThermostat(device)) {
            return fail("1", "no thermostat with this id");
        }
        return ok(thermostat(device).getAsJsonObject("city").deepCopy());
    }

    /** Takes the place (latitude, longitude) and keeps the nearest of a few cities. */
    private CloudServer.Response saveCity(CloudServer.Request request) {
        JsonObject body = request.json();
        Device device = server.store.device(stringOf(body, "applianceId", ""));
        if (device == null || !isThermostat(device)) {
            return fail("1", "no thermostat with this id");
        }
        double lat = floatOf(body, "latitude", 0f);
        double lng = floatOf(body, "longitude", 0f);
        Object[][] cities = {
                {"101", "New York", "New York", 40.71, -74.01},
                {"102", "Chicago", "Illinois", 41.88, -87.63},
                {"103", "Los Angeles", "California", 34.05, -118.24},
                {"104", "Houston", "Texas", 29.76, -95.37},
                {"105", "Toronto", "Ontario", 43.65, -79.38}};
        Object[] best = cities[0];
        double bestD = Double.MAX_VALUE;
        for (Object[] c : cities) {
            double d = Math.pow(lat - (double) c[3], 2) + Math.pow(lng - (double) c[4], 2);
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        synchronized (device) {
            thermostat(device).add("city", CloudServer.obj("cityNo", best[0], "city", best[1], "area", best[2]));
        }
        return ok(new JsonPrimitive(""));
    }

    // ---------------------------------------------------------------- iCheck

    /** The device's check history, newest last. */
    private static JsonArray checkHistory(Device device) {
        synchronized (device) {
            Object h = device.state.get("icheck");
            if (h == null) {
                h = new JsonArray();
                device.state.put("icheck", h);
            }
            return (JsonArray) h;
        }
    }

    private static JsonObject faultItem(String code, String description, String suggestion, boolean fault) {
        return CloudServer.obj("status", fault ? 1 : 3, "showCode", fault ? code : "",
                "description", description, "suggestion", fault ? suggestion : "");
    }

    private CloudServer.Response iCheckHand(CloudServer.Request request) {
        JsonObject body = request.json();
        Device device = server.store.device(stringOf(body, "applianceId", ""));
        if (device == null) {
            return fail("1", "no device with this id");
        }
        String orderId = stringOf(body, "orderId", "");
        JsonObject faults = new JsonObject();
        if ("0x44".equalsIgnoreCase(device.type)) {
            faults = (isThermostat(device) ? thermostat(device) : zoneController(device)).getAsJsonObject("faults");
        }
        // one item per fault flag of the device (none for other types): 1 is an error
        JsonArray items = new JsonArray();
        int code = 1;
        for (String key : faults.keySet()) {
            if (!"version".equals(key)) {
                items.add(faultItem("E" + code++, key.replace('_', ' '), "Contact your installer.",
                        intOf(faults, key, 0) == 1));
            }
        }
        JsonArray list = new JsonArray();
        list.add(CloudServer.obj("catName", "Device", "faultLibList", items));
        JsonArray answers = new JsonArray();
        answers.add("Keep the filters clean.");
        answers.add("Keep doors and windows closed while the system runs.");
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        JsonObject detail = CloudServer.obj("historyId", orderId, "checkTime", utc.format(new java.util.Date()),
                "list", list, "question", "How to keep the system in good shape?", "answerList", answers);
        synchronized (device) {
            checkHistory(device).add(detail);
        }
        return ok(CloudServer.obj("historyId", orderId));
    }

    private CloudServer.Response iCheckCancel(CloudServer.Request request) {
        Device device = server.store.device(stringOf(request.json(), "applianceId", ""));
        return device == null ? fail("1", "no device with this id") : ok(new JsonObject());
    }

    private CloudServer.Response iCheckList(CloudServer.Request request) {
        JsonObject body = request.json();
        Device device = server.store.device(stringOf(body, "applianceId", ""));
        if (device == null) {
            return fail("1", "no device with this id");
        }
        int page = Math.max(1, intOf(body, "page", 1));
        int size = Math.max(1, intOf(body, "pageSize", 10));
        JsonArray out = new JsonArray();
        synchronized (device) {
            JsonArray history = checkHistory(device);
            for (int i = history.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
                JsonObject h = history.get(i).getAsJsonObject();
                out.add(CloudServer.obj("historyId", h.get("historyId").getAsString(), "checkTime", h.get("checkTime").getAsString()));
            }
            return ok(CloudServer.obj("list", out, "total", history.size()));
        }
    }

    private CloudServer.Response iCheckDetail(CloudServer.Request request) {
        JsonObject body = request.json();
        Device device = server.store.device(stringOf(body, "applianceId", ""));
        if (device == null) {
            return fail("1", "no device with this id");
        }
        String id = stringOf(body, "historyId", "");
        synchronized (device) {
            for (JsonElement e : checkHistory(device)) {
                if (e.getAsJsonObject().get("historyId").getAsString().equals(id)) {
                    return ok(e.getAsJsonObject().deepCopy());
                }
            }
        }
        return fail("1", "no check " + id);
    }

    // ---------------------------------------------------------------- envelope

    private static CloudServer.Response ok(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errCode", "0");
        envelope.addProperty("errMsg", "");
        envelope.add("result", result);
        return CloudServer.Response.json(envelope);
    }

    private static CloudServer.Response fail(String code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("errCode", code);
        envelope.addProperty("errMsg", message);
        return CloudServer.Response.json(envelope);
    }
}
