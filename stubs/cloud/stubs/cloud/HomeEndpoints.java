package stubs.cloud;

import static stubs.cloud.CloudServer.need;
import static stubs.cloud.CloudServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.cloud.CloudServer.Refused;

/**
 * STAND-IN for the app server's home & me services (not the real service): scenes, the message
 * centre and guides, the latest app version, feedback, firmware (OTA), device custom icons, time
 * zones and reported capabilities (B5), the user's temperature unit and the weather, the FAQ and manual pages, Alexa account linking and the names offered for a device. Requests are the app's JSON
 * bodies by path (RequestUtils' serviceUrl paths); answers are the app server's envelope
 * {"errCode": "0", "errMsg": ..., "result": ...}. Seed content (notices, guides, versions,
 * firmware) comes from the data file {@code stubs/cloud/home.json}; everything a user changes is
 * kept per user (scenes, read notices, icons, time zones, Alexa link) or per device (firmware).
 *
 * <p>Scenes run on the devices: a scene sets the devices' state (power, mode, temperature or target humidity, fan) that a
 * later device query reports; an offline device or one that is not the user's fails.
 */
public class HomeEndpoints implements CloudServer.Endpoints {

    /** A user's own scene. */
    public static final class Scene {
        public String scenarioId;
        public String scenarioName;
        public JsonArray deviceList = new JsonArray();
    }

    /** A device's firmware as the OTA service keeps it (status 0 none, 1 offered, 2 running, 3 failed). */
    public static final class Firmware {
        public String applianceId;
        public String version;
        public String updateVersion;
        public String updateVersionDesc;
        public int status;
        public int needUpdate;
        public int auto;
    }

    private CloudServer server;
    private Store store;
    public JsonObject seed;
    private int nextSceneId = 1;

    /** uid -> scenes */
    public final Map<String, List<Scene>> scenes = new LinkedHashMap<>();
    /** uid -> ids of the notices the user has read */
    public final Map<String, Set<String>> readNotices = new LinkedHashMap<>();
    /** uid -> push of notices on/off */
    public final Map<String, Boolean> pushEnabled = new LinkedHashMap<>();
    /** every feedback sent, in order */
    public final List<JsonObject> feedback = new ArrayList<>();
    /** Profile exports sent, as {receiverEmail, profile}. */
    public final List<JsonObject> profileExports = new ArrayList<>();
    /** applianceId -> firmware */
    public final Map<String, Firmware> firmware = new LinkedHashMap<>();
    /** uid -> (deviceId -> custom icon URL) */
    public final Map<String, Map<String, String>> icons = new LinkedHashMap<>();
    /** applianceId -> the raw B5 capability groups the app reported ("rawB5Group1", "rawB5Group2") */
    public final Map<String, JsonObject> capabilities = new LinkedHashMap<>();
    /** applianceId -> time zone id */
    public final Map<String, String> timeZones = new LinkedHashMap<>();
    /** uid -> temperature unit of the weather ("CELSIUS" / "FAHRENHEIT") */
    public final Map<String, String> temperatureUnits = new LinkedHashMap<>();
    /** uid -> the privacy version the user agreed to ("1") or declined ("2"), as {isAgree, privacyVersion} */
    public final Map<String, JsonObject> privacyAgreements = new LinkedHashMap<>();
    /** The privacy version in force. */
    public static final String PRIVACY_VERSION = "2";
    /** uid -> linked with Alexa */
    public final Map<String, Boolean> alexaLinked = new LinkedHashMap<>();
    /** The image service's uploads (a device's custom icon, feedback pictures): served path -> bytes. */
    public final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<>();

    @Override
    public void register(CloudServer server) {
        this.server = server;
        this.store = server.store;
        this.seed = loadSeed();
        // scenes
        api("/scenario/oversea/app/scenario/listV2", this::sceneList);
        api("/scenario/oversea/app/scenario/create", this::sceneCreate);
        api("/scenario/oversea/app/scenario/update", this::sceneUpdate);
        api("/scenario/oversea/app/scenario/del", this::sceneDelete);
        api("/scenario/oversea/app/scenario/action", this::sceneRun);
        api("/scenario/oversea/app/scenario/defaultSceneAction", this::defaultSceneRun);
        // message centre, guides, version, feedback
        api("/orac-appmsg/v1/client/notice/pull/notices", this::notices);
        api("/orac-appmsg/v1/client/notice/detail", this::noticeDetail);
        api("/orac-appmsg/v1/client/notice/read/report", this::noticesRead);
        api("/orac-appmsg/v1/client/notice/setting/pushEnable", (r, b) -> {
            pushEnabled.put(uid(b), b.get("pushEnable").getAsInt() == 1);
            return null;
        });
        api("/orac-appmsg/v1/client/notice/pull/ack", (r, b) -> null);
        api("/orac-appmsg/v1/client/notice/revoke/ack", (r, b) -> null);
        api("/orac-appmsg/v1/client/guide/types", (r, b) -> seed.getAsJsonArray("guideTypes"));
        api("/orac-appmsg/v1/client/guide/type/messages", this::guideArticles);
        api("/orac-appmsg/v1/client/guide/message/detail", this::guideArticle);
        api("/orac-appmsg/v1/client/version/latest", (r, b) -> seed.getAsJsonObject("latestVersion"));
        api("/orac-appmsg/v1/client/feedback/add", this::feedbackAdd);
        server.route("/upload/image", this::imageUpload);
        server.route("/upload/images/*", r -> images.containsKey(r.path)
                ? new CloudServer.Response(200, "application/octet-stream", images.get(r.path))
                : CloudServer.Response.text(404, "no such image"));
        // pages
        api("/faq/getPage", (r, b) -> CloudServer.obj("url", page(r, "faq", "")));
        api("/appliance/aboutDeviceDescription", (r, b) -> CloudServer.obj("url", page(r, "manual", str(b, "type"))));
        server.route("/orac-appmsg-web/static/*", this::staticPage);
        // a guide article at the guides web's own address (the offline dialog's Q&A)
        server.route("/static/appView.html", r -> staticPage("guide", r.param("id") == null ? "" : r.param("id")));
        // firmware
        api("/ota/queryOtaStaus", (r, b) -> firmwareOf(b));
        api("/ota/version", (r, b) -> firmwareOf(b));
        api("/ota/upgradeWifi", this::otaStart);
        api("/ota/abandonUpgradeWifi", this::otaAbandon);
        api("/ota/setAutoUpgradeWifi", (r, b) -> {
            firmwareOf(b).auto = b.get("auto").getAsInt();
            return null;
        });
        // device icons, time zones
        api("/deviceinfo/get", this::iconGet);
        api("/deviceinfo/set", (r, b) -> {
            iconsOf(uid(b)).put(need(b, "deviceId"), need(b, "headImg"));
            return null;
        });
        api("/deviceinfo/deleteHeadImg", (r, b) -> {
            iconsOf(uid(b)).remove(need(b, "deviceId"));
            return null;
        });
        api("/deviceinfo/functions/set", (r, b) -> {
            capabilities.put(device(b, "applianceId").id, CloudServer.obj("applianceType", str(b, "applianceType"),
                    "rawB5Group1", str(b, "rawB5Group1"), "rawB5Group2", str(b, "rawB5Group2")));
            return null;
        });
        api("/orac-airapp/applianceSettings/tz/get", this::timeZoneGet);
        api("/orac-airapp/applianceSettings/tz/update", (r, b) -> {
            timeZones.put(device(b, "applianceId").id, need(b, "zoneId"));
            return null;
        });
        // privacy agreement of the signed-in user (home checks it after sign-in)
        api("/privacy/queryAgree", (r, b) -> {
            JsonObject a = privacyAgreements.get(uid(b));
            boolean current = a != null && PRIVACY_VERSION.equals(str(a, "privacyVersion"));
            return CloudServer.obj("isAgree", current ? str(a, "isAgree") : "0", "privacyVersion", PRIVACY_VERSION);
        });
        api("/privacy/insertAgree", (r, b) -> {
            String who = str(b, "userId") != null ? uid(b) : userByLogin(need(b, "userName"));
            privacyAgreements.put(who, CloudServer.obj("isAgree", need(b, "isAgree"),
                    "privacyVersion", str(b, "privacyVersion") == null ? PRIVACY_VERSION : str(b, "privacyVersion")));
            return null;
        });
        // user preferences (the weather's temperature unit) and the open weather service
        api("/settings/userPreferences/get", (r, b) -> {
            String uid = uid(b);
            String unit = temperatureUnits.get(uid);
            return CloudServer.obj("userId", uid, "preferences",
                    unit == null ? null : CloudServer.obj("temperatureUnit", unit).toString());
        });
        api("/settings/userPreferences/set", (r, b) -> {
            temperatureUnits.put(uid(b), need(b, "temperatureUnit"));
            return null;
        });
        server.route("/v1/weather/query", this::weather);
        // Alexa account linking (the Alexa side itself is not rebuilt: its pages live here too)
        api("/orac-alexa/a2a/alexaInfo", (r, b) -> CloudServer.obj(
                "alexaAppUrl", page(r, "alexa-app", ""), "lwaFallBackUrl", page(r, "alexa-login", "")));
        api("/orac-alexa/a2a/getEnablement", (r, b) -> CloudServer.obj(
                "enableStatus", alexaLinked.getOrDefault(uid(b), false),
                "linkingStatus", alexaLinked.getOrDefault(uid(b), false)));
        api("/orac-alexa/a2a/enable", this::alexaEnable);
        // the voice assistants' help pages (WebUrlConstant: /static/<workspace>/<language>/<alexa|google|IFTTT>.html)
        for (String workspace : new String[]{"1105", "1106", "1108"}) {
            server.route("/static/" + workspace + "/*", r -> new CloudServer.Response(200, "text/html;charset=UTF-8",
                    ("<html><body><h1>" + r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "")
                            + "</h1><p>Link your account in the assistant's app.</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        }
        // the names offered for a device (the naming page: rename, after adding a device), by the app's language
        JsonObject deviceNames = seed.getAsJsonObject("deviceNames");
        api("/alexa/deviceNameList", (r, b) -> deviceNames.get(deviceNames.has(str(b, "lang")) ? str(b, "lang") : "english"));
        api("/orac-alexa/a2a/disable", (r, b) -> {
            alexaLinked.put(uid(b), false);
            return null;
        });
        // the OEM server's device set-up data (DeviceConfigHelper): module server, city, channels
        oem("/midea/open/business/v1/ads", this::ads);
        oem("/midea/open/business/v1/area/city", this::city);
        oem("/midea/open/business/v1/country/channel/retrieve", this::channels);
        // the OEM server's IoT OTA service: it keeps none of this cloud's devices (their firmware
        // is the app server's /ota/* above), so it reports them as not its own
        oem("/v1/ota/oem/query", this::oemOtaQuery);
        oem("/v1/ota/oem/detail", this::oemOtaDetail);
        // the OEM server's personal-data export: the token's account's profile, mailed to receiverEmail
        oem("/midea/open/v1/user/profile/export", this::profileExport);
    }

    private void api(String path, CloudServer.Api api) {
        server.api(this, path, api);
    }

    /**
     * An OEM open-API path: the access token (MsmartEndpoints issued it) and the client's HMAC-SHA256
     * signature over method, path and body are checked; answers are {code, msg, data}.
     */
    private void oem(String path, CloudServer.Api api) {
        server.route(path, request -> {
            MsmartEndpoints oem = server.part("MsmartEndpoints");
            String token = request.header("accesstoken");
            String uid = token == null ? null : oem.oemTokens.get(token);
            if (uid == null) {
                return CloudServer.Response.json(CloudServer.obj("code", 401, "msg", "invalid access token"));
            }
            String secret = request.header("clientId") == null ? null : oem.oemClients.get(request.header("clientId"));
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec((secret == null ? "" : secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update(request.method.getBytes(StandardCharsets.UTF_8));
            mac.update(request.path.getBytes(StandardCharsets.UTF_8));
            mac.update(request.body);
            if (secret == null || !Crypto.hex(mac.doFinal()).equalsIgnoreCase(request.header("Signature"))) {
                return CloudServer.Response.json(CloudServer.obj("code", 1001, "msg", "signature error"));
            }
            JsonObject body = request.json();
            body.addProperty("userId", uid);
            try {
                Object result;
                synchronized (this) {
                    result = api.handle(request, body);
                }
                JsonObject reply = CloudServer.obj("code", 0, "msg", "ok");
                reply.add("data", result instanceof JsonElement ? (JsonElement) result : CloudServer.GSON.toJsonTree(result));
                return CloudServer.Response.json(reply);
            } catch (Refused e) {
                return CloudServer.Response.json(CloudServer.obj("code", Integer.parseInt(e.code), "msg", e.getMessage()));
            }
        });
    }

    // ---- device set-up data

    /** The module server of the signed-in account's region (the session must be the token's user's). */
    private Object ads(CloudServer.Request r, JsonObject b) throws Refused {
        Store.Session session = store.session(str(b, "sessionId"));
        if (session == null || !session.uid.equals(uid(b))) {
            throw new Refused("3106", "Session expired");
        }
        String region = store.accounts.get(session.uid).regionCode;
        for (JsonElement e : seed.getAsJsonObject("deviceConfig").getAsJsonArray("ads")) {
            JsonObject ads = e.getAsJsonObject();
            if (str(ads, "regionCode").equals(region)) {
                return CloudServer.obj("adsId", str(ads, "adsId"), "adsDomain", str(ads, "adsDomain"), "adsPort", ads.get("adsPort"));
            }
        }
        throw new Refused("1004", "No module server for region " + region);
    }

    /** The city (and its region) of a time zone id. */
    private Object city(CloudServer.Request r, JsonObject b) throws Refused {
        String cityCode = need(b, "cityCode");
        for (JsonElement e : seed.getAsJsonObject("deviceConfig").getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (str(city, "cityCode").equals(cityCode)) {
                return CloudServer.obj("cityId", city.get("cityId"), "regionCode", str(city, "regionCode"), "name", str(city, "name"));
            }
        }
        throw new Refused("1004", "Unknown city " + cityCode);
    }

    /** The Wi-Fi channels allowed in a country; a country without its own list gets the common one. */
    private Object channels(CloudServer.Request r, JsonObject b) throws Refused {
        JsonObject all = seed.getAsJsonObject("deviceConfig").getAsJsonObject("channels");
        String country = str(b, "countryCode") == null ? "" : str(b, "countryCode").toUpperCase(java.util.Locale.ROOT);
        return all.has(country) ? all.get(country) : all.get("*");
    }

    /** Mails the signed-in user's profile (the session must be the token's user's) to receiverEmail. */
    private Object profileExport(CloudServer.Request r, JsonObject b) throws Refused {
        Store.Session session = store.session(str(b, "sessionId"));
        if (session == null || !session.uid.equals(uid(b))) {
            throw new Refused("3106", "Session expired");
        }
        String mail = need(b, "receiverEmail");
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refused("1002", "Invalid email " + mail);
        }
        Store.Account a = store.accounts.get(session.uid);
        JsonObject profile = CloudServer.obj("userId", a.uid, "email", a.email, "mobile", a.mobile,
                "nickName", a.nickname, "sex", a.sex, "age", a.age, "address", a.address, "phone", a.phone,
                "signature", a.signature, "headPic", a.headPic, "registerTime", a.registerTime);
        profileExports.add(CloudServer.obj("receiverEmail", mail, "profile", profile));
        return profile;
    }

    // ---- the OEM IoT OTA service

    /** Each asked device of the user with the IoT modules the service updates for it: none. */
    private Object oemOtaQuery(CloudServer.Request r, JsonObject b) throws Refused {
        JsonArray out = new JsonArray();
        for (JsonElement code : b.getAsJsonArray("applianceCodes")) {
            Device d = usersDevice(b, code.getAsString());
            JsonObject entry = CloudServer.obj("applianceCode", d.id);
            entry.add("versions", new JsonArray());
            out.add(entry);
        }
        return out;
    }

    /** The IoT OTA state of a device of the user: no version known to the service, nothing to update. */
    private Object oemOtaDetail(CloudServer.Request r, JsonObject b) throws Refused {
        Device d = usersDevice(b, need(b, "applianceCode"));
        return CloudServer.obj("thingName", d.sn, "curVersion", "", "newVersion", "", "needUpdate", false,
                "upgradeStatus", 0, "upgrading", false);
    }

    private Device usersDevice(JsonObject b, String id) throws Refused {
        Device d = store.device(id);
        if (d == null || !d.users.containsKey(uid(b))) {
            throw new Refused("1301", "No such appliance of the user");
        }
        return d;
    }

    // ---- scenes

    private Object sceneList(CloudServer.Request r, JsonObject b) throws Refused {
        String uid = uid(b);
        JsonArray defaults = new JsonArray();
        defaults.add(CloudServer.obj("scenarioId", "home-" + uid, "scenarioName", "Home", "scenarioType", "Home"));
        defaults.add(CloudServer.obj("scenarioId", "away-" + uid, "scenarioName", "Away", "scenarioType", "Away"));
        JsonObject o = new JsonObject();
        o.add("defaultSceneList", defaults);
        o.add("customSceneList", CloudServer.GSON.toJsonTree(scenesOf(uid)));
        return o;
    }

    private Object sceneCreate(CloudServer.Request r, JsonObject b) throws Refused {
        Scene s = new Scene();
        s.scenarioId = String.valueOf(nextSceneId++);
        s.scenarioName = need(b, "scenarioName");
        if (b.has("deviceList")) {
            s.deviceList = deviceList(b);
        }
        scenesOf(uid(b)).add(s);
        return CloudServer.obj("scenarioId", s.scenarioId);
    }

    private Object sceneUpdate(CloudServer.Request r, JsonObject b) throws Refused {
        Scene s = scene(b);
        if (b.has("scenarioName")) {
            s.scenarioName = need(b, "scenarioName");
        }
        if (b.has("deviceList")) {
            s.deviceList = deviceList(b);
        }
        return null;
    }

    private Object sceneDelete(CloudServer.Request r, JsonObject b) throws Refused {
        scenesOf(uid(b)).remove(scene(b));
        return null;
    }

    /** Runs a user's scene: each device gets its command; the result is each entry with its device's outcome. */
    private Object sceneRun(CloudServer.Request r, JsonObject b) throws Refused {
        String uid = uid(b);
        JsonArray out = new JsonArray();
        for (JsonElement e : scene(b).deviceList) {
            JsonObject item = e.getAsJsonObject();
            String id = str(item, "applianceId");
            Device d = store.device(id);
            // the scene's entry as stored (type, command), with the device's name and the outcome
            JsonObject res = item.deepCopy();
            res.addProperty("applianceName", d == null ? str(item, "applianceName") : d.name);
            String[] outcome = run(uid, d, item.has("cmd") && item.get("cmd").isJsonObject() ? item.getAsJsonObject("cmd") : new JsonObject());
            res.addProperty("errorCode", outcome[0]);
            res.addProperty("errMsg", outcome[1]);
            res.addProperty("isOnline", d != null && d.online);
            out.add(res);
        }
        return out;
    }

    /** Home: every device of the user on; Away: every device off. */
    private Object defaultSceneRun(CloudServer.Request r, JsonObject b) throws Refused {
        String uid = uid(b);
        String id = need(b, "scenarioId");
        boolean home;
        if (id.equals("home-" + uid)) {
            home = true;
        } else if (id.equals("away-" + uid)) {
            home = false;
        } else {
            throw new Refused("1002", "No such scene");
        }
        JsonArray out = new JsonArray();
        for (Device d : store.devicesOf(uid)) {
            String[] outcome = run(uid, d, CloudServer.obj("power", home ? "on" : "off"));
            out.add(CloudServer.obj("applianceId", d.id, "name", d.name, "errorCode", outcome[0], "errMsg", outcome[1]));
        }
        return out;
    }

    /**
     * Sets a device's power, mode, temperature and fan from a scene command; {errorCode, errMsg}.
     * An air conditioner's or dehumidifier's entry carries run ("1"/"0"), tempSet (the
     * dehumidifier's target humidity) and wind; a zone-bus entry, Home and Away carry power ("on"/"off").
     */
    private String[] run(String uid, Device d, JsonObject cmd) {
        if (d == null || !d.users.containsKey(uid)) {
            return new String[]{"3201", "Not a user of the device"};
        }
        if (!d.online) {
            return new String[]{"3123", "Device is offline"};
        }
        synchronized (d) {
            if (cmd.has("power")) {
                d.state.put("power", "on".equals(str(cmd, "power")) ? 1 : 0);
            }
            if (cmd.has("run")) {
                d.state.put("power", "1".equals(str(cmd, "run")) ? 1 : 0);
            }
            putInt(d, "mode", cmd, "mode");
            putInt(d, "temperature", cmd, "temperature");
            putInt(d, "0xA1".equals(d.type) ? "humiditySet" : "temperature", cmd, "tempSet");
            putInt(d, "fan", cmd, "wind");
        }
        return new String[]{"0", "ok"};
    }

    private static void putInt(Device d, String key, JsonObject cmd, String from) {
        try {
            if (cmd.has(from)) {
                d.state.put(key, (int) Double.parseDouble(str(cmd, from)));
            }
        } catch (NumberFormatException ignored) {
            // a value the device does not take leaves its state as it is
        }
    }

    private List<Scene> scenesOf(String uid) {
        return scenes.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private Scene scene(JsonObject b) throws Refused {
        String id = need(b, "scenarioId");
        for (Scene s : scenesOf(uid(b))) {
            if (s.scenarioId.equals(id)) {
                return s;
            }
        }
        throw new Refused("1002", "No such scene");
    }

    private static JsonArray deviceList(JsonObject b) {
        JsonElement e = b.get("deviceList");
        if (e.isJsonPrimitive()) {
            e = JsonParser.parseString(e.getAsString());
        }
        return e.getAsJsonArray();
    }

    // ---- message centre, guides, feedback

    private Object notices(CloudServer.Request r, JsonObject b) throws Refused {
        Set<String> read = readOf(uid(b));
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("status", read.contains(str(n, "id")) ? 1 : 0);
            list.add(n);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", 1);
        o.add("revokeIds", new JsonArray());
        return o;
    }

    private Object noticeDetail(CloudServer.Request r, JsonObject b) throws Refused {
        String id = need(b, "id");
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            if (id.equals(str(n, "id"))) {
                if (b.has("read") && b.get("read").getAsInt() == 1) {
                    readOf(uid(b)).add(id);
                }
                n.addProperty("status", readOf(uid(b)).contains(id) ? 1 : 0);
                n.addProperty("urlViewDetail", page(r, "notice", id));
                return n;
            }
        }
        throw new Refused("1002", "No such notice");
    }

    /** Marks the listed notices read, or all of them when no list is sent. */
    private Object noticesRead(CloudServer.Request r, JsonObject b) throws Refused {
        Set<String> read = readOf(uid(b));
        if (b.has("idList")) {
            for (JsonElement e : b.getAsJsonArray("idList")) {
                read.add(e.getAsString());
            }
        } else {
            for (JsonElement e : seed.getAsJsonArray("notices")) {
                read.add(str(e.getAsJsonObject(), "id"));
            }
        }
        return null;
    }

    private Set<String> readOf(String uid) {
        return readNotices.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** One page (from 1) of a category's articles; total is the number of pages. */
    private Object guideArticles(CloudServer.Request r, JsonObject b) throws Refused {
        int typeId = b.get("typeId").getAsInt();
        int pageIndex = Math.max(1, b.get("pageIndex").getAsInt());
        int pageSize = Math.max(1, b.get("pageSize").getAsInt());
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("guideArticles")) {
            if (e.getAsJsonObject().get("typeId").getAsInt() == typeId) {
                all.add(e.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", Math.max(1, (all.size() + pageSize - 1) / pageSize));
        return o;
    }

    private Object guideArticle(CloudServer.Request r, JsonObject b) throws Refused {
        int id = b.get("id").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("guideArticles")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsInt() == id) {
                return CloudServer.obj("id", id, "title", str(a, "title"), "urlViewDetail", page(r, "guide", String.valueOf(id)));
            }
        }
        throw new Refused("1002", "No such article");
    }

    /** Keeps the multipart form's "image" and answers where it is served, as [{url}]. */
    private synchronized CloudServer.Response imageUpload(CloudServer.Request r) {
        byte[] bytes = r.files.get("image");
        if (bytes == null) {
            return CloudServer.Response.json(CloudServer.obj("errCode", "1001", "errMsg", "image is required"));
        }
        String path = "/upload/images/" + (images.size() + 1) + "-" + r.param("image");
        images.put(path, bytes);
        JsonArray result = new JsonArray();
        result.add(CloudServer.obj("url", server.url() + path));
        JsonObject reply = CloudServer.obj("errCode", "0", "errMsg", "ok");
        reply.add("result", result);
        return CloudServer.Response.json(reply);
    }

    private Object feedbackAdd(CloudServer.Request r, JsonObject b) throws Refused {
        uid(b);
        if (str(b, "userDescription") == null || str(b, "userDescription").trim().isEmpty()) {
            throw new Refused("1001", "userDescription is required");
        }
        feedback.add(b);
        return null;
    }

    // ---- pages (FAQ, manuals, notice and guide pages, the Alexa side)

    /** A page of this stand-in, on the host the app reached it by. */
    private static String page(CloudServer.Request r, String kind, String id) {
        String host = r.header("host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/orac-appmsg-web/static/appView.html?kind=" + kind + "&id=" + id;
    }

    /** The page a link of this stand-in shows: the notice's or article's title and summary. */
    private CloudServer.Response staticPage(CloudServer.Request r) {
        return staticPage(r.param("kind") == null ? "" : r.param("kind"), r.param("id") == null ? "" : r.param("id"));
    }

    private CloudServer.Response staticPage(String kind, String id) {
        String title = kind + " " + id;
        String text = "";
        String list = "notice".equals(kind) ? "notices" : "guide".equals(kind) ? "guideArticles" : null;
        if (list != null) {
            for (JsonElement e : seed.getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(str(o, "id"))) {
                    title = str(o, "title");
                    text = str(o, "summary");
                }
            }
        }
        String html = "<html><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        return new CloudServer.Response(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- firmware

    private Firmware firmwareOf(JsonObject b) throws Refused {
        Device d = device(b, "applianceId");
        Firmware f = firmware.get(d.id);
        if (f == null) {
            JsonObject seeded = seed.getAsJsonObject("firmware").getAsJsonObject(d.type);
            f = new Firmware();
            f.applianceId = d.id;
            f.version = seeded == null ? "1.0.0" : str(seeded, "version");
            f.updateVersion = seeded == null ? f.version : str(seeded, "updateVersion");
            f.updateVersionDesc = seeded == null ? "" : str(seeded, "updateVersionDesc");
            firmware.put(d.id, f);
        } else if (f.status == 2) {
            // a running update has finished by the next query
            f.version = f.updateVersion;
        }
        boolean offered = !f.version.equals(f.updateVersion);
        f.needUpdate = offered ? 1 : 0;
        f.status = offered ? 1 : 0;
        return f;
    }

    private Object otaStart(CloudServer.Request r, JsonObject b) throws Refused {
        Firmware f = firmwareOf(b);
        if (f.status != 1) {
            throw new Refused("1003", "No update for the device");
        }
        if (!store.device(f.applianceId).online) {
            throw new Refused("3123", "Device is offline");
        }
        f.status = 2;
        return f;
    }

    private Object otaAbandon(CloudServer.Request r, JsonObject b) throws Refused {
        Firmware f = firmware.get(device(b, "applianceId").id);
        if (f != null && f.status == 2) {
            f.status = 1;
        }
        return f;
    }

    // ---- device icons, time zones

    private Object iconGet(CloudServer.Request r, JsonObject b) throws Refused {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, String> e : iconsOf(uid(b)).entrySet()) {
            out.add(CloudServer.obj("deviceId", e.getKey(), "headImg", e.getValue()));
        }
        return out;
    }

    private Map<String, String> iconsOf(String uid) {
        return icons.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private Object timeZoneGet(CloudServer.Request r, JsonObject b) throws Refused {
        Device d = device(b, "applianceId");
        String zone = timeZones.get(d.id);
        if (zone == null) {
            throw new Refused("1004", "No time zone set");
        }
        // the zone's offset from GMT in hours as it stands now (e.g. 5.5)
        float offset = java.util.TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis()) / 3600000f;
        return CloudServer.obj("applianceId", d.id, "zoneId", zone, "timezoneOffSet", offset);
    }

    // ---- weather

    /**
     * The open weather service's reply ({"code", "msg", "data"}) for the seeded place nearest to
     * "latitude,longitude" (the order the app's location fix gives it); 401 without a bearer token that the token service (BaseEndpoints) issued, 400 for a location it cannot read.
     */
    private CloudServer.Response weather(CloudServer.Request r) {
        String auth = r.header("authorization");
        BaseEndpoints tokens = server.part("BaseEndpoints");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.isAccessToken(auth.substring(7))) {
            return CloudServer.Response.text(401, "token required");
        }
        double lon;
        double lat;
        try {
            String[] p = r.param("location").split(",");
            lat = Double.parseDouble(p[0].trim());
            lon = Double.parseDouble(p[1].trim());
        } catch (RuntimeException e) {
            return CloudServer.Response.json(CloudServer.obj("code", 400, "msg", "bad location"));
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : seed.getAsJsonArray("weather")) {
            JsonObject place = e.getAsJsonObject();
            double dx = place.get("lon").getAsDouble() - lon;
            double dy = place.get("lat").getAsDouble() - lat;
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = place;
            }
        }
        JsonObject data = new JsonObject();
        data.add("location", best.get("location"));
        data.add("observe", best.get("observe"));
        data.add("days", best.get("days"));
        JsonObject reply = CloudServer.obj("code", 200, "msg", "ok");
        reply.add("data", data);
        return CloudServer.Response.json(reply);
    }

    // ---- Alexa

    private Object alexaEnable(CloudServer.Request r, JsonObject b) throws Refused {
        String uid = uid(b);
        need(b, "alexaAuthCode");
        need(b, "appAuthCode");
        alexaLinked.put(uid, true);
        return CloudServer.obj("enableStatus", true, "linkingStatus", true);
    }

    // ---- common

    /** The user the body names; refused when the server has no such account. */
    private String uid(JsonObject b) throws Refused {
        String uid = need(b, "userId");
        if (!store.accounts.containsKey(uid)) {
            throw new Refused("3102", "No such account");
        }
        return uid;
    }

    /** The account signed in under this email (or mobile). */
    private String userByLogin(String login) throws Refused {
        Store.Account a = store.accountByLogin(login);
        if (a == null) {
            throw new Refused("3102", "No such account");
        }
        return a.uid;
    }

    private Device device(JsonObject b, String key) throws Refused {
        return server.device(b, key);
    }

    private static JsonObject loadSeed() {
        String custom = System.getProperty("branoro.cloud.home");
        Path file = Paths.get(custom != null ? custom : "stubs/cloud/home.json");
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the home stand-in's data file " + file, e);
        }
    }
}
