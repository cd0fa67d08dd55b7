package stubs.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * STAND-IN for the app server's dehumidifier (DM) services (not the real service). Requests are
 * the app's JSON bodies by path; answers are the app server's envelope {"errCode": "0", "errMsg":
 * ..., "result": ...}, the result as JSON text (the app parses it into its own bean).
 * <ul>
 * <li>/appliance/setDmParameter: the basic information of a DM dehumidifier (location "eu" or
 * "us", model 1..3, the capacity), kept per device.</li>
 * <li>/appliance/getDmParameter: the kept basic information, or no result before one was set.</li>
 * <li>/appliance/computeDmWaterLevel: the water in the tank, in percent, from the device's state
 * "tankLevel" (0 when the device stand-in has none).</li>
 * </ul>
 */
public class DehumidifierEndpoints implements CloudServer.Endpoints {

    private Store store;

    @Override
    public void register(CloudServer server) {
        this.store = server.store;
        server.route("/appliance/setDmParameter", request -> {
            JsonObject body = request.json();
            Device d = device(body);
            if (d == null) {
                return refused("No such device");
            }
            String location = str(body, "location");
            String model = str(body, "model");
            if (!"eu".equals(location) && !"us".equals(location)) {
                return refused("location must be eu or us");
            }
            if (model == null || !model.matches("[123]")) {
                return refused("model must be 1, 2 or 3");
            }
            synchronized (d) {
                d.state.put("dmLocation", location);
                d.state.put("dmModel", model);
            }
            return ok(null);
        });
        server.route("/appliance/getDmParameter", request -> {
            Device d = device(request.json());
            if (d == null) {
                return refused("No such device");
            }
            synchronized (d) {
                if (!d.state.containsKey("dmModel")) {
                    return ok(null);
                }
                JsonObject bean = CloudServer.obj("applianceId", d.id,
                        "location", d.state.get("dmLocation"), "model", d.state.get("dmModel"));
                return ok(bean.toString());
            }
        });
        server.route("/appliance/computeDmWaterLevel", request -> {
            Device d = device(request.json());
            if (d == null) {
                return refused("No such device");
            }
            int level;
            synchronized (d) {
                Object v = d.state.get("tankLevel");
                level = v instanceof Number ? ((Number) v).intValue() : 0;
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("applianceId", d.id);
            bean.addProperty("waterLevel", level);
            return ok(bean.toString());
        });
    }

    private Device device(JsonObject body) {
        String id = str(body, "applianceId");
        return id == null ? null : store.device(id);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static CloudServer.Response ok(String result) {
        JsonObject reply = CloudServer.obj("errCode", "0", "errMsg", "ok");
        if (result != null) {
            reply.addProperty("result", result);
        }
        return CloudServer.Response.json(reply);
    }

    private static CloudServer.Response refused(String message) {
        return CloudServer.Response.json(CloudServer.obj("errCode", "1001", "errMsg", message));
    }
}
