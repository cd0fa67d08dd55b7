package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN: what the cloud stand-in keeps in memory: the registered apps, accounts, sessions,
 * devices (seeded from the data file) and share requests. Plain maps, guarded by this object.
 */
public final class Store {

    /** An app registered with the app server. */
    public static final class App {
        public String appId;
        public String appKey;
        public String src;
    }

    /** A user account. Passwords are kept as the app sends them at sign-up (digest, iampwd). */
    public static final class Account {
        public String uid;
        public String email;
        public String mobile;
        public String nickname;
        public String passwordDigest;
        public String iampwd;
        public String sex = "0";
        public String age = "";
        public String address = "";
        public String phone = "";
        public String signature = "";
        public String headPic = "";
        public String pushToken = "";
        public String regionCode = "";
        public String registerTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        /** "src:uid" of a third-party account, or null. */
        public String thirdLogin;
        public boolean active = true;
        /** The key handed out by user/login/id/get, consumed by the next login. */
        public String loginId;

        public String account() {
            return email != null ? email : mobile;
        }
    }

    /** A signed-in session. */
    public static final class Session {
        public String id;
        public String uid;
        public String appId;
        public String dataKey;
        public String dataIv;
        public String accessToken;
    }

    /** An invitation (owner to user) or an application (user to owner) to share a device. */
    public static final class ShareRequest {
        public String id;
        public String deviceId;
        public String fromUid;
        public String toUid;
        /** "1" invitation by the owner, "2" application by a user */
        public String kind;
        /** "0" waiting, "1" accepted, "2" refused */
        public String status = "0";
        public String remark;
    }

    /** A push the cloud would send to a user's phone through the push service (not run here). */
    public static final class Push {
        public String toUid;
        /** the data message's "message": "n;/msg/push;{json}" */
        public String message;
    }

    /** A region the user can pick (region/list). */
    public static final class Region {
        public String name;
        public String regionCode;
    }

    public final Map<String, App> apps = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** Devices every new account finds in its list (the seeded ones). */
    public final List<Device> seeded = new ArrayList<>();
    public final List<ShareRequest> shareRequests = new ArrayList<>();
    public final List<Region> regions = new ArrayList<>();
    /** What the cloud pushed, in order. */
    public final List<Push> pushes = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(100000);

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static Store load(Path file) {
        Store s = new Store();
        JsonObject root;
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cloud stand-in data file missing: " + file.toAbsolutePath(), e);
        }
        for (JsonElement e : root.getAsJsonArray("apps")) {
            App a = CloudServer.GSON.fromJson(e, App.class);
            s.apps.put(a.appId, a);
        }
        for (JsonElement e : root.getAsJsonArray("regions")) {
            s.regions.add(CloudServer.GSON.fromJson(e, Region.class));
        }
        JsonArray devices = root.getAsJsonArray("devices");
        for (JsonElement e : devices) {
            Device d = CloudServer.GSON.fromJson(e, Device.class);
            s.devices.put(d.id, d);
            s.seeded.add(d);
        }
        return s;
    }

    public synchronized Account accountByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (login.equalsIgnoreCase(a.email) || login.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    public synchronized Device device(String id) {
        return id == null ? null : devices.get(id);
    }

    public synchronized Device deviceBySn(String sn) {
        for (Device d : devices.values()) {
            if (d.sn.equalsIgnoreCase(sn)) {
                return d;
            }
        }
        return null;
    }

    /** The devices the user is bound to (owner or shared), in id order. */
    public synchronized List<Device> devicesOf(String uid) {
        List<Device> out = new ArrayList<>();
        for (Device d : devices.values()) {
            if (d.users.containsKey(uid)) {
                out.add(d);
            }
        }
        return out;
    }

    /**
     * Answers a waiting share request: accepted, the invited user or the applicant becomes a user
     * of the device; the one who asked is pushed a notice of the answer.
     */
    public synchronized void answer(ShareRequest r, boolean accept) {
        r.status = accept ? "1" : "2";
        Device d = devices.get(r.deviceId);
        if (accept) {
            d.users.put("1".equals(r.kind) ? r.toUid : r.fromUid, "1");
        }
        JsonArray tips = new JsonArray();
        tips.add(accounts.get(r.toUid).account() + (accept ? " accepted" : " refused") + " sharing " + d.name);
        JsonObject content = new JsonObject();
        content.addProperty("tips", tips.toString());
        Push p = new Push();
        p.toUid = r.fromUid;
        p.message = (pushes.size() + 1) + ";/msg/push;" + content;
        pushes.add(p);
    }
}
