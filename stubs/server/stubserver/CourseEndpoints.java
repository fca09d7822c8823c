// Stand-in server (tests only): the course tab, the find tab, course lists and packages, the last watched video and
// search. Seed data: seed.json's "courses" (courses with teachers and chapters of videos, course types, sorts,
// packages, banners, menus, find tabs, question-bank buyers, searches, play progress); live notices come from
// "live.sessions" and news from "news" when those areas are seeded.
package stubserver;

import static stubserver.StubServer.page;
import static stubserver.StubServer.pageOf;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CourseEndpoints {
    static final int PAGE = 10;
    static final int BOUTIQUE_PAGE = 4;

    private CourseEndpoints() {
    }

    static void register(StubServer s) {
        s.on("api/course/years", req -> s.state.getAsJsonArray("years").deepCopy());

        // one page of courses after the filters; the screening options (sorts, types, directions) come along
        s.on("api/course/list", req -> list(s, req, null));
        s.on("api/course/teacher", req -> list(s, req, req.param("id")));

        s.on("api/course/compose", req -> {
            String profession = first(req.param("profession"), req.param("profession_id"));
            JsonArray found = new JsonArray();
            for (JsonElement e : courses(s).getAsJsonArray("packages")) {
                JsonObject p = e.getAsJsonObject();
                if (profession != null && !profession.equals(str(p, "profession_id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", str(p, "id"));
                item.addProperty("title", str(p, "title"));
                item.addProperty("cover", str(p, "cover"));
                item.addProperty("price", str(p, "price"));
                item.addProperty("current_price", str(p, "current_price"));
                item.addProperty("profession_id", str(p, "profession_id"));
                item.addProperty("profession_name", professionName(s, str(p, "profession_id")));
                int buy = 0;
                int videos = 0;
                String teacher = null;
                for (JsonElement id : p.getAsJsonArray("course_ids")) {
                    JsonObject c = course(s, id.getAsString());
                    if (c == null) continue;
                    buy += c.get("buy_num").getAsInt();
                    videos += videoCount(c);
                    if (teacher == null) teacher = str(c.getAsJsonObject("teacher"), "name");
                }
                item.addProperty("buy_num", String.valueOf(buy));
                item.addProperty("video_num", String.valueOf(videos));
                item.addProperty("teacher_name", teacher);
                found.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list_info", page(found, pageOf(req), PAGE));
            return data;
        });

        // the course tab's head for the user's direction: banners, menu, live notices, packages, question bank
        s.on("api/course/main", req -> {
            String direction = req.param("direction");
            JsonObject c = courses(s);
            JsonObject data = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (direction == null || direction.equals(str(b.getAsJsonObject("query"), "direction_id"))) banners.add(b.deepCopy());
            }
            data.add("top_banner", banners);
            data.add("menu", c.getAsJsonArray("menu").deepCopy());
            data.add("notice", notices(s, direction, null));
            JsonArray push = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("packages")) {
                JsonObject p = e.getAsJsonObject();
                if (direction != null && !direction.equals(str(p, "direction_id"))) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", str(p, "id"));
                item.addProperty("title", str(p, "title"));
                item.addProperty("cover", str(p, "cover"));
                item.addProperty("current_price", p.get("current_price").getAsDouble());
                JsonObject firstCourse = course(s, p.getAsJsonArray("course_ids").get(0).getAsString());
                item.addProperty("avatars", firstCourse == null ? null : str(firstCourse.getAsJsonObject("teacher"), "avatars"));
                push.add(item);
            }
            data.add("push", push);
            if (direction != null) {
                JsonObject ad = new JsonObject();
                ad.addProperty("url", str(c.getAsJsonObject("question_bank"), "url"));
                JsonObject user = userOrNull(req);
                ad.addProperty("status", user != null && OrderEndpoints.bankBuyers(s, direction).contains(str(user, "id")));
                data.add("ad", ad);
            }
            return data;
        });

        // the find tab: its tabs (navigate), and for a tab key its banners, menu, notices and courses
        s.on("api/find/main", req -> {
            JsonObject find = courses(s).getAsJsonObject("find");
            String key = req.param("key");
            String profession = key == null || !find.getAsJsonObject("navigate_profession").has(key) ? null
                    : find.getAsJsonObject("navigate_profession").get(key).getAsString();
            JsonObject data = new JsonObject();
            data.add("navigate", find.getAsJsonArray("navigate").deepCopy());
            JsonArray banners = new JsonArray();
            for (JsonElement e : courses(s).getAsJsonArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                if (profession == null || profession.equals(str(b.getAsJsonObject("query"), "profession_id"))) banners.add(b.deepCopy());
            }
            data.add("top_banner", banners);
            data.add("menu", find.getAsJsonArray("menu").deepCopy());
            data.add("mid_banner", find.getAsJsonObject("mid_banner").deepCopy());
            data.add("notice", notices(s, null, profession));
            JsonArray promotion = new JsonArray();
            JsonArray push = new JsonArray();
            for (JsonElement e : courses(s).getAsJsonArray("list")) {
                JsonObject c = e.getAsJsonObject();
                if (profession != null && !profession.equals(str(c, "profession_id"))) continue;
                if ("1".equals(str(c, "discount"))) promotion.add(listInfo(s, c));
                if (c.get("recommend").getAsBoolean()) push.add(listInfo(s, c));
            }
            data.add("promotion_goods", promotion);
            data.add("push", push);
            return data;
        });

        // boutique courses, a few a page; a page past the end is empty
        s.on("api/find/boutique", req -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : courses(s).getAsJsonArray("list")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("boutique").getAsBoolean()) found.add(listInfo(s, c));
            }
            return page(found, pageOf(req), BOUTIQUE_PAGE);
        });

        // the user's most recently reported play position (courses.progress, written as the app reports progress)
        s.on("api/study/last", req -> {
            JsonObject user = req.user();
            JsonObject last = null;
            for (JsonElement e : courses(s).getAsJsonArray("progress")) {
                JsonObject p = e.getAsJsonObject();
                if (!str(user, "id").equals(str(p, "user_id"))) continue;
                if (last == null || p.get("updated").getAsLong() > last.get("updated").getAsLong()) last = p;
            }
            JsonObject data = new JsonObject();
            if (last != null) {
                JsonObject c = course(s, str(last, "course_id"));
                JsonObject info = new JsonObject();
                info.addProperty("uid", str(user, "id"));
                info.addProperty("goods_id", str(last, "course_id"));
                info.addProperty("course_id", str(last, "course_id"));
                info.addProperty("video_id", str(last, "video_id"));
                info.addProperty("vid", str(last, "video_id"));
                info.addProperty("name", c == null ? null : str(c, "title"));
                JsonObject v = c == null ? null : video(c, str(last, "video_id"));
                info.addProperty("title", v == null ? null : str(v, "title"));
                data.add("list_info", info);
            }
            return data;
        });

        // the most searched keys, or the seed's hot searches before anyone searched
        s.on("api/search/hot", req -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonElement e : courses(s).getAsJsonArray("searches")) counts.merge(e.getAsString(), 1, Integer::sum);
            List<String> keys = new ArrayList<>(counts.keySet());
            keys.sort((a, b) -> counts.get(b) - counts.get(a));
            JsonArray list = new JsonArray();
            if (keys.isEmpty()) list = courses(s).getAsJsonArray("hot_searches").deepCopy();
            else for (String k : keys.subList(0, Math.min(10, keys.size()))) list.add(k);
            JsonObject data = new JsonObject();
            data.add("list_info", list);
            return data;
        });

        // the key against the news titles, the teachers' names and the course titles
        s.on("api/search", req -> {
            String key = req.param("key");
            JsonObject data = new JsonObject();
            JsonArray news = new JsonArray();
            JsonArray teachers = new JsonArray();
            JsonArray goods = new JsonArray();
            data.add("news", news);
            data.add("teacher", teachers);
            data.add("goods", goods);
            if (key == null || key.trim().isEmpty()) return data;
            key = key.trim();
            courses(s).getAsJsonArray("searches").add(key);
            for (JsonElement e : newsList(s)) {
                JsonObject n = e.getAsJsonObject();
                if (!contains(str(n, "title"), key)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", str(n, "id"));
                item.addProperty("title", str(n, "title"));
                news.add(item);
            }
            Map<String, JsonObject> seen = new LinkedHashMap<>();
            for (JsonElement e : courses(s).getAsJsonArray("list")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject t = c.getAsJsonObject("teacher");
                if (contains(str(t, "name"), key) && !seen.containsKey(str(t, "id"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("teacher_id", str(t, "id"));
                    item.addProperty("uid", str(t, "id"));
                    item.addProperty("teacher_name", str(t, "name"));
                    item.addProperty("avatars", str(t, "avatars"));
                    item.addProperty("org_name", str(t, "org_name"));
                    seen.put(str(t, "id"), item);
                    teachers.add(item);
                }
                if (!contains(str(c, "title"), key)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("id", str(c, "id"));
                item.addProperty("title", str(c, "title"));
                item.addProperty("cover", str(c, "cover"));
                item.addProperty("price", str(c, "current_price"));
                item.addProperty("video_num", String.valueOf(videoCount(c)));
                item.addProperty("teacher_name", str(t, "name"));
                item.addProperty("org", str(t, "org_name"));
                item.addProperty("profession_cn", professionName(s, str(c, "profession_id")));
                goods.add(item);
            }
            return data;
        });
    }

    /** Courses after the request's filters, sorted, one page of them, with the screening options. */
    private static JsonObject list(StubServer s, StubServer.Req req, String teacherId) {
        String profession = first(req.param("profession_id"), req.param("profession"));
        String direction = req.param("direction_id");
        String type = req.param("ctype_id");
        String discount = req.param("discount");
        String year = req.param("year");
        String title = req.param("title");
        double min = number(req.param("min"));
        double max = number(req.param("max"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : courses(s).getAsJsonArray("list")) {
            JsonObject c = e.getAsJsonObject();
            double price = c.get("current_price").getAsDouble();
            if (teacherId != null && !teacherId.equals(str(c.getAsJsonObject("teacher"), "id"))) continue;
            if (profession != null && !profession.equals(str(c, "profession_id"))) continue;
            if (direction != null && !direction.equals(str(c, "direction_id"))) continue;
            if (type != null && !type.equals(str(c, "type"))) continue;
            if (discount != null && !discount.equals(str(c, "discount"))) continue;
            if (year != null && !year.equals(str(c, "year"))) continue;
            if (title != null && !contains(str(c, "title"), title)) continue;
            if (min > 0 && price < min) continue;
            if (max > 0 && price > max) continue;
            found.add(c);
        }
        String sort = req.param("sort");
        if ("0".equals(sort)) found.sort(Comparator.comparingLong((JsonObject c) -> c.get("created").getAsLong()).reversed());
        if ("1".equals(sort)) found.sort(Comparator.comparingDouble((JsonObject c) -> c.get("current_price").getAsDouble()).reversed());
        if ("2".equals(sort)) found.sort(Comparator.comparingDouble((JsonObject c) -> c.get("current_price").getAsDouble()));
        if ("3".equals(sort)) found.sort(Comparator.comparingInt((JsonObject c) -> c.get("buy_num").getAsInt()).reversed());
        JsonArray items = new JsonArray();
        for (JsonObject c : found) items.add(listInfo(s, c));

        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.addProperty("pages", (found.size() + PAGE - 1) / PAGE);
        data.add("list_info", page(items, pageOf(req), PAGE));
        data.add("sort", unused(courses(s).getAsJsonArray("sorts")));
        data.add("course_type", unused(courses(s).getAsJsonArray("types")));
        JsonArray directions = new JsonArray();
        for (JsonElement e : s.state.getAsJsonArray("professions")) {
            JsonObject p = e.getAsJsonObject();
            if (profession == null || profession.equals(str(p, "id"))) directions.addAll(p.getAsJsonArray("direction"));
        }
        data.add("direction", unused(directions));
        return data;
    }

    /** A course as the lists show it (CourseListBean's list_info). */
    private static JsonObject listInfo(StubServer s, JsonObject c) {
        JsonObject t = c.getAsJsonObject("teacher");
        JsonObject item = new JsonObject();
        item.addProperty("id", str(c, "id"));
        item.addProperty("title", str(c, "title"));
        item.addProperty("cover", str(c, "cover"));
        item.addProperty("price", str(c, "price"));
        item.addProperty("current_price", c.get("current_price").getAsDouble());
        item.addProperty("video_num", String.valueOf(videoCount(c)));
        item.addProperty("buy_num", str(c, "buy_num"));
        item.addProperty("profession_id", str(c, "profession_id"));
        item.addProperty("direction_id", str(c, "direction_id"));
        item.addProperty("profession_name", professionName(s, str(c, "profession_id")));
        item.addProperty("teacher_name", str(t, "name"));
        item.addProperty("avatars", str(t, "avatars"));
        item.addProperty("org_name", str(t, "org_name"));
        return item;
    }

    /** Live sessions not yet over (live.sessions, status 0 coming or 1 live) of the direction or profession. */
    private static JsonArray notices(StubServer s, String direction, String profession) {
        JsonArray out = new JsonArray();
        JsonObject live = s.state.has("live") && s.state.get("live").isJsonObject() ? s.state.getAsJsonObject("live") : null;
        if (live == null || !live.has("sessions") || !live.has("courses")) return out;
        for (JsonElement e : live.getAsJsonArray("sessions")) {
            JsonObject session = e.getAsJsonObject();
            int status = session.get("status").getAsInt();
            if (status != 0 && status != 1) continue;
            JsonObject course = StubServer.find(live.getAsJsonArray("courses"), "live_id", str(session, "live_id"));
            if (course == null) continue;
            if (direction != null && !direction.equals(str(course, "direction_id"))) continue;
            if (profession != null && !profession.equals(str(course, "profession_id"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", str(session, "id"));
            item.addProperty("title", str(session, "title"));
            item.addProperty("image", str(session, "image"));
            item.addProperty("teacher_name", str(session, "teacher_name"));
            item.addProperty("org_name", "JKLM");
            item.addProperty("status", String.valueOf(status));
            item.addProperty("start_time", session.get("start_time").getAsLong());
            item.addProperty("direction_name", directionName(s, str(course, "direction_id")));
            out.add(item);
        }
        return out;
    }

    private static JsonArray newsList(StubServer s) {
        JsonElement news = s.state.get("news");
        if (news == null) return new JsonArray();
        if (news.isJsonArray()) return news.getAsJsonArray();
        JsonObject o = news.getAsJsonObject();
        return o.has("list") ? o.getAsJsonArray("list") : new JsonArray();
    }

    static JsonObject courses(StubServer s) {
        return s.state.getAsJsonObject("courses");
    }

    static JsonObject course(StubServer s, String id) {
        return CourseDetailEndpoints.findCourse(s, id);
    }

    static JsonObject video(JsonObject course, String videoId) {
        for (JsonElement ch : course.getAsJsonArray("chapters")) {
            JsonObject v = StubServer.find(ch.getAsJsonObject().getAsJsonArray("videos"), "id", videoId);
            if (v != null) return v;
        }
        return null;
    }

    static int videoCount(JsonObject course) {
        int n = 0;
        for (JsonElement ch : course.getAsJsonArray("chapters")) n += ch.getAsJsonObject().getAsJsonArray("videos").size();
        return n;
    }

    private static String professionName(StubServer s, String id) {
        JsonObject p = StubServer.find(s.state.getAsJsonArray("professions"), "id", id);
        return p == null ? null : str(p, "name");
    }

    private static String directionName(StubServer s, String id) {
        for (JsonElement e : s.state.getAsJsonArray("professions")) {
            JsonObject d = StubServer.find(e.getAsJsonObject().getAsJsonArray("direction"), "id", id);
            if (d != null) return str(d, "name");
        }
        return null;
    }

    private static JsonArray unused(JsonArray options) {
        JsonArray out = options.deepCopy();
        for (JsonElement e : out) e.getAsJsonObject().addProperty("use", false);
        return out;
    }

    private static JsonObject userOrNull(StubServer.Req req) {
        try {
            return req.user();
        } catch (StubServer.ApiError e) {
            return null;
        }
    }

    private static boolean contains(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    private static double number(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }
}
