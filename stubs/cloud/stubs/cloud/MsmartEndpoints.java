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
 * hex. The keys are made once per token.</li>
 * <li>POST /v1/appliance/config/online {sn, randomCode?}: whether a device that was just set up is
 * online (a ModuleStandIn that joined the router puts it in the store), with its id, type, subtype
 * and verification code; a given random code must match the one the device was configured with.</li>
 * </ul>
 * Answers are {code, msg, data}.
 */
public class MsmartEndpoints implements CloudServer.Endpoints {

    private final Map<String, String[]> keysByToken = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(CloudServer server) {
        server.route("/v1/iot/secure/privatekey/get", this::privateKeys);
        server.route("/v1/appliance/config/online", request -> online(server, request));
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
        String[] keys = keysByToken.computeIfAbsent(token, t -> new String[]{randomHex(16), randomHex(16)});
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

    private String randomHex(int bytes) {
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
