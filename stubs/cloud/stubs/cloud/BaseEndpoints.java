package stubs.cloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * STAND-IN for the app's switch service (not the real service):
 * POST /orac-airapp/app/config/query/switch/status {appId}, signed with the header "signature" =
 * SHA-256 (hex) of the body as the app signs it, answers the app server's envelope
 * {@code {"errCode":"0","errMsg":"","result":{"facebookLoginEnable":..,"facebookLoginDisableTip":..,
 * "twitterLoginEnable":..,"twitterLoginDisableTip":..}}}. A wrong signature is refused (errCode "1001"),
 * an unknown app id too ("1002"). The switches start on; a test may turn one off.
 */
public class BaseEndpoints implements CloudServer.Endpoints {

    public volatile boolean facebookLoginEnable = true;
    public volatile String facebookLoginDisableTip = "";
    public volatile boolean twitterLoginEnable = true;
    public volatile String twitterLoginDisableTip = "";
    /** How many switch queries were answered. */
    public volatile int switchQueries;

    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.route("/orac-airapp/app/config/query/switch/status", this::switchStatus);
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
