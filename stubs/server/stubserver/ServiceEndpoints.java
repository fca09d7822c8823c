// Stand-in server (tests only): messages (notices), the exam process pages and the app's update check.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ServiceEndpoints {
    static final int PAGE_SIZE = 10;
    static final int NOT_FOUND = 1004;

    private ServiceEndpoints() {
    }

    static void register(StubServer s) {
        // the user's notices of one type (1 messages, 2 activities), newest first, a page of 10
        s.on("api/notice/list", req -> {
            String uid = req.user().get("id").getAsString();
            String type = req.param("type") == null ? "1" : req.param("type");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : notices(s)) {
                JsonObject n = e.getAsJsonObject();
                if (uid.equals(n.get("uid").getAsString()) && type.equals(n.get("type").getAsString())) mine.add(n);
            }
            mine.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            JsonObject data = new JsonObject();
            data.addProperty("per_page", PAGE_SIZE);
            data.add("result", StubServer.page(mine, StubServer.pageOf(req), PAGE_SIZE).deepCopy());
            return data;
        });

        // marks one of the user's notices read
        s.on("api/notice/read", req -> {
            JsonObject n = own(s, req.user(), req.param("id"));
            if (n == null) throw new StubServer.ApiError(NOT_FOUND, "消息不存在");
            n.addProperty("read", "1");
            return null;
        });

        // deletes the user's notices whose ids are listed ("3,7")
        s.on("api/notice/delete", req -> {
            String uid = req.user().get("id").getAsString();
            Set<String> ids = new HashSet<>(Arrays.asList(String.valueOf(req.param("id")).split(",")));
            JsonArray all = notices(s);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject n = all.get(i).getAsJsonObject();
                if (uid.equals(n.get("uid").getAsString()) && ids.contains(n.get("id").getAsString())) all.remove(i);
            }
            return null;
        });

        // the user's unread notices, both types
        s.on("api/notice/unread", req -> {
            String uid = req.user().get("id").getAsString();
            int count = 0;
            for (JsonElement e : notices(s)) {
                JsonObject n = e.getAsJsonObject();
                if (uid.equals(n.get("uid").getAsString()) && "0".equals(n.get("read").getAsString())) count++;
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return data;
        });

        // the exam process pages, in order
        s.on("api/process", req -> s.state.getAsJsonObject("service").getAsJsonArray("process").deepCopy());

        // the latest version for the asking app type; the version served is state (a test may raise it)
        s.on("api/version/check", req -> {
            JsonObject v = s.state.getAsJsonObject("service").getAsJsonObject("version");
            String type = req.param("app_type");
            if (type != null && !type.equals(v.get("app_type").getAsString())) return null;
            return v.deepCopy();
        });
    }

    static JsonArray notices(StubServer s) {
        return s.state.getAsJsonObject("service").getAsJsonArray("notices");
    }

    private static JsonObject own(StubServer s, JsonObject user, String id) {
        JsonObject n = StubServer.find(notices(s), "id", id);
        return n != null && user.get("id").getAsString().equals(n.get("uid").getAsString()) ? n : null;
    }
}
