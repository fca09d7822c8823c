// Stand-in server (tests only): "my learning": bought courses with validity and progress, study history and its
// statistics, followed teachers, collections of courses and news.
// Reads (does not own): courses "courses"."list" (chapters of videos with durations, teacher); bought = a paid
// order in "orders"."list" {uid, goods_id, order_type "1", order_status "1"}; followed teachers "asks"."follows"
// {user_id, teacher_id}; collections "collects" {user_id, type 1 course / 2 news, id}.
// The progress records are ONE place: "courses"."progress", each {user_id, course_id, video_id, position (seconds
// watched), updated (epoch seconds)}, one per user and video, written by the player's progress report.
package stubserver;

import static stubserver.StubServer.page;
import static stubserver.StubServer.pageOf;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class LearningEndpoints {
    static final int PAGE = 10;

    private LearningEndpoints() {
    }

    static void register(StubServer s) {
        // bought courses: validity left (seconds) and the share of the course's video time watched (percent)
        s.on("api/user/courses", req -> {
            String uid = str(req.user(), "id");
            JsonArray list = new JsonArray();
            for (JsonObject o : array(s, "orders", "list")) {
                if (!paidCourse(o, uid)) continue;
                JsonObject c = course(s, str(o, "goods_id"));
                if (c == null) continue;
                JsonObject d = new JsonObject();
                d.addProperty("id", str(c, "id"));
                d.addProperty("title", str(c, "title"));
                d.addProperty("cover", str(c, "cover"));
                d.addProperty("validity", secondsLeft(o, c));
                d.addProperty("expiry_time", String.valueOf(paidAt(o) + validity(c)));
                d.addProperty("progress", percentWatched(s, uid, c));
                list.add(d);
            }
            return list;
        });

        // the study history: the user's progress records, latest first, 10 a page
        s.on("api/study/list", req -> {
            String uid = str(req.user(), "id");
            List<JsonObject> mine = records(s, uid);
            int page = pageOf(req);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE; i < mine.size() && i < page * PAGE; i++) {
                JsonObject p = mine.get(i);
                JsonObject c = course(s, str(p, "course_id"));
                JsonObject d = new JsonObject();
                d.addProperty("id", recordId(p));
                d.addProperty("goods_id", str(p, "course_id"));
                d.addProperty("vid", str(p, "video_id"));
                d.addProperty("name", c == null ? null : str(c, "title"));
                d.addProperty("cover", c == null ? null : str(c, "cover"));
                d.addProperty("day_time", dayStart(p.get("updated").getAsLong()));
                d.addProperty("progress", p.get("position").getAsLong());
                list.add(d);
            }
            JsonObject data = new JsonObject();
            data.add("list_info", list);
            return data;
        });

        // today / streak of days / total, and the minutes of each of the last 7 days with study
        s.on("api/study/statistics", req -> {
            String uid = str(req.user(), "id");
            List<JsonObject> mine = records(s, uid);
            long today = dayStart(now());
            long todaySeconds = 0;
            long total = 0;
            List<Long> days = new ArrayList<>();
            List<Long> seconds = new ArrayList<>();
            for (JsonObject p : mine) {
                long day = dayStart(p.get("updated").getAsLong());
                long sec = p.get("position").getAsLong();
                total += sec;
                if (day == today) todaySeconds += sec;
                int i = days.indexOf(day);
                if (i < 0) {
                    days.add(day);
                    seconds.add(sec);
                } else {
                    seconds.set(i, seconds.get(i) + sec);
                }
            }
            int keep = 0;
            for (long d = today; days.contains(d); d -= 24 * 3600) keep++;
            JsonObject record = new JsonObject();
            record.add("today", value(String.valueOf(todaySeconds / 60), "分钟"));
            record.add("keep", value(String.valueOf(keep), "天"));
            record.add("total", value(String.valueOf(total / 60), "分钟"));
            // days in ascending order, at most the last 7
            List<Long> sorted = new ArrayList<>(days);
            sorted.sort(Long::compare);
            JsonArray top = new JsonArray();
            for (long d : sorted.subList(Math.max(0, sorted.size() - 7), sorted.size())) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(d * 1000);
                JsonObject t = new JsonObject();
                t.addProperty("total_time", seconds.get(days.indexOf(d)) / 60f);
                t.addProperty("key", Float.parseFloat((c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH)));
                t.addProperty("time", d);
                top.add(t);
            }
            JsonObject data = new JsonObject();
            data.add("record", record);
            data.add("top_record", top);
            return data;
        });

        // deletes the user's history entries (ids comma-joined)
        s.on("api/study/delete", req -> {
            String uid = str(req.user(), "id");
            List<String> ids = ids(req.param("id"));
            JsonArray all = progress(s);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject p = all.get(i).getAsJsonObject();
                if (uid.equals(str(p, "user_id")) && ids.contains(recordId(p))) all.remove(i);
            }
            return null;
        });

        // followed teachers, 10 a page
        s.on("api/user/watch", req -> {
            String uid = str(req.user(), "id");
            JsonArray list = new JsonArray();
            for (JsonObject f : array(s, "asks", "follows")) {
                if (!uid.equals(str(f, "user_id"))) continue;
                JsonObject t = teacher(s, str(f, "teacher_id"));
                JsonObject d = new JsonObject();
                d.addProperty("teacher_name", t == null ? null : str(t, "name"));
                d.addProperty("avatars", t == null ? null : str(t, "avatars"));
                d.addProperty("present", t == null ? null : str(t, "present"));
                d.addProperty("teacher_type_cn", t == null ? null : str(t, "org_name"));
                list.add(d);
            }
            JsonObject data = new JsonObject();
            data.add("list_info", page(list, pageOf(req), PAGE));
            return data;
        });

        // collected courses (type 1) or news (type 2), 10 a page
        s.on("api/collect/list", req -> {
            String uid = str(req.user(), "id");
            String type = req.param("type") == null ? "1" : req.param("type");
            JsonArray list = new JsonArray();
            for (JsonElement e : NewsEndpoints.collects(s)) {
                JsonObject o = e.getAsJsonObject();
                if (!uid.equals(str(o, "user_id")) || !type.equals(str(o, "type"))) continue;
                if ("2".equals(type)) {
                    JsonObject n = StubServer.find(NewsEndpoints.news(s).getAsJsonArray("list"), "id", str(o, "id"));
                    if (n != null) list.add(NewsEndpoints.item(s, n));
                } else {
                    JsonObject c = course(s, str(o, "id"));
                    if (c == null) continue;
                    JsonObject d = new JsonObject();
                    d.addProperty("id", str(c, "id"));
                    d.addProperty("title", str(c, "title"));
                    d.addProperty("cover", str(c, "cover"));
                    d.addProperty("price", str(c, "price"));
                    d.addProperty("validity", validityDays(s, uid, c) + "天");
                    list.add(d);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list_info", page(list, pageOf(req), PAGE));
            return data;
        });

        // removes the user's collections of the type (ids comma-joined)
        s.on("api/collect/delete", req -> {
            String uid = str(req.user(), "id");
            String type = req.param("type") == null ? "1" : req.param("type");
            List<String> ids = ids(req.param("id"));
            JsonArray all = NewsEndpoints.collects(s);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (uid.equals(str(o, "user_id")) && type.equals(str(o, "type")) && ids.contains(str(o, "id"))) all.remove(i);
            }
            return null;
        });
    }

    /** The progress records ("courses"."progress"). */
    static JsonArray progress(StubServer s) {
        if (!s.state.has("courses")) s.state.add("courses", new JsonObject());
        JsonObject courses = s.state.getAsJsonObject("courses");
        if (!courses.has("progress")) courses.add("progress", new JsonArray());
        return courses.getAsJsonArray("progress");
    }

    /** A player's report: the user watched `position` seconds of the video; one record per user and video. */
    public static void recordProgress(StubServer s, String uid, String courseId, String videoId, long position) {
        JsonObject p = null;
        for (JsonElement e : progress(s)) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(str(o, "user_id")) && videoId.equals(str(o, "video_id"))) p = o;
        }
        if (p == null) {
            p = new JsonObject();
            p.addProperty("user_id", uid);
            p.addProperty("video_id", videoId);
            progress(s).add(p);
        }
        p.addProperty("course_id", courseId);
        p.addProperty("position", position);
        p.addProperty("updated", now());
    }

    /** When an order was paid (OrderEndpoints' pay_time), in epoch seconds; now for one that never says. */
    static long paidAt(JsonObject order) {
        return order.has("pay_time") ? order.get("pay_time").getAsLong() : now();
    }

    /** Whether the order is the user's paid course order. */
    private static boolean paidCourse(JsonObject o, String uid) {
        return uid.equals(str(o, "uid")) && "1".equals(str(o, "order_type")) && "1".equals(str(o, "order_status"));
    }

    /** The seconds of validity a paid order of the course has left. */
    static long secondsLeft(JsonObject o, JsonObject c) {
        return Math.max(0, paidAt(o) + validity(c) - now());
    }

    /** The course's validity (its "validity" in days) in seconds. */
    private static long validity(JsonObject c) {
        return c.get("validity").getAsLong() * 24 * 3600;
    }

    /** The days of validity a course has for the user: those left since it was bought, else the whole validity. */
    private static long validityDays(StubServer s, String uid, JsonObject c) {
        for (JsonObject o : array(s, "orders", "list")) {
            if (paidCourse(o, uid) && str(c, "id").equals(str(o, "goods_id"))) return secondsLeft(o, c) / (24 * 3600);
        }
        return validity(c) / (24 * 3600);
    }

    private static List<JsonObject> records(StubServer s, String uid) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : progress(s)) {
            JsonObject p = e.getAsJsonObject();
            if (uid.equals(str(p, "user_id"))) mine.add(p);
        }
        mine.sort((a, b) -> Long.compare(b.get("updated").getAsLong(), a.get("updated").getAsLong()));
        return mine;
    }

    private static String recordId(JsonObject p) {
        return str(p, "course_id") + "-" + str(p, "video_id");
    }

    private static int percentWatched(StubServer s, String uid, JsonObject c) {
        long duration = 0;
        long watched = 0;
        for (JsonElement ch : c.getAsJsonArray("chapters")) {
            for (JsonElement ve : ch.getAsJsonObject().getAsJsonArray("videos")) {
                JsonObject v = ve.getAsJsonObject();
                long d = v.get("duration").getAsLong();
                duration += d;
                for (JsonObject p : records(s, uid)) {
                    if (str(v, "id").equals(str(p, "video_id"))) watched += Math.min(d, p.get("position").getAsLong());
                }
            }
        }
        return duration == 0 ? 0 : (int) (watched * 100 / duration);
    }

    static JsonObject course(StubServer s, String id) {
        return CourseDetailEndpoints.findCourse(s, id);
    }

    private static JsonObject teacher(StubServer s, String id) {
        for (JsonObject c : array(s, "courses", "list")) {
            JsonObject t = c.has("teacher") ? c.getAsJsonObject("teacher") : null;
            if (t != null && id != null && id.equals(str(t, "id"))) return t;
        }
        return null;
    }

    private static List<JsonObject> array(StubServer s, String area, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (!s.state.has(area) || !s.state.getAsJsonObject(area).has(key)) return list;
        for (JsonElement e : s.state.getAsJsonObject(area).getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject value(String value, String unit) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("unit", unit);
        return o;
    }

    private static List<String> ids(String joined) {
        return joined == null ? new ArrayList<>() : Arrays.asList(joined.split(","));
    }

    private static long dayStart(long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
