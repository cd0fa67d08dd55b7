package stubs.cloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the fixed-URL services of the start and account screens (not the real services):
 * <ul>
 * <li>POST /orac-airapp/privacy/getPrivacyUrl {appId, lang}: the links of the privacy policy and the
 * terms of use, {@code {"errCode":"0","result":{"privacyUrl":..,"termsUrl":..}}}, pointing at the
 * pages below;</li>
 * <li>POST /privacy/getPage {appId, app, lang}: the link of the GDPR consent page, {@code result.url};</li>
 * <li>GET /privacy/page/{privacy|terms|gdpr}?lang=..: the page itself, plain HTML;</li>
 * <li>POST /deviceinfo/oversea/app/region/set {appId, regionCode, timeStamp, userEmail} and
 * .../region/remove {appId, timeStamp, userEmail}: set or clear the account's region (the region list's
 * codes; the account's region is what user/info/get then reports);</li>
 * <li>POST /orac-check/user/info/set/lang {userId, appId, lang}: the language the user picked in the app,
 * kept per account ({@link #languages}); an unknown user is refused ("1003").</li>
 * </ul>
 * The privacy-link and region calls carry the header "signature" = SHA-256 (hex) of the body, as the
 * app signs them; a wrong signature is refused (errCode "1001"), as is an unknown app id ("1002"),
 * an unknown account ("1003") or an unknown region ("1004").
 */
public class StartEndpoints implements CloudServer.Endpoints {

    private CloudServer server;
    /** The page paths served so far, in order (what a web view opened). */
    public final List<String> pagesServed = new ArrayList<>();
    /** The app language of each account (user id -> language), as last set. */
    public final java.util.Map<String, String> languages = new java.util.concurrent.ConcurrentHashMap<>();

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.route("/orac-airapp/privacy/getPrivacyUrl", r -> signed(r, body -> {
            app(body);
            String lang = body.has("lang") ? body.get("lang").getAsString() : "en";
            return CloudServer.obj("privacyUrl", page("privacy", lang), "termsUrl", page("terms", lang));
        }));
        server.route("/privacy/getPage", r -> answer(() -> {
            JsonObject body = r.json();
            app(body);
            String lang = body.has("lang") ? body.get("lang").getAsString() : "en";
            return CloudServer.obj("url", page("gdpr", lang));
        }));
        server.route("/privacy/page/*", this::servePage);
        server.route("/deviceinfo/oversea/app/region/set", r -> signed(r, body -> {
            app(body);
            Store.Account account = account(body);
            String code = body.has("regionCode") ? body.get("regionCode").getAsString() : "";
            boolean known = false;
            for (Store.Region region : server.store.regions) {
                known |= region.regionCode.equals(code);
            }
            if (!known) {
                throw new Refused("1004", "Unknown region " + code);
            }
            account.regionCode = code;
            return null;
        }));
        server.route("/orac-check/user/info/set/lang", r -> answer(() -> {
            JsonObject body = r.json();
            app(body);
            String uid = body.has("userId") ? body.get("userId").getAsString() : "";
            if (!server.store.accounts.containsKey(uid) || !body.has("lang")) {
                throw new Refused("1003", "Unknown account");
            }
            languages.put(uid, body.get("lang").getAsString());
            return null;
        }));
        server.route("/deviceinfo/oversea/app/region/remove", r -> signed(r, body -> {
            app(body);
            account(body).regionCode = "";
            return null;
        }));
    }

    private String page(String kind, String lang) {
        return server.url() + "/privacy/page/" + kind + "?lang=" + lang;
    }

    private CloudServer.Response servePage(CloudServer.Request r) {
        String kind = r.path.substring("/privacy/page/".length());
        String title;
        switch (kind) {
            case "privacy":
                title = "Privacy Policy";
                break;
            case "terms":
                title = "Terms of Use";
                break;
            case "gdpr":
                title = "Privacy Notice and Terms of Service";
                break;
            default:
                return CloudServer.Response.text(404, "no page " + kind);
        }
        synchronized (pagesServed) {
            pagesServed.add(r.path);
        }
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<p>Stand-in page (" + (r.param("lang") == null ? "en" : r.param("lang")) + ").</p></body></html>";
        return new CloudServer.Response(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A refused call: the service's error code and message. */
    static final class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Call {
        Object handle(JsonObject body) throws Refused;
    }

    interface Plain {
        Object handle() throws Refused;
    }

    private CloudServer.Response signed(CloudServer.Request r, Call call) {
        return answer(() -> {
            String body = r.bodyText();
            if (!sha256(body).equalsIgnoreCase(String.valueOf(r.header("signature")))) {
                throw new Refused("1001", "Signature does not match");
            }
            synchronized (server.store) {
                return call.handle(r.json());
            }
        });
    }

    private static CloudServer.Response answer(Plain plain) {
        JsonObject reply;
        try {
            Object result = plain.handle();
            reply = CloudServer.obj("errCode", "0", "errMsg", "");
            if (result != null) {
                reply.add("result", CloudServer.GSON.toJsonTree(result));
            }
        } catch (Refused e) {
            reply = CloudServer.obj("errCode", e.code, "errMsg", e.getMessage());
        }
        return CloudServer.Response.json(reply);
    }

    private Store.App app(JsonObject body) throws Refused {
        Store.App app = body.has("appId") ? server.store.apps.get(body.get("appId").getAsString()) : null;
        if (app == null) {
            throw new Refused("1002", "Unknown app");
        }
        return app;
    }

    private Store.Account account(JsonObject body) throws Refused {
        String email = body.has("userEmail") ? body.get("userEmail").getAsString() : null;
        for (Store.Account a : server.store.accounts.values()) {
            if (email != null && email.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        throw new Refused("1003", "Unknown account");
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
