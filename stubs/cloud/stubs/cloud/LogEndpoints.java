package stubs.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the log server of the log SDK (com.branoro.log.sdk), part of the cloud stand-in.
 * Not the real service: it keeps everything in memory.
 *
 * <ul>
 * <li>POST /appCarshLog/req/search: the log command for a user (guid): status 1 with a time range
 * and batch number when logs were asked for ({@link #requestLogs}), else status 0.</li>
 * <li>POST /appCarshLog/file/upload: multipart part "file" (a zip); answers its fileUrl.</li>
 * <li>POST /appCarshLog/upload/report: the app reports an uploaded file; a report for the pending
 * batch of the user closes that command.</li>
 * </ul>
 * The JSON requests carry Log-Random and Log-Sign = hex(HMAC-SHA256(app key, random + body)); an
 * unknown app or a wrong signature gets a business error. Answers: {"code":"0",...} or an error code.
 */
public class LogEndpoints implements HttpHandler {

    public static final String PREFIX = "/appCarshLog/";

    /** The log app of the app (MLoggerHelper) and its key (res string uat_logger_app_key). */
    public static final String APP_ID = "1108";
    public static final String APP_KEY = "uat-logger-app-key";

    /** A file the app uploaded. */
    public static final class UploadedFile {
        public final String id;
        public final String name;
        public final byte[] bytes;

        UploadedFile(String id, String name, byte[] bytes) {
            this.id = id;
            this.name = name;
            this.bytes = bytes;
        }
    }

    private static final class Command {
        final String startTime;
        final String endTime;
        final long batchNo;

        Command(String startTime, String endTime, long batchNo) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.batchNo = batchNo;
        }
    }

    private final Map<String, String> appKeys = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, UploadedFile> files = new HashMap<>();
    private final List<UploadedFile> uploads = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    public LogEndpoints() {
        appKeys.put(APP_ID, APP_KEY);
    }

    /**
     * Asks for the logs of user guid between the two times (millis) under batchNo; the next command
     * search of that user answers it.
     */
    public synchronized void requestLogs(String guid, long startTime, long endTime, long batchNo) {
        commands.put(guid, new Command(formatTime(startTime), formatTime(endTime), batchNo));
    }

    public synchronized List<UploadedFile> uploadedFiles() {
        return Collections.unmodifiableList(new ArrayList<>(uploads));
    }

    public synchronized List<JsonObject> reports() {
        return Collections.unmodifiableList(new ArrayList<>(reports));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String answer;
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("405", "POST only"));
                return;
            }
            switch (path) {
                case PREFIX + "req/search":
                    answer = search(exchange, body);
                    break;
                case PREFIX + "file/upload":
                    answer = upload(exchange, body);
                    break;
                case PREFIX + "upload/report":
                    answer = report(exchange, body);
                    break;
                default:
                    send(exchange, 404, error("404", "no such path " + path));
                    return;
            }
            send(exchange, 200, answer);
        } catch (RuntimeException e) {
            send(exchange, 400, error("400", String.valueOf(e.getMessage())));
        }
    }

    private synchronized String search(HttpExchange exchange, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        JsonObject req = JsonParser.parseString(text).getAsJsonObject();
        String denied = checkSign(exchange, req, text);
        if (denied != null) {
            return denied;
        }
        Command command = commands.get(str(req, "guid"));
        JsonObject data = new JsonObject();
        data.addProperty("status", command == null ? 0 : 1);
        if (command != null) {
            data.addProperty("startTime", command.startTime);
            data.addProperty("endTime", command.endTime);
            data.addProperty("batchNo", command.batchNo);
        }
        JsonObject resp = ok();
        resp.add("data", data);
        return resp.toString();
    }

    private synchronized String upload(HttpExchange exchange, byte[] body) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return error("1003", "multipart body expected");
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "");
        Part part = findPart(body, boundary, "file");
        if (part == null) {
            return error("1003", "part \"file\" missing");
        }
        String id = String.valueOf(ids.incrementAndGet());
        UploadedFile file = new UploadedFile(id, part.fileName, part.bytes);
        files.put(id, file);
        uploads.add(file);
        JsonObject data = new JsonObject();
        data.addProperty("fileUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX + "file/" + id);
        JsonObject resp = ok();
        resp.add("data", data);
        return resp.toString();
    }

    private synchronized String report(HttpExchange exchange, byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        JsonObject req = JsonParser.parseString(text).getAsJsonObject();
        String denied = checkSign(exchange, req, text);
        if (denied != null) {
            return denied;
        }
        String fileUrl = str(req, "fileUrl");
        int at = fileUrl == null ? -1 : fileUrl.lastIndexOf(PREFIX + "file/");
        if (at < 0 || !files.containsKey(fileUrl.substring(at + PREFIX.length() + "file/".length()))) {
            return error("1004", "no uploaded file " + fileUrl);
        }
        reports.add(req);
        Command command = commands.get(str(req, "guid"));
        if (command != null && req.has("batchNo") && req.get("batchNo").getAsLong() == command.batchNo) {
            commands.remove(str(req, "guid"));
        }
        return ok().toString();
    }

    /**
     * null when the app is known and the signature matches, else the error answer.
     */
    private String checkSign(HttpExchange exchange, JsonObject req, String body) {
        String appKey = appKeys.get(str(req, "appId"));
        if (appKey == null) {
            return error("1002", "unknown app " + str(req, "appId"));
        }
        String random = exchange.getRequestHeaders().getFirst("Log-Random");
        String sign = exchange.getRequestHeaders().getFirst("Log-Sign");
        if (random == null || sign == null || !sign.equals(sign(appKey, random + body))) {
            return error("1001", "sign error");
        }
        return null;
    }

    static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Part {
        final String fileName;
        final byte[] bytes;

        Part(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /**
     * The multipart part of the given form name: its file name and content.
     */
    private static Part findPart(byte[] body, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                return null;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                String fileName = "";
                int fn = headers.indexOf("filename=\"");
                if (fn >= 0) {
                    fileName = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                }
                byte[] content = new byte[next - headerEnd - 4];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                return new Part(fileName, content);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String str(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : null;
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    private static JsonObject ok() {
        JsonObject resp = new JsonObject();
        resp.addProperty("code", "0");
        resp.addProperty("msg", "success");
        return resp;
    }

    private static String error(String code, String msg) {
        JsonObject resp = new JsonObject();
        resp.addProperty("code", code);
        resp.addProperty("msg", msg);
        return resp.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
