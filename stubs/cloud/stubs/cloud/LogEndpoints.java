package stubs.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubs.cloud.CloudServer.Request;
import stubs.cloud.CloudServer.Response;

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
 * STAND-IN for the log server of the log SDK (com.branoro.log.sdk), part of the cloud stand-in.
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
public class LogEndpoints implements CloudServer.Endpoints {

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
    public void register(CloudServer server) {
        server.route(PREFIX + "req/search", request -> Response.json(search(request)));
        server.route(PREFIX + "file/upload", request -> Response.json(upload(request)));
        server.route(PREFIX + "upload/report", request -> Response.json(report(request)));
    }

    private synchronized JsonObject search(Request request) {
        String text = request.bodyText();
        JsonObject req = JsonParser.parseString(text).getAsJsonObject();
        JsonObject denied = checkSign(request, req, text);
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
        return resp;
    }

    private synchronized JsonObject upload(Request request) {
        byte[] body = request.body;
        String contentType = request.header("Content-Type");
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
        data.addProperty("fileUrl", "http://" + request.header("Host") + PREFIX + "file/" + id);
        JsonObject resp = ok();
        resp.add("data", data);
        return resp;
    }

    private synchronized JsonObject report(Request request) {
        String text = request.bodyText();
        JsonObject req = JsonParser.parseString(text).getAsJsonObject();
        JsonObject denied = checkSign(request, req, text);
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
        return ok();
    }

    /**
     * null when the app is known and the signature matches, else the error answer.
     */
    private JsonObject checkSign(Request request, JsonObject req, String body) {
        String appKey = appKeys.get(str(req, "appId"));
        if (appKey == null) {
            return error("1002", "unknown app " + str(req, "appId"));
        }
        String random = request.header("Log-Random");
        String sign = request.header("Log-Sign");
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

    private static JsonObject error(String code, String msg) {
        JsonObject resp = new JsonObject();
        resp.addProperty("code", code);
        resp.addProperty("msg", msg);
        return resp;
    }
}
