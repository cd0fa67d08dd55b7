package stubs.cloud;

import static stubs.cloud.CloudServer.need;
import static stubs.cloud.CloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import stubs.cloud.CloudServer.Refused;

/**
 * STAND-IN for the app server's energy and capacity services of the air conditioner (not the real
 * service). Requests are the app's JSON bodies by path (the serviceUrl paths); answers are the app
 * server's envelope {"errCode": "0", "errMsg": ..., "result": ...}.
 * <p>A meter per air conditioner: while the device stand-in's state says power on, each half hour
 * of the server's local time books the energy drawn and the capacity delivered in the state's
 * mode: cool 1.0 kW drawn / 3.2 kW cooling, heat 1.2 / 3.6 kW heating, dry 0.6 / 1.5 kW dry
 * cooling, fan 0.1 kW and nothing delivered; auto draws 0.9 kW and counts as auto cooling (set
 * temperature up to 24 °C) or auto heating (above). The meter catches up with the device's state
 * at each request about the device, from its first one on; {@link #run} books a past run (what
 * the meter had logged then), for tests.
 * <ul>
 * <li>/orac-airapp/capacity/board: capacity totals and per-day (groupByType CustomDay / Month, day
 * "MM/dd/yyyy") or per-month (Year, "MM/yyyy") lists between startDay and endDay.</li>
 * <li>/orac-airapp/capacity/power: today's capacity power per half hour ("HH:mm:ss", kW) up to
 * now.</li>
 * <li>/orac-airapp/ieco/power/mult/ele/query: the unit's and the system's (all the owner's air
 * conditioners) real-time power, yesterday's and this month's kWh, the month's days ("yyyy-MM-dd")
 * and the twelve months up to queryDay (month number).</li>
 * <li>/orac-airapp/ieco/power/system/ele/month/query: the system's days of queryDay's month.</li>
 * <li>/orac-airapp/ieco/power/board: one unit's days between startDay and endDay, its total kWh
 * and minutes on.</li>
 * <li>/orac-airapp/sleep/curve/*: the unit's sleep curve: one custom curve per unit (hourly
 * temperatures in °C from 0 h to its duration, fan speed, turn off at the end), kept by modify;
 * detail gives it (or, before the first save, the recommended one); recommend gives the curve for
 * the mode and duration asked: cool (and auto, dry, fan) starts at 26 °C and rises one degree after
 * the first and the second hour, heat starts at 22 °C and falls likewise, the last hour going back
 * one degree. run / stop start and stop it (currentPoint: the hours run since the start,
 * startTime: the start as UTC "HH:mm"); query/type and choose/type keep which curve the unit uses
 * ("auto" or "custom", custom at first); modify/setting and query/setting keep the unit's sleep
 * setting (the type it was sent for, duration, do-not-disturb), one per unit.</li>
 * </ul>
 */
public class AcChartEndpoints implements CloudServer.Endpoints {

    interface Api {
        Object handle(JsonObject body) throws Refused;
    }

    /** kW drawn and kW delivered by mode (state "mode": 1 auto, 2 cool, 3 dry, 4 heat, 5 fan). */
    private static final double[][] RATES = {
            {0, 0}, {0.9, 3.0}, {1.0, 3.2}, {0.6, 1.5}, {1.2, 3.6}, {0.1, 0},
    };
    /** What a half hour's capacity counts as. */
    private static final int COOL = 0, HEAT = 1, DRY = 2, AUTO_COOL = 3, AUTO_HEAT = 4, AUTO_DRY = 5;
    private static final String[] KINDS = {"coolingCapacity", "heatingCapacity", "dryCoolingCapacity",
            "autoCoolingCapacity", "autoHeatingCapacity", "autoDryCoolingCapacity"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
    private static final DateTimeFormatter US_DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter US_MONTH = DateTimeFormatter.ofPattern("MM/yyyy", Locale.ENGLISH);

    /** One booked half hour: kWh drawn, minutes on, capacity (kWh) by kind. */
    private static final class Slot {
        double kwh;
        double minutes;
        final double[] capacity = new double[6];
    }

    /** A unit's custom sleep curve. */
    private static final class Curve {
        String curveId;
        String tempCurve;
        int fanSpeed = 102;
        int duration = 8;
        int endClose = 1;
        int status;
        LocalDateTime started;
    }

    private CloudServer server;
    private Store store;
    private int nextCurveId = 1;
    /** Per device: the custom curve once saved. */
    private final Map<String, Curve> curves = new LinkedHashMap<>();
    /** Per device: the curve type in use. */
    private final Map<String, String> curveTypes = new LinkedHashMap<>();
    /** Per device: the last sleep setting sent (type, duration, the do-not-disturb object). */
    private final Map<String, JsonObject> curveSettings = new LinkedHashMap<>();
    /** Per device: half hours (start time) booked so far. */
    private final Map<String, TreeMap<LocalDateTime, Slot>> meters = new LinkedHashMap<>();
    /** Per device: when the meter last caught up with the device's state. */
    private final Map<String, LocalDateTime> caughtUp = new LinkedHashMap<>();

    @Override
    public void register(CloudServer server) {
        this.server = server;
        this.store = server.store;

        api("/orac-airapp/capacity/board", b -> {
            Device d = device(b);
            LocalDate start = day(b, "startDay");
            LocalDate end = day(b, "endDay");
            boolean byMonth = "Year".equals(str(b, "groupByType"));
            Map<String, double[]> groups = new LinkedHashMap<>();
            double[] totals = new double[6];
            for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                String key = byMonth ? day.format(US_MONTH) : day.format(US_DAY);
                double[] g = groups.computeIfAbsent(key, k -> new double[6]);
                for (Slot s : slotsOf(d, day)) {
                    for (int k = 0; k < 6; k++) {
                        g[k] += s.capacity[k];
                        totals[k] += s.capacity[k];
                    }
                }
            }
            JsonObject out = new JsonObject();
            for (int k = 0; k < 6; k++) {
                out.addProperty(KINDS[k], round(totals[k]));
                JsonArray list = new JsonArray();
                for (Map.Entry<String, double[]> g : groups.entrySet()) {
                    list.add(CloudServer.obj("day", g.getKey(), "capacity", round(g.getValue()[k])));
                }
                out.add(KINDS[k] + "PerDay", list);
            }
            return out;
        });
        api("/orac-airapp/capacity/power", b -> {
            Device d = device(b);
            JsonArray list = new JsonArray();
            LocalDate today = LocalDate.now();
            LocalDateTime now = LocalDateTime.now();
            for (LocalDateTime t = today.atStartOfDay(); !t.isAfter(now); t = t.plusMinutes(30)) {
                Slot s = meterOf(d).get(t);
                double kw = 0;
                if (s != null && s.minutes > 0) {
                    double delivered = 0;
                    for (double c : s.capacity) delivered += c;
                    kw = delivered / (s.minutes / 60.0);
                }
                list.add(CloudServer.obj("time", t.toLocalTime().format(DateTimeFormatter.ofPattern("HH:mm:ss")),
                        "capacityPower", round(kw)));
            }
            return CloudServer.obj("capacityPower", list);
        });

        api("/orac-airapp/ieco/power/mult/ele/query", b -> {
            Device d = device(b);
            LocalDate day = day(b, "queryDay");
            List<Device> system = systemOf(d);
            return CloudServer.obj("singleEnergy", summary(List.of(d), day), "systemEnergy", summary(system, day));
        });
        api("/orac-airapp/ieco/power/system/ele/month/query", b -> {
            Device d = device(b);
            LocalDate day = day(b, "queryDay");
            return days(systemOf(d), day.withDayOfMonth(1), day.withDayOfMonth(day.lengthOfMonth()));
        });
        api("/orac-airapp/ieco/power/board", b -> {
            Device d = device(b);
            LocalDate start = day(b, "startDay");
            LocalDate end = day(b, "endDay");
            double kwh = 0;
            double minutes = 0;
            for (LocalDate day = start; !day.isAfter(end); day = day.plusDays(1)) {
                for (Slot s : slotsOf(d, day)) {
                    kwh += s.kwh;
                    minutes += s.minutes;
                }
            }
            return CloudServer.obj("totalOpenTime", (int) Math.round(minutes), "cumulative", round(kwh),
                    "powers", days(List.of(d), start, end));
        });

        api("/orac-airapp/sleep/curve/detail", b -> {
            Device d = device(b);
            Curve c = curves.get(d.id);
            if (c == null) {
                int duration = intOf(b, "duration", 8);
                return curveJson(null, recommended(str(b, "mode"), duration), 102, duration, 1, 0, null);
            }
            return curveJson(c.curveId, c.tempCurve, c.fanSpeed, c.duration, c.endClose, c.status, c.started);
        });
        api("/orac-airapp/sleep/curve/recommend", b -> {
            device(b);
            int duration = intOf(b, "duration", 8);
            return curveJson(str(b, "curveId"), recommended(str(b, "mode"), duration), 102, duration, 1, 0, null);
        });
        api("/orac-airapp/sleep/curve/modify", b -> {
            Device d = device(b);
            int duration = intOf(b, "duration", 8);
            String[] temps = need(b, "tempCurve").split(",");
            if (duration < 1 || temps.length < duration + 1) {
                throw new Refused("1001", "tempCurve needs duration + 1 values");
            }
            for (String t : temps) {
                try {
                    Double.parseDouble(t.trim());
                } catch (NumberFormatException e) {
                    throw new Refused("1001", "tempCurve holds a value that is not a number");
                }
            }
            Curve c = curves.computeIfAbsent(d.id, k -> new Curve());
            if (c.curveId == null) {
                c.curveId = String.valueOf(nextCurveId++);
            }
            c.tempCurve = need(b, "tempCurve");
            c.duration = duration;
            c.fanSpeed = intOf(b, "fanSpeed", c.fanSpeed);
            c.endClose = intOf(b, "endClose", c.endClose);
            return CloudServer.obj("curveId", c.curveId);
        });
        api("/orac-airapp/sleep/curve/run", b -> {
            Curve c = curves.get(device(b).id);
            if (c == null) {
                throw new Refused("1002", "No sleep curve saved");
            }
            c.status = 1;
            c.started = LocalDateTime.now(ZoneOffset.UTC);
            return null;
        });
        api("/orac-airapp/sleep/curve/stop", b -> {
            Curve c = curves.get(device(b).id);
            if (c != null) {
                c.status = 0;
                c.started = null;
            }
            return null;
        });
        api("/orac-airapp/sleep/curve/query/type", b ->
                new JsonPrimitive(curveTypes.getOrDefault(device(b).id, "custom")));
        api("/orac-airapp/sleep/curve/choose/type", b -> {
            Device d = device(b);
            String type = need(b, "type");
            if (!"auto".equals(type) && !"custom".equals(type)) {
                throw new Refused("1001", "type is auto or custom");
            }
            curveTypes.put(d.id, type);
            return null;
        });
        api("/orac-airapp/sleep/curve/modify/setting", b -> {
            Device d = device(b);
            String type = need(b, "type");
            JsonObject setting = CloudServer.obj("type", type, "duration", intOf(b, "duration", 8));
            JsonElement disturb = b.get("disturb");
            if (disturb != null && disturb.isJsonObject()) {
                setting.add("disturb", disturb);
            }
            curveSettings.put(d.id, setting);
            return null;
        });
        api("/orac-airapp/sleep/curve/query/setting", b -> {
            Device d = device(b);
            String type = need(b, "type");
            JsonObject setting = curveSettings.get(d.id);
            if (setting == null) {
                setting = CloudServer.obj("type", type, "duration", 8,
                        "disturb", CloudServer.obj("code", "disturb", "checked", false));
            }
            return setting;
        });
    }

    /**
     * Books a past run of the unit: minutes from start in mode (1 auto, 2 cool, 3 dry, 4 heat,
     * 5 fan), at the given set temperature (°C, only auto looks at it).
     */
    public synchronized void run(String applianceId, LocalDateTime start, int minutes, int mode, int temperature) {
        Device d = store.device(applianceId);
        if (d == null) {
            throw new IllegalArgumentException("no device " + applianceId);
        }
        book(d, start, start.plusMinutes(minutes), mode, temperature);
    }

    /**
     * The recommended curve: cool-like modes from 26 °C, one degree up after the first and the
     * second hour; heat from 22 °C, one degree down likewise; the last hour one degree back.
     */
    static String recommended(String mode, int duration) {
        boolean heat = "heat".equals(mode);
        int start = heat ? 22 : 26;
        int step = heat ? -1 : 1;
        StringBuilder out = new StringBuilder();
        for (int h = 0; h <= duration; h++) {
            int t = start + step * Math.min(h, 2);
            if (h == duration && duration >= 3) {
                t -= step;
            }
            out.append(h == 0 ? "" : ",").append(t);
        }
        return out.toString();
    }

    private static JsonObject curveJson(String curveId, String tempCurve, int fanSpeed, int duration, int endClose,
                                        int status, LocalDateTime started) {
        JsonObject o = CloudServer.obj("tempCurve", tempCurve, "fanSpeed", fanSpeed, "duration", duration,
                "endClose", endClose, "status", status);
        if (curveId != null) {
            o.addProperty("curveId", curveId);
        }
        if (status == 1 && started != null) {
            long hours = java.time.Duration.between(started, LocalDateTime.now(ZoneOffset.UTC)).toHours();
            o.addProperty("currentPoint", (int) Math.min(hours, duration));
            o.addProperty("startTime", started.format(DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH)));
        } else {
            o.addProperty("currentPoint", 0);
        }
        return o;
    }

    private JsonObject summary(List<Device> devices, LocalDate day) {
        double kw = 0;
        for (Device d : devices) {
            if (on(d)) kw += RATES[mode(d)][0];
        }
        double yesterday = 0;
        double month = 0;
        for (Device d : devices) {
            for (Slot s : slotsOf(d, day.minusDays(1))) yesterday += s.kwh;
            for (LocalDate x = day.withDayOfMonth(1); !x.isAfter(day); x = x.plusDays(1)) {
                for (Slot s : slotsOf(d, x)) month += s.kwh;
            }
        }
        JsonArray history = new JsonArray();
        YearMonth last = YearMonth.from(day);
        for (YearMonth m = last.minusMonths(11); !m.isAfter(last); m = m.plusMonths(1)) {
            double kwh = 0;
            for (Device d : devices) {
                for (LocalDate x = m.atDay(1); !x.isAfter(m.atEndOfMonth()); x = x.plusDays(1)) {
                    for (Slot s : slotsOf(d, x)) kwh += s.kwh;
                }
            }
            history.add(CloudServer.obj("day", String.valueOf(m.getMonthValue()), "power", round(kwh)));
        }
        String power = String.valueOf(round(kw));
        return CloudServer.obj("power", power, "powerBCD", power, "yesterdayCumulative", round(yesterday),
                "monthlyCumulative", round(month),
                "monthPerDayCumulative", days(devices, day.withDayOfMonth(1), day),
                "historyMonthCumulative", history);
    }

    /** kWh of the devices per day from start to end, "yyyy-MM-dd". */
    private JsonArray days(List<Device> devices, LocalDate start, LocalDate end) {
        JsonArray out = new JsonArray();
        for (LocalDate x = start; !x.isAfter(end); x = x.plusDays(1)) {
            double kwh = 0;
            for (Device d : devices) {
                for (Slot s : slotsOf(d, x)) kwh += s.kwh;
            }
            out.add(CloudServer.obj("day", x.format(DAY), "power", round(kwh)));
        }
        return out;
    }

    private List<Device> systemOf(Device d) {
        List<Device> out = new ArrayList<>();
        String owner = d.ownerUid();
        if (owner != null) {
            for (Device x : store.devicesOf(owner)) {
                if ("0xAC".equalsIgnoreCase(x.type)) out.add(x);
            }
        }
        if (!out.contains(d)) out.add(d);
        return out;
    }

    private TreeMap<LocalDateTime, Slot> meterOf(Device d) {
        return meters.computeIfAbsent(d.id, k -> new TreeMap<>());
    }

    /** The half hours booked on a day, after the meter caught up with the device's state. */
    private List<Slot> slotsOf(Device d, LocalDate day) {
        catchUp(d);
        return new ArrayList<>(meterOf(d).subMap(day.atStartOfDay(), true, day.plusDays(1).atStartOfDay(), false).values());
    }

    /** Books the time since the last request in the device's present state. */
    private void catchUp(Device d) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime from = caughtUp.put(d.id, now);
        if (from != null && on(d)) {
            book(d, from, now, mode(d), temperature(d));
        }
    }

    private void book(Device d, LocalDateTime from, LocalDateTime to, int mode, int temperature) {
        if (mode < 1 || mode >= RATES.length) return;
        LocalDateTime t = from;
        while (t.isBefore(to)) {
            LocalDateTime slotStart = t.withSecond(0).withNano(0).withMinute(t.getMinute() < 30 ? 0 : 30);
            LocalDateTime slotEnd = slotStart.plusMinutes(30);
            LocalDateTime until = slotEnd.isBefore(to) ? slotEnd : to;
            double hours = java.time.Duration.between(t, until).toMillis() / 3600000.0;
            Slot s = meterOf(d).computeIfAbsent(slotStart, k -> new Slot());
            s.minutes += hours * 60;
            s.kwh += RATES[mode][0] * hours;
            double delivered = RATES[mode][1] * hours;
            switch (mode) {
                case 1:
                    s.capacity[temperature <= 24 ? AUTO_COOL : AUTO_HEAT] += delivered;
                    break;
                case 2:
                    s.capacity[COOL] += delivered;
                    break;
                case 3:
                    s.capacity[DRY] += delivered;
                    break;
                case 4:
                    s.capacity[HEAT] += delivered;
                    break;
                default:
                    break;
            }
            t = until;
        }
    }

    private static boolean on(Device d) {
        Object v = d.state.get("power");
        return v instanceof Number && ((Number) v).intValue() == 1;
    }

    private static int mode(Device d) {
        Object v = d.state.get("mode");
        int mode = v instanceof Number ? ((Number) v).intValue() : 2;
        return mode >= 1 && mode < RATES.length ? mode : 0;
    }

    private static int temperature(Device d) {
        Object v = d.state.get("temperature");
        return v instanceof Number ? ((Number) v).intValue() : 24;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private void api(String path, Api api) {
        server.api(this, path, (request, body) -> api.handle(body));
    }

    private Device device(JsonObject b) throws Refused {
        return server.device(b, "applianceId");
    }

    private static LocalDate day(JsonObject b, String key) throws Refused {
        String v = need(b, key);
        try {
            return LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v, DAY);
        } catch (DateTimeParseException e) {
            throw new Refused("1001", key + " is not a day (yyyy-MM-dd)");
        }
    }

    private static int intOf(JsonObject o, String key, int otherwise) {
        try {
            String v = str(o, key);
            return v == null || v.isEmpty() ? otherwise : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
