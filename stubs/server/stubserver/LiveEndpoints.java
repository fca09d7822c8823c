// Stand-in server (tests only): live classes. State under "lives": list (the live courses, goods of orders of
// order_type 2), their sessions (status 0 coming, 1 live, 2 finished), bookings, chat messages kept per session in
// order, and the questions sent from LiveAskAc. Whether a user bought a course follows the user's paid orders
// (OrderEndpoints' state "orders"."list", read in paidOrders and OrderEndpoints.isBought).
package stubserver;

import static stubserver.StubServer.page;
import static stubserver.StubServer.pageOf;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LiveEndpoints {
    static final int NOT_BOUGHT = 1101;
    static final int NOT_LIVE = 1102;
    static final int PAGE_SIZE = 10;
    /** order_type of a live course's order (ConfirmOrderAc.to(id, 2)). */
    static final String LIVE_ORDER = "2";

    private LiveEndpoints() {
    }

    static void register(StubServer s) {
        // coming and running sessions, with the user's booking
        s.on("api/live/list", req -> {
            JsonObject user = optionalUser(req);
            JsonArray list = new JsonArray();
            for (JsonObject v : sessions(s)) {
                int status = v.get("status").getAsInt();
                if (status == 2) continue;
                JsonObject course = course(s, str(v, "live_id"));
                JsonObject o = new JsonObject();
                o.addProperty("id", str(v, "id"));
                o.addProperty("live_id", str(v, "live_id"));
                o.addProperty("banner", str(course, "cover"));
                o.addProperty("title", str(v, "title"));
                o.addProperty("image", str(v, "image"));
                o.addProperty("teacher_name", str(v, "teacher_name"));
                o.addProperty("status", String.valueOf(status));
                o.addProperty("price", price(course));
                o.addProperty("direction_id", str(course, "direction_id"));
                o.addProperty("direction_name", directionName(s, str(course, "direction_id")));
                o.addProperty("profession_id", str(course, "profession_id"));
                o.addProperty("subscribe", user != null && subscribed(s, user, str(v, "id")) ? 1 : 0);
                o.addProperty("num", subscribers(s, str(v, "id")));
                o.addProperty("start_time_cn", time(v.get("start_time").getAsLong()));
                o.addProperty("end_time_cn", time(v.get("end_time").getAsLong()));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list_info", page(list, pageOf(req), PAGE_SIZE));
            return data;
        });

        // books a coming session for the user
        s.on("api/live/subscribe", req -> {
            JsonObject user = req.user();
            JsonObject v = session(s, req.param("id"));
            if (v.get("status").getAsInt() != 0) throw new StubServer.ApiError(NOT_LIVE, "直播已开始或已结束");
            if (!subscribed(s, user, str(v, "id"))) {
                JsonObject b = new JsonObject();
                b.addProperty("user_id", str(user, "id"));
                b.addProperty("id", str(v, "id"));
                live(s).getAsJsonArray("subscriptions").add(b);
            }
            return null;
        });

        // all live courses (of the direction when given), with their teachers
        s.on("api/live/replays", req -> {
            String direction = req.param("direction");
            JsonArray list = new JsonArray();
            for (JsonElement e : live(s).getAsJsonArray("list")) {
                JsonObject c = e.getAsJsonObject();
                if (direction != null && !direction.equals(str(c, "direction_id"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(c, "live_id"));
                o.addProperty("live_id", str(c, "live_id"));
                o.addProperty("title", str(c, "title"));
                o.addProperty("banner", str(c, "cover"));
                o.addProperty("buy_num", String.valueOf(buyers(s, str(c, "live_id"))));
                o.addProperty("name", directionName(s, str(c, "direction_id")));
                // each teacher with the picture their sessions name
                Map<String, String> teachers = new LinkedHashMap<>();
                for (JsonObject v : sessionsOf(s, str(c, "live_id"))) teachers.putIfAbsent(str(v, "teacher_name"), str(v, "avatars"));
                JsonArray ts = new JsonArray();
                for (Map.Entry<String, String> t : teachers.entrySet()) {
                    JsonObject to = new JsonObject();
                    to.addProperty("teacher_name", t.getKey());
                    to.addProperty("image", t.getValue());
                    to.addProperty("live_id", str(c, "live_id"));
                    ts.add(to);
                }
                o.add("list", ts);
                list.add(o);
            }
            return page(list, pageOf(req), PAGE_SIZE);
        });

        // a live course: price, bought state, its sessions
        s.on("api/live/detail", req -> {
            JsonObject user = optionalUser(req);
            JsonObject c = courseOrError(s, req.param("id"));
            String direction = directionName(s, str(c, "direction_id"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"title", "details", "avatars", "teacher_name"}) {
                o.addProperty(k, str(c, k));
            }
            o.addProperty("banner", str(c, "cover"));
            o.addProperty("price", price(c));
            o.addProperty("id", str(c, "live_id"));
            o.addProperty("buy_num", String.valueOf(buyers(s, str(c, "live_id"))));
            o.addProperty("is_have", bought(s, user, str(c, "live_id")) ? 1 : 0);
            o.addProperty("direction_cn", direction);
            List<JsonObject> vs = sessionsOf(s, str(c, "live_id"));
            o.addProperty("total", String.valueOf(vs.size()));
            JsonArray list = new JsonArray();
            for (JsonObject v : vs) {
                JsonObject l = new JsonObject();
                l.addProperty("id", str(v, "id"));
                l.addProperty("banner", str(c, "cover"));
                l.addProperty("title", str(v, "title"));
                l.addProperty("teacher_name", str(v, "teacher_name"));
                l.addProperty("subject", direction);
                l.addProperty("status", v.get("status").getAsInt());
                l.addProperty("reviw_num", String.valueOf(subscribers(s, str(v, "id"))));
                list.add(l);
            }
            o.add("live_list", list);
            return o;
        });

        // the sessions of a live course, in time order
        s.on("api/live/catalog", req -> {
            JsonObject user = optionalUser(req);
            JsonObject c = courseOrError(s, req.param("id"));
            JsonArray list = new JsonArray();
            for (JsonObject v : sessionsOf(s, str(c, "live_id"))) {
                JsonObject l = new JsonObject();
                for (String k : new String[]{"id", "live_id", "title", "teacher_name", "image"}) l.addProperty(k, str(v, k));
                l.addProperty("banner", str(c, "cover"));
                l.addProperty("status", v.get("status").getAsInt());
                l.addProperty("start_time", v.get("start_time").getAsLong());
                l.addProperty("end_time", time(v.get("end_time").getAsLong()));
                l.addProperty("str", statusText(s, v));
                list.add(l);
            }
            JsonObject data = new JsonObject();
            data.addProperty("have", bought(s, user, str(c, "live_id")) ? 1 : 0);
            data.add("list_info", list);
            return data;
        });

        // what a share of a live course or session shows
        s.on("api/live/share", req -> {
            JsonObject c = course(s, req.param("id"));
            if (c == null) c = courseOrError(s, str(session(s, req.param("id")), "live_id"));
            JsonObject o = new JsonObject();
            o.addProperty("title", str(c, "title"));
            o.addProperty("image", str(c, "cover"));
            o.addProperty("introductory", str(c, "title"));
            o.addProperty("url", s.baseUrl() + "static/live/" + str(c, "live_id") + ".html");
            return o;
        });

        // a session's room: state, bought, booked, handout
        s.on("api/live/room", req -> {
            JsonObject user = req.user();
            JsonObject v = session(s, req.param("id"));
            JsonObject c = course(s, str(v, "live_id"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "live_id", "title", "teacher_name", "image"}) o.addProperty(k, str(v, k));
            o.addProperty("status", String.valueOf(v.get("status").getAsInt()));
            o.addProperty("start_time_cn", time(v.get("start_time").getAsLong()));
            o.addProperty("end_time_cn", time(v.get("end_time").getAsLong()));
            o.addProperty("have", bought(s, user, str(c, "live_id")) ? "1" : "0");
            o.addProperty("subscribe", subscribed(s, user, str(v, "id")) ? 1 : 0);
            o.addProperty("watch_num", subscribers(s, str(v, "id")));
            o.add("handout", handout(s, v));
            return o;
        });

        // the stream of a running session or the video of a finished one; bought courses only
        s.on("api/live/play", req -> {
            JsonObject user = req.user();
            JsonObject v = session(s, req.param("id"));
            if (!bought(s, user, str(v, "live_id"))) throw new StubServer.ApiError(NOT_BOUGHT, "请先购买直播课");
            if (v.get("status").getAsInt() == 0) throw new StubServer.ApiError(NOT_LIVE, "暂未开播，敬请期待");
            JsonObject o = new JsonObject();
            o.addProperty("id", str(v, "id"));
            o.addProperty("url", s.baseUrl() + str(v, "video"));
            o.addProperty("url_m3u8", s.baseUrl() + str(v, "video"));
            o.add("handout", handout(s, v));
            return o;
        });

        // the replay page of a session: its course, the course's sessions, the session's handout
        s.on("api/live/replay", req -> {
            JsonObject user = optionalUser(req);
            JsonObject v = session(s, req.param("id"));
            JsonObject c = course(s, str(v, "live_id"));
            String direction = directionName(s, str(c, "direction_id"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"live_id", "title", "details"}) o.addProperty(k, str(c, k));
            o.addProperty("banner", str(c, "cover"));
            o.addProperty("is_have", bought(s, user, str(c, "live_id")) ? 1 : 0);
            o.add("handout", handout(s, v));
            JsonArray list = new JsonArray();
            for (JsonObject l : sessionsOf(s, str(c, "live_id"))) {
                JsonObject i = new JsonObject();
                for (String k : new String[]{"id", "title", "image", "teacher_name"}) i.addProperty(k, str(l, k));
                i.addProperty("status", l.get("status").getAsInt());
                i.addProperty("direction_cn", direction);
                i.addProperty("str", statusText(s, l));
                list.add(i);
            }
            o.add("list_info", list);
            return o;
        });

        // a question to the teachers, for a profession and direction
        s.on("api/live/ask", req -> {
            JsonObject user = req.user();
            if (req.param("profession_id") == null || req.param("direction_id") == null || req.param("details") == null) {
                throw new StubServer.ApiError(1, "请填写完整");
            }
            JsonObject a = new JsonObject();
            a.addProperty("user_id", str(user, "id"));
            a.addProperty("profession_id", req.param("profession_id"));
            a.addProperty("direction_id", req.param("direction_id"));
            a.addProperty("details", req.param("details"));
            a.addProperty("addtime", time(System.currentTimeMillis() / 1000));
            live(s).getAsJsonArray("asks").add(a);
            return null;
        });

        // the live courses the user bought
        s.on("api/user/lives", req -> {
            JsonObject user = req.user();
            JsonArray list = new JsonArray();
            for (JsonObject order : paidOrders(s, user, LIVE_ORDER)) {
                JsonObject c = course(s, str(order, "goods_id"));
                if (c == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", str(c, "live_id"));
                o.addProperty("title", str(c, "title"));
                o.addProperty("banner", str(c, "cover"));
                o.addProperty("buy_num", String.valueOf(buyers(s, str(c, "live_id"))));
                o.addProperty("p_name", professionName(s, str(c, "profession_id")));
                o.addProperty("d_name", directionName(s, str(c, "direction_id")));
                o.addProperty("validity", LearningEndpoints.secondsLeft(order, c));
                list.add(o);
            }
            return page(list, pageOf(req), PAGE_SIZE);
        });

        // the chat of a session, oldest first; type "1" marks the asking user's own messages
        s.on("api/live/im/list", req -> {
            JsonObject user = req.user();
            JsonObject v = session(s, req.param("id"));
            JsonArray list = new JsonArray();
            for (JsonElement e : messages(s, str(v, "id"))) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("type", str(user, "id").equals(str(m, "uid")) ? "1" : "0");
                list.add(m);
            }
            JsonObject data = new JsonObject();
            data.addProperty("num", list.size());
            data.add("list_info", list);
            return data;
        });

        // a message to a session's chat; buyers only
        s.on("api/live/im/send", req -> {
            JsonObject user = req.user();
            JsonObject v = session(s, req.param("id"));
            if (!bought(s, user, str(v, "live_id"))) throw new StubServer.ApiError(NOT_BOUGHT, "请先购买直播课");
            String text = req.param("message");
            if (text == null) throw new StubServer.ApiError(1, "请输入内容");
            JsonObject m = new JsonObject();
            m.addProperty("uid", str(user, "id"));
            m.addProperty("username", str(user, "username"));
            m.addProperty("image", str(user, "avatars"));
            m.addProperty("message", text);
            m.addProperty("time", time(System.currentTimeMillis() / 1000));
            JsonArray all = messages(s, str(v, "id"));
            all.add(m);
            JsonObject o = m.deepCopy();
            o.addProperty("type", "1");
            o.addProperty("num", all.size());
            return o;
        });
    }

    // ---- the user's paid orders (OrderEndpoints' state "orders"."list") ----

    /** The user's paid orders of the order_type: uid = the user, order_status "1" (paid). */
    static List<JsonObject> paidOrders(StubServer s, JsonObject user, String orderType) {
        List<JsonObject> out = new ArrayList<>();
        if (user == null) return out;
        for (JsonElement e : orders(s)) {
            JsonObject o = e.getAsJsonObject();
            if (str(user, "id").equals(str(o, "uid")) && orderType.equals(str(o, "order_type"))
                    && "1".equals(str(o, "order_status"))) out.add(o);
        }
        return out;
    }

    static boolean bought(StubServer s, JsonObject user, String liveId) {
        return user != null && OrderEndpoints.isBought(s, str(user, "id"), Integer.parseInt(LIVE_ORDER), liveId);
    }

    private static JsonArray orders(StubServer s) {
        return s.state.getAsJsonObject("orders").getAsJsonArray("list");
    }

    /** How many users have a paid order of the live course. */
    private static int buyers(StubServer s, String liveId) {
        Set<String> users = new LinkedHashSet<>();
        for (JsonElement e : orders(s)) {
            JsonObject o = e.getAsJsonObject();
            if (LIVE_ORDER.equals(str(o, "order_type")) && "1".equals(str(o, "order_status"))
                    && liveId.equals(str(o, "goods_id"))) users.add(str(o, "uid"));
        }
        return users.size();
    }

    // ---- state ----

    static JsonObject optionalUser(StubServer.Req req) {
        return req.param("token") == null ? null : req.user();
    }

    private static JsonObject live(StubServer s) {
        return s.state.getAsJsonObject("lives");
    }

    private static List<JsonObject> sessions(StubServer s) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : live(s).getAsJsonArray("sessions")) out.add(e.getAsJsonObject());
        out.sort((a, b) -> Long.compare(a.get("start_time").getAsLong(), b.get("start_time").getAsLong()));
        return out;
    }

    private static List<JsonObject> sessionsOf(StubServer s, String liveId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : sessions(s)) if (str(v, "live_id").equals(liveId)) out.add(v);
        return out;
    }

    private static JsonObject session(StubServer s, String id) {
        JsonObject v = StubServer.find(live(s).getAsJsonArray("sessions"), "id", id);
        if (v == null) throw new StubServer.ApiError(404, "直播不存在");
        return v;
    }

    static JsonObject course(StubServer s, String liveId) {
        return StubServer.find(live(s).getAsJsonArray("list"), "id", liveId);
    }

    private static JsonObject courseOrError(StubServer s, String liveId) {
        JsonObject c = course(s, liveId);
        if (c == null) throw new StubServer.ApiError(404, "直播课不存在");
        return c;
    }

    private static boolean subscribed(StubServer s, JsonObject user, String sessionId) {
        for (JsonElement e : live(s).getAsJsonArray("subscriptions")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "id").equals(sessionId) && str(b, "user_id").equals(str(user, "id"))) return true;
        }
        return false;
    }

    private static int subscribers(StubServer s, String sessionId) {
        int n = 0;
        for (JsonElement e : live(s).getAsJsonArray("subscriptions")) {
            if (str(e.getAsJsonObject(), "id").equals(sessionId)) n++;
        }
        return n;
    }

    private static JsonArray messages(StubServer s, String sessionId) {
        JsonObject all = live(s).getAsJsonObject("messages");
        if (!all.has(sessionId)) all.add(sessionId, new JsonArray());
        return all.getAsJsonArray(sessionId);
    }

    private static JsonObject handout(StubServer s, JsonObject v) {
        if (!v.has("handout")) return null;
        JsonObject h = new JsonObject();
        h.addProperty("id", str(v, "id"));
        h.addProperty("file_name", str(v, "title"));
        h.addProperty("url", s.baseUrl() + str(v, "handout"));
        h.addProperty("output", s.baseUrl() + str(v, "handout"));
        return h;
    }

    private static String statusText(StubServer s, JsonObject v) {
        switch (v.get("status").getAsInt()) {
            case 0:
                return subscribers(s, str(v, "id")) + " 人已预约";
            case 1:
                return "正在直播";
            default:
                return "已结束，可回看";
        }
    }

    /** The course's price as the app shows it ("199.00"). */
    private static String price(JsonObject c) {
        return String.format(java.util.Locale.ROOT, "%.2f", c.get("current_price").getAsDouble());
    }

    static String directionName(StubServer s, String directionId) {
        for (JsonElement e : s.state.getAsJsonArray("professions")) {
            JsonObject d = StubServer.find(e.getAsJsonObject().getAsJsonArray("direction"), "id", directionId);
            if (d != null) return str(d, "name");
        }
        return null;
    }

    static String professionName(StubServer s, String professionId) {
        return str(StubServer.find(s.state.getAsJsonArray("professions"), "id", professionId), "name");
    }

    static String time(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
