// Stand-in server (tests only): a course's detail, catalog, handouts, play addresses and progress, comments,
// collecting, sharing, and the video / handout file bytes. Courses are seed.json's "courses"."list" (chapters
// with videos: a video's id is its resource id) and "packages" (answered as a course of their courses' chapters);
// a course's optional "words" and "comments" arrays, a video's optional "size" (bytes, default 10240). "Bought" =
// a paid course order (OrderEndpoints.isBought); coupons are CardEndpoints' templates of the course; play progress
// is "courses"."progress".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

final class CourseDetailEndpoints {
    static final int NOT_FOUND = 2001;
    static final int NOT_BOUGHT = 2002;
    static final int BAD_PARAM = 2003;

    private CourseDetailEndpoints() {
    }

    static void register(StubServer s) {
        // a course's detail: price, collect and bought state of the asking user (if any)
        s.on("api/course/detail", req -> {
            JsonObject c = course(s, req.param("id"));
            JsonObject user = optionalUser(req);
            JsonObject d = new JsonObject();
            for (String k : new String[]{"id", "title", "cover", "price", "profession_id", "direction_id", "intro"}) {
                if (c.has(k)) d.add(k, c.get(k));
            }
            d.add("current_price", c.get("current_price"));
            d.addProperty("buy_num", c.get("buy_num").getAsString());
            d.addProperty("validity_cn", OrderEndpoints.validityWords(c.get("validity").getAsInt()));
            JsonObject teacher = c.getAsJsonObject("teacher");
            if (teacher != null) {
                d.add("teacher_name", teacher.get("name"));
                d.add("org_name", teacher.get("org_name"));
                d.add("avatars", teacher.get("avatars"));
                d.add("uid", teacher.get("id"));
            }
            int videos = 0;
            for (JsonElement ch : c.getAsJsonArray("chapters")) videos += ch.getAsJsonObject().getAsJsonArray("videos").size();
            d.addProperty("video_num", String.valueOf(videos));
            d.addProperty("url", s.baseUrl() + "files/intro/" + c.get("id").getAsString() + ".html");
            d.addProperty("is_have", bought(s, user, c) ? 1 : 0);
            d.addProperty("collect", user != null && collectOf(s, user, "1", c.get("id").getAsString()) != null ? 1 : 0);
            JsonObject mark = new JsonObject();
            mark.addProperty("mark", averageMark(c));
            mark.addProperty("num", comments(c).size());
            d.add("mark", mark);
            JsonArray cards = new JsonArray();
            JsonObject cardState = s.state.getAsJsonObject("cards");
            if (cardState != null) for (JsonElement e : cardState.getAsJsonArray("templates")) {
                JsonObject t = e.getAsJsonObject();
                if (!"1".equals(t.get("goods_type").getAsString()) || !c.get("id").getAsString().equals(t.get("goods_id").getAsString())) continue;
                JsonObject card = t.deepCopy();
                // the dates of the user's card of it, or those it would have if taken today
                JsonObject mine = user == null ? null : taken(s, user, t.get("id").getAsString());
                card.addProperty("is_have", mine != null ? 1 : 0);
                card.addProperty("valid_start_cn", mine != null ? mine.get("valid_start").getAsString() : LocalDate.now().toString());
                card.addProperty("valid_end_cn", mine != null ? mine.get("valid_end").getAsString() : LocalDate.now().plusDays(t.get("valid_days").getAsInt()).toString());
                cards.add(card);
            }
            d.add("card", cards);
            return d;
        });

        // chapters with their videos; is_have for the whole course, free per video
        s.on("api/course/catalog", req -> {
            JsonObject c = course(s, req.param("id"));
            JsonObject d = new JsonObject();
            d.addProperty("is_have", bought(s, optionalUser(req), c) ? 1 : 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("chapters")) {
                JsonObject ch = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("course_id", ch.get("id"));
                o.add("course_name", ch.get("title"));
                JsonArray videos = new JsonArray();
                for (JsonElement v : ch.getAsJsonArray("videos")) {
                    JsonObject vs = v.getAsJsonObject();
                    JsonObject vo = new JsonObject();
                    vo.add("v_id", vs.get("id"));
                    vo.add("resource_id", vs.get("id"));
                    vo.add("v_name", vs.get("title"));
                    vo.addProperty("duration", vs.get("duration").getAsString());
                    vo.addProperty("free", vs.get("free").getAsBoolean() ? "1" : "0");
                    vo.addProperty("size", size(vs));
                    vo.addProperty("section_id", ch.get("id").getAsString());
                    vo.add("video_cover", c.get("cover"));
                    videos.add(vo);
                }
                o.add("video_list", videos);
                list.add(o);
            }
            d.add("list_info", list);
            return d;
        });

        // handouts; have = bought, file addresses only for a buyer
        s.on("api/course/word", req -> {
            JsonObject c = course(s, req.param("id"));
            boolean have = bought(s, optionalUser(req), c);
            JsonObject d = new JsonObject();
            d.addProperty("have", have ? 1 : 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : array(c, "words")) {
                JsonObject w = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("id", w.get("id"));
                o.add("file_name", w.get("file_name"));
                o.add("file_type", w.get("file_type"));
                o.addProperty("file_size", (w.get("size").getAsInt() / 1024) + "KB");
                if (have) {
                    String src = s.baseUrl() + "files/word/" + w.get("id").getAsString();
                    o.addProperty("src", src);
                    o.addProperty("output", src);
                }
                list.add(o);
            }
            d.add("list_info", list);
            return d;
        });

        // a video's address: free videos for anyone logged in, the others for a buyer; with the last progress
        s.on("api/course/play", req -> {
            JsonObject user = req.user();
            String rid = req.param("resource_id");
            JsonObject c = req.param("gid") != null ? course(s, req.param("gid")) : courseOfVideo(s, rid);
            JsonObject v = video(c, rid);
            if (!v.get("free").getAsBoolean() && !bought(s, user, c)) {
                throw new StubServer.ApiError(NOT_BOUGHT, "购买课程后才可观看");
            }
            JsonObject d = new JsonObject();
            d.addProperty("mp4_url", s.baseUrl() + "files/video/" + rid);
            d.addProperty("videoId", v.get("id").getAsString());
            JsonObject p = progressOf(s, user, rid);
            d.addProperty("progress", p == null ? 0 : p.get("position").getAsLong());
            return d;
        });

        // the watched seconds of a video
        s.on("api/course/progress", req -> {
            JsonObject user = req.user();
            String rid = req.param("resource_id");
            if (rid == null || req.param("progress") == null) throw new StubServer.ApiError(BAD_PARAM, "参数错误");
            JsonObject p = progressOf(s, user, rid);
            if (p == null) {
                p = new JsonObject();
                p.addProperty("user_id", user.get("id").getAsString());
                p.addProperty("video_id", rid);
                array(courses(s), "progress").add(p);
            }
            p.addProperty("course_id", req.param("gid") != null ? req.param("gid") : courseOfVideo(s, rid).get("id").getAsString());
            p.addProperty("position", Long.parseLong(req.param("progress")));
            p.addProperty("updated", System.currentTimeMillis() / 1000);
            return null;
        });

        // comments of a course, 10 a page, newest first; is_have / is_judge of the asking user
        s.on("api/course/comments", req -> {
            JsonObject c = course(s, req.param("id"));
            JsonObject user = optionalUser(req);
            JsonArray all = comments(c);
            int page = StubServer.pageOf(req);
            JsonArray list = new JsonArray();
            for (int i = all.size() - 1 - (page - 1) * 10, n = 0; i >= 0 && n < 10; i--, n++) list.add(all.get(i));
            boolean judged = false;
            for (JsonElement e : all) {
                if (user != null && user.get("id").getAsString().equals(e.getAsJsonObject().get("uid").getAsString())) judged = true;
            }
            JsonObject d = new JsonObject();
            d.add("list_info", list);
            d.addProperty("is_have", bought(s, user, c) ? 1 : 0);
            d.addProperty("is_judge", judged ? 1 : 0);
            JsonObject total = new JsonObject();
            total.addProperty("mark", averageMark(c));
            total.addProperty("num", all.size());
            d.add("total", total);
            return d;
        });

        // a buyer's comment with a rating, once per course; empty content is refused
        s.on("api/course/comment", req -> {
            JsonObject user = req.user();
            JsonObject c = course(s, req.param("id"));
            String content = req.param("content");
            if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError(BAD_PARAM, "请填写评价内容");
            if (!bought(s, user, c)) throw new StubServer.ApiError(NOT_BOUGHT, "需要购买学习后才可发表评论");
            JsonObject m = new JsonObject();
            m.addProperty("id", "m" + System.nanoTime());
            m.addProperty("uid", user.get("id").getAsString());
            m.addProperty("gid", c.get("id").getAsString());
            m.addProperty("username", user.get("username").getAsString());
            m.add("avatars", user.get("avatars"));
            m.addProperty("content", content.trim());
            String mark = req.param("mark") == null ? "5" : req.param("mark");
            m.addProperty("mark", mark);
            m.addProperty("period", "0");
            m.addProperty("add_time_cn", "刚刚");
            comments(c).add(m);
            return null;
        });

        // collect / un-collect (type 1 = course, 2 news, 3 exam paper)
        s.on("api/collect/add", req -> {
            JsonObject user = req.user();
            String type = req.param("type") == null ? "1" : req.param("type");
            if ("1".equals(type)) course(s, req.param("id"));
            if (collectOf(s, user, type, req.param("id")) == null) {
                JsonObject o = new JsonObject();
                o.addProperty("user_id", user.get("id").getAsString());
                o.addProperty("type", type);
                o.addProperty("id", req.param("id"));
                array(s, "collects").add(o);
            }
            req.info = "收藏成功";
            return null;
        });
        s.on("api/collect/cancel", req -> {
            JsonObject user = req.user();
            String type = req.param("type") == null ? "1" : req.param("type");
            JsonObject o = collectOf(s, user, type, req.param("id"));
            if (o != null) array(s, "collects").remove(o);
            req.info = "取消收藏成功";
            return null;
        });
        // whether the user collected it
        s.on("api/collect/state", req -> {
            String type = req.param("type") == null ? "1" : req.param("type");
            JsonObject d = new JsonObject();
            d.addProperty("collect", collectOf(s, req.user(), type, req.param("id")) != null ? 1 : 0);
            return d;
        });

        // what a course's share shows
        s.on("api/course/share", req -> {
            JsonObject c = course(s, req.param("id"));
            JsonObject d = new JsonObject();
            d.add("title", c.get("title"));
            d.add("introductory", c.get("intro"));
            d.add("image", c.get("cover"));
            d.addProperty("url", s.baseUrl() + "files/intro/" + c.get("id").getAsString() + ".html");
            return d;
        });

        // file bytes: video/{resource id} (the seed's size), word/{id}, intro/{course id}.html
        s.files("files/", path -> {
            String[] p = path.split("/", 2);
            if (p.length < 2) return null;
            if ("video".equals(p[0])) {
                JsonObject v = findVideo(s, p[1]);
                return v == null ? null : fill(p[1], size(v));
            }
            if ("word".equals(p[0])) {
                for (JsonElement c : list(s)) {
                    JsonObject w = StubServer.find(array(c.getAsJsonObject(), "words"), "id", p[1]);
                    if (w != null) return fill(p[1], w.get("size").getAsInt());
                }
                return null;
            }
            if ("intro".equals(p[0])) {
                JsonObject c = findCourse(s, p[1].replace(".html", ""));
                return c == null ? null : ("<html><body>" + c.get("title").getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8);
            }
            return null;
        });
    }

    static boolean bought(StubServer s, JsonObject user, JsonObject course) {
        return user != null && OrderEndpoints.isBought(s, user.get("id").getAsString(), 1, course.get("id").getAsString());
    }

    private static JsonObject optionalUser(StubServer.Req req) {
        if (req.param("token") == null) return null;
        try {
            return req.user();
        } catch (StubServer.ApiError e) {
            return null;
        }
    }

    private static JsonObject course(StubServer s, String id) {
        JsonObject c = findCourse(s, id);
        if (c == null) throw new StubServer.ApiError(NOT_FOUND, "课程不存在");
        return c;
    }

    /** A course of courses.list, or a package of courses.packages as a course (see packageCourse), or null. */
    static JsonObject findCourse(StubServer s, String id) {
        JsonObject c = StubServer.find(list(s), "id", id);
        return c != null ? c : packageCourse(s, StubServer.find(courses(s).getAsJsonArray("packages"), "id", id));
    }

    /** A package's own id, title, prices, cover and comments; its courses' buyers, first teacher and chapters in order. */
    private static JsonObject packageCourse(StubServer s, JsonObject p) {
        if (p == null) return null;
        JsonObject c = new JsonObject();
        for (String k : new String[]{"id", "title", "cover", "price", "current_price", "validity", "profession_id", "direction_id"}) c.add(k, p.get(k));
        c.add("comments", comments(p));
        JsonArray chapters = new JsonArray();
        int buyers = 0;
        for (JsonElement id : p.getAsJsonArray("course_ids")) {
            JsonObject one = StubServer.find(list(s), "id", id.getAsString());
            if (one == null) continue;
            if (!c.has("teacher")) c.add("teacher", one.get("teacher"));
            buyers += one.get("buy_num").getAsInt();
            chapters.addAll(one.getAsJsonArray("chapters"));
        }
        c.addProperty("buy_num", buyers);
        c.add("chapters", chapters);
        return c;
    }

    private static JsonObject video(JsonObject course, String resourceId) {
        for (JsonElement ch : course.getAsJsonArray("chapters")) {
            JsonObject v = StubServer.find(ch.getAsJsonObject().getAsJsonArray("videos"), "id", resourceId);
            if (v != null) return v;
        }
        throw new StubServer.ApiError(NOT_FOUND, "视频不存在");
    }

    private static JsonObject courseOfVideo(StubServer s, String resourceId) {
        for (JsonElement c : list(s)) {
            for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("chapters")) {
                if (StubServer.find(ch.getAsJsonObject().getAsJsonArray("videos"), "id", resourceId) != null) {
                    return c.getAsJsonObject();
                }
            }
        }
        throw new StubServer.ApiError(NOT_FOUND, "视频不存在");
    }

    private static JsonObject findVideo(StubServer s, String resourceId) {
        try {
            return video(courseOfVideo(s, resourceId), resourceId);
        } catch (StubServer.ApiError e) {
            return null;
        }
    }

    private static JsonArray array(StubServer s, String key) {
        return array(s.state, key);
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key)) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonObject courses(StubServer s) {
        return s.state.getAsJsonObject("courses");
    }

    private static JsonArray list(StubServer s) {
        return courses(s).getAsJsonArray("list");
    }

    private static JsonArray comments(JsonObject course) {
        return array(course, "comments");
    }

    private static int size(JsonObject video) {
        return video.has("size") ? video.get("size").getAsInt() : 10240;
    }

    private static JsonObject progressOf(StubServer s, JsonObject user, String resourceId) {
        for (JsonElement e : array(courses(s), "progress")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user_id").getAsString().equals(user.get("id").getAsString())
                    && p.get("video_id").getAsString().equals(resourceId)) return p;
        }
        return null;
    }

    private static JsonObject collectOf(StubServer s, JsonObject user, String type, String id) {
        for (JsonElement e : array(s, "collects")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("user_id").getAsString().equals(user.get("id").getAsString())
                    && o.get("type").getAsString().equals(type) && o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }

    private static JsonObject taken(StubServer s, JsonObject user, String templateId) {
        for (JsonElement e : s.state.getAsJsonObject("cards").getAsJsonArray("list")) {
            JsonObject c = e.getAsJsonObject();
            if (user.get("id").getAsString().equals(c.get("uid").getAsString()) && templateId.equals(c.get("info_id").getAsString())) return c;
        }
        return null;
    }

    private static String averageMark(JsonObject course) {
        JsonArray all = comments(course);
        if (all.size() == 0) return "5";
        double sum = 0;
        for (JsonElement e : all) sum += Double.parseDouble(e.getAsJsonObject().get("mark").getAsString());
        return String.format(java.util.Locale.ROOT, "%.1f", sum / all.size());
    }

    /** size bytes that repeat the name (distinct per file). */
    private static byte[] fill(String name, int size) {
        byte[] unit = (name + ";").getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = unit[i % unit.length];
        return b;
    }
}
