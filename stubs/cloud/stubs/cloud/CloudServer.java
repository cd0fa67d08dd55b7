package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * STAND-IN for the vendor cloud (not the real service): one small HTTP server on 127.0.0.1 that
 * answers the app's back ends for tests and the start command.
 *
 * <p>Start it with {@code new CloudServer().start(0)} (0 = a free port), point the app at it with
 * the system property {@code branoro.cloud} = {@link #url()}, stop it with {@link #stop()}.
 *
 * <p>Endpoints: every class in package {@code stubs.cloud} whose name ends in "Endpoints" and that
 * implements {@link Endpoints} is created (no-argument constructor) and registered when the
 * server is made. Each area of the app has its own file (e.g. ZoneEndpoints.java) that registers its paths
 * with {@link #route(String, Handler)}; a path ending in "/*" matches every path under it. JSON
 * endpoints in the app server's envelope (errCode, errMsg, result) register with
 * {@link #api(Object, String, Api)} and share {@link Refused}, {@link #need}, {@link #str} and
 * {@link #device}.
 * Registered here: SdkEndpoints (MSmartSDK app server: accounts, device list, device data).
 *
 * <p>Devices: seeded from the data file {@code stubs/cloud/devices.json} (one of each type); each
 * {@link Device} keeps its own state. A frame sent to a device goes to the {@link FrameAnswer}
 * registered for the device's type ({@link #answerFrames}); the device stand-ins (DeviceEndpoints,
 * ZoneEndpoints) make the devices answer.
 */
public class CloudServer {

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** A part of the server, one endpoint file: registers its paths (and frame answers) on the server. */
    public interface Endpoints {
        void register(CloudServer server);
    }

    /** A device stand-in: answers a frame (0xAA ...) sent to the device, or null for no answer. */
    public interface FrameAnswer {
        byte[] answer(Device device, byte[] frame);
    }

    /** A refused request: the server's error code and message. */
    public static final class Refused extends Exception {
        public final String code;

        public Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A JSON endpoint: the request and its JSON body in, the reply's "result" out (null: none). */
    public interface Api {
        Object handle(Request request, JsonObject body) throws Refused;
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, FrameAnswer> frameAnswers = new ConcurrentHashMap<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();
    private final Map<String, Object> parts = new ConcurrentHashMap<>();
    /** The seeded devices and everything the account endpoints keep. */
    public final Store store;
    private HttpServer server;

    public CloudServer() {
        store = Store.load(dataFile());
        for (Class<?> c : endpointClasses()) {
            try {
                Endpoints e = (Endpoints) c.getDeclaredConstructor().newInstance();
                parts.put(c.getSimpleName(), e);
                e.register(this);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("cannot register " + c.getName(), ex);
            }
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public CloudServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:43123 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Registers a path ("/a/b", or "/a/*" for everything under /a). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /**
     * Registers a JSON endpoint answering {"errCode": "0", "errMsg": "ok", "result": ...}, or the
     * refusal's errCode and errMsg; one request at a time per lock (the endpoint file).
     */
    public void api(Object lock, String path, Api api) {
        route(path, request -> {
            try {
                JsonObject body = request.body.length == 0 ? new JsonObject() : request.json();
                Object result;
                synchronized (lock) {
                    result = api.handle(request, body);
                }
                JsonObject reply = obj("errCode", "0", "errMsg", "ok");
                if (result != null) {
                    reply.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
                }
                return Response.json(reply);
            } catch (Refused r) {
                return Response.json(obj("errCode", r.code, "errMsg", r.getMessage()));
            }
        });
    }

    /** The seeded device the body names under key; refused (3201) when there is none. */
    public Device device(JsonObject b, String key) throws Refused {
        Device d = store.device(need(b, key));
        if (d == null) {
            throw new Refused("3201", "No such device");
        }
        return d;
    }

    /** A value the body must carry; refused (1001) when absent or empty. */
    public static String need(JsonObject b, String key) throws Refused {
        String v = str(b, key);
        if (v == null || v.isEmpty()) {
            throw new Refused("1001", key + " is required");
        }
        return v;
    }

    /** The body's value as text (a nested value as its JSON), or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Registers the stand-in that answers frames for devices of this type ("0xAC", ...). */
    public void answerFrames(String deviceType, FrameAnswer answer) {
        frameAnswers.put(deviceType.toUpperCase().replace("0X", "0x"), answer);
    }

    /** Hands a frame to the device's stand-in; null when none answers. */
    public byte[] deliverFrame(Device device, byte[] frame) {
        synchronized (device) {
            device.frames.add(frame.clone());
            FrameAnswer answer = frameAnswers.get(device.type);
            return answer == null ? null : answer.answer(device, frame);
        }
    }

    /** An endpoint file's instance, by simple class name (e.g. "SdkEndpoints"). */
    @SuppressWarnings("unchecked")
    public <T> T part(String simpleName) {
        return (T) parts.get(simpleName);
    }

    /** Every request received so far, in order. */
    public List<Request> received() {
        return Collections.unmodifiableList(received);
    }

    /** The last request received on a path, or null. */
    public Request lastRequest(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = Request.read(exchange);
            received.add(request);
            Handler handler = find(request.path);
            response = handler == null ? Response.text(404, "no stand-in for " + request.path)
                    : handler.handle(request);
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        String p = path;
        while (h == null && p.lastIndexOf('/') > 0) {
            p = p.substring(0, p.lastIndexOf('/'));
            h = routes.get(p + "/*");
        }
        return h;
    }

    private static Path dataFile() {
        String custom = System.getProperty("branoro.cloud.devices");
        return Paths.get(custom != null ? custom : "stubs/cloud/devices.json");
    }

    /** Endpoint classes of this package, found next to this class (directory or jar). */
    private static List<Class<?>> endpointClasses() {
        List<String> names = new ArrayList<>();
        try {
            URL here = CloudServer.class.getResource("CloudServer.class");
            if ("file".equals(here.getProtocol())) {
                File[] files = new File(here.toURI()).getParentFile().listFiles();
                for (File f : files == null ? new File[0] : files) {
                    names.add(f.getName());
                }
            } else if ("jar".equals(here.getProtocol())) {
                String jar = here.getPath().substring(5, here.getPath().indexOf('!'));
                try (JarFile jf = new JarFile(URLDecoder.decode(jar, "UTF-8"))) {
                    for (Enumeration<JarEntry> en = jf.entries(); en.hasMoreElements(); ) {
                        String n = en.nextElement().getName();
                        if (n.startsWith("stubs/cloud/") && n.indexOf('/', 12) < 0) {
                            names.add(n.substring(12));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the stand-in's endpoint files", e);
        }
        List<Class<?>> out = new ArrayList<>();
        Collections.sort(names);
        for (String n : names) {
            if (n.endsWith("Endpoints.class")) {
                try {
                    Class<?> c = Class.forName("stubs.cloud." + n.substring(0, n.length() - 6));
                    if (Endpoints.class.isAssignableFrom(c) && !c.isInterface()) {
                        out.add(c);
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    /** One HTTP request as the stand-in saw it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        /** Query and form (application/x-www-form-urlencoded or multipart) parameters. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The files of a multipart form, by part name. */
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final byte[] body;

        private Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        static Request read(HttpExchange ex) throws IOException {
            byte[] body = readAll(ex.getRequestBody());
            Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestURI().getRawQuery(), body);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(r.query, r.params);
            String type = r.header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, r.params, r.files);
            }
            return r;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            JsonElement e = JsonParser.parseString(bodyText());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    /** A reply. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object body) {
            String text = body instanceof JsonElement ? body.toString() : GSON.toJson(body);
            return new Response(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** JSON object builder: obj("a", 1, "b", "x"). */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add(String.valueOf(keyValues[i]), GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become params; a file part's param is its file name, its bytes go to files. */
    static void parseMultipart(String type, byte[] body, Map<String, String> into, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (file.find()) {
                into.put(name.group(1), file.group(1));
                files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs the stand-in on its own: java stubs.cloud.CloudServer [port] */
    public static void main(String[] args) throws Exception {
        CloudServer s = new CloudServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stand-in at " + s.url());
    }
}
