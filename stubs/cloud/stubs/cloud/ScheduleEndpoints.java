package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the app server's weekly schedules of air conditioners and dehumidifiers (not the
 * real service): POST /orac-airapp/os/schedule/{list, add, modify, conflict/modify, batch/open,
 * batch/close, batch/delete, migration/schedule}, as the app's ScheduleHelper sends them through the
 * SDK's base-server call (header "sessionId"). Answers are the app server's envelope
 * {"errCode": "0", "errMsg": ..., "result": ...}. The schedules are kept per device; only a user
 * bound to the device (by the session) may read or change them.
 *
 * <p>A schedule is the app's JSON: applianceId, applianceType ("AC" / "A1"), label, setting (the
 * device parameters as a JSON text), powerAction ("POWER_ON" / "POWER_OFF"), enableDuration
 * ("true": on at start, off at end; "false": the one action at start), repeatType ("REPEAT" with a
 * repeatValue of 7 "0"/"1" from Sunday, or "ONLY_ONCE" with a date "yyyy-MM-dd"), status ("OPEN" /
 * "CLOSED"), startHour/startMin/endHour/endMin, zoneId. Two open schedules of a device conflict when
 * they run on a common day and their times meet (a schedule with both actions holds its device from
 * start to end; an end before the start runs into the next day). Saving or opening a schedule that
 * conflicts is refused with errCode "1301" and errMsg = the JSON list of the conflicting schedules;
 * "conflict/modify" saves it anyway and closes those it conflicts with.
 */
public class ScheduleEndpoints implements CloudServer.Endpoints {

    /** The refusal code of a conflict (errMsg holds the conflicting schedules). */
    public static final String CONFLICT = "1301";

    /** A refused request: the server's error code and message. */
    static final class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Api {
        Object handle(String uid, JsonObject body) throws Refused;
    }

    private CloudServer server;
    private Store store;
    private long nextId = 1;

    /** applianceId -> its schedules, in the order they were added */
    public final Map<String, List<JsonObject>> schedules = new LinkedHashMap<>();
    /** applianceId -> the migration check the app made (its zone, time zone, appliance type) */
    public final Map<String, JsonObject> migrations = new LinkedHashMap<>();

    @Override
    public void register(CloudServer server) {
        this.server = server;
        this.store = server.store;
        api("/orac-airapp/os/schedule/list", (uid, b) -> {
            JsonArray out = new JsonArray();
            for (JsonObject s : of(device(uid, b))) {
                out.add(s.deepCopy());
            }
            return out;
        });
        api("/orac-airapp/os/schedule/add", (uid, b) -> save(uid, b, false, false));
        api("/orac-airapp/os/schedule/modify", (uid, b) -> save(uid, b, true, false));
        api("/orac-airapp/os/schedule/conflict/modify", (uid, b) -> save(uid, b, b.has("id") && !b.get("id").isJsonNull(), true));
        api("/orac-airapp/os/schedule/batch/open", this::open);
        api("/orac-airapp/os/schedule/batch/close", (uid, b) -> {
            for (JsonObject s : byIds(device(uid, b), b)) {
                s.addProperty("status", "CLOSED");
            }
            return null;
        });
        api("/orac-airapp/os/schedule/batch/delete", (uid, b) -> {
            String deviceId = device(uid, b);
            of(deviceId).removeAll(byIds(deviceId, b));
            return null;
        });
        api("/orac-airapp/os/schedule/migration/schedule", (uid, b) -> {
            String deviceId = device(uid, b);
            if (!uid.equals(need(b, "userId"))) {
                throw new Refused("3102", "Not the signed-in user");
            }
            migrations.put(deviceId, CloudServer.obj("zoneId", str(b, "zoneId"), "timezone", str(b, "timezone"),
                    "applianceType", need(b, "applianceType"), "sn", str(b, "sn")));
            return null;
        });
    }

    private void api(String path, Api api) {
        server.route(path, request -> {
            try {
                JsonObject body = request.body.length == 0 ? new JsonObject() : request.json();
                Store.Session session = store.session(request.header("sessionId"));
                if (session == null) {
                    throw new Refused("3106", "Session expired");
                }
                Object result;
                synchronized (this) {
                    result = api.handle(session.uid, body);
                }
                JsonObject reply = CloudServer.obj("errCode", "0", "errMsg", "ok");
                if (result instanceof JsonElement) {
                    reply.add("result", (JsonElement) result);
                }
                return CloudServer.Response.json(reply);
            } catch (Refused r) {
                return CloudServer.Response.json(CloudServer.obj("errCode", r.code, "errMsg", r.getMessage()));
            }
        });
    }

    /** Adds (update false) or changes (update true) a schedule; with force, closes what it conflicts with. */
    private Object save(String uid, JsonObject b, boolean update, boolean force) throws Refused {
        String deviceId = device(uid, b);
        JsonObject s = checked(b);
        List<JsonObject> list = of(deviceId);
        JsonObject old = null;
        if (update) {
            old = byId(list, need(b, "id"));
        } else {
            s.addProperty("id", String.valueOf(nextId++));
        }
        List<JsonObject> conflicts = conflicts(list, s);
        if (!conflicts.isEmpty()) {
            if (!force) {
                throw conflict(conflicts);
            }
            for (JsonObject c : conflicts) {
                c.addProperty("status", "CLOSED");
            }
        }
        if (old != null) {
            list.set(list.indexOf(old), s);
        } else {
            list.add(s);
        }
        return null;
    }

    /** Opens the schedules unless one conflicts with another open schedule (then none is opened). */
    private Object open(String uid, JsonObject b) throws Refused {
        String deviceId = device(uid, b);
        List<JsonObject> list = of(deviceId);
        List<JsonObject> chosen = byIds(deviceId, b);
        List<JsonObject> conflicts = new ArrayList<>();
        for (JsonObject s : chosen) {
            JsonObject opened = s.deepCopy();
            opened.addProperty("status", "OPEN");
            for (JsonObject c : conflicts(list, opened)) {
                if (!conflicts.contains(c)) {
                    conflicts.add(c);
                }
            }
        }
        if (!conflicts.isEmpty()) {
            throw conflict(conflicts);
        }
        for (JsonObject s : chosen) {
            s.addProperty("status", "OPEN");
        }
        return null;
    }

    private static Refused conflict(List<JsonObject> conflicts) {
        JsonArray out = new JsonArray();
        for (JsonObject c : conflicts) {
            out.add(c.deepCopy());
        }
        return new Refused(CONFLICT, out.toString());
    }

    /** The schedule as kept: the app's fields, checked. */
    private static JsonObject checked(JsonObject b) throws Refused {
        JsonObject s = b.deepCopy();
        String type = need(b, "applianceType");
        if (!type.equals("AC") && !type.equals("A1")) {
            throw new Refused("1001", "applianceType is invalid");
        }
        String power = need(b, "powerAction");
        if (!power.equals("POWER_ON") && !power.equals("POWER_OFF")) {
            throw new Refused("1001", "powerAction is invalid");
        }
        String status = need(b, "status");
        if (!status.equals("OPEN") && !status.equals("CLOSED")) {
            throw new Refused("1001", "status is invalid");
        }
        String repeatType = need(b, "repeatType");
        String repeatValue = need(b, "repeatValue");
        if (repeatType.equals("REPEAT") ? !repeatValue.matches("[01]{7}") || !repeatValue.contains("1")
                : !repeatType.equals("ONLY_ONCE") || !repeatValue.matches("\\d{4}-\\d{2}-\\d{2}")) {
            throw new Refused("1001", "repeatValue does not fit repeatType");
        }
        for (String key : new String[]{"startHour", "endHour"}) {
            int v = number(b, key);
            if (v < 0 || v > 23) {
                throw new Refused("1001", key + " is invalid");
            }
        }
        for (String key : new String[]{"startMin", "endMin"}) {
            int v = number(b, key);
            if (v < 0 || v > 59) {
                throw new Refused("1001", key + " is invalid");
            }
        }
        if (duration(s) && minute(s, "start") == minute(s, "end")) {
            throw new Refused("1001", "The start time and the end time are the same");
        }
        return s;
    }

    /** The open schedules of the list (other than s itself) that s conflicts with, when s is open. */
    static List<JsonObject> conflicts(List<JsonObject> list, JsonObject s) {
        List<JsonObject> out = new ArrayList<>();
        if (!"OPEN".equals(str(s, "status"))) {
            return out;
        }
        for (JsonObject o : list) {
            if (o.get("id").getAsString().equals(str(s, "id")) || !"OPEN".equals(str(o, "status"))) {
                continue;
            }
            if (overlap(s, o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Whether two schedules hold their device at a common minute of the week. */
    static boolean overlap(JsonObject a, JsonObject b) {
        if (isOnce(a) && isOnce(b) && !str(a, "repeatValue").equals(str(b, "repeatValue"))) {
            return false;
        }
        int weekMinutes = 7 * 1440;
        for (int[] x : weekSpans(a)) {
            for (int[] y : weekSpans(b)) {
                // a span that runs past Saturday midnight meets the week's first minutes
                for (int shift = -weekMinutes; shift <= weekMinutes; shift += weekMinutes) {
                    if (x[0] <= y[1] + shift && y[0] + shift <= x[1]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The minutes of the week (from Sunday 00:00) a schedule holds its device, one span a day it runs. */
    private static List<int[]> weekSpans(JsonObject s) {
        List<int[]> out = new ArrayList<>();
        boolean[] days = week(s);
        int[] span = span(s);
        for (int day = 0; day < 7; day++) {
            if (days[day]) {
                out.add(new int[]{day * 1440 + span[0], day * 1440 + span[1]});
            }
        }
        return out;
    }

    /** The minutes a schedule holds its device: [start, end] with both actions, else [start, start]. */
    private static int[] span(JsonObject s) {
        int start = minute(s, "start");
        if (!duration(s)) {
            return new int[]{start, start};
        }
        int end = minute(s, "end");
        return new int[]{start, end > start ? end : end + 1440};
    }

    /** The days it runs, Sunday first; a one-off date gives its weekday. */
    private static boolean[] week(JsonObject s) {
        boolean[] days = new boolean[7];
        String value = str(s, "repeatValue");
        if (isOnce(s)) {
            days[LocalDate.parse(value).getDayOfWeek().getValue() % 7] = true;
        } else {
            for (int i = 0; i < 7; i++) {
                days[i] = value.charAt(i) == '1';
            }
        }
        return days;
    }

    private static boolean isOnce(JsonObject s) {
        return "ONLY_ONCE".equals(str(s, "repeatType"));
    }

    private static boolean duration(JsonObject s) {
        return "true".equalsIgnoreCase(str(s, "enableDuration"));
    }

    private static int minute(JsonObject s, String which) {
        return s.get(which + "Hour").getAsInt() * 60 + s.get(which + "Min").getAsInt();
    }

    /** The device of the request ("applianceId"), which must be one of the user's. */
    private String device(String uid, JsonObject b) throws Refused {
        Device d = store.device(need(b, "applianceId"));
        if (d == null) {
            throw new Refused("3201", "No such device");
        }
        if (!d.users.containsKey(uid)) {
            throw new Refused("3202", "Not your device");
        }
        return d.id;
    }

    private List<JsonObject> of(String deviceId) {
        return schedules.computeIfAbsent(deviceId, k -> new ArrayList<>());
    }

    private List<JsonObject> byIds(String deviceId, JsonObject b) throws Refused {
        if (!b.has("ids") || !b.get("ids").isJsonArray() || b.getAsJsonArray("ids").size() == 0) {
            throw new Refused("1001", "ids is required");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : b.getAsJsonArray("ids")) {
            JsonObject s = byId(of(deviceId), id.getAsString());
            if (!out.contains(s)) {
                out.add(s);
            }
        }
        return out;
    }

    private static JsonObject byId(List<JsonObject> list, String id) throws Refused {
        for (JsonObject s : list) {
            if (s.get("id").getAsString().equals(id)) {
                return s;
            }
        }
        throw new Refused("1302", "No such schedule");
    }

    private static int number(JsonObject b, String key) throws Refused {
        try {
            return b.get(key).getAsInt();
        } catch (RuntimeException e) {
            throw new Refused("1001", key + " is required");
        }
    }

    private static String need(JsonObject b, String key) throws Refused {
        String v = str(b, key);
        if (v == null || v.isEmpty()) {
            throw new Refused("1001", key + " is required");
        }
        return v;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
