package stubs.cloud;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the cloud's device-function report (com.branoro.air.ui.report.B5ReportHelper), part
 * of the cloud stand-in. Not the real service.
 * <ul>
 * <li>POST /deviceinfo/functions/set {appId, applianceId, applianceType, rawB5Group1, rawB5Group2}:
 * keeps the appliance's raw capability (B5) groups; answers {"errCode":"0"}, or errCode "1001"
 * when the appliance id is missing.</li>
 * </ul>
 */
public class ReportEndpoints implements CloudServer.Endpoints {

    /** The last report per appliance id. */
    public final Map<String, JsonObject> functions = new ConcurrentHashMap<>();

    @Override
    public void register(CloudServer server) {
        server.route("/deviceinfo/functions/set", request -> {
            JsonObject body = request.body.length == 0 ? new JsonObject() : request.json();
            if (!body.has("applianceId") || body.get("applianceId").isJsonNull()) {
                return CloudServer.Response.json(CloudServer.obj("errCode", "1001", "errMsg", "applianceId missing"));
            }
            functions.put(body.get("applianceId").getAsString(), body);
            return CloudServer.Response.json(CloudServer.obj("errCode", "0", "errMsg", "ok"));
        });
    }
}
