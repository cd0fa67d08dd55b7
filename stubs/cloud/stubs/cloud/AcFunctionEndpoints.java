package stubs.cloud;

import static stubs.cloud.CloudServer.need;
import static stubs.cloud.CloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.cloud.CloudServer.Refused;

/**
 * STAND-IN for the app server's air-conditioner function services (not the real service). Requests
 * are the app's JSON bodies by path (the serviceUrl paths); answers are the app server's envelope
 * {"errCode": "0", "errMsg": ..., "result": ...}. What a user sets is kept per device and acts on
 * the device's state (power, mode, temperature) that a later device query reports.
 * <ul>
 * <li>/applianceappoint/*: the on/off timers of a device (list, add, update, start, close); time
 * and week days as the app sends them (UTC).</li>
 * <li>/expressRun/*: the favourite setting of a device (get, update, remove); an air
 * conditioner's first one is cool at 24 °C with the fan on auto; an update answers the record as kept.</li>
 * <li>/electricityLimit/*: the power limit (start, stop, query) and the kWh range per period.</li>
 * <li>/orac-airapp/lbs/*: the geofence settings per device and user (set, get), and the enter/leave
 * event (execute): the enabled side's settings go to the device, the answer is the notice.</li>
 * <li>/orac-airapp/parameter/info/status, status2: an air handler's parameters (OpenADR page):
 * system power, air flow (m³/h and CFM) and blower power, from the device's power, mode and fan.</li>
 * <li>/acCheck/*, /orac-airapp/carrier/*: the device check. It checks the fixed list of items below
 * against the device's fault codes (its state "faults", a list of item codes, none by default).
 * /orac-check/icheck/checkSummary: the same items counted for an iCheck the hand check ran (its
 * history entry), with the faulty items' names.</li>
 * </ul>
 */
public class AcFunctionEndpoints implements CloudServer.Endpoints {

    interface Api {
        Object handle(JsonObject body) throws Refused;
    }

    /** The check's items: code and description. */
    static final String[][] CHECK_ITEMS = {
            {"E1", "Indoor temperature sensor"},
            {"E2", "Indoor coil temperature sensor"},
            {"E3", "Indoor fan motor"},
            {"E4", "Indoor and outdoor communication"},
            {"E5", "Outdoor temperature sensor"},
            {"E6", "Outdoor coil temperature sensor"},
            {"E7", "Outdoor discharge temperature sensor"},
            {"E8", "Compressor"},
            {"E9", "Outdoor fan motor"},
            {"P1", "Supply voltage"},
            {"P2", "High pressure protection"},
            {"P3", "Refrigerant leakage"},
    };

    /** Ranges of the power limit: period (hours) and kWh min/max the device may be limited to. */
    static final int MAX_PERIOD = 24;

    private CloudServer server;
    private Store store;
    private int nextAppointId = 1;
    /** Timers per device. */
    private final Map<String, List<JsonObject>> appoints = new LinkedHashMap<>();
    /** Power limit per device: limitValue, time (hours), started (ms), status 2 running / 1 off. */
    private final Map<String, JsonObject> limits = new LinkedHashMap<>();
    /** The favourite setting ("express run") per device, as the app sent it. */
    private final Map<String, JsonObject> expresses = new LinkedHashMap<>();
    private long nextExpressId = 1;
    /** Geofence settings per device and user ("applianceId/userId"). */
    private final Map<String, JsonObject> geofences = new LinkedHashMap<>();

    @Override
    public void register(CloudServer server) {
        this.server = server;
        this.store = server.store;
        api("/applianceappoint/getApplianceAppointList", b -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : appointsOf(device(b).id)) {
                out.add(a);
            }
            return out;
        });
        api("/applianceappoint/addApplianceAppoint", b -> {
            Device d = device(b);
            JsonObject a = appoint(b);
            a.addProperty("applianceAppointId", String.valueOf(nextAppointId++));
            a.addProperty("applianceId", d.id);
            appointsOf(d.id).add(a);
            return CloudServer.obj("applianceAppointId", a.get("applianceAppointId").getAsString());
        });
        api("/applianceappoint/updateApplianceAppoint", b -> {
            Device d = device(b);
            String id = need(b, "applianceAppointId");
            List<JsonObject> list = appointsOf(d.id);
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(list.get(i).get("applianceAppointId").getAsString())) {
                    JsonObject a = appoint(b);
                    a.addProperty("applianceAppointId", id);
                    a.addProperty("applianceId", d.id);
                    list.set(i, a);
                    return null;
                }
            }
            throw new Refused("1002", "No such appointment");
        });

        api("/applianceappoint/startApplianceAppoint", b -> {
            appointById(need(b, "applianceAppointId")).addProperty("start", 1);
            return null;
        });
        api("/applianceappoint/closeApplianceAppoint", b -> {
            appointById(need(b, "applianceAppointId")).addProperty("start", 0);
            return null;
        });

        api("/expressRun/get", b -> {
            Device d = device(b);
            if ("0xAC".equalsIgnoreCase(d.type) && !expresses.containsKey(d.id)) {
                // an air conditioner's first favourite: cool at 24 °C, fan auto (wind 4)
                expresses.put(d.id, CloudServer.obj("applianceId", d.id, "expressRunId", nextExpressId++,
                        "mode", 2, "temperature", 24, "wind", 4));
            }
            return expresses.get(d.id);
        });
        api("/expressRun/update", b -> {
            Device d = device(b);
            JsonObject e = b.deepCopy();
            JsonObject old = expresses.get(d.id);
            e.addProperty("applianceId", d.id);
            e.addProperty("expressRunId", old != null ? old.get("expressRunId").getAsLong() : nextExpressId++);
            expresses.put(d.id, e);
            return e;
        });
        api("/expressRun/remove", b -> {
            expresses.remove(device(b).id);
            return null;
        });

        api("/electricityLimit/startLimit", b -> {
            Device d = device(b);
            int hours = intOf(b, "time", 0);
            if (hours < 1 || hours > MAX_PERIOD) {
                throw new Refused("1001", "time out of range");
            }
            limits.put(d.id, CloudServer.obj("limitValue", doubleOf(b, "limitValue"), "time", hours,
                    "started", System.currentTimeMillis(), "status", 2));
            return null;
        });
        api("/electricityLimit/stopLimit", b -> {
            JsonObject l = limits.get(device(b).id);
            if (l != null) {
                l.addProperty("status", 1);
            }
            return null;
        });
        api("/electricityLimit/queryLimit", b -> {
            Device d = device(b);
            JsonObject l = limits.get(d.id);
            if (l == null) {
                return CloudServer.obj("status", 1, "time", 0, "timeUsed", 0, "electricityConsumption", "0");
            }
            int used = (int) ((System.currentTimeMillis() - l.get("started").getAsLong()) / 60000);
            if (l.get("status").getAsInt() == 2 && used >= l.get("time").getAsInt() * 60) {
                l.addProperty("status", 1);
            }
            return CloudServer.obj("status", l.get("status").getAsInt(), "time", l.get("time").getAsInt(),
                    "timeUsed", used, "limitValue", l.get("limitValue").getAsDouble(),
                    "electricityConsumption", String.valueOf(consumption(d, used)));
        });
        api("/electricityLimit/queryRatio", b -> {
            device(b);
            JsonArray out = new JsonArray();
            for (int period = 1; period <= MAX_PERIOD; period++) {
                // a device draws 0.3 to 1.5 kW: the range for period hours
                out.add(CloudServer.obj("period", period, "maxPower", String.valueOf(Math.round(period * 1.5)),
                        "minPower", String.valueOf(Math.max(1, Math.round(period * 0.3)))));
            }
            return out;
        });

        api("/orac-airapp/lbs/setDeviceConfig", b -> {
            Device d = device(b);
            String uid = user(b, d);
            JsonObject g = new JsonObject();
            g.addProperty("applianceId", d.id);
            g.addProperty("userId", uid);
            g.addProperty("status", intOf(b, "status", 0));
            g.addProperty("location", str(b, "location"));
            g.addProperty("range", intOf(b, "range", 0));
            g.addProperty("range_unit", intOf(b, "rangeUnit", 0));
            g.addProperty("lat", str(b, "lat"));
            g.addProperty("lng", str(b, "lng"));
            for (String side : new String[]{"enter", "leave"}) {
                JsonObject s = object(b, side);
                if (s != null) {
                    g.add(side, s);
                }
            }
            geofences.put(d.id + "/" + uid, g);
            return null;
        });
        api("/orac-airapp/lbs/getDeviceConfig", b -> {
            String uid = need(b, "userId");
            JsonArray out = new JsonArray();
            JsonElement ids = b.get("applianceIds");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject g = geofences.get(id.getAsString() + "/" + uid);
                    if (g != null) {
                        out.add(g);
                    }
                }
            }
            return out;
        });
        api("/orac-airapp/lbs/execute", b -> {
            Device d = device(b);
            String uid = user(b, d);
            String action = need(b, "action");
            if (!"enter".equals(action) && !"leave".equals(action)) {
                throw new Refused("1001", "action is enter or leave");
            }
            JsonObject g = geofences.get(d.id + "/" + uid);
            JsonObject s = g == null ? null : object(g, action);
            if (g == null || intOf(g, "status", 0) != 1 || s == null || intOf(s, "enable", 0) != 1) {
                throw new Refused("1003", "Geofence " + action + " is off");
            }
            if (!d.online) {
                throw new Refused("3123", "Device is offline");
            }
            apply(d, s);
            boolean on = "on".equals(str(s, "power"));
            return CloudServer.obj("tips", (on ? "Switched on: " : "Switched off: ")
                    + ("enter".equals(action) ? "you arrived home" : "you left home"), "content", d.name);
        });

        api("/orac-airapp/parameter/info/status", b -> {
            Device d = device(b);
            synchronized (d) {
                return CloudServer.obj("systemPower", String.valueOf(systemPower(d)), "oadrStatus", "0",
                        "offset", "0", "overrideStatus", "0");
            }
        });
        api("/orac-airapp/parameter/info/status2", b -> {
            Device d = device(b);
            synchronized (d) {
                int airFlow = airFlow(d);
                return CloudServer.obj("airFlow", String.valueOf(airFlow),
                        "airFlowCfm", String.valueOf(Math.round(airFlow / CUBIC_METERS_PER_HOUR_PER_CFM)),
                        "blowerFanPower", String.valueOf(blowerFanPower(d)));
            }
        });
        api("/acCheck/startACCheck", b -> {
            Device d = device(b);
            int faults = faultsOf(d).size();
            return CloudServer.obj("checkNum", CHECK_ITEMS.length, "normNum", CHECK_ITEMS.length - faults,
                    "seriousFault", faults, "generalFailure", 0, "minorFault", 0,
                    "proposeDes", faults == 0 ? "" : "Please contact after-sales service.");
        });
        api("/acCheck/acCheckDetails", b -> checkItems(device(b)));
        api("/orac-airapp/carrier/check", b -> {
            Device d = device(b);
            int faults = faultsOf(d).size();
            return CloudServer.obj("checkNum", CHECK_ITEMS.length, "normNum", CHECK_ITEMS.length - faults,
                    "reminderNum", faults);
        });
        api("/orac-airapp/carrier/checkResult", b -> checkItems(device(b)));
        api("/orac-check/icheck/checkSummary", b -> {
            Device d = device(b);
            user(b, d);
            String historyId = need(b, "historyId");
            if (!checkRan(d, historyId)) {
                throw new Refused("1", "No check " + historyId);
            }
            JsonArray faultList = new JsonArray();
            for (JsonElement item : checkItems(d)) {
                if ("1".equals(item.getAsJsonObject().get("status").getAsString())) {
                    faultList.add(item.getAsJsonObject().get("description").getAsString());
                }
            }
            return CloudServer.obj("totalItemCount", CHECK_ITEMS.length, "totalErrorCount", faultList.size(),
                    "faultList", faultList);
        });
    }

    /** The device's power limit status as the cloud keeps it: 2 running, 1 off (also never started). */
    public synchronized int limitStatus(String applianceId) {
        JsonObject l = limits.get(applianceId);
        return l == null ? 1 : l.get("status").getAsInt();
    }

    /** Every check item with its status ("0" normal, "1" a fault of the device). */
    private JsonArray checkItems(Device d) {
        List<String> faults = faultsOf(d);
        JsonArray out = new JsonArray();
        for (String[] item : CHECK_ITEMS) {
            out.add(CloudServer.obj("showEcode", item[0], "description", item[1],
                    "status", faults.contains(item[0]) ? "1" : "0"));
        }
        return out;
    }

    /** Whether the device's check history (kept by the iCheck hand check) holds this check. */
    private static boolean checkRan(Device d, String historyId) {
        synchronized (d) {
            Object history = d.state.get("icheck");
            if (history instanceof JsonArray) {
                for (JsonElement h : (JsonArray) history) {
                    if (historyId.equals(h.getAsJsonObject().get("historyId").getAsString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static List<String> faultsOf(Device d) {
        List<String> out = new ArrayList<>();
        synchronized (d) {
            Object f = d.state.get("faults");
            if (f instanceof List) {
                for (Object code : (List<?>) f) {
                    out.add(String.valueOf(code));
                }
            }
        }
        return out;
    }

    /** One geofence side's settings onto the device: power, then mode and temperature when on. */
    private static void apply(Device d, JsonObject s) {
        synchronized (d) {
            boolean on = "on".equals(str(s, "power"));
            d.state.put("power", on ? 1 : 0);
            if (!on) {
                return;
            }
            Integer mode = mode(str(s, "mode"));
            if (mode != null) {
                d.state.put("mode", mode);
            }
            String t = str(s, "temperature");
            if (t != null && !t.isEmpty()) {
                try {
                    double value = Double.parseDouble(t);
                    // temperature_unit "1" is Fahrenheit; the device keeps Celsius
                    if ("1".equals(str(s, "temperature_unit"))) {
                        value = (value - 32) / 1.8;
                    }
                    d.state.put("temperature", (int) Math.round(value));
                } catch (NumberFormatException ignored) {
                    // a value the device does not take leaves its temperature as it is
                }
            }
        }
    }

    /** The device's mode number (1 auto, 2 cool, 3 dry, 4 heat, 5 fan) of a mode name or number. */
    private static Integer mode(String name) {
        if (name == null) {
            return null;
        }
        switch (name.toLowerCase()) {
            case "auto":
            case "1":
                return 1;
            case "cool":
            case "2":
                return 2;
            case "dry":
            case "3":
                return 3;
            case "heat":
            case "4":
                return 4;
            case "fan":
            case "5":
                return 5;
            default:
                return null;
        }
    }

    /** kWh used in minutes at the device's draw: 1 kW while on, nothing while off. */
    private static double consumption(Device d, int minutes) {
        synchronized (d) {
            Object power = d.state.get("power");
            boolean on = power instanceof Number && ((Number) power).intValue() == 1;
            return on ? Math.round(minutes / 60.0 * 100) / 100.0 : 0;
        }
    }

    private JsonObject appoint(JsonObject b) throws Refused {
        JsonObject a = new JsonObject();
        a.addProperty("time", need(b, "time"));
        a.addProperty("week", str(b, "week") == null ? "" : str(b, "week"));
        a.addProperty("switcher", intOf(b, "switcher", 0));
        a.addProperty("status", intOf(b, "status", 0));
        a.addProperty("start", intOf(b, "start", 0));
        if (str(b, "deviceType") != null) {
            a.addProperty("deviceType", str(b, "deviceType"));
        }
        return a;
    }

    private JsonObject appointById(String id) throws Refused {
        for (List<JsonObject> list : appoints.values()) {
            for (JsonObject a : list) {
                if (id.equals(a.get("applianceAppointId").getAsString())) {
                    return a;
                }
            }
        }
        throw new Refused("1002", "No such appointment");
    }

    private List<JsonObject> appointsOf(String applianceId) {
        return appoints.computeIfAbsent(applianceId, k -> new ArrayList<>());
    }

    /** 1 CFM in m³/h. */
    static final double CUBIC_METERS_PER_HOUR_PER_CFM = 1.699;

    /** The blower's speed in percent while the unit runs (auto runs it at 60), 0 when off. */
    private static int blowerSpeed(Device d) {
        if (stateOf(d, "power", 0) != 1) {
            return 0;
        }
        int fan = stateOf(d, "fan", 102);
        return fan > 100 ? 60 : fan;
    }

    /** Air flow in m³/h: 1700 at full speed. */
    private static int airFlow(Device d) {
        return blowerSpeed(d) * 17;
    }

    /** The blower's draw in W: 750 at full speed. */
    private static int blowerFanPower(Device d) {
        return (int) Math.round(blowerSpeed(d) * 7.5);
    }

    /** The unit's draw in W: the blower, and 1800 for the compressor unless it only fans (mode 5). */
    private static int systemPower(Device d) {
        if (stateOf(d, "power", 0) != 1) {
            return 0;
        }
        return blowerFanPower(d) + (stateOf(d, "mode", 2) == 5 ? 0 : 1800);
    }

    private static int stateOf(Device d, String key, int otherwise) {
        Object v = d.state.get(key);
        return v instanceof Number ? ((Number) v).intValue() : otherwise;
    }

    private void api(String path, Api api) {
        server.api(this, path, (request, body) -> api.handle(body));
    }

    private Device device(JsonObject b) throws Refused {
        return server.device(b, "applianceId");
    }

    /** The request's user, who must be a user of the device. */
    private String user(JsonObject b, Device d) throws Refused {
        String uid = need(b, "userId");
        if (!d.users.containsKey(uid)) {
            throw new Refused("3201", "Not a user of the device");
        }
        return uid;
    }

    private static JsonObject object(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        try {
            JsonElement parsed = com.google.gson.JsonParser.parseString(e.getAsString());
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static int intOf(JsonObject o, String key, int otherwise) {
        try {
            String v = str(o, key);
            return v == null ? otherwise : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static double doubleOf(JsonObject o, String key) throws Refused {
        try {
            return Double.parseDouble(need(o, key));
        } catch (NumberFormatException e) {
            throw new Refused("1001", key + " is not a number");
        }
    }
}
