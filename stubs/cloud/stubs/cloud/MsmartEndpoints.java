package stubs.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the cloud paths the msmart layer (MSInterface) calls on the OEM open-API server
 * (not the real service):
 * <ul>
 * <li>POST /v1/iot/secure/privatekey/get {bizGroup}: the module private keys (msmartAP,
 * msmartBLE) of the caller, each AES-128/CBC encrypted with the data key and IV the app derives
 * from its access token (SHA-256 of the token without "Bearer ": key = bytes 0-15, IV = 8-23), as
 * hex. The keys are the vendor's, one pair for every caller (a module stand-in is made with them:
 * {@link #apKey}, {@link #bleKey}).</li>
 * <li>POST /v1/appliance/config/online {sn, randomCode?}: whether a device that was just set up is
 * online (a ModuleStandIn that joined the router puts it in the store), with its id, type, subtype
 * and verification code; a given random code must match the one the device was configured with.</li>
 * <li>POST /midea/open/business/v1/token {openUserId, reqId, stamp}: the OEM access token of an
 * account of the stand-in, for a known client (header clientId) whose HMAC-SHA256 Signature (key:
 * the client secret; over method, path and body) is right; {data: {access_token, expires_in}}.</li>
 * <li>POST /midea/open/business/v1/bind {applianceCode, verificationCode, applianceName,
 * applianceType, ...} with such a token and signature: binds a device that turned up online to the
 * token's account, when the verification code is the device's and no other account owns it, and
 * gives it the name.</li>
 * </ul>
 * Answers are {code, msg, data}.
 */
public class MsmartEndpoints implements CloudServer.Endpoints {

    /** The module private keys (msmartAP, msmartBLE) the vendor's modules hold (the same in every run). */
    public final String apKey = "5f1e0c7a9b3d24e68c0f1a2b3c4d5e6f";
    public final String bleKey = "a7c3e9115b2d48f0936e7d1c2b4a5f80";
    /** The OEM clients: client id -> secret (the app's own credentials). */
    public final Map<String, String> oemClients = new ConcurrentHashMap<>();
    /** OEM access token -> the account's uid. */
    public final Map<String, String> oemTokens = new ConcurrentHashMap<>();

    public MsmartEndpoints() {
        oemClients.put("oem-client-1017", "oem-secret-1017");
    }
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(CloudServer server) {
        server.route("/v1/iot/secure/privatekey/get", this::privateKeys);
        server.route("/v1/appliance/config/online", request -> online(server, request));
        server.route("/midea/open/business/v1/token", request -> oemToken(server, request));
        server.route("/midea/open/business/v1/bind", request -> oemBind(server, request));
    }

    /** Whether the request is signed with the secret of its client. */
    private boolean signedByClient(CloudServer.Request request) throws Exception {
        String secret = request.header("clientId") == null ? null : oemClients.get(request.header("clientId"));
        if (secret == null || request.header("Signature") == null) {
            return false;
        }
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        mac.update(request.method.getBytes(StandardCharsets.UTF_8));
        mac.update(request.path.getBytes(StandardCharsets.UTF_8));
        mac.update(request.body);
        return Crypto.hex(mac.doFinal()).equalsIgnoreCase(request.header("Signature"));
    }

    private CloudServer.Response oemToken(CloudServer server, CloudServer.Request request) throws Exception {
        if (!signedByClient(request)) {
            return CloudServer.Response.json(CloudServer.obj("code", 1001, "msg", "signature error"));
        }
        JsonObject in = request.json();
        String uid = in.has("openUserId") ? in.get("openUserId").getAsString() : null;
        if (uid == null || !server.store.accounts.containsKey(uid)) {
            return CloudServer.Response.json(CloudServer.obj("code", 1002, "msg", "unknown user"));
        }
        String token = randomHex(random, 24);
        oemTokens.put(token, uid);
        JsonObject body = CloudServer.obj("code", 0, "msg", "ok");
        body.add("data", CloudServer.obj("access_token", token, "expires_in", 7200));
        return CloudServer.Response.json(body);
    }

    private CloudServer.Response oemBind(CloudServer server, CloudServer.Request request) throws Exception {
        String token = token(request);
        String uid = token == null ? null : oemTokens.get(token);
        if (uid == null) {
            return CloudServer.Response.json(CloudServer.obj("code", 401, "msg", "invalid access token"));
        }
        if (!signedByClient(request)) {
            return CloudServer.Response.json(CloudServer.obj("code", 1001, "msg", "signature error"));
        }
        JsonObject in = request.json();
        String id = in.has("applianceCode") ? in.get("applianceCode").getAsString() : "";
        String code = in.has("verificationCode") ? in.get("verificationCode").getAsString() : "";
        Device device = server.store.devices.get(id);
        synchronized (server.store) {
            if (device == null || !device.online) {
                return CloudServer.Response.json(CloudServer.obj("code", 1301, "msg", "appliance not online"));
            }
            if (!code.equals(String.valueOf(device.state.get("verificationCode")))) {
                return CloudServer.Response.json(CloudServer.obj("code", 1302, "msg", "wrong verification code"));
            }
            String owner = device.ownerUid();
            if (owner != null && !owner.equals(uid)) {
                return CloudServer.Response.json(CloudServer.obj("code", 1303, "msg", "the appliance has an owner"));
            }
            device.users.put(uid, "0");
            if (in.has("applianceName") && !in.get("applianceName").isJsonNull()) {
                device.name = in.get("applianceName").getAsString();
            }
        }
        return CloudServer.Response.json(CloudServer.obj("code", 0, "msg", "ok"));
    }

    private static String token(CloudServer.Request request) {
        String token = request.header("accesstoken");
        if (token == null) {
            token = request.header("authorization");
        }
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        return token;
    }

    private CloudServer.Response privateKeys(CloudServer.Request request) throws Exception {
        String token = token(request);
        if (token == null || token.isEmpty()) {
            return CloudServer.Response.json(CloudServer.obj("code", 401, "msg", "no access token"));
        }
        String[] keys = {apKey, bleKey};
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
        byte[] key = java.util.Arrays.copyOfRange(digest, 0, 16);
        byte[] iv = java.util.Arrays.copyOfRange(digest, 8, 24);
        JsonArray list = new JsonArray();
        list.add(CloudServer.obj("privateKeyName", "msmartAP", "privateKeyValue", encrypt(keys[0], key, iv)));
        list.add(CloudServer.obj("privateKeyName", "msmartBLE", "privateKeyValue", encrypt(keys[1], key, iv)));
        JsonObject data = new JsonObject();
        data.add("msmart", list);
        JsonObject body = CloudServer.obj("code", 0, "msg", "ok");
        body.add("data", data);
        return CloudServer.Response.json(body);
    }

    private static CloudServer.Response online(CloudServer server, CloudServer.Request request) {
        JsonObject in = request.json();
        String sn = in.has("sn") ? in.get("sn").getAsString() : null;
        String randomCode = in.has("randomCode") ? in.get("randomCode").getAsString() : null;
        Device device = sn == null ? null : server.store.deviceBySn(sn);
        JsonObject data = new JsonObject();
        boolean online = device != null && device.online
                && (randomCode == null || randomCode.equalsIgnoreCase(String.valueOf(device.state.get("randomCode"))));
        data.addProperty("online", online);
        if (online) {
            data.addProperty("applianceCode", device.id);
            data.addProperty("sn", device.sn);
            data.addProperty("type", device.type);
            data.addProperty("subType", String.valueOf(device.state.getOrDefault("subType", "0")));
            data.addProperty("verificationCode", String.valueOf(device.state.getOrDefault("verificationCode", "")));
        }
        JsonObject body = CloudServer.obj("code", 0, "msg", "ok");
        body.add("data", data);
        return CloudServer.Response.json(body);
    }

    private static String randomHex(SecureRandom random, int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Crypto.hex(b);
    }

    private static String encrypt(String text, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return Crypto.hex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
