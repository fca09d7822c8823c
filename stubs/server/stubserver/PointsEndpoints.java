// Stand-in server (tests only): points. A user's points are users[].coin; state "points": "sign_rule" (points of
// the 1st..6th day in a row), "tasks", "goods" (the mall; num left in stock, card_info_id the coupon template in
// CardEndpoints' "templates" that exchanging it gives), "log" (points history), "signs", "exchanges", "addresses" (a
// delivery address per user), "invite" (reward levels and who invited whom); the pictures under static/.
// A task's finish_counts: "sign" signed in today, "watch" videos watched today (LearningEndpoints' progress
// records), "profile" an avatar set.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Locale;

public final class PointsEndpoints {
    private PointsEndpoints() {
    }

    static void register(StubServer s) {
        s.on("api/mall/list", req -> {
            JsonArray goods = points(s).getAsJsonArray("goods");
            return StubServer.paged(goods.deepCopy().asList(), req);
        });

        // a good and the user's delivery address (empty fields until one is given)
        s.on("api/mall/detail", req -> {
            JsonObject u = req.user();
            JsonObject data = new JsonObject();
            data.add("result", good(s, req.param("id")).deepCopy());
            data.add("address", address(s, u.get("id").getAsString()).deepCopy());
            data.addProperty("h5_url", "");
            return data;
        });

        // spends the good's points; too few points is refused; a good sent by post needs the address
        s.on("api/mall/exchange", req -> {
            JsonObject u = req.user();
            String uid = u.get("id").getAsString();
            JsonObject g = good(s, req.param("id"));
            int cost = g.get("coin").getAsInt();
            int coin = coin(u);
            if (coin < cost) throw new StubServer.ApiError(OrderEndpoints.REFUSED, "积分不足，无法兑换");
            int left = g.get("num").getAsInt();
            if (left <= 0) throw new StubServer.ApiError(OrderEndpoints.REFUSED, "商品已兑完");
            if ("2".equals(g.get("type").getAsString())) {
                for (String k : new String[]{"name", "phone", "addr"}) {
                    if (req.param(k) == null) throw new StubServer.ApiError(OrderEndpoints.REFUSED, "请先完善收货人信息");
                }
                JsonObject a = address(s, uid);
                for (String k : new String[]{"name", "phone", "prov", "city", "addr"}) {
                    a.addProperty(k, req.param(k) == null ? "" : req.param(k));
                }
            }
            addPoints(s, u, -cost, "兑换 " + g.get("name").getAsString());
            g.addProperty("num", String.valueOf(left - 1));
            JsonObject card = StubServer.find(s.state.getAsJsonObject("cards").getAsJsonArray("templates"), "id", StubServer.str(g, "card_info_id"));
            if (card != null) CardEndpoints.give(s, uid, card, "3", "积分兑换");
            JsonArray exchanges = points(s).getAsJsonArray("exchanges");
            int days = g.get("valid_days").getAsInt();
            JsonObject e = new JsonObject();
            e.addProperty("id", String.valueOf(exchanges.size() + 1));
            e.addProperty("uid", uid);
            e.addProperty("goods_id", g.get("id").getAsString());
            e.addProperty("title", g.get("name").getAsString());
            e.addProperty("name", g.get("name").getAsString());
            e.addProperty("photo", g.get("photo").getAsString());
            e.addProperty("coin", g.get("coin").getAsString());
            e.addProperty("num", "1");
            e.addProperty("shop_type", g.get("type").getAsString());
            e.addProperty("use_process", g.get("declare").getAsString());
            e.addProperty("time", now());
            e.addProperty("created_time", now());
            e.addProperty("end_day", LocalDate.now().plusDays(days).toString());
            e.addProperty("valid_end", LocalDate.now().plusDays(days).toString());
            e.addProperty("end_days", days);
            e.addProperty("days_end", days);
            exchanges.add(e);
            return result(e);
        });

        s.on("api/mall/exchange/result", req -> {
            JsonObject e = StubServer.find(points(s).getAsJsonArray("exchanges"), "id", req.param("id"));
            if (e == null || !e.get("uid").getAsString().equals(req.user().get("id").getAsString())) {
                throw new StubServer.ApiError(OrderEndpoints.REFUSED, "兑换记录不存在");
            }
            return result(e);
        });

        // info_type 0: points history; 1: exchanges; newest first, 10 a page
        s.on("api/integral/list", req -> {
            String uid = req.user().get("id").getAsString();
            JsonArray from = points(s).getAsJsonArray("1".equals(req.param("info_type")) ? "exchanges" : "log");
            JsonArray all = new JsonArray();
            for (int i = from.size() - 1; i >= 0; i--) {
                if (from.get(i).getAsJsonObject().get("uid").getAsString().equals(uid)) all.add(from.get(i).deepCopy());
            }
            return StubServer.paged(all.asList(), req);
        });

        // opening the tasks signs the user in for today (once a day, points by the day in a row)
        s.on("api/task/list", req -> {
            JsonObject u = req.user();
            String uid = u.get("id").getAsString();
            JsonArray signs = points(s).getAsJsonArray("signs");
            String today = LocalDate.now().toString();
            if (!signed(signs, uid, today)) {
                int streak = streak(signs, uid, LocalDate.now().minusDays(1)) + 1;
                JsonArray rule = points(s).getAsJsonArray("sign_rule");
                int add = rule.get(Math.min(streak, rule.size()) - 1).getAsInt();
                JsonObject sign = new JsonObject();
                sign.addProperty("uid", uid);
                sign.addProperty("date", today);
                signs.add(sign);
                addPoints(s, u, add, "签到第" + streak + "天");
            }
            int level = 0;
            for (JsonElement e : signs) {
                JsonObject sign = e.getAsJsonObject();
                if (!today.equals(sign.get("date").getAsString())) continue;
                level++;
                if (sign.get("uid").getAsString().equals(uid)) break;
            }
            JsonObject data = new JsonObject();
            JsonArray tasks = new JsonArray();
            for (JsonElement e : points(s).getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                int done = Math.min(done(s, u, t.get("kind").getAsString()), t.get("counts").getAsInt());
                t.addProperty("finish_counts", done);
                t.addProperty("finish", done >= t.get("counts").getAsInt() ? 1 : 0);
                tasks.add(t);
            }
            data.add("result", tasks);
            data.add("sign_rule", points(s).getAsJsonArray("sign_rule").deepCopy());
            data.addProperty("if_sign", signed(signs, uid, today) ? "1" : "0");
            data.addProperty("sign_level", level);
            data.addProperty("sign_days", streak(signs, uid, LocalDate.now()));
            return data;
        });

        // the invitation: friends invited, points earned, what the next level needs
        s.on("api/invite/info", req -> {
            String uid = req.user().get("id").getAsString();
            JsonObject invite = points(s).getAsJsonObject("invite");
            JsonArray friends = new JsonArray();
            for (JsonElement e : invite.getAsJsonArray("invited")) {
                if (e.getAsJsonObject().get("by").getAsString().equals(uid)) friends.add(e.deepCopy());
            }
            int reward = 0;
            JsonObject next = null;
            for (JsonElement e : invite.getAsJsonArray("levels")) {
                JsonObject l = e.getAsJsonObject();
                if (friends.size() >= l.get("num").getAsInt()) reward += l.get("reward").getAsInt();
                else if (next == null) next = l;
            }
            JsonObject data = new JsonObject();
            data.addProperty("invited_url", s.baseUrl() + "api/invite/page?uid=" + uid);
            data.addProperty("invited_num", friends.size());
            data.addProperty("reward_num", reward);
            JsonObject needMore = new JsonObject();
            needMore.addProperty("num", next == null ? 0 : next.get("num").getAsInt() - friends.size());
            needMore.addProperty("will_reward", next == null ? "0" : next.get("reward").getAsString());
            data.add("need_more", needMore);
            data.add("level", invite.getAsJsonArray("levels").deepCopy());
            data.add("invited_list", friends);
            return data;
        });

        // the poster of a kind (0..8) for the user
        s.on("api/invite/image", req -> s.baseUrl() + "static/invite/poster" + req.param("type")
                + ".png?uid=" + req.user().get("id").getAsString());
        s.files("static/", PointsEndpoints::picture);
    }

    /** A picture under static/ (invite/poster2.png, course/1.png...): a PNG in the name's own colour; null for other names. */
    public static byte[] picture(String name) {
        if (!name.endsWith(".png")) return null;
        int width = name.startsWith("invite/") ? 90 : 160; // posters upright, the rest square
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static JsonObject points(StubServer s) {
        return s.state.getAsJsonObject("points");
    }

    private static JsonObject good(StubServer s, String id) {
        JsonObject g = StubServer.find(points(s).getAsJsonArray("goods"), "id", id);
        if (g == null) throw new StubServer.ApiError(OrderEndpoints.REFUSED, "商品不存在");
        return g;
    }

    private static JsonObject address(StubServer s, String uid) {
        JsonObject all = points(s).getAsJsonObject("addresses");
        if (!all.has(uid)) {
            JsonObject a = new JsonObject();
            for (String k : new String[]{"name", "phone", "prov", "city", "addr"}) a.addProperty(k, "");
            all.add(uid, a);
        }
        return all.getAsJsonObject(uid);
    }

    private static int coin(JsonObject u) {
        return u.has("coin") ? OrderEndpoints.intOf(u.get("coin").getAsString(), 0) : 0;
    }

    private static void addPoints(StubServer s, JsonObject u, int num, String title) {
        int remain = coin(u) + num;
        u.addProperty("coin", String.valueOf(remain));
        JsonObject l = new JsonObject();
        l.addProperty("uid", u.get("id").getAsString());
        l.addProperty("title", title);
        l.addProperty("type", num >= 0 ? "+" : "-");
        l.addProperty("num", String.valueOf(Math.abs(num)));
        l.addProperty("remain", String.valueOf(remain));
        l.addProperty("created_time", now());
        points(s).getAsJsonArray("log").add(l);
    }

    /** How often the user did a task's kind today (see the top). */
    private static int done(StubServer s, JsonObject u, String kind) {
        String uid = u.get("id").getAsString();
        switch (kind) {
            case "sign":
                return signed(points(s).getAsJsonArray("signs"), uid, LocalDate.now().toString()) ? 1 : 0;
            case "watch":
                int n = 0;
                for (JsonElement e : LearningEndpoints.progress(s)) {
                    JsonObject p = e.getAsJsonObject();
                    LocalDate day = java.time.Instant.ofEpochSecond(p.get("updated").getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
                    if (uid.equals(StubServer.str(p, "user_id")) && day.equals(LocalDate.now())) n++;
                }
                return n;
            case "profile":
                return StubServer.str(u, "avatars") == null || StubServer.str(u, "avatars").isEmpty() ? 0 : 1;
            default:
                return 0;
        }
    }

    private static boolean signed(JsonArray signs, String uid, String date) {
        for (JsonElement e : signs) {
            JsonObject sign = e.getAsJsonObject();
            if (sign.get("uid").getAsString().equals(uid) && sign.get("date").getAsString().equals(date)) return true;
        }
        return false;
    }

    /** Days signed in a row, ending on the day given. */
    private static int streak(JsonArray signs, String uid, LocalDate last) {
        int n = 0;
        while (signed(signs, uid, last.minusDays(n).toString())) n++;
        return n;
    }

    private static JsonObject result(JsonObject e) {
        JsonObject r = new JsonObject();
        r.addProperty("id", Integer.parseInt(e.get("id").getAsString()));
        for (String k : new String[]{"name", "coin", "use_process", "time", "end_day"}) r.add(k, e.get(k));
        r.add("end_days", e.get("end_days"));
        return r;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
