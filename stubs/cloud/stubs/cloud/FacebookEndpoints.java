package stubs.cloud;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for Facebook's Graph API (not the real service), as far as the sign-in uses it:
 * GET /v16.0/me?access_token=.. answers the id and name of the user the token was issued to
 * ({"id":..,"name":..}); an unknown token gets Graph's OAuth error (HTTP 400, code 190).
 *
 * <p>Tokens come from {@link #issueToken(String)}, which plays the Facebook login dialog the app opens
 * (the user signs in at Facebook, the app receives an access token for that user). Tests and the start
 * command point the SDK's Graph host at this server (see the test shadow ShadowServerProtocol).
 */
public class FacebookEndpoints implements CloudServer.Endpoints {

    /** A Facebook user as the Graph API shows it. */
    public static final class User {
        public final String id;
        public final String name;

        User(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Map<String, User> tokens = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(CloudServer server) {
        server.route("/v16.0/*", this::graph);
    }

    /** Signs {@code name} in at "Facebook": a new access token for that user (same user id for the same name). */
    public synchronized String issueToken(String name) {
        String id = String.valueOf(Math.abs((long) name.toLowerCase().hashCode()) + 100000000000000L);
        StringBuilder token = new StringBuilder("EAA");
        for (int i = 0; i < 40; i++) {
            token.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
        }
        tokens.put(token.toString(), new User(id, name));
        return token.toString();
    }

    /** The user a token was issued to, or null. */
    public synchronized User user(String token) {
        return tokens.get(token);
    }

    private CloudServer.Response graph(CloudServer.Request r) {
        String node = r.path.substring("/v16.0/".length());
        User user = user(r.param("access_token"));
        if (user == null) {
            return error(400, "Invalid OAuth access token.", 190);
        }
        if (!"me".equals(node)) {
            return error(404, "Unsupported get request.", 100);
        }
        return CloudServer.Response.json(CloudServer.obj("id", user.id, "name", user.name));
    }

    private static CloudServer.Response error(int status, String message, int code) {
        CloudServer.Response json = CloudServer.Response.json(CloudServer.obj("error",
                CloudServer.obj("message", message, "type", "OAuthException", "code", code)));
        return new CloudServer.Response(status, json.contentType, json.body);
    }
}
