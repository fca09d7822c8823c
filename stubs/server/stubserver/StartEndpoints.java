// Stand-in server (tests only): the endpoints App and PreService call at start.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StartEndpoints {
    private StartEndpoints() {
    }

    static void register(StubServer s) {
        // common types: regions, professions (the requested one selected, with its directions), years, exam kinds
        s.on("api/common/type", req -> {
            JsonObject data = new JsonObject();
            data.add("area", s.state.getAsJsonArray("regions").deepCopy());
            JsonArray professions = s.state.getAsJsonArray("professions").deepCopy();
            String selected = req.param("profession");
            for (JsonElement e : professions) {
                JsonObject p = e.getAsJsonObject();
                p.addProperty("select", p.get("id").getAsString().equals(selected));
            }
            data.add("profession", professions);
            data.add("year", s.state.getAsJsonArray("years").deepCopy());
            data.add("exam", s.state.getAsJsonArray("exam_kinds").deepCopy());
            data.add("ad_url", s.state.get("video_ad_url"));
            return data;
        });

        s.on("api/about", req -> s.state.getAsJsonObject("about").deepCopy());

        // the start ad: the region's own running ad first, else one for every region ("0")
        s.on("api/ad/main", req -> {
            String region = req.param("region");
            long now = System.currentTimeMillis() / 1000;
            JsonObject chosen = null;
            for (JsonElement e : s.state.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                boolean running = "1".equals(ad.get("state").getAsString())
                        && ad.get("start_time").getAsLong() <= now && now < ad.get("end_time").getAsLong();
                if (!running) continue;
                String area = ad.get("area_id").getAsString();
                if (area.equals(region)) {
                    chosen = ad;
                    break;
                }
                if (chosen == null && "0".equals(area)) chosen = ad;
            }
            JsonObject data = new JsonObject();
            data.add("result", chosen == null ? null : chosen.deepCopy());
            return data;
        });

        s.on("api/major/all", req -> s.state.getAsJsonArray("professions").deepCopy());

        s.on("api/advisory", req -> s.state.getAsJsonObject("advisory").deepCopy());
    }
}
