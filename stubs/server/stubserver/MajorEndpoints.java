// Stand-in server (tests only): choosing region, study navigation, profession and direction. Regions and
// professions are the shared "regions"/"professions"; the navigation (a profession's type is its key) is under
// "majors" in seed.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class MajorEndpoints {
    private MajorEndpoints() {
    }

    static void register(StubServer s) {
        // the region's professions (all when the region lists none), narrowed to a navigation key when given,
        // with the navigation entries that have professions there
        s.on("api/major/list", req -> {
            JsonObject region = StubServer.find(s.state.getAsJsonArray("regions"), "area_id", req.param("region"));
            List<String> offered = region == null || !region.has("profession_list") ? null
                    : Arrays.asList(region.get("profession_list").getAsString().split(","));
            String key = req.param("key");
            JsonArray professions = new JsonArray();
            JsonArray navigate = new JsonArray();
            for (JsonElement n : s.state.getAsJsonObject("majors").getAsJsonArray("navigate")) {
                boolean used = false;
                for (JsonElement e : s.state.getAsJsonArray("professions")) {
                    JsonObject p = e.getAsJsonObject();
                    if (offered != null && !offered.contains(p.get("id").getAsString())) continue;
                    if (!p.get("type").getAsString().equals(n.getAsJsonObject().get("key").getAsString())) continue;
                    used = true;
                    if (key == null || key.equals(p.get("type").getAsString())) professions.add(p.deepCopy());
                }
                if (used) navigate.add(n.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("navigate", navigate);
            data.add("area", s.state.getAsJsonArray("regions").deepCopy());
            data.add("profession", professions);
            return data;
        });

        // the logged-in user's region / profession / direction (the ones sent)
        s.on("api/major/save", req -> {
            JsonObject u = req.user();
            if (!saveChoice(s, u, req)) throw new StubServer.ApiError(AccountEndpoints.BAD_INPUT, "请选择学习方向");
            return null;
        });
    }

    /** Stores the choice sent (region_id, profession_id, direction_id) on the user; false when none was sent. */
    static boolean saveChoice(StubServer s, JsonObject u, StubServer.Req req) {
        boolean any = false;
        for (String k : new String[]{"region_id", "profession_id", "direction_id"}) {
            String v = req.param(k);
            if (v == null) continue;
            if (k.equals("direction_id") && findDirection(s, v) == null) {
                throw new StubServer.ApiError(AccountEndpoints.BAD_INPUT, "没有该学习方向");
            }
            u.addProperty(k, v);
            any = true;
        }
        return any;
    }

    static JsonObject findDirection(StubServer s, String id) {
        for (JsonElement e : s.state.getAsJsonArray("professions")) {
            JsonObject d = StubServer.find(e.getAsJsonObject().getAsJsonArray("direction"), "id", id);
            if (d != null) return d;
        }
        return null;
    }
}
