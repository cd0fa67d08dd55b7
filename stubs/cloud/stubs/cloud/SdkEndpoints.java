package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the MSmartSDK app server (under /v1/): accounts, sessions, the device list, bind,
 * delete, rename, sharing and device data. Every request is checked as the server would: its
 * signature (MD5 of path + sorted params + the app's key) and, where the API needs one, its
 * session. Answers are {"errorCode": "0", "msg": ..., "result": ...}; errors carry the server's
 * codes (3101 wrong password, 3102 no such account, 6000 not activated (the sign-in screen's
 * code for an account whose activation link wasn't followed), 3106 session invalid,
 * 3123 device offline, 3124 email registered, 3201 not a user of the device, 3301 bad signature).
 *
 * <p>Device data: a frame sent to a device is handed to the device's stand-in through
 * {@link CloudServer#deliverFrame} (the hook the device stand-ins answer on, registered
 * with {@link CloudServer#answerFrames}).
 */
public class SdkEndpoints implements CloudServer.Endpoints {

    public static final String PREFIX = "/v1/";

    private CloudServer server;
    private Store store;
    private final SecureRandom random = new SecureRandom();
    /** Password resets asked for by email (account -> count), as the server would mail them. */
    public final Map<String, Integer> passwordResetMails = new LinkedHashMap<>();
    /** Activation mails sent (account -> count): one at sign-up, one for each sign-up sent again before activation. */
    public final Map<String, Integer> activationMails = new java.util.concurrent.ConcurrentHashMap<>();
    /** The SDK's error reports as uploaded (sdk/log/upload), decrypted and unzipped, oldest first. */
    public final List<JsonObject> sdkLogs = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Uploaded profile pictures by path. */
    private final Map<String, byte[]> pictures = new java.util.concurrent.ConcurrentHashMap<>();

    /** A refused request: the server's error code and message. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One checked call: the request, its app, and (where needed) its session and account. */
    final class Call {
        final CloudServer.Request request;
        Store.App app;
        Store.Session session;
        Store.Account account;

        Call(CloudServer.Request request) {
            this.request = request;
        }

        String p(String name) {
            return request.param(name);
        }

        String need(String name) throws Refused {
            String v = request.param(name);
            if (v == null || v.isEmpty()) {
                throw new Refused(3314, "Missing parameter " + name);
            }
            return v;
        }
    }

    interface Api {
        Object handle(Call call) throws Refused;
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        this.store = server.store;
        // accounts
        api("user/login/id/get", false, this::loginId);
        api("user/login", false, this::login);
        api("user/email/register", false, this::registerEmail);
        api("user/info/get", true, c -> userInfo(c.account));
        api("user/account/search", true, c -> userInfo(account(c.need("loginAccount"))));
        api("user/info/modify", true, this::modifyInfo);
        api("user/logout", true, this::logout);
        api("user/session/update", true, c -> null);
        api("user/password/change", true, this::changePassword);
        api("user/password/email/reset", false, this::resetByEmail);
        api("user/account/cancel", false, this::cancelAccount);
        api("user/push/token/update", true, c -> {
            c.account.pushToken = c.need("pushToken");
            return null;
        });
        api("user/profile/pic/upload", true, this::uploadPic);
        api("user/third/login", false, this::thirdLogin);
        api("open/user/third/authcode/get", true, c -> CloudServer.obj("authcode", token(16)));
        api("user/domain/mapping", false, this::domainMapping);
        api("region/list", false, this::regionList);
        server.route(PREFIX + "user/activate", this::activate);
        server.route("/pic/*", this::picture);
        api("sdk/log/upload", false, this::logUpload);
        // devices
        api("appliance/type/list/get", true, c -> typeList());
        api("appliance/user/list/get", true, this::deviceList);
        api("appliance/bind", true, this::bind);
        api("appliance/info/get", true, c -> deviceInfo(userDevice(c, c.need("applianceId")), c));
        api("appliance/info/modify", true, this::modifyDevice);
        api("appliance/unbind", true, this::unbind);
        api("appliance/user/delete", true, this::deleteUser);
        api("appliance/sort", true, c -> null);
        api("appliance/share/invite", true, this::invite);
        api("appliance/share/apply", true, this::apply);
        api("appliance/share/respond", true, this::respond);
        api("appliance/share/request/list", true, this::requestList);
        api("appliance/share/user/list", true, this::shareUsers);
        // device data
        api("appliance/transparent/send", true, this::transparentSend);
        api("appliance/state/get", true, c -> state(userDevice(c, c.need("applianceId"))));
        api("appliance/state/update", true, this::updateState);
    }

    private void api(String path, boolean needsSession, Api api) {
        server.route(PREFIX + path, request -> {
            Call call = new Call(request);
            try {
                check(call, needsSession);
                Object result;
                synchronized (store) {
                    result = api.handle(call);
                }
                JsonObject body = CloudServer.obj("errorCode", "0", "msg", "ok");
                body.add("result", result == null ? new JsonObject() : CloudServer.GSON.toJsonTree(result));
                return CloudServer.Response.json(body);
            } catch (Refused r) {
                return CloudServer.Response.json(CloudServer.obj("errorCode", String.valueOf(r.code), "msg", r.getMessage()));
            }
        });
    }

    /** The signature (and the session where needed), as the server checks them. */
    private void check(Call call, boolean needsSession) throws Refused {
        Map<String, String> params = call.request.params;
        String sessionId = params.get("sessionId");
        synchronized (store) {
            call.session = store.session(sessionId);
            if (params.get("appId") != null) {
                call.app = store.apps.get(params.get("appId"));
            } else if (call.session != null) {
                call.app = store.apps.get(call.session.appId);
            }
            if (call.app == null) {
                for (Store.App a : store.apps.values()) {
                    if (a.src != null && a.src.equals(params.get("src"))) {
                        call.app = a;
                    }
                }
            }
        }
        if (call.app == null) {
            throw new Refused(3301, "Unknown app");
        }
        String sign = params.get("sign");
        Map<String, String> signed = new java.util.HashMap<>(params);
        signed.keySet().removeAll(call.request.files.keySet()); // a file part is not signed
        if (sign == null || !sign.equals(expectedSign(call.request.path, signed, call.app.appKey))) {
            throw new Refused(3301, "Sign illegal");
        }
        if (needsSession) {
            if (call.session == null) {
                throw new Refused(3106, "Session invalid");
            }
            synchronized (store) {
                call.account = store.accounts.get(call.session.uid);
            }
            if (call.account == null) {
                throw new Refused(3106, "Session invalid");
            }
        }
    }

    /** MD5 of path + "k=v&..." (sorted keys, without sign and the last "&") + app key. */
    public static String expectedSign(String path, Map<String, String> params, String appKey) {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder(path);
        for (String k : keys) {
            if (!"sign".equals(k)) {
                sb.append(k).append('=').append(params.get(k)).append('&');
            }
        }
        return Crypto.hash(sb.substring(0, sb.length() - 1) + appKey);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Crypto.hex(b);
    }

    private Store.Account account(String login) throws Refused {
        Store.Account a = store.accountByLogin(login);
        if (a == null) {
            throw new Refused(3102, "Account does not exist");
        }
        return a;
    }

    // ---- accounts

    private Object loginId(Call c) throws Refused {
        Store.Account a = account(c.need("loginAccount"));
        a.loginId = token(16);
        return CloudServer.obj("loginId", a.loginId);
    }

    private Object login(Call c) throws Refused {
        Store.Account a = account(c.need("loginAccount"));
        String key = a.loginId;
        if (key == null) {
            throw new Refused(3101, "Account or password error");
        }
        a.loginId = null;
        boolean ok = c.need("password").equals(Crypto.digest(key + a.passwordDigest + c.app.appKey));
        String iampwd = c.p("iampwd");
        if (ok && iampwd != null) {
            ok = iampwd.equals(Crypto.digest(key + a.iampwd + c.app.appKey));
        }
        if (!ok) {
            throw new Refused(3101, "Account or password error");
        }
        if (!a.active) {
            throw new Refused(6000, "The user is not activated");
        }
        if (c.p("pushToken") != null && !"false".equals(c.p("pushToken"))) {
            a.pushToken = c.p("pushToken");
        }
        return newSession(c, a);
    }

    private Object newSession(Call c, Store.Account a) {
        Store.Session s = new Store.Session();
        s.id = token(16);
        s.uid = a.uid;
        s.appId = c.app.appId;
        s.dataKey = token(8);
        s.dataIv = token(8);
        s.accessToken = token(16);
        store.sessions.put(s.id, s);
        return CloudServer.obj("userId", a.uid, "sessionId", s.id, "accessToken", s.accessToken,
                "dataKey", s.dataKey, "dataIV", s.dataIv, "regionDomain", server.url().substring("http://".length()));
    }

    private Object registerEmail(Call c) throws Refused {
        String email = c.need("email");
        Store.Account known = store.accountByLogin(email);
        if (known != null && !known.active && known.passwordDigest.equals(c.need("password"))) {
            activationMails.merge(email, 1, Integer::sum); // not activated yet: the mail goes out again
            return null;
        }
        if (known != null) {
            throw new Refused(3124, "Email is already registered");
        }
        Store.Account a = new Store.Account();
        a.uid = store.nextId();
        a.email = email;
        a.nickname = c.p("nickname") != null ? c.p("nickname") : email;
        a.passwordDigest = c.need("password");
        a.iampwd = c.p("iampwd");
        a.regionCode = c.p("regionCode");
        a.active = !"true".equals(c.p("needActive"));
        if (!a.active) {
            activationMails.merge(email, 1, Integer::sum);
        }
        store.accounts.put(a.uid, a);
        for (Device d : store.seeded) {
            d.users.put(a.uid, "0");
        }
        return null;
    }

    /** The activation link a sign-up mail carries: GET /v1/user/activate?email=... */
    private CloudServer.Response activate(CloudServer.Request request) {
        synchronized (store) {
            Store.Account a = store.accountByLogin(request.param("email"));
            if (a == null) {
                return CloudServer.Response.text(404, "no such account");
            }
            a.active = true;
        }
        return CloudServer.Response.text(200, "activated");
    }

    private Object userInfo(Store.Account a) {
        String regionName = "";
        for (Store.Region r : store.regions) {
            if (r.regionCode.equals(a.regionCode)) {
                regionName = r.name;
            }
        }
        return CloudServer.obj("id", a.uid, "email", a.email, "mobile", a.mobile, "nickname", a.nickname,
                "sex", a.sex, "age", a.age, "address", a.address, "phone", a.phone, "signature", a.signature,
                "profilePicUrl", a.headPic, "registerTime", a.registerTime, "regionCode", a.regionCode,
                "regionName", regionName);
    }

    private Object modifyInfo(Call c) {
        Store.Account a = c.account;
        if (c.p("nickname") != null) {
            a.nickname = c.p("nickname");
        }
        if (c.p("sex") != null) {
            a.sex = c.p("sex");
        }
        if (c.p("age") != null) {
            a.age = c.p("age");
        }
        if (c.p("address") != null) {
            a.address = c.p("address");
        }
        if (c.p("phone") != null) {
            a.phone = c.p("phone");
        }
        if (c.p("signature") != null) {
            a.signature = c.p("signature");
        }
        return null;
    }

    private Object logout(Call c) {
        store.sessions.remove(c.session.id);
        return null;
    }

    private Object changePassword(Call c) throws Refused {
        String oldDigest;
        String newDigest;
        try {
            oldDigest = Crypto.decrypt(c.need("oldPassword"), c.session.dataKey, c.session.dataIv);
            newDigest = Crypto.decrypt(c.need("newPassword"), c.session.dataKey, c.session.dataIv);
        } catch (IllegalArgumentException e) {
            throw new Refused(3101, "Account or password error");
        }
        if (!oldDigest.equals(c.account.passwordDigest)) {
            throw new Refused(3101, "Account or password error");
        }
        c.account.passwordDigest = newDigest;
        if (c.p("newIampwd") != null) {
            c.account.iampwd = Crypto.decrypt(c.p("newIampwd"), c.session.dataKey, c.session.dataIv);
        }
        return null;
    }

    private Object resetByEmail(Call c) throws Refused {
        Store.Account a = account(c.need("loginAccount"));
        passwordResetMails.merge(a.account(), 1, Integer::sum);
        return null;
    }

    private Object cancelAccount(Call c) throws Refused {
        Store.Account a = account(c.need("loginAccount"));
        String key = a.loginId;
        a.loginId = null;
        if (key == null || !c.need("password").equals(Crypto.digest(key + a.passwordDigest + c.app.appKey))) {
            throw new Refused(3101, "Account or password error");
        }
        store.accounts.remove(a.uid);
        store.sessions.values().removeIf(s -> s.uid.equals(a.uid));
        for (Device d : store.devices.values()) {
            d.users.remove(a.uid);
        }
        return null;
    }

    /** Keeps the picture and answers where it is served (GET /pic/{uid}/{n}-{file}: each upload its own address). */
    private Object uploadPic(Call c) throws Refused {
        String file = c.need("pic");
        byte[] bytes = c.request.files.get("pic");
        if (bytes == null) {
            throw new Refused(3314, "Missing parameter pic");
        }
        String path = "/pic/" + c.account.uid + "/" + (pictures.size() + 1) + "-" + file;
        pictures.put(path, bytes);
        c.account.headPic = server.url() + path;
        return CloudServer.obj("url", c.account.headPic);
    }

    private CloudServer.Response picture(CloudServer.Request request) {
        byte[] bytes = pictures.get(request.path);
        return bytes == null ? CloudServer.Response.text(404, "no such picture")
                : new CloudServer.Response(200, "application/octet-stream", bytes);
    }

    /**
     * A third-party sign-in: thirdUID (encrypted with the app key) names the account at that party, and
     * the party's access token must be one it issued to that user: Facebook (src 32) a token of the
     * Graph stand-in ({@link FacebookEndpoints}); Twitter (src 89) "<user id>-<40 hex>" with thirdUID
     * "<user id>&<token secret>" (the Twitter Kit stand-in's tokens). A new account gets a login
     * name (its e-mail field) from the party and the user id there.
     */
    private Object thirdLogin(Call c) throws Refused {
        String token = c.need("tAccessToken");
        String thirdUid;
        try {
            thirdUid = Crypto.decrypt(c.need("thirdUID"), c.app.appKey);
        } catch (IllegalArgumentException e) {
            throw new Refused(3208, "Current third party user is not bind");
        }
        String partyUser = thirdUid.split("&")[0];
        FacebookEndpoints facebook = server.part("FacebookEndpoints");
        boolean issued = "32".equals(c.p("src"))
                ? facebook.user(token) != null && facebook.user(token).id.equals(thirdUid)
                : "89".equals(c.p("src")) && token.matches(java.util.regex.Pattern.quote(partyUser) + "-[0-9a-f]{40}");
        if (!issued) {
            throw new Refused(3208, "Third party access token invalid");
        }
        String login = c.p("src") + ":" + thirdUid;
        Store.Account a = null;
        for (Store.Account x : store.accounts.values()) {
            if (login.equals(x.thirdLogin)) {
                a = x;
            }
        }
        if (a == null) {
            a = new Store.Account();
            a.uid = store.nextId();
            a.thirdLogin = login;
            a.email = partyUser + ("32".equals(c.p("src")) ? "@facebook.stand-in" : "@twitter.stand-in");
            a.nickname = c.p("thirdNickName") != null ? c.p("thirdNickName") : partyUser;
            store.accounts.put(a.uid, a);
            for (Device d : store.seeded) {
                d.users.put(a.uid, "0");
            }
        }
        return newSession(c, a);
    }

    private Object domainMapping(Call c) {
        String host = server.url().substring("http://".length());
        return CloudServer.obj("domain", host, "dollinDomain", host, "countryCode", c.p("countryCode"));
    }

    private Object regionList(Call c) {
        String keyword = c.p("keyword") == null ? "" : c.p("keyword").toLowerCase();
        int page = Integer.parseInt(c.p("page") == null ? "1" : c.p("page"));
        int pageSize = Integer.parseInt(c.p("pageSize") == null ? "20" : c.p("pageSize"));
        List<Store.Region> hits = new ArrayList<>();
        for (Store.Region r : store.regions) {
            if (r.name.toLowerCase().contains(keyword)) {
                hits.add(r);
            }
        }
        int from = Math.min(hits.size(), (page - 1) * pageSize);
        int to = Math.min(hits.size(), from + pageSize);
        int totalPage = (hits.size() + pageSize - 1) / pageSize;
        JsonObject o = CloudServer.obj("page", page, "pageSize", pageSize, "total", hits.size(),
                "totalPage", totalPage, "nextPage", page < totalPage);
        o.add("list", CloudServer.GSON.toJsonTree(hits.subList(from, to)));
        return o;
    }

    /** data = AES(app key) of the Base64 gzip of the report's JSON. */
    private Object logUpload(Call c) throws Refused {
        try {
            byte[] zipped = java.util.Base64.getDecoder().decode(Crypto.decrypt(c.need("data"), c.app.appKey));
            try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(zipped))) {
                sdkLogs.add(JsonParser.parseString(new String(CloudServer.readAll(in), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject());
            }
        } catch (java.io.IOException | RuntimeException e) {
            throw new Refused(3312, "Unreadable log data");
        }
        return null;
    }

    // ---- devices

    private Object typeList() {
        JsonArray list = new JsonArray();
        Map<String, String> names = new LinkedHashMap<>();
        for (Device d : store.devices.values()) {
            names.putIfAbsent(d.type, d.modelName);
        }
        for (Map.Entry<String, String> e : names.entrySet()) {
            list.add(CloudServer.obj("type", e.getKey(), "name", e.getValue()));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The device as a user sees it; its SN encrypted with the user's id + the app key. */
    private JsonObject deviceInfo(Device d, Call c) {
        String uid = c.account.uid;
        String key = uid + c.app.appKey;
        Store.Account owner = d.ownerUid() == null ? null : store.accounts.get(d.ownerUid());
        return CloudServer.obj("id", d.id, "sn", Crypto.encrypt(d.sn, key), "userType", d.users.get(uid),
                "onlineStatus", d.online ? "1" : "0", "type", d.type, "modelNumber", d.modelNumber,
                "name", d.name, "des", d.des, "wifiVersion", d.wifiVersion, "modelName", d.modelName,
                "bindStatus", "0", "userId", d.ownerUid(), "userAccount", owner == null ? null : owner.account(),
                "userName", owner == null ? null : owner.nickname);
    }

    private Object deviceList(Call c) {
        JsonArray list = new JsonArray();
        for (Device d : store.devicesOf(c.account.uid)) {
            list.add(deviceInfo(d, c));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The device, which the caller must be a user of. */
    private Device userDevice(Call c, String id) throws Refused {
        Device d = store.device(id);
        if (d == null || !d.users.containsKey(c.account.uid)) {
            throw new Refused(3201, "You are not the user of this appliance");
        }
        return d;
    }

    private Object bind(Call c) throws Refused {
        String sn = c.need("sn");
        Device d = store.deviceBySn(sn);
        if (d == null) {
            d = new Device();
            d.id = store.nextId();
            d.sn = sn;
            d.type = c.need("type");
            d.modelNumber = c.p("modelNumber");
            d.modelName = d.type;
            d.wifiVersion = "1";
            d.online = true;
            store.devices.put(d.id, d);
        }
        String owner = d.ownerUid();
        if (owner != null && !owner.equals(c.account.uid)) {
            throw new Refused(3202, "The device has an owner");
        }
        d.name = c.p("name") != null ? c.p("name") : d.name;
        d.des = c.p("des") != null ? c.p("des") : d.des;
        d.users.put(c.account.uid, "0");
        return CloudServer.obj("id", d.id);
    }

    private Object modifyDevice(Call c) throws Refused {
        Device d = userDevice(c, c.need("applianceId"));
        if (c.p("name") != null) {
            d.name = c.p("name");
        }
        if (c.p("des") != null) {
            d.des = c.p("des");
        }
        return null;
    }

    /** The owner deletes the device: every user loses it. */
    private Object unbind(Call c) throws Refused {
        Device d = userDevice(c, c.need("applianceId"));
        if (!c.account.uid.equals(d.ownerUid())) {
            throw new Refused(3201, "You are not the owner of this appliance");
        }
        d.users.clear();
        return null;
    }

    /**
     * Removes a user of a device: the owner removes the user userId; a shared user (userId = the
     * owner) removes itself.
     */
    private Object deleteUser(Call c) throws Refused {
        Device d = userDevice(c, c.need("applianceId"));
        String userId = c.need("userId");
        if (c.account.uid.equals(d.ownerUid())) {
            if (userId.equals(c.account.uid)) {
                throw new Refused(3219, "Can't delete yourself");
            }
            d.users.remove(userId);
        } else if (userId.equals(d.ownerUid())) {
            d.users.remove(c.account.uid);
        } else {
            throw new Refused(3201, "You are not the owner of this appliance");
        }
        return null;
    }

    private Object invite(Call c) throws Refused {
        Device d = userDevice(c, c.need("applianceId"));
        Store.Account to = account(c.need("userAccount"));
        if (to.uid.equals(c.account.uid)) {
            throw new Refused(3216, "Can't share with yourself");
        }
        Store.ShareRequest r = new Store.ShareRequest();
        r.id = store.nextId();
        r.deviceId = d.id;
        r.fromUid = c.account.uid;
        r.toUid = to.uid;
        r.kind = "1";
        store.shareRequests.add(r);
        return null;
    }

    private Object apply(Call c) throws Refused {
        Device d = store.device(c.need("applianceId"));
        if (d == null || d.ownerUid() == null) {
            throw new Refused(3201, "No such appliance");
        }
        Store.ShareRequest r = new Store.ShareRequest();
        r.id = store.nextId();
        r.deviceId = d.id;
        r.fromUid = c.account.uid;
        r.toUid = d.ownerUid();
        r.kind = "2";
        r.remark = c.p("remark");
        store.shareRequests.add(r);
        return null;
    }

    /**
     * The answer to a waiting request about the device: the invited user answers an invitation
     * (userId = the inviting owner), the owner answers an application (userId = the applicant).
     */
    private Object respond(Call c) throws Refused {
        String deviceId = c.need("applianceId");
        String other = c.need("userId");
        boolean accept = "true".equals(c.need("accept"));
        for (Store.ShareRequest r : store.shareRequests) {
            if (r.deviceId.equals(deviceId) && "0".equals(r.status) && r.toUid.equals(c.account.uid)
                    && r.fromUid.equals(other)) {
                store.answer(r, accept);
                return null;
            }
        }
        throw new Refused(3313, "Not invited to join in family or friend");
    }

    /** The waiting requests addressed to the caller about the device. */
    private Object requestList(Call c) throws Refused {
        String deviceId = c.need("applianceId");
        JsonArray list = new JsonArray();
        for (Store.ShareRequest r : store.shareRequests) {
            if (r.deviceId.equals(deviceId) && "0".equals(r.status) && r.toUid.equals(c.account.uid)) {
                Store.Account from = store.accounts.get(r.fromUid);
                Device d = store.device(r.deviceId);
                list.add(CloudServer.obj("userId", r.fromUid, "userAccount", from == null ? null : from.account(),
                        "applianceId", r.deviceId, "applianceName", d == null ? null : d.name, "type", r.kind,
                        "remark", r.remark));
            }
        }
        JsonObject o = new JsonObject();
        o.add("requests", list);
        return o;
    }

    /** The users of each listed device (applianceIds, comma separated). */
    private Object shareUsers(Call c) throws Refused {
        JsonArray list = new JsonArray();
        for (String id : c.need("applianceIds").split(",")) {
            Device d = userDevice(c, id.trim());
            for (Map.Entry<String, String> u : d.users.entrySet()) {
                Store.Account a = store.accounts.get(u.getKey());
                list.add(CloudServer.obj("applianceId", d.id, "id", u.getKey(), "userType", u.getValue(),
                        "email", a == null ? null : a.email, "mobile", a == null ? null : a.mobile,
                        "nickname", a == null ? null : a.nickname));
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    // ---- device data

    private Object transparentSend(Call c) throws Refused {
        Device d = userDevice(c, c.need("applianceId"));
        if (!d.online) {
            throw new Refused(3123, "Device is offline");
        }
        byte[] frame;
        try {
            frame = Crypto.unhex(Crypto.decrypt(c.need("order"), c.session.dataKey, c.session.dataIv));
        } catch (IllegalArgumentException e) {
            throw new Refused(3312, "Signature error");
        }
        byte[] reply = server.deliverFrame(d, frame);
        if (reply == null) {
            throw new Refused(4032, "The device did not answer");
        }
        return CloudServer.obj("reply", Crypto.encrypt(Crypto.hex(reply), c.session.dataKey, c.session.dataIv));
    }

    private Object state(Device d) {
        JsonObject o = CloudServer.obj("applianceId", d.id);
        synchronized (d) {
            o.add("state", CloudServer.GSON.toJsonTree(d.state));
        }
        return o;
    }

    private Object updateState(Call c) throws Refused {
        Device d = userDevice(c, c.need("applianceId"));
        JsonElement changes = JsonParser.parseString(c.need("state"));
        synchronized (d) {
            for (Map.Entry<String, JsonElement> e : changes.getAsJsonObject().entrySet()) {
                d.state.put(e.getKey(), CloudServer.GSON.fromJson(e.getValue(), Object.class));
            }
        }
        return state(d);
    }
}
