package stubs.cloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the app's switch service and the open platform's token service (not the real
 * services).
 *
 * <p>Switch service:
 * POST /orac-airapp/app/config/query/switch/status {appId}, signed with the header "signature" =
 * SHA-256 (hex) of the body as the app signs it, answers the app server's envelope
 * {@code {"errCode":"0","errMsg":"","result":{"facebookLoginEnable":..,"facebookLoginDisableTip":..,
 * "twitterLoginEnable":..,"twitterLoginDisableTip":..}}}. A wrong signature is refused (errCode "1001"),
 * an unknown app id too ("1002"). The switches start on; a test may turn one off.
 *
 * <p>Token service (OAuth client-credentials grant, the open platform that also serves the weather):
 * POST /v1/oauth2/token, form fields client_id, client_secret, grant_type. A known client with its
 * secret and grant_type "client_credentials" gets {@code {"access_token":..,"token_type":"bearer",
 * "expires_in":7200}}; else HTTP 401 {@code {"error":"invalid_client"}} or 400
 * {@code {"error":"unsupported_grant_type"}}. {@link #isAccessToken(String)} tells the services that
 * take the token whether it was issued here.
 */
public class BaseEndpoints implements CloudServer.Endpoints {

    public volatile boolean facebookLoginEnable = true;
    public volatile String facebookLoginDisableTip = "";
    public volatile boolean twitterLoginEnable = true;
    public volatile String twitterLoginDisableTip = "";
    /** How many switch queries were answered. */
    public volatile int switchQueries;

    /** The open platform's clients: client id -> secret (the app's own credentials). */
    public final Map<String, String> clients = new ConcurrentHashMap<>();
    /** Every access token issued, in no order. */
    public final Set<String> accessTokens = ConcurrentHashMap.newKeySet();

    private final SecureRandom random = new SecureRandom();
    private CloudServer server;

    public BaseEndpoints() {
        clients.put("air-app", "air-app-open-platform");
    }

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.route("/orac-airapp/app/config/query/switch/status", this::switchStatus);
        server.route("/v1/oauth2/token", this::token);
    }

    /** Whether the token (without "Bearer ") was issued by the token service. */
    public boolean isAccessToken(String token) {
        return token != null && accessTokens.contains(token);
    }

    private CloudServer.Response token(CloudServer.Request r) {
        String clientId = r.param("client_id");
        String secret = clientId == null ? null : clients.get(clientId);
        if (secret == null || !secret.equals(r.param("client_secret"))) {
            return new CloudServer.Response(401, "application/json",
                    CloudServer.obj("error", "invalid_client").toString().getBytes(StandardCharsets.UTF_8));
        }
        if (!"client_credentials".equals(r.param("grant_type"))) {
            return new CloudServer.Response(400, "application/json",
                    CloudServer.obj("error", "unsupported_grant_type").toString().getBytes(StandardCharsets.UTF_8));
        }
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        accessTokens.add(token.toString());
        return CloudServer.Response.json(CloudServer.obj(
                "access_token", token.toString(), "token_type", "bearer", "expires_in", 7200));
    }

    private CloudServer.Response switchStatus(CloudServer.Request r) {
        String body = r.bodyText();
        String signature = r.header("signature");
        if (signature == null || !signature.equalsIgnoreCase(sha256(body))) {
            return envelope("1001", "Signature error", null);
        }
        JsonObject json = r.json();
        String appId = json.has("appId") ? json.get("appId").getAsString() : "";
        if (!server.store.apps.containsKey(appId)) {
            return envelope("1002", "Unknown app " + appId, null);
        }
        switchQueries++;
        return envelope("0", "", CloudServer.obj(
                "facebookLoginEnable", facebookLoginEnable,
                "facebookLoginDisableTip", facebookLoginDisableTip,
                "twitterLoginEnable", twitterLoginEnable,
                "twitterLoginDisableTip", twitterLoginDisableTip));
    }

    private static CloudServer.Response envelope(String code, String msg, JsonObject result) {
        JsonObject reply = CloudServer.obj("errCode", code, "errMsg", msg);
        if (result != null) {
            reply.add("result", result);
        }
        return CloudServer.Response.json(reply);
    }

    static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
